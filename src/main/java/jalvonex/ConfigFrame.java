/*
 * Shows the paths from FileUtil.getLibraryFiles, read once when the frame is built, and copies the
 * selected file to a place the user picks. The chooser proposes the file's own name, and a message
 * confirms the copy.
 */
package jalvonex;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import common.FileUtil;

/**
 * Export > Library package: the installed library packages; Export copies the chosen one to
 * a chosen place.
 */
final class ConfigFrame extends JFrame implements ActionListener {
	JList packageList = new JList(FileUtil.getLibraryFiles().toArray());
	private JButton exportButton = new JButton("Export");

	ConfigFrame()
	{
		super("Library package");
		add(new JScrollPane(packageList), BorderLayout.CENTER);
		add(exportButton, BorderLayout.SOUTH);
		exportButton.addActionListener(this);
	}

	public final void actionPerformed(ActionEvent event)
	{
		String path = (String) packageList.getSelectedValue();
		// Nothing happens if no package is selected.
		if (path == null) {
			return;
		}
		JFileChooser chooser = new JFileChooser();
		// Only the file name, without its directories, is proposed.
		chooser.setSelectedFile(new File(new File(path).getName()));
		if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			FileUtil.copyFile(new File(path), chooser.getSelectedFile());
			JOptionPane.showMessageDialog(this, "Exported");
		}
	}
}
