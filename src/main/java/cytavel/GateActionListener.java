/*
 * Carries out the three popup commands offered for a gate, which is a level-2 tree node: adding
 * another gate to the selected gate's group, renaming it, and deleting it. Add and Delete find the
 * selected SymbolItem by scanning every item of every group in the panel's symbol before changing
 * units. Changes are followed by refreshTree, which replaces all tree nodes. Most paths then walk
 * the rebuilt tree in preorder to reselect the affected item.
 */
package cytavel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class GateActionListener implements ActionListener {

	private DefaultMutableTreeNode node;

	private SymbolEditorPanel panel;

	GateActionListener(SymbolEditorPanel thePanel,
			DefaultMutableTreeNode theNode) {
		panel = thePanel;
		node = theNode;
	}

	public final void actionPerformed(final ActionEvent evt) {
		String command = evt.getActionCommand();
		// The command strings must match the labels TreeMouseListener gives the menu items,
		// because one listener instance serves all three items.
		if (command.equals("Add indentical gate")) {
			String newname = JOptionPane.showInputDialog(null,
					"Enter new gate name A-Z ", "Enter new gate name A-Z",
					JOptionPane.QUESTION_MESSAGE);
			// Cancel (null) and an empty name both abort before anything is changed.
			if (newname == null || newname.length() <= 0) {
				return;
			}
			try {
				SymbolItem cmpitem2 = (SymbolItem) node.getUserObject();
				final ArrayList<SymbolGroup> sgroups = panel.symbol.units;
				int ngrp = sgroups.size();
				for (int kk = 0; kk < ngrp; kk++) {
					final SymbolGroup grp = sgroups.get(kk);
					final ArrayList<SymbolItem> sitems = grp.items;
					for (int ll = 0; ll < sitems.size(); ll++) {
						SymbolItem candidate = sitems.get(ll);
						if (cmpitem2.equals(candidate)) {
							// The new gate is the object FileUtil.deepCopy returns for the group's
							// first item, not for the selected one, and it is appended at the end
							// of that group.
							SymbolItem clone = (SymbolItem) common.FileUtil
									.deepCopy(sitems.get(0));

							sitems.add(clone);

							// set the designator
							clone.designator = newname;
							clone.partLabel.setText(panel.symbol.partNumber);
							clone.valueLabel.setText(panel.symbol.name);
							// initialize the pins
							final ArrayList<?> pins = clone.shapes;
							// Each pin of the new gate whose direction is not 9 is passed to
							// canvas.assignNumber with its own numberPrefix and the canvas's
							// renumberStart.
							for (int jj = 0; jj < pins.size(); jj++) {
								Pin pin = (Pin) pins.get(jj);
								if (pin.getDirection() != 9) {
									panel.canvas.assignNumber(pin,
											pin.numberPrefix,
											panel.canvas.renumberStart);
								}
							}
							panel.canvas.setSchematic(panel.symbol, clone);
							common.FileUtil.selectGate(panel.symbol, kk, ll + 1);
							panel.canvas.repaint();
							panel.refreshTree();
							// refreshTree built new node objects, so the new gate's node is found
							// again by walking the rebuilt tree, then scrolled into view and
							// selected.
							Enumeration<?> enum2 = panel.rootNode
									.preorderEnumeration();

							while (enum2.hasMoreElements()) {
								DefaultMutableTreeNode node = (DefaultMutableTreeNode) enum2
										.nextElement();

								Object obj = node.getUserObject();
								if (obj != null && obj instanceof SymbolItem) {
									SymbolItem cmpitem3 = (SymbolItem) obj;
									if (cmpitem3.equals(clone)) {
										TreePath nodePath = new TreePath(
												node.getPath());
										panel.tree.scrollPathToVisible(nodePath);
										panel.tree.setSelectionPath(nodePath);
									}

								}

							}
							panel.toggleStatus();
							// This leaves only this group's item loop; the outer loop goes on
							// through the remaining groups.
							break;
						}
					}
				}

			} catch (Exception ee) {
				// On any failure the stack trace is printed and the tree rebuilt, so the tree
				// reflects whatever was already added to the symbol.
				ee.printStackTrace();
				panel.refreshTree();
			}
		}

		if (command.equals("Rename")) {
			String newname = JOptionPane.showInputDialog(null,
					"Enter name A-Z ", "Enter name A-Z",
					JOptionPane.QUESTION_MESSAGE);
			// Only cancel (null) aborts here; an empty string is stored as the designator.
			if (newname == null) {
				return;
			}
			SymbolItem cmpitem2 = (SymbolItem) node.getUserObject();
			cmpitem2.designator = newname;
			panel.refreshTree();
			// The renamed item's node is looked up again in the rebuilt tree and selected.
			Enumeration<?> enum2 = panel.rootNode
					.preorderEnumeration();
			while (enum2.hasMoreElements()) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) enum2.nextElement();
				Object obj = node.getUserObject();
				if (obj != null && obj instanceof SymbolItem) {
					SymbolItem cmpitem3 = (SymbolItem) obj;
					if (cmpitem3.equals(cmpitem2)) {
						TreePath nodePath = new TreePath(node.getPath());
						panel.tree.scrollPathToVisible(nodePath);
						panel.tree.setSelectionPath(nodePath);
					}
				}
			}
		}

		if (command.equals("Delete")) {
			SymbolItem cmpitem2 = (SymbolItem) node.getUserObject();
			if (cmpitem2 != null) {
				final ArrayList<SymbolGroup> sgroups = panel.symbol.units;
				final int ngrp = sgroups.size();
				for (int kk = 0; kk < ngrp; kk++) {
					final SymbolGroup grp = sgroups.get(kk);
					final ArrayList<SymbolItem> sitems = grp.items;
					for (int ll = 0; ll < sitems.size(); ll++) {
						SymbolItem candidate = sitems.get(ll);
						if (cmpitem2.equals(candidate)) {
							// A gate after the first is removed on its own, and the gate before it
							// gets showName and the selection. For example, deleting index 2 of
							// three gates leaves indices 0 and 1 and selects index 1.
							if (ll > 0) {
								sitems.remove(ll);
								candidate = sitems.get(ll - 1);
								candidate.showName = true;
								panel.canvas.setSchematic(panel.symbol, cmpitem2);
								panel.canvas.repaint();
								panel.refreshTree();
								ll = ll - 1;
								if (ll < 0) {
									break;
								}
								Enumeration<?> enum2 = panel.rootNode
										.preorderEnumeration();
								while (enum2.hasMoreElements()) {
									DefaultMutableTreeNode node = (DefaultMutableTreeNode) enum2.nextElement();

									Object obj = node.getUserObject();
									if (obj != null
											&& obj instanceof SymbolItem) {
										SymbolItem cmpitem3 = (SymbolItem) obj;
										if (cmpitem3.equals(sitems.get(ll))) {
											TreePath nodePath = new TreePath(
													node.getPath());
											panel.tree
													.scrollPathToVisible(nodePath);
											panel.tree
													.setSelectionPath(nodePath);
										}
									}
								}
								panel.canvas.setSchematic(panel.symbol, 
										sitems.get(ll));
								panel.toggleStatus();
								break;
							} else {
								int n = JOptionPane.showConfirmDialog(
										null,
										"Primary gate, any child's node will be deleted.",
										"Warning !",
										JOptionPane.YES_NO_OPTION);
								// 0 is JOptionPane.YES_OPTION; answering No leaves the symbol
								// unchanged.
								if (n == 0) {
									sgroups.remove(kk);
									// The canvas gets a new empty SymbolItem because the deleted
									// group's gates are gone, and row 0, the root, becomes the
									// selection.
									panel.canvas.setSchematic(panel.symbol, 
											new SymbolItem());
									panel.refreshTree();
									panel.tree.setSelectionRow(0);
									panel.canvas.repaint();
									panel.toggleStatus();
									// Returning here stops the outer loop, whose bound ngrp was
									// read before the group list shrank.
									return;
								}
							}
						}
					}
				}
			}
		}
	}
}
