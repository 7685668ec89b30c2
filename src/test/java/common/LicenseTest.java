/*
 * Checks that a stored licence file counts only while the licence server answers yes. The StandIn
 * server refuses, while a local HttpServer that answers "OK" accepts. After each test the licence
 * file is deleted and ServerClient is pointed back at StandIn, so later tests run unlicensed.
 */
package common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * Only the licence server's yes licenses; the stand-in refuses, so the suite runs unlicensed.
 */
public class LicenseTest {
	@After
	public void forgetLicence() throws Exception {
		new File(LicenseChecker.licensePath()).delete();
		StandIn.start();
	}

	@Test
	public void storedLicenceCountsOnlyWhenTheServerSaysYes() throws Exception {
		FileUtil.writeText(LicenseChecker.licensePath(), "name:Ada\nkey:1234\n");
		StandIn.start();
		assertFalse(LicenseChecker.isLicensed());

		// Port 0 on the loopback address takes any free port. The handler answers every path with
		// the two-byte body "OK".
		HttpServer yes = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		yes.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("OK".getBytes());
			exchange.close();
		});
		yes.start();
		try {
			ServerClient.baseUrl = "http://127.0.0.1:" + yes.getAddress().getPort() + "/EDAUser";
			assertTrue(LicenseChecker.isLicensed());
			// Once the file is gone, the check fails even though the server would still say yes.
			new File(LicenseChecker.licensePath()).delete();
			assertFalse(LicenseChecker.isLicensed());
		} finally {
			yes.stop(0);
		}
	}

	@Test
	public void registrationDialogSaysTheServerRefused() throws Exception {
		StandIn.start();
		LicenseDialog dialog = new LicenseDialog(null, false);
		SwingUtilities.invokeAndWait(() -> {
			dialog.nameField.setText("Ada");
			dialog.keyField.setText("1234");
			dialog.registerButton.doClick();
		});
		// StandIn refuses the registration, so the dialog reports it and no licence file is
		// written.
		assertTrue(dialog.messageLabel.getText().contains("refused"));
		assertFalse(new File(LicenseChecker.licensePath()).exists());
		SwingUtilities.invokeAndWait(dialog::dispose);
	}
}
