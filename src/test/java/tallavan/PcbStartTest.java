/*
 * Drives the shared PCB window from PcbTestBase through new designs, the conductor combo, the unit
 * and grid combos and the Selectable settings. Each test checks the layer count, combo items,
 * layer codes and visibility flags these leave. Each test begins with newDesign and its own
 * conductor count.
 */
package tallavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

/**
 * The PCB designer as main() builds it: new designs, conductor layers, units and the Selectable
 * menu.
 */
public class PcbStartTest extends PcbTestBase {

    private static void newDesign(String conductors) throws Exception {
        // The conductor count is set as the answer text before startNewDesign runs, which is how
        // the design's prompt receives it.
        answer.input = conductors;
        onEdt(new Runnable() {
            public void run() {
                pcb.startNewDesign();
            }
        });
    }

    /**
     * Copies the combo items into a list so that a single toString or contains can check them.
     */
    private static ArrayList conductorItems() {
        ArrayList items = new ArrayList();
        for (int i = 0; i < pcb.conductorCombo.getItemCount(); i++) {
            items.add(pcb.conductorCombo.getItemAt(i));
        }
        return items;
    }

    private static boolean hasCode(int code) {
        for (int i = 0; i < pcb.boardView.layerList.size(); i++) {
            if (((common.DrawItem) pcb.boardView.layerList.get(i)).code == code) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void newDesignHasItsConductors() throws Exception {
        newDesign("4");
        assertEquals(4, pcb.boardView.layerCount);
        assertEquals("[Top Conductor, Inner 0 Conductor, Inner 1 Conductor, Bottom Conductor]",
                conductorItems().toString());
        // The four-conductor design must include the code that layerCode(1, 1) returns; the
        // one-conductor design after it must have no layer with code 19.
        assertTrue(hasCode(common.FileUtil.layerCode(1, 1)));
        newDesign("1");
        assertEquals(1, pcb.boardView.layerCount);
        assertEquals("[Bottom Conductor]", conductorItems().toString());
        assertFalse(hasCode(19));
    }

    @Test
    public void addLayerAddsAnInnerConductor() throws Exception {
        newDesign("2");
        onEdt(new Runnable() {
            public void run() {
                // Starting from two conductors, adding one gives three and a combo entry named
                // Inner 0 Conductor.
                pcb.addConductorLayer();
            }
        });
        assertEquals(3, pcb.boardView.layerCount);
        assertTrue(conductorItems().contains("Inner 0 Conductor"));
    }

    @Test
    public void unitSwitchConvertsGridAndSnap() throws Exception {
        newDesign("2");
        onEdt(new Runnable() {
            public void run() {
                // With the grid at 5mm, switching to mil must select 100mil with spacing 2540, and
                // switching back must select 5mm with spacing 5000 again.
                pcb.gridCombo.setSelectedItem("5mm");
                pcb.unitCombo.setSelectedItem("Unit mil");
            }
        });
        assertEquals("100mil", pcb.gridCombo.getSelectedItem());
        assertEquals(2540, pcb.boardView.gridSpacing);
        onEdt(new Runnable() {
            public void run() {
                pcb.unitCombo.setSelectedItem("Unit mm");
            }
        });
        assertEquals("5mm", pcb.gridCombo.getSelectedItem());
        assertEquals(5000, pcb.boardView.gridSpacing);
    }

    @Test
    public void conductorComboSetsTheActiveConductor() throws Exception {
        newDesign("4");
        onEdt(new Runnable() {
            public void run() {
                // In a four-conductor design, Bottom Conductor must set activeConductor to 1 and
                // Inner 1 Conductor must set it to 3.
                pcb.conductorCombo.setSelectedItem("Bottom Conductor");
            }
        });
        assertEquals(1, pcb.boardView.board.activeConductor);
        onEdt(new Runnable() {
            public void run() {
                pcb.conductorCombo.setSelectedItem("Inner 1 Conductor");
            }
        });
        assertEquals(3, pcb.boardView.board.activeConductor);
    }

    @Test
    public void selectableItemHidesAnInnerConductor() throws Exception {
        newDesign("4");
        onEdt(new Runnable() {
            public void run() {
                // Only index 1 of conductorInner may turn false; index 0 stays true.
                pcb.setLayerSelectable("Conductor Inner 1", false);
            }
        });
        assertFalse(pcb.boardView.layerVisibility.conductorInner[1]);
        assertTrue(pcb.boardView.layerVisibility.conductorInner[0]);
    }

    @Test
    public void closingTheSavePromptKeepsTheDesign() throws Exception {
        newDesign("2");
        onEdt(new Runnable() {
            public void run() {
                pcb.boardView.footprints.put("R1", new welriren.Part());
            }
        });
        // CLOSED_OPTION answers the save prompt as if its window were closed. finally restores
        // YES_OPTION so later tests get the usual reply even if newDesign throws. R1 still being
        // present afterwards shows the design was kept.
        answer.reply = javax.swing.JOptionPane.CLOSED_OPTION;
        try {
            newDesign("2");
        } finally {
            answer.reply = javax.swing.JOptionPane.YES_OPTION;
        }
        assertTrue(pcb.boardView.footprints.containsKey("R1"));
    }
}
