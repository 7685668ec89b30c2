/*
 * Builds a modal about box whose middle label names an editor chosen by the source key, with every
 * component placed at fixed bounds on a null layout. The constructor adds the labels and the OK
 * button, wires OK to dispose the dialog, and picks the editor text. It then sets bounds and fonts
 * and finally copies the shared part version string into the title label. The dialog window itself
 * is neither sized nor shown here; only its content pane gets a size and visibility.
 */
package common;

import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

public final class AboutDialog extends javax.swing.JDialog
{
   public AboutDialog(Frame p, boolean m, String source)
   {
       // Passing true makes the dialog modal, so while it is shown it blocks input to other
       // windows until it is disposed.
       super((java.awt.Frame)null, true);

       Container c = getContentPane();
       // With a null layout each component keeps exactly the bounds set below; a component added
       // without setBounds would have zero size and not appear.
       c.setLayout(null);

       c.add(homePageLabel);
       c.add(homePageValueLabel);
       c.add(titleLabel);
       c.add(vendorLabel);
       c.add(vendorValueLabel);

       c.add(productNameLabel);
       c.add(editorLabel);

       c.add(okButton);
       // OK closes the dialog.
       okButton.addActionListener(new java.awt.event.ActionListener() {
           public void actionPerformed(java.awt.event.ActionEvent e) {
               dispose();
           }
       });

       // Closing through the window decoration disposes the dialog the same way the OK button
       // does.
       setDefaultCloseOperation(DISPOSE_ON_CLOSE);

       c.setVisible(true);
       c.setSize(400,300);
       // source must be non-null because equals is called on it, and the match is case-sensitive.
       // A key matching no branch leaves the label's initial text.
       if(source.equals("SCH"))
           editorLabel.setText("Voltaris Schematic Capture");
       else if(source.equals("PCB"))
       {
           editorLabel.setText("Voltaris PCB Designer");
       }
       else if(source.equals("DalvoFen"))
       {
           editorLabel.setText("Voltaris Footprint Editor");
       }
       else if(source.equals("SymbolEditor"))

       {
           editorLabel.setText("Voltaris Symbol Editor");
       }
       else if(source.equals("WelriRen"))

       {
           editorLabel.setText("Voltaris Part Editor");
       }
       else if(source.equals("SimViewer"))
       {
           editorLabel.setText("Voltaris simulation viewer");
       }
       // Rows sit 30 pixels apart (50, 80, 110), and the OK button sits below them at 140.
       titleLabel.setBounds(15,10,380,30);
       productNameLabel.setBounds(25,50,120,22);
       editorLabel.setBounds(130,50,200,22);
       vendorLabel.setBounds(25,80,120,22);
       vendorValueLabel.setBounds(120,80,200,22);
       homePageLabel.setBounds(25,110,120,22);
       homePageValueLabel.setBounds(120,110,200,22);
       okButton.setBounds(160,140,60,24);
       Font font1 = new Font("SansSerif", Font.BOLD, 15);
       Font font2 = new Font("SansSerif", Font.PLAIN, 12);

       titleLabel.setFont(font1);
       productNameLabel.setFont(font2);
       editorLabel.setFont(font2);
       vendorLabel.setFont(font2);
       vendorValueLabel.setFont(font2);
       homePageLabel.setFont(font2);
       homePageValueLabel.setFont(font2);

       // The label receives the string held by FileHeaders.partVersion at construction, so
       // assigning a new string to that field later does not change an open dialog.
       titleLabel.setText(FileHeaders.partVersion);
   }

   private JLabel titleLabel = new JLabel("");
   private JLabel productNameLabel = new JLabel("Product name      :");
   private JLabel vendorLabel = new JLabel("Vendor");
   private JLabel homePageLabel = new JLabel("HomePage");
   private JLabel vendorValueLabel = new JLabel(":  Voltaris Labs Inc");
   private JLabel homePageValueLabel = new JLabel(":  http://www.voltaris.example");

   /**
    * This text is replaced whenever source matches one of the known keys.
    */
   private JLabel editorLabel = new JLabel("Symbol Editor");
   private JButton okButton =  new JButton("OK");

}
