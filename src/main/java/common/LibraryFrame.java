/*
 * Builds a small frame for choosing a library package: a combo box of packages with Add and Remove
 * buttons and an OK button that disposes the frame. Each control gets its own listener object that
 * holds this frame and works on its combo box, popup menu and library through package-private
 * fields. Components sit at fixed bounds on a null layout, and the combo is filled from the saved
 * setup at the end of construction.
 */
package common;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;

import cytavel.SymbolLibrary;

public final class LibraryFrame extends JFrame
{
   JPopupMenu popupMenu = new JPopupMenu(); // popup menu

   private JLabel titleLabel = new JLabel("Library package");
   private JButton addButton;
   private JButton removeButton;
   private JButton okButton;

   JComboBox packageCombo;
   SymbolLibrary library;
   public LibraryFrame()
   {
      new JLabel("Library :");
      addButton = new JButton("Add");
      removeButton = new JButton("Remove");
      okButton= new JButton("OK");
      packageCombo = new JComboBox();
      library = new SymbolLibrary();

      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      // The frame is made visible before its components are added and placed.
      setVisible(true);

      LibraryFrame lw = this;
      // With no layout manager the setBounds calls below fix each component's position and size.
      lw.setLayout(null);

      lw.setIconImage(null);

      lw.add(lw.titleLabel);
      lw.add(lw.removeButton);
      lw.add(lw.addButton);
      lw.titleLabel.setBounds(10,10,82,23);
      lw.addButton.setBounds(185,10,52,23);
      lw.removeButton.setBounds(110,10,72,23);
      lw.add(lw.packageCombo);
      lw.packageCombo.setBounds(20,35,220,20);

      lw.add(lw.okButton);
      lw.okButton.setBounds(160,70,52,23);
      // Each listener receives this frame and works through its fields, not through the event
      // source.
      okButton.addActionListener(new FrameCloseListener(lw));

      lw.addButton.addActionListener(new LibraryImportListener(lw));
      lw.removeButton.addActionListener(new LibraryRemoveListener(lw));
      lw.packageCombo.addActionListener(new LibrarySelectionListener(lw));
      lw.packageCombo.addMouseListener(new LibraryPopupListener(lw));
      // The package list is loaded only after every control and listener is in place.
      FileUtil.loadPackageCombo(packageCombo);
   }

}
