/*
 * Main window of the Spice model check tool. It is a split pane: the left side holds the library
 * path field and a LibraryTreePanel, the right side the NG-SPICE path field and a Start button
 * wired to StartListener. main sets the system look and feel and builds the frame on the event
 * queue through AppLauncher. libraryPathField and libraryTree are package-private so that
 * StartListener can read them.
 */
package jalvonex;

import java.awt.BorderLayout;
import java.awt.EventQueue;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class SpiceModel_verify extends JFrame
{
	// menu items
	private JMenuBar menuBar = new JMenuBar();

	// layout for the 2 panels
	private JSplitPane splitPane = new JSplitPane();

	// left panel controls
	private JPanel leftPanel = new JPanel();
	private JLabel libraryPathLabel=new JLabel("Spice Model Library path :");
	/**
	 * LibraryTreePanel loads from its own fixed path, not from this field's text.
	 */
	JTextField libraryPathField = new JTextField("c:\\acme_tools\\Library\\Spice");		
	
	// right panel controls
	private JPanel rightPanel = new JPanel();
	private JLabel exePathLabel=new JLabel("NG-SPICE exe path :");
	private JTextField exePathField = new JTextField("c:\\acme_tools\\Spice\\bin");
	private JButton startButton = new JButton("Start");	
	
	// tree view of library
	LibraryTreePanel libraryTree=null;
	
	private JMenuItem fileMenuItem = new JMenuItem("File");

	
	public SpiceModel_verify()
	{	
		// This is replaced by DISPOSE_ON_CLOSE further down, so closing the window disposes it
		// rather than exiting the program.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        this.setName("Form");		

        // main window
		GroupLayout layout = new GroupLayout(getContentPane());
        this.getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 613, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 379, Short.MAX_VALUE)
        );
        // pack sizes the frame for the GroupLayout gaps, but setSize and the BorderLayout set next
        // replace both that size and that layout.
        pack();
    
		setSize(1024,768);
		setLayout(new BorderLayout());
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		add(menuBar,BorderLayout.NORTH);

		// add splitter in the center
		this.add(splitPane, BorderLayout.CENTER);
		splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		splitPane.setDividerLocation(300);
		splitPane.setLeftComponent(leftPanel);
		splitPane.setRightComponent(rightPanel);
		
		// left side control setup
        leftPanel.add(libraryPathLabel);
		leftPanel.add(libraryPathField);
		// With a null layout each child is placed by its own setBounds call; the field ends at y
		// 65 and the tree starts at y 85.
		leftPanel.setLayout(null);
		libraryPathLabel.setBounds(10, 10, 150, 30);
		libraryPathField.setBounds(10, 35, 260, 30);
		
		// the JTree object is set up in separate class
		libraryTree=new LibraryTreePanel();
		leftPanel.add(libraryTree);
		libraryTree.setBounds(10,85,270,550);
		
		// right side control setup
		rightPanel.add(exePathLabel);
		rightPanel.add(exePathField);
		rightPanel.add(startButton);
		rightPanel.setLayout(null);
		exePathLabel.setBounds(10, 10, 150, 30);
		exePathField.setBounds(10, 35, 250, 30);
		startButton.setBounds(300,10,60,30);
		
		// setup top menu
		menuBar.add(fileMenuItem);
		
		// setup button actions
		startButton.addActionListener(new StartListener(this));
	}
	
	
	/**
	 * @param args the command line arguments
	 */
	public static void main(String[] args)
	{
        try
		{
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception e)
		{
            e.printStackTrace();
		}
        // If the look and feel cannot be set, the stack trace is printed and the default stays;
        // either way the window is built on the event dispatch thread.
        EventQueue.invokeLater(new AppLauncher());
    }
}
