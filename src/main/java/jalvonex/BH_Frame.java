/*
 * Builds a top-level window whose content pane holds a File menu bar at the top and a
 * SchematicPanel filling the rest. The panel's items are loaded from the library list before the
 * window is shown. The menu items are only added to the menu, so choosing one does nothing here.
 * main picks the Nimbus look and feel when it is installed, logs any failure, then hands startup
 * to a MainFrameLauncher on the event dispatch thread.
 */
package jalvonex;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ComponentEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Standalone frame with a File menu and a SchematicPanel. No listener is attached to any menu
 * item here.
 */
public class BH_Frame extends JFrame {
    private JMenuBar menuBar;
    private JMenu fileMenu = new JMenu("File");
    private JMenuItem newItem = new JMenuItem("New");
    private JMenuItem openItem = new JMenuItem("Open");
    private JMenuItem saveItem = new JMenuItem("Save");
    private JMenuItem saveAsItem = new JMenuItem("Save As");
    private JMenuItem closeItem = new JMenuItem("Close");
    private JMenuItem exitItem = new JMenuItem("Exit");
    SchematicPanel schematicPanel;

    public BH_Frame() {
        this.menuBar = new JMenuBar();
        new JPanel();
        this.schematicPanel = new SchematicPanel();
        // The library list is loaded here, so the schematic has its items before the frame is laid
        // out or first painted.
        this.schematicPanel.items = common.FileUtil.loadLibraryList();
        new JSplitPane();
        new JLabel("MS");
        new JLabel("a");
        new JLabel("c");
        new JLabel("k");
        new JLabel("Alpha");
        // 3 is EXIT_ON_CLOSE, but the later call with 2 (DISPOSE_ON_CLOSE) replaces it, so closing
        // this frame disposes it without ending the program.
        this.setDefaultCloseOperation(3);
        this.setName("Form");
        this.addComponentListener(new ResizeAdapter(this));
        // This GroupLayout holds no components and only sets a preferred content size of 592 by
        // 501, which pack() uses to size the frame. The BorderLayout installed afterwards replaces
        // it, and pack() is not called again.
        GroupLayout layout = new GroupLayout(this.getContentPane());
        this.getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 592, 32767));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 501, 32767));
        this.pack();
        this.setDefaultCloseOperation(2);
        this.menuBar.add(this.fileMenu);
        this.fileMenu.add(this.newItem);
        this.fileMenu.add(this.openItem);
        this.fileMenu.add(this.saveItem);
        this.fileMenu.add(this.saveAsItem);
        this.fileMenu.add(this.closeItem);
        this.fileMenu.add(this.exitItem);
        Container contentPanel = this.getContentPane();
        // The menu bar is added as an ordinary North component rather than through setJMenuBar, so
        // it sits inside the content pane.
        contentPanel.setLayout(new BorderLayout());
        contentPanel.add(this.menuBar, "North");
        contentPanel.add(this.schematicPanel, "Center");
    }

    public static void main(String[] args) {
        try {
            UIManager.LookAndFeelInfo[] icon = UIManager.getInstalledLookAndFeels();
            int len = icon.length;

            // Stops at the first look and feel named Nimbus; if none is installed the default
            // stays in place.
            for(int i = 0; i < len; ++i) {
                UIManager.LookAndFeelInfo info = icon[i];
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException e) {
            // Each failure is only logged, and startup continues below with whatever look and feel
            // is active.
            Logger.getLogger(BH_Frame.class.getName()).log(Level.SEVERE, (String)null, e);
        } catch (InstantiationException e) {
            Logger.getLogger(BH_Frame.class.getName()).log(Level.SEVERE, (String)null, e);
        } catch (IllegalAccessException e) {
            Logger.getLogger(BH_Frame.class.getName()).log(Level.SEVERE, (String)null, e);
        } catch (UnsupportedLookAndFeelException e) {
            Logger.getLogger(BH_Frame.class.getName()).log(Level.SEVERE, (String)null, e);
        }

        EventQueue.invokeLater(new MainFrameLauncher());
    }

    // Repaints the schematic when the frame is resized.
    void onResize(ComponentEvent event) {
        this.schematicPanel.repaint();
    }
}
