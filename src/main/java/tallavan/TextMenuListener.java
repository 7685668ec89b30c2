/*
 * Handles the context-menu commands for a part's reference text: renaming the part, resizing the
 * text and rotating it. Each command works only on the first tree item of the group and does
 * nothing if the group holds none. A change pushes an undo state of kind 104 for that item's part
 * and sets the dirty flag, and a cancelled dialog ends in the empty catch.
 */
package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class TextMenuListener implements ActionListener {
    private ItemGroup group;
    private BoardPanel board;

    TextMenuListener(BoardPanel board, ItemGroup group) {
        this.board = board;
        this.group = group;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        String command, input;
        TreeItem treeItem;
        if ((command = event.getActionCommand()).equals("Rename Ref")) {
            if (this.group.treeItems.size() > 0) {
                treeItem = (TreeItem) this.group.treeItems.get(0);
                try {
                    // The prompt and the dialog title both show the current text.
                    if (!(input = JOptionPane.showInputDialog(null, "Enter new Ref:" + treeItem.textItem.getText(), "PART Ref" + treeItem.textItem.getText(), 3)).equals(null) && input.length() > 0) {

                        this.board.pushUndoState(104, treeItem.part);
                        TreeModelChangeListener.renamePart(treeItem.part, input);
                        this.board.document.dirty = 1;
                    }
                } catch (Exception e) {
                }
            }
        } else if (command.equals("Change text size")) {
            if (this.group.treeItems.size() > 0) {
                treeItem = (TreeItem) this.group.treeItems.get(0);
                try {
                    if (!(input = JOptionPane.showInputDialog(null, "New size in um (200-20000): ", "Text size" + treeItem.textItem.getFontSize(), 3)).equals(null) && input.length() > 0) {

                        this.board.pushUndoState(104, treeItem.part);

                        try {
                            int size;
                            // Sizes from 200 to 20000 inclusive are applied: 5000 is set, while
                            // 150 or 25000 only shows a message; the undo state and dirty flag are
                            // set either way, since both come before this check.
                            if ((size = Integer.parseInt(input)) >= 200 && size <= 20000) {
                                treeItem.textItem.setFontSize(size);
                            } else {
                                JOptionPane.showMessageDialog(null, "text size not in range");
                            }
                        } catch (Exception e) {
                        }

                        this.board.document.dirty = 1;
                    }
                } catch (Exception e) {
                }
            }
        } else if (command.equals("Rotate value")) {
            if (this.group.treeItems.size() > 0) {
                treeItem = (TreeItem) this.group.treeItems.get(0);
                try {
                    if (!(input = JOptionPane.showInputDialog(null, "Rotate : ", "Enter angle (0-360)" + treeItem.textItem.getRotation(), 3)).equals(null) && input.length() > 0) {

                        this.board.pushUndoState(104, treeItem.part);

                        try {
                            double angle;
                            angle = Double.parseDouble(input);
                            // The angle goes to setRotation as typed; the 0-360 in the title is
                            // not enforced here, and a non-number is swallowed by the inner catch.
                            treeItem.textItem.setRotation(angle);
                        } catch (Exception e) {
                        }

                        this.board.document.dirty = 1;
                    }
                } catch (Exception e) {
                }
            }
        }

        // The repaint runs after every command, matched or not.
        this.board.repaint();
    }
}
