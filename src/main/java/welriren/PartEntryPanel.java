/*
 * Panel showing a part's path and name in two text fields, with a hidden "view" button. The public
 * path and name strings reach the fields only when fillFields is called, and edits are never
 * copied back. ViewEntryListener reads the fields directly to open the matching archive entry in
 * the package at parameters.zipPath.
 */
package welriren;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class PartEntryPanel extends javax.swing.JPanel {
	public  String path = "";
   public String name = "";
  public JButton viewButton =    new JButton("view");
      
  
     private JLabel pathLabel ;
     private JLabel nameLabel ;
     JTextField pathField;
     JTextField nameField ;
     
	
    
    public PartEntryPanel(final cytavel.SymbolLibrary parameters) {
       // This SymbolLibrary is created and discarded; the view listener receives the parameters
       // argument instead.
       new cytavel.SymbolLibrary();
      pathLabel = new JLabel("Path");
      nameLabel = new JLabel("Name");
       pathField = new JTextField("Path");
         nameField = new JTextField("Name");
         PartEntryPanel frame = this;
        
        setName("Form"); 
        GroupLayout layout = new GroupLayout(frame);
         frame.setLayout(layout);
         layout.setHorizontalGroup(
             layout.createParallelGroup(GroupLayout.Alignment.LEADING)
             
             .addGap(0, 400, Short.MAX_VALUE)
         );
         layout.setVerticalGroup(
             layout.createParallelGroup(GroupLayout.Alignment.LEADING)
             .addGap(0, 300, Short.MAX_VALUE)
         );
        
        
        // This null layout replaces the GroupLayout set above, so children are placed only by
        // their setBounds pixel rectangles.
        setLayout(null);
        
     
        add(nameLabel);
        add(pathLabel);
         add(nameField);
      add(pathField);
      add(viewButton);
      // The button is hidden when created; a caller must make it visible before ViewEntryListener
      // can be triggered.
      viewButton.setVisible(false);
      pathLabel.setBounds(6, 20,80,20);
      nameLabel.setBounds(6, 45,80,20);
      pathField.setBounds(90, 20,150,20);
      nameField.setBounds(90, 45,150,20);
      viewButton.setBounds(26, 30,55,22);
     viewButton.addActionListener(new ViewEntryListener(frame,parameters));
 
      
        
     
    }
    
     /**
      * Call this after assigning path and name, since the fields keep their "Path"/"Name"
      * placeholder text until then.
      */
     public final void fillFields() {
    	 nameField.setText(name);
    	 pathField.setText(path);
      }
}
