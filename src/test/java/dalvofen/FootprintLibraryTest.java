/*
 * Saves, lists, opens and deletes footprints in library zips, both through LibraryDialog and
 * through FileUtil's footprint writers, and imports pad arrays from an .xls sheet written with
 * Apache POI. Tests that touch the FOOTPRINT config file keep its text first and, in a finally
 * block, write it back or delete it. One test also checks that opening and deleting through the
 * editor leave the number of displayable frames unchanged.
 */
package dalvofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;

import common.Answer;
import common.CircleShape;
import common.ComponentUtils;
import common.FileUtil;
import cytavel.SymbolLibrary;

/**
 * Footprints in library zips, and pad arrays from a spreadsheet.
 */
public class FootprintLibraryTest {

    /**
     * Entry path for the FileUtil-level delete test; state() names the same entry as subPath plus
     * libraryName.
     */
    private static final String ENTRY = "FOOTPRINT/reserve/test.fpt";

    /**
     * A circle on layer 6 plus one array of three pads, so a loaded copy can be checked for both
     * layer items and pads.
     */
    private FootprintData footprint(String name) {
        FootprintData data = new FootprintData();
        data.footprintName = name;
        FileUtil.addToLayer(data.layers, new CircleShape(10, 100, 200, 3000, 3000, false), 6);
        data.footprints.add(ComponentUtils.parseComponent("3,1,2540,0,null,1,0,0,0,900,0,0,0,0,"
                + "19,0,1520,0,0,0,24,1,0,1520,1600,0"));
        return data;
    }

    /**
     * createTempFile only reserves a unique name. The file is deleted so the writers find no zip
     * at that path, and deleteOnExit removes whatever they create there when the JVM exits.
     */
    private String tempZip() throws Exception {
        File file = File.createTempFile("footprints", ".zip");
        file.delete();
        file.deleteOnExit();
        return file.getPath();
    }

    // the library choice as the editor keeps it: package, library entry and footprint name
    private SymbolLibrary state(String zip, String name) {
        SymbolLibrary state = new SymbolLibrary();
        state.rootPath = zip;
        state.subPath = "FOOTPRINT/reserve";
        state.libraryName = "test.fpt";
        state.symbolName = name;
        return state;
    }

    @Test
    public void savedFootprintOpensAgain() throws Exception {
        String setup = FileUtil.getConfigPath("FOOTPRINT");
        String kept = new File(setup).exists() ? FileUtil.readText(setup) : null;
        try {
            String zip = tempZip();
            // Both dialogs, built with 2, add DIP3 and SIP3 to the same entry. The opening dialog
            // is built with symbolName SIP3, so getFootprint puts that one into list.
            new LibraryDialog(null, true, state(zip, ""), new ArrayList(Arrays.asList(footprint("DIP3"))), 2).saveFootprint();
            new LibraryDialog(null, true, state(zip, ""), new ArrayList(Arrays.asList(footprint("SIP3"))), 2).saveFootprint();
            ArrayList list = new ArrayList();
            LibraryDialog open = new LibraryDialog(null, true, state(zip, "SIP3"), list, 0);
            assertEquals(2, open.footprintModel.size());
            open.getFootprint();
            FootprintData read = (FootprintData) list.get(0);
            assertEquals("SIP3", read.footprintName);
            assertEquals(1, read.footprints.size());
            Footprint fp = read.footprints.get(0);
            assertEquals(3, fp.pads.size());
            // The third pad is expected at x 5080, twice the 2540 in the array string.
            assertEquals(5080.0, fp.pads.get(2).getX(), 0.001);
            assertEquals(1600.0, fp.pads.get(0).layers.get(24).width, 0.0);
            assertEquals(1, ((common.Layer) read.layers.get(6)).circles.size());
            assertFalse(FileUtil.isSurfaceMount(read));
            // Opening also records the chosen name in the config file.
            assertTrue(FileUtil.readText(setup).contains("Symbol name:SIP3"));
        } finally {
            if (kept == null) {
                new File(setup).delete();
            } else {
                FileUtil.writeText(setup, kept);
            }
        }
    }

    /**
     * Hidden frames stay in Frame.getFrames() but stop being displayable once disposed, so this
     * counts frames not yet disposed.
     */
    private static int displayableFrames() {
        int count = 0;
        for (java.awt.Frame frame : java.awt.Frame.getFrames()) {
            count += frame.isDisplayable() ? 1 : 0;
        }
        return count;
    }

    /**
     * Code 10 is the layer that changeToSmd removes in DalvoFenTest.
     */
    private static boolean hasHoleLayers(DalvoFen editor) {
        for (common.DrawItem item : editor.elements) {
            if (item.code == 10) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void smdFootprintOpensWithItsKindAndLibraryDialogsLeaveNoWindow() throws Exception {
        String setup = FileUtil.getConfigPath("FOOTPRINT");
        String kept = new File(setup).exists() ? FileUtil.readText(setup) : null;
        // When a LibraryDialog comes up, this Answer calls getFootprint on it.
        Answer answer = new Answer(false) {
            protected void other(javax.swing.JDialog dialog) {
                ((LibraryDialog) dialog).getFootprint();
            }
        };
        // A one-element array lets the lambdas below assign and read the editor, since a lambda
        // may only capture effectively final locals.
        DalvoFen[] editor = new DalvoFen[1];
        try {
            FootprintData smd = new FootprintData();
            smd.footprintName = "SOT1";
            smd.twoLayer = true;
            smd.footprints.add(ComponentUtils.parseComponent("1,1,2540,0,null,1,0,0,6,0,0,0,0,0,19,1,0,1500,600,0"));
            new LibraryDialog(null, true, state(tempZip(), ""), new ArrayList(Arrays.asList(smd)), 2).saveFootprint();
            // Built after the SMD save, this editor is expected to start two-layer with no layer
            // 10, unlike the fresh editor in DalvoFenTest.
            EventQueue.invokeAndWait(() -> editor[0] = new DalvoFen());
            assertSame(editor[0].footprint, editor[0].canvas.footprintData);
            assertTrue(editor[0].footprint.twoLayer);
            assertFalse(hasHoleLayers(editor[0]));
            EventQueue.invokeAndWait(() -> editor[0].loadFootprint());
            // The count is taken after loadFootprint, so openFootprint and deleteFootprint must
            // not leave any further frame undisposed.
            int frames = displayableFrames();
            EventQueue.invokeAndWait(() -> DalvoFen.openFootprint(editor[0]));
            assertSame(editor[0].footprint, editor[0].canvas.footprintData);
            assertEquals("SOT1", editor[0].footprint.footprintName);
            assertFalse(hasHoleLayers(editor[0]));
            assertEquals(frames, displayableFrames());
            EventQueue.invokeAndWait(() -> DalvoFen.deleteFootprint(editor[0]));
            assertEquals(frames, displayableFrames());
        } finally {
            answer.finish();
            EventQueue.invokeAndWait(() -> editor[0].dispose());
            if (kept == null) {
                new File(setup).delete();
            } else {
                FileUtil.writeText(setup, kept);
            }
        }
    }

    @Test
    public void deleteRemovesOnlyThatFootprint() throws Exception {
        String zip = tempZip();
        // "add" and "delete" edit the one entry in place: deleting A leaves B, and loading a name
        // that is no longer there gives null.
        FileUtil.writeFootprint(zip, ENTRY, footprint("A"), "add");
        FileUtil.writeFootprint(zip, ENTRY, footprint("B"), "add");
        FileUtil.writeFootprint(zip, ENTRY, footprint("A"), "delete");
        assertEquals(1, FileUtil.listFootprintNames(zip, ENTRY).size());
        assertNull(FileUtil.loadFootprint(zip, ENTRY, "A"));
        assertEquals("B", FileUtil.loadFootprint(zip, ENTRY, "B").footprintName);
    }

    @Test
    public void spreadsheetRowsBecomePadArrays() throws Exception {
        File xls = File.createTempFile("pads", ".xls");
        xls.deleteOnExit();
        HSSFWorkbook book = new HSSFWorkbook();
        Sheet sheet = book.createSheet();
        String[][] rows = {
                {"4", "1", "2540", "0", "null", "1", "0", "0", "6", "0", "0", "0", "0", "0", "19", "1", "0", "1500", "600", "0"},
                {"2", "1", "1270", "90", "null", "5", "0", "5000", "6", "0", "0", "0", "0", "0", "19", "0", "800", "0", "0", "0"}};
        for (int r = 0; r < rows.length; r++) {
            Row row = sheet.createRow(r);
            for (int c = 0; c < rows[r].length; c++) {
                // Numeric text becomes numeric cells, and anything else, such as "null", becomes
                // text cells.
                if (FileUtil.isDigit(rows[r][c])) {
                    row.createCell(c).setCellValue(Double.parseDouble(rows[r][c]));
                } else {
                    row.createCell(c).setCellValue(rows[r][c]);
                }
            }
        }
        FileOutputStream out = new FileOutputStream(xls);
        book.write(out);
        out.close();
        book.close();
        DalvoFen editor = new DalvoFen();
        DalvoFen.newSmdFootprint(editor);
        // importFile returns the number of rows made into pad arrays, 2 here. The first row's four
        // pads end at 3 × 2540 = 7620, and the second row's second pad gets pin number 6. One undo
        // removes a single array.
        assertEquals(2, ImportXlsAction.importFile(editor, xls));
        FootprintData data = editor.canvas.footprintData;
        assertEquals(2, data.footprints.size());
        assertEquals(4, data.footprints.get(0).pads.size());
        assertEquals(7620.0, data.footprints.get(0).pads.get(3).getX(), 0.001);
        assertEquals("6", data.footprints.get(1).pads.get(1).pinNumber);
        assertTrue(FileUtil.isSurfaceMount(data));
        editor.canvas.undo();
        assertEquals(1, data.footprints.size());
        editor.dispose();
    }
}
