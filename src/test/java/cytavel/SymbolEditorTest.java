/*
 * Builds a CytaVel frame on the Swing event thread before each test and disposes it after each
 * one. The tests drive its controls and methods directly, then check the symbol and canvas state
 * those calls change.
 */
package cytavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import common.FileUtil;

/**
 * The editor frame as the schematic creates it: New, grid, snap and zoom.
 */
public class SymbolEditorTest {
	private CytaVel editor;

	@Before
	public void open() throws Exception {
		// invokeAndWait builds the frame on the event dispatch thread and blocks until editor is
		// assigned, so each test starts with a finished frame.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				editor = new CytaVel();
				editor.setSize(1000, 800);
				// 2 is WindowConstants.DISPOSE_ON_CLOSE.
				editor.setDefaultCloseOperation(2);
			}
		});
	}

	@After
	public void close() {
		editor.dispose();
	}

	@Test
	public void newResetsSymbolAndTree() {
		FileUtil.setNameText(editor.current, "CHANGED");
		editor.current.units.add(new SymbolGroup());
		// The name and unit are changed first so the reset is visible. The test expects newSymbol
		// to replace current with a fresh symbol of one unit and part number 74HCXX, shared by
		// canvas and panel.
		editor.newSymbol();
		assertEquals("74HCXX", editor.current.partNumber);
		assertEquals(1, editor.current.units.size());
		assertSame(editor.current, editor.canvas.schematic);
		assertSame(editor.current, editor.panel.symbol);
		assertEquals("A", editor.canvas.symbolItem.designator);
	}

	@Test
	public void gridComboSetsGridAndSnapFieldSetsSnap() {
		editor.sizeCombo.setSelectedItem("100");
		assertEquals(100, editor.canvas.state.gridWidth);
		editor.snapField.setText("10");
		// postActionEvent fires the field's action listeners as Enter would. The later non-numeric
		// entry "ten" is expected to leave the step at 10.
		editor.snapField.postActionEvent();
		assertEquals(10, editor.canvas.state.gridHeight);
		editor.snapField.setText("ten");
		editor.snapField.postActionEvent();
		assertEquals(10, editor.canvas.state.gridHeight);
	}

	@Test
	public void zoomInAndOutScaleTheView() {
		double start = editor.canvas.state.tolerance;
		editor.zoomIn(editor.canvas);
		// zoomIn scales tolerance by 1.25 and zoomOut brings it back, so a start of 1.0 becomes
		// 1.25 and then 1.0 again.
		assertEquals(start * 1.25, editor.canvas.state.tolerance, 1e-9);
		editor.zoomOut(editor.canvas);
		assertEquals(start, editor.canvas.state.tolerance, 1e-9);
		assertTrue(editor.canvas.state.tolerance > 0);
	}
}
