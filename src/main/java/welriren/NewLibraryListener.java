/*
 * Creates a new library file inside the package archive, under the directory selected in the
 * PartChooserDialog tree. The name the user enters must either have no dot or end in .lib; without
 * the extension, it is placed under the node path with .lib added. If no existing part reports the
 * same library path, ignoring case, ComponentUtils.writeHeader writes a header. The dialog then
 * reloads and selects the new library.
 */
package welriren;

import de.schlichtherle.truezip.file.TFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

import common.ComponentUtils;
import common.FileUtil;

final class NewLibraryListener implements ActionListener {
	private PartChooserDialog owner;

	NewLibraryListener(PartChooserDialog o) {
		owner = o;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
		try {
			// Requires a selected tree node. Any exception in this handler is shown in a message
			// dialog, leaving nothing changed after that point.
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) owner.tree
					.getSelectionPath().getLastPathComponent();
			String parentNode = FileUtil.nodePath(node);
			String path = owner.partSelection.packagePath;
			String target = parentNode;
			String zipPath = path;
			target = FileUtil.normalizePath(target);
			// Joins with exactly one separator: a normalised target "/Res" or "Res" both give
			// "<zip>/Res".
			if (target.startsWith(java.io.File.separator))
				target = zipPath + target;
			else
				target = zipPath + java.io.File.separator + target;
			TFile f = new TFile(target);
			// A selected node that is an existing file inside the archive is rejected, since the
			// new library must go into a directory.
			if (f.isFile()) {
				JOptionPane.showMessageDialog(null,
						"Selected node must be a directory");
				return;
			}
			String answer;
			if ((answer = JOptionPane.showInputDialog(null,
					"Enter new Library name :")) == null || answer.length() <= 0)
				return;
			if (answer.toLowerCase().contains(".")
					&& !answer.toLowerCase().endsWith(".lib")) {
				JOptionPane.showMessageDialog(null,
						"Error !  File name must be in  *.lib");
				return;
			}
			// For node path "Type/Res" and answer "R1" this gives "Type/Res/R1.lib"; an answer
			// already ending in .lib is used as typed, without the node path.
			if (!answer.toLowerCase().endsWith(".lib")) {
				answer = parentNode + "/" + answer + ".lib";
			}
			boolean exists = false;
			ArrayList fileList = ComponentUtils
					.collectComponents(owner.partSelection.packagePath);
			for (int n = 0; n < fileList.size(); n++) {
				if (answer.equalsIgnoreCase(((Part) fileList.get(n)).libraryPath)) {
					JOptionPane.showMessageDialog(null,"Library already exist\n"+ answer);
					exists = true;
					break;
				}
			}
			if (!exists) {
				ComponentUtils.writeHeader(owner.partSelection.packagePath,
						answer);
				owner.partSelection.entryName = answer;
				owner.refreshLibraries();
				owner.loadPartSetup();
				PartChooserDialog.selectLibrary(owner, owner.partSelection.entryName);
				// Relies on selectLibrary having selected a row; the first selected row is
				// scrolled into view.
				owner.tree.scrollRowToVisible(owner.tree.getSelectionRows()[0]);
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Error !  " + e);
		}

	}
}
