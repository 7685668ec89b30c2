/*
 * Opens each settings dialog against the shared PCB window from PcbTestBase, fills its fields and
 * calls apply. It then checks that the board, its vias, the part texts or the layer colors of a
 * newly built PCB take the new values. JUnit runs these tests in no fixed order on that one
 * window, so each test creates the data it then reads. After the class, the file at the PCB config
 * path is deleted.
 */
package tallavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Color;
import java.io.File;

import javax.swing.JFrame;

import org.junit.AfterClass;
import org.junit.Test;

/**
 * The OK of each settings window changes what the board uses.
 */
public class SettingsDialogTest extends PcbTestBase {

    @AfterClass
    public static void removeSettings() {
        new File(common.FileUtil.getConfigPath("PCB")).delete();
    }

    @Test
    public void viaSizesResizeEveryVia() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                // The chain runs root, then a via, then a deeper via, so the check reads the via
                // furthest from the root.
                TraceGroup net = new TraceGroup();
                TraceNode root = new TraceNode();
                TraceNode via = new TraceNode();
                via.kind = 2;
                TraceNode deeper = new TraceNode();
                deeper.kind = 2;
                via.link(root);
                deeper.link(via);
                net.tracks.add(root);
                pcb.boardView.traces.put(1, net);
                ViaHoleDialog dialog = new ViaHoleDialog(new JFrame(), false, pcb.viaSettings);
                // 1.2 and 0.6 are expected back as diameter 1200 and drill 600 once apply stores
                // them and refreshVias passes them to the board's vias.
                dialog.diameterField.setText("1.2");
                dialog.drillField.setText("0.6");
                dialog.apply();
                pcb.refreshVias();
            }
        });
        java.util.Enumeration en = ((TraceNode) ((TraceGroup) pcb.boardView.traces.get(1)).tracks.get(0)).nodes();
        en.nextElement();
        en.nextElement();
        TraceNode last = (TraceNode) en.nextElement();
        assertEquals(1200, last.via.diameter, 0.001);
        assertEquals(600, last.via.drill, 0.001);
    }

    @Test
    public void drcRulesTakeTheFields() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                pcb.showDrcRules();
                // showDrcRules does not return its window, so the test finds it among the showing
                // windows; field 11 is the one expected to set traceTrace.
                for (java.awt.Window w : java.awt.Window.getWindows()) {
                    if (w instanceof DRCrule && w.isShowing()) {
                        DRCrule rule = (DRCrule) w;
                        rule.fields[11].setText("0.5");
                        rule.apply();
                    }
                }
            }
        });
        assertEquals(0.5, pcb.boardView.drcRules.traceTrace, 0.0001);
    }

    @Test
    public void padTextSizeReachesThePartTexts() throws Exception {
        final welriren.Part part = new welriren.Part();
        onEdt(new Runnable() {
            public void run() {
                part.footprint = new dalvofen.FootprintData();
                common.Layer layer = new common.Layer();
                layer.texts.add(new common.TextItem("R1"));
                // A text already on the part's layer 4 lets the test check that apply resizes
                // existing part texts as well as the stored setting.
                part.footprint.layers.put(4, layer);
                pcb.boardView.footprints.put("R1", part);
                PadTextDialog dialog = new PadTextDialog(new JFrame(), false, pcb.drawSettings, pcb.boardView.footprints);
                dialog.sizeField.setText("1500");
                dialog.visibleBox.setSelected(false);
                dialog.apply();
            }
        });
        assertEquals(1500, pcb.drawSettings.textSize);
        assertFalse(pcb.drawSettings.padTextVisible);
        assertEquals(1500, ((common.TextItem) ((common.Layer) part.footprint.layers.get(4)).texts.get(0)).getFontSize());
    }

    @Test
    public void displayOrderMovesALayer() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                DisplayOrderDialog dialog = new DisplayOrderDialog(new JFrame(), pcb.boardView, false, pcb.layers);
                // After entry 0 is moved down by one, position 1 must hold the layer with code 0.
                dialog.list.setSelectedIndex(0);
                dialog.move(1);
            }
        });
        assertEquals(0, ((common.DrawItem) pcb.layers.get(1)).code);
    }

    @Test
    public void layerColorsAreKeptForTheNextStart() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                LayerColorDialog dialog = new LayerColorDialog(pcb.layers, pcb.boardView);
                for (int i = 0; i < pcb.layers.size(); i++) {
                    if (((common.DrawItem) pcb.layers.get(i)).code == 19) {
                        dialog.setColor(i, Color.orange);
                    }
                }
                dialog.apply();
            }
        });
        // A second PCB built after apply must read orange for code 19, so the color outlives the
        // window that set it. That second window is disposed at the end, while the shared one is
        // left to PcbTestBase.
        final PCB[] next = new PCB[1];
        onEdt(new Runnable() {
            public void run() {
                next[0] = new PCB("", "");
            }
        });
        Color color = null;
        for (int i = 0; i < next[0].layers.size(); i++) {
            if (((common.DrawItem) next[0].layers.get(i)).code == 19) {
                color = ((common.DrawItem) next[0].layers.get(i)).color;
            }
        }
        assertEquals(Color.orange, color);
        next[0].dispose();
    }
}
