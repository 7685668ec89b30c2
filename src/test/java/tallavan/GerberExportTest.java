/*
 * Builds a board with a pad of diameter 1500 at 10000/5000, a hole, and a trace of width 400 from
 * that pad to 30000/5000. It runs exportAll into gerber-test and reads ConductTop.gbr back to
 * check apertures and coordinates. Two packages are copied into Library before the export and
 * removed after it. The messages collected by the Answer must not contain Err !.
 */
package tallavan;

import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import common.Answer;

/**
 * Export all writes the Gerber files of a small board with the apertures and coordinates of its
 * pads and traces, and finds the drill-chart symbols past a package that has none.
 */
public class GerberExportTest {

    @Test
    public void exportAllWritesPadsAndTraces() throws Exception {
        final File dir = new File("gerber-test").getAbsoluteFile();
        dir.mkdirs();
        final File top = new File(dir, "Gerber" + File.separator + "ConductTop.gbr");
        // Removing the old output makes sure the file read at the end was written by this run.
        top.delete();
        // the drill-chart symbols, and a package the user added that the file system lists first
        final File drill = new File("Library", "PCB.zip");
        final File added = new File("Library", "User.zip");
        drill.getParentFile().mkdirs();
        // Both packages come from a Library folder two levels above the working directory;
        // REPLACE_EXISTING lets a rerun overwrite copies left behind.
        Files.copy(new File("../../Library/PCB.zip").toPath(), drill.toPath(), REPLACE_EXISTING);
        Files.copy(new File("../../Library/Footprint.zip").toPath(), added.toPath(), REPLACE_EXISTING);
        Answer answer = new Answer(true);
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                BoardPanel board = new BoardPanel(null, null, null, null);
                board.layerList = common.FileUtil.loadLayers();
                welriren.Part part = new welriren.Part();
                part.reference = "R";
                part.number = 1;
                part.footprint = new dalvofen.FootprintData();
                part.footprint.offsetX = 10000;
                part.footprint.offsetY = 5000;
                dalvofen.Footprint group = new dalvofen.Footprint();
                dalvofen.PadStack pad = new dalvofen.PadStack();
                pad.setName("1");
                dalvofen.PadLayer layer = new dalvofen.PadLayer();
                layer.diameter = 1500;
                pad.layers.put(19, layer);
                group.pads.add(pad);
                part.footprint.footprints.add(group);
                board.footprints.put("R1", part);
                Hole hole = new Hole();
                hole.setPosition(20000, 20000);
                hole.setRadius(1000);
                board.board.holes.add(hole);
                TraceGroup net = new TraceGroup();
                TraceNode root = new TraceNode();
                root.x = 10000;
                root.y = 5000;
                root.layer = 17;
                root.name = "R1";
                root.pinIndex = 0;
                TraceNode end = new TraceNode();
                end.kind = 1;
                end.x = 30000;
                end.y = 5000;
                end.layer = 17;
                end.width = 400;
                end.link(root);
                net.tracks.add(root);
                board.traces.put(1, net);
                GerberExporter exporter = new GerberExporter(dir.getPath(), "demo.prj", board);
                GerberExporter.exportAll(exporter);
                exporter.dispose();
            }
        });
        // The Answer is finished and both copies are deleted before any assertion, so a failing
        // check leaves no packages behind.
        answer.finish();
        drill.delete();
        added.delete();
        assertFalse(answer.messages.toString(), answer.messages.toString().contains("Err !"));
        String text = new String(Files.readAllBytes(top.toPath()), "UTF-8");
        // Circle apertures sized 1.500 and 0.400 match the pad diameter and trace width divided by
        // 1000.
        assertTrue(text, text.contains("C,1.500"));
        assertTrue(text, text.contains("C,0.400"));
        // In Gerber, D03 flashes the pad at its position. The trace is a D02 move to 30000/5000
        // followed by a G01 linear D01 draw to 10000/5000, so it is written from the end node back
        // to the pad.
        assertTrue(text, text.contains("X10000Y5000D03"));
        assertTrue(text, text.contains("X30000Y5000D02*\nG01X10000Y5000D01"));
    }
}
