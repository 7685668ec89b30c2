/*
 * Compiles stubs/StandInServer.java with the system Java compiler into a temporary directory on
 * the first call. It then loads the class in its own class loader and calls its main with a free
 * port and the stubs/server folder. Later calls reuse the stored URL, but every call resets
 * ServerClient.baseUrl, which tests that point it elsewhere rely on.
 */
package common;

import java.io.File;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import javax.tools.ToolProvider;

/**
 * Starts the stand-in server of stubs/ once for the test run, on a free loopback port, and points
 * ServerClient at it.
 */
final class StandIn {
	private static String baseUrl;

	static synchronized String start() throws Exception {
		if (baseUrl == null) {
			File stubs = new File(System.getProperty("basedir", "../.."), "stubs");
			File classes = Files.createTempDirectory("standin").toFile();
			int rc = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(),
					new File(stubs, "StandInServer.java").getPath());
			if (rc != 0) {
				throw new IllegalStateException("stubs/StandInServer.java does not compile");
			}
			int port;
			try (ServerSocket socket = new ServerSocket(0)) {
				port = socket.getLocalPort();
			}
			URLClassLoader loader = new URLClassLoader(new URL[] { classes.toURI().toURL() });
			Method main = loader.loadClass("StandInServer").getMethod("main", String[].class);
			// invoke runs main on the calling thread, so start returns only after main has
			// returned.
			main.invoke(null, (Object) new String[] { Integer.toString(port), new File(stubs, "server").getPath() });
			baseUrl = "http://127.0.0.1:" + port + "/EDAUser";
		}
		ServerClient.baseUrl = baseUrl;
		return baseUrl;
	}
}
