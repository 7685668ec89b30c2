package welriren;

/**
 * The About box of the part editor (the one Help > About shows); shows itself when created.
 */
final class AboutWindow {
	AboutWindow() {
		new AboutListener(null).actionPerformed(null);
	}
}
