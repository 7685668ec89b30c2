package welriren;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JTree;

import cytavel.SchematicPanel;
import cytavel.SymbolLibrary;
import dalvofen.FootprintCanvas;

/**
 * The part editor: the part tree, the symbol and footprint viewers, the SPICE model text and the
 * SPICE pin sequence of one part. Opened from the schematic's Tools menu.
 */
public class WelriRen extends JFrame {
	private static final long serialVersionUID = 1L;

	// the part being edited
	Part part = new Part();
	// package, library and names the library dialogs open on
	SymbolLibrary setup = new SymbolLibrary();
	JTree partTree;
	JPopupMenu popupMenu = new JPopupMenu();
	JTextArea spiceArea = new JTextArea();
	JTextArea pinSequenceArea = new JTextArea();
	SchematicPanel symbolViewer;
	FootprintCanvas footprintViewer;
	JComboBox indexCombo = new JComboBox();

	public WelriRen() {
		// TODO: the part editor window (J1)
	}

	void showPart(Part p) {
		// TODO: show the part in the tree and viewers (J7)
	}

	void expandAll(JTree tree) {
		// TODO: expand the part tree (J7)
	}

	void buildTree(Part p) {
		// TODO: build the part tree (J1)
	}

	void resizeComponents() {
		// TODO: lay out the editor (J1)
	}

	void apply() {
		// TODO: save the part into its library (J16)
	}

	void reload() {
		// TODO: open a part from a library (J16)
	}

	void refresh() {
		// TODO: refresh the tree and viewers (J16)
	}

	public void update() {
		// TODO: delete a part or library (J16)
	}

	void sync() {
		// TODO: rebuild from the part (J16)
	}

	void exportPart() {
		// TODO: save the part under a new name (J16)
	}

	String extractModelName(String line) {
		// TODO: model type of a .model line (J15)
		return "";
	}

	void setupNameMenu() {
		// TODO: part name popup (J7)
	}

	void setupAliasMenu() {
		// TODO: alias popup (J7)
	}

	void setupTypeMenu() {
		// TODO: type popup (J8)
	}

	void setupManufacturerMenu() {
		// TODO: manufacturer popup (J9)
	}

	void setupSymbolMenu() {
		// TODO: symbol popup (J10)
	}

	void setupFootprintMenu() {
		// TODO: footprint popup (J11)
	}

	void setupSpiceMenu() {
		// TODO: SPICE model popup (J12)
	}

	void setup3dMenu() {
		// TODO: 3D model popup (J14)
	}

	void setupDatasheetMenu() {
		// TODO: datasheet popup (J13)
	}

	void setupDatasheetNameMenu() {
		// TODO: datasheet view popup (J13)
	}
}
