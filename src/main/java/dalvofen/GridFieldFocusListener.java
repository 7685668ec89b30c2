/*
 * Applies the snap field only when it loses focus, through the same DalvoFen.applySnapField call
 * that GridFieldListener makes on Enter; gaining focus does nothing.
 */
package dalvofen;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class GridFieldFocusListener implements FocusListener {

    private DalvoFen frame;

    GridFieldFocusListener(DalvoFen frame) {
        this.frame = frame;
    }

    @Override
    public final void focusGained(FocusEvent fe) {
    }

    @Override
    public final void focusLost(FocusEvent fe) {
        // Leaving the snap field applies the typed snap step.
        DalvoFen.applySnapField(frame);
    }
}
