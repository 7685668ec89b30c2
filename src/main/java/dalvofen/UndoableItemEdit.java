package dalvofen;

import java.util.Vector;

import javax.swing.undo.AbstractUndoableEdit;

import common.EditRecord;
import common.FileUtil;

/**
 * Undo entry of a pad-array edit on the footprint canvas. Kinds: 20 added, 21 changed (the
 * record holds a copy from before the change), 23 deleted. The live pad array keeps its identity:
 * a change is undone by copying the fields back into it.
 */
final class UndoableItemEdit extends AbstractUndoableEdit
{
  private Vector edits = null;
  private EditRecord record = null;

  UndoableItemEdit(Vector v, EditRecord rec) {
    super();
    edits = v;
    record = rec;
  }

  public final String getPresentationName() {
    return "";
  }

  public final void undo() {
    super.undo();
    Footprint live = (Footprint)record.target;
    switch(record.kind) {
      case 20:
        record.data.footprints.remove(live);
        break;
      case 21:
        swapState(live);
        break;
      case 23:
        record.data.footprints.add(live);
        break;
    }
    edits.remove(record);
  }

  public final void redo() {
    super.redo();
    Footprint live = (Footprint)record.target;
    switch(record.kind) {
      case 20:
        record.data.footprints.add(live);
        break;
      case 21:
        swapState(live);
        break;
      case 23:
        record.data.footprints.remove(live);
        break;
    }
    edits.add(record);
  }

  // Exchanges the live pad array's state with the recorded copy, so the next undo or redo
  // restores the other one.
  private void swapState(Footprint live) {
    Footprint current = (Footprint)FileUtil.deepCopy(live);
    FileUtil.copyState(record.footprint, live);
    record.footprint = current;
  }
}
