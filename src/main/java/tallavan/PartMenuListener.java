/*
 * Handles the context-menu commands for a placed part and its footprint: moving it to the top or
 * bottom side, rotating, gluing, renaming, opening its datasheet, replacing, copying and deleting.
 * Placing, rotating by a value, gluing and renaming push an undo state of kind 104 with the part
 * before changing anything, which UndoStackEdit undoes by handing the saved and live part to
 * FileUtil.copyState. Those commands and Delete set the document's dirty flag to 1, and the board
 * repaints after every command.
 */
package tallavan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JOptionPane;

import common.FileUtil;
import dalvofen.FootprintData;
import welriren.Part;

final class PartMenuListener implements ActionListener {
    private Part part;
    private FootprintData footprint;
    private JCheckBoxMenuItem glueItem;
    private BoardPanel board;

    PartMenuListener(BoardPanel board, Part part, FootprintData footprint, JCheckBoxMenuItem glueItem) {
        this.board = board;
        this.part = part;
        this.footprint = footprint;
        this.glueItem = glueItem;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        String command;
        double angle;
        String ref;
        if ((command = event.getActionCommand()).equals("Place to TOP")) {

            this.board.pushUndoState(104, this.part);
            FileUtil.placeOnTop(this.footprint, this.board.layerList);
            // refreshFootprint runs after each side change and after a rotation by value.
            FileUtil.refreshFootprint(this.footprint);
            this.board.document.dirty = 1;
        } else if (command.equals("Place to BOTTOM")) {
            this.board.pushUndoState(104, this.part);
            FileUtil.placeOnBottom(this.footprint, this.board.layerList);
            FileUtil.refreshFootprint(this.footprint);
            this.board.document.dirty = 1;
        } else if (command.equals("Rotate 90")) {
            BoardPanel.partRot90(this.board, this.part);
        } else {
            if (command.equals("Rotate value")) {
                try {
                    // Message type 3 is JOptionPane.QUESTION_MESSAGE. Cancelling returns null, so
                    // the equals call throws and the empty catch leaves everything unchanged.
                    if (!(command = JOptionPane.showInputDialog(null, "Enter rotate value 0-360 degree : ", "Enter rotate value 0-360 degree ", 3)).equals(null) && command.length() > 0) {

                        this.board.pushUndoState(104, this.part);
                        angle = Double.parseDouble(command);
                        // The entered angle is added to the current rotation and wrapped once:
                        // rotation 300 plus 90 gives 390, stored as 30, while a sum of exactly 360
                        // stays 360.
                        if ((angle += this.footprint.rotation) > 360.0D) {
                            angle -= 360.0D;
                        }

                        this.footprint.rotation = angle;
                        FileUtil.refreshFootprint(this.footprint);
                        this.board.document.dirty = 1;
                    }
                } catch (Exception e) {
                }
            } else if (command.equals("Glue")) {
                this.board.pushUndoState(104, this.part);
                // A JCheckBoxMenuItem has already toggled when its action fires, so its new state
                // decides the glued flag.
                if (this.glueItem.isSelected()) {
                    this.footprint.glued = true;
                } else {
                    this.footprint.glued = false;
                }
                this.board.document.dirty = 1;
            } else if (command.equals("Rename Ref")) {
                try {
                    if (!(ref = JOptionPane.showInputDialog(null, "Enter new Ref : ", "Enter new Ref ", 3)).equals(null) && ref.length() > 0) {
                        this.board.pushUndoState(104, this.part);
                        TreeModelChangeListener.renameRef(this.footprint, ref);
                        this.board.document.dirty = 1;
                    }
                } catch (Exception e) {
                }
            } else {
                String path;
                if (command.equals("View DataSheet")) {
                    try {
                        // The file opened is named by the part's datasheet path and name joined by
                        // a slash; any failure is swallowed.
                        path = FileUtil.datasheetPath(this.part.libraryFile);
                        FileUtil.openFile(path, this.part.datasheetPath + "/" + this.part.datasheetName);
                    } catch (Exception e) {
                    }
                } else if (command.equals("Replace")) {
                    BoardPanel.replacePart(this.board, this.part);
                    this.board.repaint();
                } else if (command.equals("Copy")) {
                    // Copy does not set the dirty flag here, while Delete does.
                    BoardPanel.copyPart(this.board, this.part);
                } else if (command.equals("Delete")) {
                    BoardPanel.removePart(this.board, this.part);
                    this.board.document.dirty = 1;
                }
            }
        }

        this.board.repaint();
    }
}
