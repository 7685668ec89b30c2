/*
 * Mouse handler on the symbol tree that acts on whichever node is selected when a button is
 * pressed. A right press fills and opens the shared popup with commands for that node's level.
 * Those commands are adding a group at the root, renaming a group, and adding, renaming or
 * deleting a gate, each backed by a listener holding the node. A left press on a gate makes it the
 * only item with showName set and shows it on the canvas.
 */
package cytavel;

import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.tree.DefaultMutableTreeNode;

final class TreeMouseListener extends MouseAdapter {

	private SymbolEditorPanel panel;

	TreeMouseListener(SymbolEditorPanel theSymbolEditorPanel) {
		panel = theSymbolEditorPanel;
	}

	@Override
	public final void mousePressed(final MouseEvent ev) {
		try {
			// With no selection, getSelectionPath returns null, and the resulting exception ends
			// the handler through the catch below.
			panel.selectedNode = (DefaultMutableTreeNode) panel.tree
					.getSelectionPath().getLastPathComponent();
			// canvas.syncGateCopies runs on every press, before any menu is built or any item
			// changes.
			panel.canvas.syncGateCopies();
			if (ev.getButton() == MouseEvent.BUTTON3 && panel.selectedNode != null) {
				// Levels follow rebuildTree: 0 is the symbol, 1 a group and 2 a gate.
				if (panel.selectedNode.getLevel() == 0) {
					// add a group
					panel.popupMenu.removeAll();
					ActionListener l = new AddGateArrayListener(panel,
							panel.selectedNode);
					JMenuItem item1 = new JMenuItem("Add new gatearray");
					item1.addActionListener(l);
					panel.popupMenu.add(item1);
					panel.popupMenu.show(panel.treeScroll, ev.getX(), ev.getY());
				} else if (panel.selectedNode.getLevel() == 1) {
					// rename group
					panel.popupMenu.removeAll();
					ActionListener l = new RenameListener(panel,
							panel.selectedNode);
					JMenuItem item1 = new JMenuItem("Rename");
					item1.addActionListener(l);
					panel.popupMenu.add(item1);
					panel.popupMenu.show(panel.treeScroll, ev.getX(), ev.getY());
				} else if (panel.selectedNode.getLevel() == 2) {
					// gate actions
					panel.popupMenu.removeAll();
					// One GateActionListener serves all three items and branches on the item's
					// command text.
					ActionListener l = new GateActionListener(panel,
							panel.selectedNode);
					JMenuItem item2;
					item2 = new JMenuItem("Add indentical gate");
					item2.addActionListener(l);
					panel.popupMenu.add(item2);
					item2 = new JMenuItem("Rename");
					item2.addActionListener(l);
					panel.popupMenu.add(item2);
					item2 = new JMenuItem("Delete");
					item2.addActionListener(l);
					panel.popupMenu.add(item2);
					panel.popupMenu.show(panel.treeScroll, ev.getX(), ev.getY());
				}
			} else if (ev.getButton() == MouseEvent.BUTTON1 && panel.selectedNode != null) {
				if (panel.selectedNode.getLevel() == 0) {
				} else if (panel.selectedNode.getLevel() == 1) {
				} else if (panel.selectedNode.getLevel() == 2) {
					// set the symbol display info
					final SymbolItem cmpitem2 = (SymbolItem) panel.selectedNode
							.getUserObject();
					final ArrayList<SymbolGroup> sgroups = panel.symbol.units;
					int ngrp = sgroups.size();
					// Every item of every group is visited, so the pressed gate ends with showName
					// true and every other item with it false.
					for (int kk = 0; kk < ngrp; kk++) {
						final SymbolGroup grp = sgroups.get(kk);
						final ArrayList<SymbolItem> sitems = grp.items;
						for (int ll = 0; ll < sitems.size(); ll++) {
							SymbolItem candidate = sitems.get(ll);
							if (cmpitem2.equals(candidate)) {
								panel.canvas.setSchematic(panel.symbol,
										cmpitem2);
								candidate.showName = true;
								panel.canvas.repaint();
							} else {
								candidate.showName = false;
							}
						}
					}
				}

				// set the edit window as modified (something is selected)
				panel.toggleStatus();
			}
		} catch (Exception ee) {

		}
	}
}
