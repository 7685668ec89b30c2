/*
 * Moves one drawing item into the layer picked from a layer menu. The menu command is matched
 * against the names in the DrawItem list, and the matching entry's code selects or creates the
 * destination Layer in the canvas map. Every layer is then searched for the one holding the item,
 * which is moved over. An undo record with code 12 is made first, before any search.
 */
package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

final class LayerMenuListener implements ActionListener {

    private Object target;
    private ArrayList layerList;
    private DrawingPanel canvas;

    LayerMenuListener(DrawingPanel q, Object o, ArrayList list) {
        canvas = q;
        target = o;
        layerList = list;
    }

    public final void actionPerformed(ActionEvent event) {
        String actionCommand = event.getActionCommand();
        boolean flag = false;
        // Recorded even when no name matches or the item is found in no layer, so such a click
        // still leaves a code 12 entry.
        canvas.recordEdit(12, target);

        for (int i = 0; i < layerList.size(); ++i) {
            int layer = ((DrawItem) layerList.get(i)).code;

            if (actionCommand.equals(((DrawItem) layerList.get(i)).name)) {
                // The destination layer is created before the key iterator below is made, so the
                // map is not changed while it is being iterated.
                if (!canvas.itemsByLayer.containsKey(layer))
                    canvas.itemsByLayer.put(layer, new Layer());
                Layer dest = (Layer) canvas.itemsByLayer.get(layer);

                for (Iterator iter = canvas.itemsByLayer.keySet().iterator(); iter.hasNext();) {
                    int index = ((Integer) iter.next()).intValue();
                    Layer src = (Layer) canvas.itemsByLayer.get(index);

                    // Only these four item types are handled, and for any other target nothing
                    // moves. When a move happens, each type resets one flag: selected, filled,
                    // mirrorX or locked.
                    if (target instanceof CircleShape) {
                        CircleShape circle = (CircleShape) target;
                        if (src.circles.contains(circle)) {
                            dest.circles.add(circle);
                            circle.selected = false;
                            src.circles.remove(circle);
                            canvas.repaint();
                            flag = true;
                            // Ends the layer search after the move; flag then also ends the outer
                            // loop over menu names.
                            break;
                        }
                    } else if (target instanceof ArcShape) {
                        ArcShape arc = (ArcShape) target;
                        if (src.arcs.contains(arc)) {
                            dest.arcs.add(arc);
                            arc.filled = false;
                            src.arcs.remove(arc);
                            canvas.repaint();
                            flag = true;
                            break;
                        }
                    } else if (target instanceof TextItem) {
                        TextItem text = (TextItem) target;
                        if (src.texts.contains(text)) {
                            dest.texts.add(text);
                            text.mirrorX = false;
                            src.texts.remove(text);
                            canvas.repaint();
                            flag = true;
                            break;
                        }
                    } else if (target instanceof PathItem) {
                        PathItem path = (PathItem) target;
                        if (src.paths.contains(path)) {
                            dest.paths.add(path);
                            path.locked = false;
                            src.paths.remove(path);
                            canvas.repaint();
                            flag = true;
                            break;
                        }
                    }
                }
            }
            if (flag)
                break;
        }

    } 
}
