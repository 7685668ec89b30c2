/*
 * Registration dialog that posts the typed name and key to the licence server's register page and
 * reports the first line of the answer in the message label. Only an "OK" answer writes the pair
 * to the licence file, in the "name:" and "key:" line format that LicenseChecker.isLicensed parses
 * back. Any other answer, or none, leaves the file as it was.
 */
package common;

import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Registration: posts the user's name and key to the licence server (ServerClient.registerPage)
 * and says what it answered. A licence the server accepts ("OK") is kept for LicenseChecker;
 * Close goes on unlicensed. The dialog shows itself at the end of the constructor.
 */
public final class LicenseDialog extends JDialog implements ActionListener
{
   JTextField nameField = new JTextField();
   JTextField keyField = new JTextField();
   JButton registerButton = new JButton("Register");
   JButton closeButton = new JButton("Close");
   JLabel messageLabel = new JLabel("Not licensed: the suite runs with the demo limits.");

   public LicenseDialog(Frame owner, boolean modal)
   {
      super(owner, "Registration", modal);
      Container c = getContentPane();
      // A null layout means the setBounds calls below place every component, sized to fit the 400
      // by 190 dialog.
      c.setLayout(null);
      JLabel nameLabel = new JLabel("Name");
      JLabel keyLabel = new JLabel("Licence key");
      c.add(nameLabel);
      c.add(nameField);
      c.add(keyLabel);
      c.add(keyField);
      c.add(registerButton);
      c.add(closeButton);
      c.add(messageLabel);
      nameLabel.setBounds(15, 15, 90, 24);
      nameField.setBounds(110, 15, 260, 24);
      keyLabel.setBounds(15, 45, 90, 24);
      keyField.setBounds(110, 45, 260, 24);
      registerButton.setBounds(110, 80, 100, 26);
      closeButton.setBounds(220, 80, 100, 26);
      messageLabel.setBounds(15, 115, 370, 24);
      registerButton.addActionListener(this);
      closeButton.addActionListener(this);
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      setSize(400, 190);
      setLocationRelativeTo(owner);
      // When modal is true, setVisible blocks here until the dialog closes, so the caller's
      // constructor call returns only then.
      setVisible(true);
   }

   public void actionPerformed(ActionEvent e)
   {
      // Only the two buttons have this listener, so any other source is Register.
      if (e.getSource() == closeButton)
      {
         dispose();
         return;
      }
      // Trimmed to match the trim isLicensed applies when it reads the file. Empty fields are
      // still posted and the server's answer decides.
      String name = nameField.getText().trim();
      String key = keyField.getText().trim();
      ArrayList result = ServerClient.postRequest(ServerClient.baseUrl + "/" + ServerClient.registerPage, LicenseChecker.formData(name, key));
      // A null result is reported as an unreachable server and nothing is written.
      if (result == null)
      {
         messageLabel.setText("Cannot reach the licence server.");
         return;
      }
      // An empty answer list becomes "", which fails the OK test and ends up after the refusal
      // text.
      String answer = result.size() > 0 ? ((String)result.get(0)).trim() : "";
      if (answer.equals("OK"))
      {
         // Replaces any earlier licence file with the accepted pair.
         FileUtil.writeText(LicenseChecker.licensePath(), "name:" + name + "\nkey:" + key + "\n");
         messageLabel.setText("The server accepted the licence.");
      }
      else
      {
         messageLabel.setText("The server refused the registration: " + answer);
      }
   }
}
