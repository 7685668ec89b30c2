/*
 * Panel with a left column (name label, package combo, a package label, two text fields and a
 * scroll area) and a SymbolPanel and FootprintPanel side by side on the right. Both panels and the
 * TreeCellRenderer are constructed with one shared Part, and the renderer also gets this panel's
 * settings. The constructor only sets the look and feel and places components; nothing is loaded
 * or wired to listeners.
 */
package welriren;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

public final class WelriRenPanel extends JPanel {
      /**
       * partEntry and settings must stay declared above the fields that receive them, since field
       * initializers run in declaration order.
       */
      private Part partEntry = new Part();
	  private cytavel.SymbolLibrary settings = new cytavel.SymbolLibrary();
	  private SymbolPanel listPanel = new SymbolPanel(partEntry);
	   private FootprintPanel detailPanel = new FootprintPanel(partEntry);
	   private JComboBox packageCombo = new JComboBox();
	 
	   private JLabel packageLabel = new JLabel();
	   private JLabel nameLabel = new JLabel();
	   private JTextArea note = new JTextArea();
	   private JPanel treePanel = new JPanel();
	   private JScrollPane treeScroll = new JScrollPane();
	   private JTextField nameField = new JTextField();
	   private JTextField pathField = new JTextField();
	   
	   TreeCellRenderer cellRenderer = new TreeCellRenderer(partEntry, settings);
    

  public WelriRenPanel() {
	   
        try {            
            // UIManager.setLookAndFeel affects components created afterwards, not the ones already
            // built by the field initializers. A failure is only printed, and the current look and
            // feel stays.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception ex) {
            System.err.println("Error loading L&F: " + ex);
        }
        WelriRenPanel frame = this;
        frame.setLayout(null);
        // The left column's children use coordinates relative to treePanel, which sits at (5,10)
        // and is 180x530.
        frame.treePanel.setLayout(null);
        frame.treePanel.setBounds(5, 10, 180, 530);
        frame.nameLabel.setBounds( 5,10, 70,24);
        frame.packageCombo.setBounds( 70,10, 100,24);
       
       frame.packageLabel.setBounds(  5,35, 180,24);
       frame.pathField.setBounds(  55,55, 50,24);
     frame.nameField.setBounds(  120,55, 50,24);
    frame.treeScroll.setBounds(5,95, 165,425);
        frame.treePanel.add(nameLabel);
        frame.treePanel.add(packageCombo);
        frame.treePanel.add(packageLabel);
        frame.treePanel.add(pathField);
        frame.treePanel.add(nameField);
        frame.treePanel.add(treeScroll);
        frame.add(treePanel);
        frame.add(listPanel);
        // listPanel spans x 200 to 500 and detailPanel x 500 to 900, both 300 pixels tall, so they
        // sit edge to edge.
        frame.listPanel.setBounds(200,10, 300,300);
        frame.add(detailPanel);
        frame.detailPanel.setBounds(500,10, 400,300);
    }
    
   
}
