/*
 * Fills the footprint and net maps from netlist text. importNetlist reads one archive entry line
 * by line, checks its header, loads a part from the project's library for each Component block and
 * keys it by its reference, and turns each line of a PinNet block into a net keyed by its ordinal.
 * readNet parses the Net block of a design file instead, reusing net objects already in the map.
 * Part failures are gathered into one message.
 */
package tallavan;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Reads the schematic's netlist (V1.1) into the board: the parts and their nets.
 */
public class NetImporter {

    /**
     * Reads a netlist entry (V1.1) of the project archive: every Component block becomes a part
     * with its footprint, loaded from the project's Library folder, whose reference text becomes the
     * part's reference (R1), and every PinNet line a net.
     */
    void importNetlist(Map footprints, Map nets, LayerPolicy layerPolicy, String projectDir, String projectName,
            String entry, ArrayList layers) {
        // The project archive; the netlist is an entry inside it.
        String zipPath = projectDir + File.separator + projectName;
        ArrayList lines = common.FileUtil.readLines(zipPath, entry);
        // An empty entry or another header shows a message and leaves both maps untouched.
        if (lines.size() == 0 || !((String) lines.get(0)).startsWith("NetList File for PCB format V1.1")) {
            JOptionPane.showMessageDialog(null, "Not a netlist V1.1: " + entry);
            return;
        }
        // Stays true only when no layer in the list has code 19; then each footprint's layers are
        // remapped against the list below.
        boolean oneLayer = true;
        for (int i = 0; i < layers.size(); i++) {
            if (((common.DrawItem) layers.get(i)).code == 19) {
                oneLayer = false;
            }
        }
        String errors = "";
        for (int i = 1; i < lines.size(); i++) {
            String line = (String) lines.get(i);
            // A block is the tag line, a reference line such as "R$1" and a path line whose first
            // five characters are dropped before splitting on "$"; the size check makes sure both
            // lines exist.
            if (line.startsWith("<Component>") && i + 2 < lines.size()) {
                String[] ref = ((String) lines.get(i + 1)).split("\\$");
                String[] path = ((String) lines.get(i + 2)).substring(5).split("\\$");
                String libraryDir = "Library/" + common.FileUtil.libraryFolder(path[0]);
                welriren.Part part = common.ComponentUtils.readComponent(zipPath, libraryDir + "/" + path[1], path[2]);
                if (part != null) {
                    common.ComponentUtils.loadAliases(zipPath, libraryDir, part);
                }
                if (part == null || part.footprint == null) {
                    // A missing part or footprint adds, for example, "R1 " to the error text;
                    // nothing goes into the map.
                    errors += ref[0] + ref[1] + " ";
                } else {
                    part.reference = ref[0];
                    // A non-numeric number throws out of the import.
                    part.number = Integer.parseInt(ref[1]);
                    // Renames the footprint's reference text to the combined reference, for
                    // example "R1".
                    TreeModelChangeListener.renameRef(part.footprint, part.reference + part.number);
                    part.symbol = null;
                    if (oneLayer) {
                        common.FileUtil.mapFootprintLayers(part.footprint, layers);
                    }
                    // Keyed by the combined reference, so a later block with the same one replaces
                    // the earlier part.
                    footprints.put(part.reference + part.number, part);
                }
                // Skips the reference and path lines; the loop's own increment then moves past the
                // path line.
                i += 2;
            } else if (line.startsWith("<PinNet>")) {
                // Consumes lines up to the closing tag, which the outer increment then steps over;
                // with no closing tag it runs to the end.
                for (i++; i < lines.size() && !((String) lines.get(i)).startsWith("</PinNet>"); i++) {
                    readPinNet(nets, (String) lines.get(i));
                }
            }
        }
        if (errors.length() > 0) {
            JOptionPane.showMessageDialog(null, "Part or footprint not found: " + errors);
        }
    }

    /**
     * One PinNet line, ordinal$name$ref$pin$ref$pin..., as a net; an empty name is the ordinal.
     */
    private static void readPinNet(Map nets, String line) {
        // "3$GND$R1$2$C1$1" gives net 3, named GND, with pins (R1, 2) and (C1, 1); "3$$R1$2" gives
        // the name "3". An unpaired last field is dropped.
        String[] f = line.split("\\$");
        if (f.length < 2 || f[0].trim().length() == 0) {
            return;
        }
        TraceGroup net = new TraceGroup();
        net.id = Integer.parseInt(f[0].trim());
        net.name = f[1].length() > 0 ? f[1] : f[0].trim();
        for (int j = 2; j + 1 < f.length; j += 2) {
            net.pins.add(new cytavel.NetPin(f[j], f[j + 1]));
        }
        // A later line with the same ordinal replaces the net.
        nets.put(net.id, net);
    }

    /**
     * Reads the Net block of a design file (lines id$name$part,pin...) into the nets.
     */
    static void readNet(Map nets, String text) {
        // Lines look like "5$VCC$R1,1$C2,2"; each pin field must contain a comma. Blank lines
        // split to one field and are skipped.
        String[] lines = text.split("\n");
        for (int i = 0; i < lines.length; i++) {
            String[] f = lines[i].split("\\$");
            if (f.length < 2) {
                continue;
            }
            int id = Integer.parseInt(f[0]);
            TraceGroup net = (TraceGroup) nets.get(id);
            // An existing net object is kept and refilled, so other code holding it sees the new
            // name and pins.
            if (net == null) {
                net = new TraceGroup();
                nets.put(id, net);
            }
            net.id = id;
            net.name = f[1];
            net.pins.clear();
            for (int j = 2; j < f.length; j++) {
                String[] pin = f[j].split(",");
                net.pins.add(new cytavel.NetPin(pin[0], pin[1]));
            }
        }
    }
}
