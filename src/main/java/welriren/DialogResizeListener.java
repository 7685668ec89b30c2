/*
 * Resizes the tree scroll pane of PartLibraryDialog whenever the dialog is resized; moves, shows
 * and hides are ignored.
 */
package welriren;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

/**
 * 
 * This class adjust the position of the tree scrollpane when resizing the mother dialog
 * 
 *  
 */
final class DialogResizeListener implements ComponentListener {

    private PartLibraryDialog dialog;

    DialogResizeListener(PartLibraryDialog li) {
        dialog = li;
    }

    @Override
    public final void componentResized(ComponentEvent p1) {
    	double w = dialog.getWidth();
    	double h = dialog.getHeight();
    	int ww = (int)(h - 130);
    	// For a 650 pixel high dialog the pane gets height 520; at 130 pixels or less the bounds
    	// are left unchanged.
    	if(ww>0) {
    		dialog.treeScroll.setBounds(10, 70, 260, (int)(h - 130));
    	}
    }

	@Override
	public final void componentMoved(ComponentEvent e) {
		
	}

	@Override
	public final void componentShown(ComponentEvent e) {
		
	}

	@Override
	public final void componentHidden(ComponentEvent e) {
		
	}

}
