/*
 * Runs the commands of a placed part's context menu, chosen by the action command string. Every
 * command first records an undo edit of kind 209 for the part and its selected index. The branches
 * then rename the reference, change attribute text, rotate or flip the current symbol, replace or
 * copy the part, open footprint, data sheet or spice views, or switch to another symbol named in
 * the command. The panel is always repainted at the end.
 */
package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import common.ComponentUtils;
import common.FileUtil;
import welriren.ComponentTypeNames;
import welriren.Part;
import welriren.PartChooserDialog;
import welriren.PartContext;
import welriren.PartData;
import sim.SpiceDialog;
import cytavel.SymbolItem;
import cytavel.SymbolLibrary;

final class ContextMenuActionListener implements ActionListener {
    private SchematicPanel schematic;
    private PartContext item;
    
    ContextMenuActionListener(SchematicPanel panel, PartContext context) {
        schematic = panel;
        item = context;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        String act = e.getActionCommand();
        // This runs before any branch, including the ones that do nothing, so the state captured
        // is the one before the change; kind 209 is the case in which undo copies the part and its
        // symbols back.
        schematic.recordEdit(209, item.partInfo, item.selectedIndex);
        if (act.equals("Rename Ref")) {
            try {
                // If the dialog is cancelled it returns null, so result.equals(null) throws and
                // the empty catch turns a cancel into no change.
                String result = (JOptionPane.showInputDialog(null, "Enter new ref ", "Enter new ref ",
                        JOptionPane.QUESTION_MESSAGE));
                if (!result.equals(null) && (result.length() > 0)) {
                    // check number at end
                    if (checkLastDigit(result)) {
                        // Only reached when the last character is a digit, e.g. "R12" is applied
                        // while "RA" shows the message.
                        FileUtil.assignName(item.partInfo, result);
                    } else {
                        JOptionPane.showMessageDialog(null, "Reference must end with digit 0-9");
                    }
                }
            } catch (Exception ex) {
            }
        } else if (act.equals("Change attribut text")) {
            try {
                String result = (JOptionPane.showInputDialog(null, "Enter new text ", "Enter new text ",
                        JOptionPane.QUESTION_MESSAGE));
                if (!result.equals(null) && (result.length() > 0)) {
                    FileUtil.setAttributeText(item.symbol, result);
                }
            } catch (Exception ex) {
            }
        } else if (act.equals("Rotate")) {
            FileUtil.rotateSymbol(item.currentSymbol);
        } else if (act.equals("Flip horizontal")) {
            schematic.getGraphics();
            SymbolItem si = item.currentSymbol;
            // Each Flip horizontal toggles the flag, so two flips give back the original flag.
            if (si.flipped) {
                si.flipped = false;
            } else {
                si.flipped = true;
            }
            // The rotation is mirrored and then brought back into 0 to 360, e.g. 90 becomes -90
            // and then 270.
            double rotation = -si.getRotation();
            if (rotation < 0.0) {
                rotation += 360.0;
            }
            si.setRotation(Math.rint(rotation));
        } else if (act.equals("Flip vertical")) {
            schematic.getGraphics();
            SymbolItem si = item.currentSymbol;
            // Vertical flip maps rotation r to 360 - r, e.g. 90 becomes 270 and 0 becomes 360, and
            // toggles the hidden flag.
            double rotation = 360.0 - si.getRotation();

            if (si.hidden) {
                si.hidden = false;
            } else {
                si.hidden = true;
            }
            si.setRotation(Math.rint(rotation));
        } else if (act.equals("Replace")) {
            replacePart(schematic, item.partInfo);
        } else if (act.equals("Copy")) {
            item.currentSymbol.showValue = false;
            SchematicPanel.loadPartCopy(schematic, item.partInfo);
        } else if (act.equals("Delete")) {
            schematic.applyPendingEdits();
        } else if (act.startsWith("View footprint")) {
            // The library file is resolved to a path first, and the component is read from it by
            // library path and name.
            String path = FileUtil.findLibraryPath(schematic.undoStates, item.partInfo.libraryFile);
            Part p = ComponentUtils.readComponent(path, item.partInfo.libraryPath, item.partInfo.componentName);

            if (p == null) {
                JOptionPane.showMessageDialog(null, "null part");
            } else {
                // Aliases are loaded before the footprint is checked; a missing part or footprint
                // only shows a message.
                ComponentUtils.loadAliases(path, "", p);
                if (p.footprint == null) {
                    JOptionPane.showMessageDialog(null, "Footprint null");
                } else {
                    new JFrame();
                    // The footprint window opens at (300,300), stays on top and is disposed when
                    // it is closed.
                    PlotFrame plotFrame = new PlotFrame(p.footprint);
                    plotFrame.setLocation(300, 300);
                    plotFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                    plotFrame.setAlwaysOnTop(true);
                }
            }
        } else if (act.equals("View data sheet")) {
            String path = FileUtil.getLibraryPath(item.partInfo.libraryFile);
            // The data sheet entry is the data sheet path and name joined with "/".
            FileUtil.openEntry(path, item.partInfo.datasheetPath + "/" + item.partInfo.datasheetName);
        } else if (act.equals("View spice model")) {
            // no action
        } else if (act.equals("PowerPin visible/un-visible")) {
            item.currentSymbol.showPinNames = !item.currentSymbol.showPinNames;
        } else if (act.equals("Alternative gate")) {
            // no action
        } else if (act.equals("Edit spice model")) {
            Part p = item.partInfo;
            PartData pd = p.resolved;
            ArrayList partList = new ArrayList();
            // The spice dialog is offered only for the two spice main types, compared ignoring
            // case; any other type leaves the part unchanged.
            if (p.mainType.equalsIgnoreCase(ComponentTypeNames.spiceSourceType)
                    || p.mainType.equalsIgnoreCase(ComponentTypeNames.spiceFunctionType)) {
                SpiceDialog cd = new SpiceDialog(new JFrame(), true, pd, p, partList);
                cd.setLocation(100, 100);
                cd.setVisible(true);
                // Runs after setVisible returns: the dialog's result is applied to the pin data,
                // and the resolved data is replaced only if the dialog put a PartData into
                // partList.
                FileUtil.applySpiceResult(p.pinData, cd.getResult());
                if (partList.size() > 0) {
                    p.resolved = (PartData) partList.get(0);
                }
                cd.dispose();
            }
        } else {
            // symbol select: "<name> : <entry>"
            String[] shortNames = act.split(" : ");
            String symName = "";
            // Commands with no " : " separator fall through with no change. For "Get U1 : A" the
            // parts are "Get U1" and "A", and substring(4) gives the symbol name "U1".
            if (shortNames.length >= 2) {
                SymbolItem s1;
                if (shortNames[0].startsWith("Get")) {
                    symName = shortNames[0].substring(4);
                    s1 = FileUtil.findSymbol(item.symbol, symName, shortNames[1]);
                    s1.showValue = true;
                    s1.showName = true;
                    item.currentSymbol.showValue = false;
                    // The found symbol becomes the current one, shows its name and value, and the
                    // panel is switched to tool 108.
                    item.currentSymbol = s1;
                    schematic.setTool(108);
                } else {
                    s1 = FileUtil.findSymbol(item.symbol, shortNames[0], shortNames[1]);
                    if (s1 != null) {
                        item.currentSymbol.showName = false;
                        item.currentSymbol.showValue = false;
                        s1.showName = true;
                        s1.showPinNames = item.currentSymbol.showPinNames;
                        // The found symbol takes the current symbol's origin and pin-name setting,
                        // so it appears where the old one was; the current symbol reference itself
                        // is not changed here.
                        s1.originX = item.currentSymbol.originX;
                        s1.originY = item.currentSymbol.originY;
                    }
                }
            }
        }
        schematic.repaint();
    }

    /**
     * Character.getNumericValue gives -1 for characters with no numeric value and 10 or more for
     * letters, e.g. 'A' gives 10, so only values 0 to 9 count as a digit. Callers check for an
     * empty string first, because charAt(-1) would throw.
     */
    private boolean checkLastDigit(String act) {
        char c = act.charAt(act.length() - 1);
        int i = (Character.getNumericValue(c));
        if (i > -1 && i < 10) {
            return (true);
        } else {
            // no digit 0-9
            return (false);
        }
    }

    /**
     * The chooser dialog fills partList; only the first chosen part is used. It replaces the
     * existing part only when its pin numbers match the old symbol's, and any exception during the
     * replace is ignored.
     */
    private void replacePart(SchematicPanel schematic, Part p) {
        Part p1 = p;
        ArrayList partList = new ArrayList();
        SymbolLibrary symbolLists = new SymbolLibrary();
        PartChooserDialog cd = new PartChooserDialog(new JFrame(), true, partList, symbolLists, 0);
        cd.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        cd.setSize(1024, 700);
        cd.setVisible(true);
        if (partList.size() > 0) {
            Part p2 = (Part) partList.get(0);
            if (p2 != null && p2.pinData != null) {
                try {
                    if (FileUtil.pinsMatch(FileUtil.getPinNumbers(p2.symbol), FileUtil.getPinNumbers(p1.symbol))) {
                        // The existing partId and number are kept across the copy, so references
                        // to this part stay valid; the library is the chosen package.
                        int u = p1.partId;
                        int n = p1.number;
                        // The chosen package's library is set on the new part before its fields
                        // are copied into the existing part.
                        FileUtil.ensureLibrary(p2, symbolLists.packagePath);
                        ComponentUtils.copyComponentFields(p2, p1);
                        p1.partId = u;
                        p1.number = n;
                        // Pin visibility is refreshed after the copy because the symbol may now
                        // have different pins.
                        schematic.wireTool.updatePinVisibility();
                    } else {
                        JOptionPane.showMessageDialog(null, "Error ! Total pin no. or pin no. not equal.");
                    }
                } catch (Exception ex) {
                }
            }
        }
    }
}
