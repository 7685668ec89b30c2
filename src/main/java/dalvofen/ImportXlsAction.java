package dalvofen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

import common.ComponentUtils;
import common.FileUtil;

/**
 * Auto Create > From *.xls file: each row of the first sheet is one pad array, its cells in the
 * order ComponentUtils.parseComponent reads (copies, number step, pitch, angle, pad name, pad
 * number, x, y, hole shape, drill, height, width, pad angle, layer, then groups of six: layer,
 * shape, diameter, height, width, rotation). Rows that do not parse are skipped.
 */
final class ImportXlsAction implements ActionListener {

    private DalvoFen frame;

    ImportXlsAction(DalvoFen frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        JFileChooser chooser = new JFileChooser(FileUtil.getHomeDir());
        chooser.setFileFilter(new FileNameExtensionFilter("Excel 97-2003 (*.xls)", "xls"));
        if (chooser.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try {
            importFile(frame, chooser.getSelectedFile());
        } catch (Exception e) {
            JOptionPane.showMessageDialog(frame, "Cannot read " + chooser.getSelectedFile().getName());
        }
    }

    /**
     * Adds the pad arrays of the rows of the file to the canvas footprint, each recorded for undo;
     * gives the count added.
     */
    static int importFile(DalvoFen frame, File file) throws Exception {
        ArrayList<Footprint> read = new ArrayList<Footprint>();
        FileInputStream in = new FileInputStream(file);
        try {
            HSSFWorkbook book = new HSSFWorkbook(in);
            Sheet sheet = book.getSheetAt(0);
            DataFormatter formatter = new DataFormatter();
            for (Row row : sheet) {
                String line = "";
                for (int i = 0; i < row.getLastCellNum(); i++) {
                    Cell cell = row.getCell(i);
                    if (i > 0) {
                        line += ",";
                    }
                    line += cell == null ? "" : formatter.formatCellValue(cell).trim();
                }
                Footprint fp = ComponentUtils.parseComponent(line);
                if (fp != null) {
                    read.add(fp);
                }
            }
            book.close();
        } finally {
            in.close();
        }
        FootprintCanvas canvas = frame.canvas;
        for (Footprint fp : read) {
            canvas.footprintData.footprints.add(fp);
            canvas.recordFootprintEdit(20, canvas.footprintData, fp);
        }
        FileUtil.refreshFootprint(canvas.footprintData);
        canvas.repaint();
        return read.size();
    }
}
