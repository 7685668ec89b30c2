// Stand-in for the maker's web server (common.ServerClient.baseUrl), which cannot be reached:
// adverts, supplier list, version, statistics and the licence pages, answered from a folder.
//   java stubs/StandInServer.java PORT FOLDER      e.g. java stubs/StandInServer.java 8090 stubs/server
// then start a program with -Dserver.url=http://127.0.0.1:PORT/EDAUser (any path: pages are found by
// their last name). Listens on the loopback address only.
//   POST adv.php        AdvTime=1 -> the TimeStamp line of FOLDER/index.txt; AdvURLPath=1 and
//                       AdvSupplierURLPath=1 -> this server's address, where the files are served
//   POST Version.php    -> the first line of FOLDER/version.txt
//   POST statistic.php  -> counts the start-up pings by program (s1=1 SCH, 2 PCB, 3 SIM) and answers
//                          the counts so far, e.g. "SCH:0 PCB:1 SIM:0"
//   POST login-home.php, register.php -> "REFUSED": this server never grants a licence
//   GET  /.../NAME      -> the file NAME of FOLDER (index.txt, the adverts, supplier.txt)
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StandInServer {
	static int[] pings = new int[4];

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		File folder = new File(args[1]);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> answer(exchange, folder));
		server.start();
		System.out.println("Stand-in server: http://127.0.0.1:" + port + "/EDAUser, files from " + folder);
	}

	static void answer(HttpExchange exchange, File folder) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		String text = null;
		if (exchange.getRequestMethod().equals("POST")) {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (name.equals("adv.php")) {
				text = body.startsWith("AdvTime=") ? timeStamp(new File(folder, "index.txt"))
						: "http://" + exchange.getRequestHeaders().getFirst("Host");
			} else if (name.equals("Version.php")) {
				text = Files.readString(new File(folder, "version.txt").toPath()).split("\n")[0].trim();
			} else if (name.equals("statistic.php")) {
				text = count(body);
			} else if (name.equals("login-home.php") || name.equals("register.php")) {
				text = "REFUSED";
			}
		} else if (new File(folder, name).isFile()) {
			text = Files.readString(new File(folder, name).toPath());
		}
		if (text == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	static String timeStamp(File index) throws IOException {
		for (String line : Files.readString(index.toPath()).split("\n")) {
			if (line.startsWith("TimeStamp:")) {
				return line.substring("TimeStamp:".length()).trim();
			}
		}
		return "";
	}

	static synchronized String count(String body) {
		int program = body.startsWith("s1=") && body.length() > 3 ? body.charAt(3) - '0' : 0;
		if (program >= 1 && program <= 3) {
			pings[program]++;
		}
		return "SCH:" + pings[1] + " PCB:" + pings[2] + " SIM:" + pings[3];
	}
}
