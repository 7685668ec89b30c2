/*
 * On a right-button press over the part tree, picks the popup menu for the currently selected
 * node. The node's user-object string is matched against known keys, the editor prepares its
 * popupMenu for that key, and the menu is shown at the mouse position. The selection, not the node
 * under the pointer, decides which menu appears.
 */
package welriren;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 *  Shows the popup menu that belongs to the right-clicked node of the part tree.
 */
final class TreePopupListener extends MouseAdapter
{
	private WelriRen editor;

	TreePopupListener (WelriRen editor)
	{
		this.editor = editor;
	}

	public final void mousePressed(MouseEvent event)
	{
		try
		{
			DefaultMutableTreeNode selectedNode;
			// With no selection, getSelectionPath returns null and this call throws; the catch
			// below turns that into doing nothing.
			selectedNode = (DefaultMutableTreeNode) editor.partTree.getSelectionPath().getLastPathComponent();

			// BUTTON3 is the right button on a usual mouse; every other press is ignored once the
			// selection has been read.
			if (event.getButton() == MouseEvent.BUTTON3)
			{
				if (selectedNode != null)
				{
					// A non-String user object throws here and is swallowed by the same catch.
					String selectedValue = (String) selectedNode.getUserObject();

					// Each branch prepares editor.popupMenu for its key and then shows it. All
					// branches show that one popupMenu field at the press position.
					if (selectedValue.equals(PartFieldNames.defaultPartName))
					{
						editor.setupNameMenu();
						editor.popupMenu.show(editor.partTree, event.getX(), event.getY());
					}
					else if (selectedValue.equals("Alias"))
					{
						editor.setupAliasMenu();
						editor.popupMenu.show(editor.partTree, event.getX(), event.getY());
					}
					else if (selectedValue.equals("Type"))
					{
						editor.setupTypeMenu();
						editor.popupMenu.show(editor.partTree, event.getX(), event.getY());
					}
					else if (selectedValue.equals(PartFieldNames.manufacturerKey))
					{
						editor.setupManufacturerMenu();
						editor.popupMenu.show(editor.partTree, event.getX(), event.getY());
					}
					else if (selectedValue.equals("SYMBOL"))
					{
						editor.setupSymbolMenu();
						editor.popupMenu.show(editor.partTree, event.getX(), event.getY());
					}
					else if (selectedValue.equals("FOOTPRINT"))
					{
						editor.setupFootprintMenu();
						editor.popupMenu.show(editor.partTree, event.getX(), event.getY());
					}
					else if (selectedValue.equals("SPICE MODEL"))
					{
						editor.setupSpiceMenu();
						editor.popupMenu.show(editor.partTree, event.getX(), event.getY());
					}
					else if (selectedValue.equals("3D MODEL"))
					{
						editor.setup3dMenu();
						editor.popupMenu.show(editor.partTree, event.getX(), event.getY());
					}
					else if (selectedValue.equals("DATASHEET"))
					{
						editor.setupDatasheetMenu();
						editor.popupMenu.show(editor.partTree, event.getX(), event.getY());
					}

					// This test stands outside the else-if chain, so it runs even when an earlier
					// branch already matched the same string.
					if (selectedValue.equals(PartFieldNames.datasheetNameKey))
					{
						editor.setupDatasheetNameMenu();
						editor.popupMenu.show(editor.partTree, event.getX(), event.getY());
					}
				}
			}
		}
		catch (Exception e)
		{
			// No selected node; nothing to show.
		}
	}
}
