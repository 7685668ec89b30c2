package jalvonex;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

/**
 * Edits a library tree node's text in a text field.
 */
final class LibraryTreeCellEditor extends DefaultCellEditor {

	LibraryTreeCellEditor() {
		super(new JTextField());
	}
}
