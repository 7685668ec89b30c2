package jalvonex;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotUndoException;

import common.EditRecord;
import common.FileUtil;
import welriren.Part;

/**
 * Each undo applies this edit's own record and removes it from the shared edits vector once applied.
 */
public final class SchematicUndoableEdit extends AbstractUndoableEdit {
    private Vector edits = null;
    private EditRecord schematic = null;

    public SchematicUndoableEdit(Vector e, EditRecord eg) {
        edits = e;
        schematic = eg;
    }

    @Override
    public final void undo() {
        // super.undo runs outside the try, so CannotUndoException still reaches the caller.
        // Exceptions after this point are rethrown as CannotUndoException, and a record may still
        // be left half applied and in the vector.
        super.undo();
        try {
            if (edits.isEmpty() == true) {
                return;
            }

            Object o = schematic;
            EditRecord rec;
            // If this edit's record is not an UndoRecord, nothing is undone.
            if (o instanceof UndoRecord) {
                rec = (UndoRecord) o;
            } else {
                return;
            }

            Object target = ((UndoRecord) rec).target;
            Object oldvalue = ((UndoRecord) rec).oldValue;
            Object previousvalue = ((UndoRecord) rec).previousValue;
            // For most types a target of the wrong class returns without removing the record.
            // Types 206 and 207 remove it regardless.
            switch (rec.kind) {
                case 203:
                    if (target instanceof Symbol) {
                        Symbol si = (Symbol) target;
                        Map v = ((UndoRecord) rec).modelMap;
                        int vi = ((UndoRecord) rec).primaryKey;
                        // The int key is boxed to Integer, and the other cases read and remove
                        // keys the same way.
                        v.put(vi, si);
                        edits.remove(rec);
                    } else {
                        return;
                    }
                    break;
                case 204:
                    if (target instanceof Symbol) {
                        // The state after the edit is kept for redo.
                        Symbol after = new Symbol();
                        NetUtils.copySymbol((Symbol) target, after);
                        Bus afterBus = null;
                        if (((UndoRecord) rec).snapshotTarget != null && ((UndoRecord) rec).snapshotSource != null) {
                            afterBus = new Bus();
                            copyBus((Bus) ((UndoRecord) rec).snapshotTarget, afterBus);
                        }
                        rec.snapshot = new Object[] {after, afterBus};
                        Symbol bi = (Symbol) oldvalue;
                        NetUtils.copySymbol(bi, (Symbol) target);
                        UndoRecord busRec = (UndoRecord) rec;
                        // The edited bus takes a copy of the saved state, so later edits leave
                        // the saved state as it is for the next undo.
                        if (busRec.snapshotTarget != null && busRec.snapshotSource != null) {
                            Bus restored = (Bus) busRec.snapshotTarget;
                            Bus saved = (Bus) FileUtil.deepCopy(busRec.snapshotSource);
                            // copy the saved bus state back into the edited bus
                            try {
                                restored.label = saved.label;
                                restored.fromIndex = saved.fromIndex;
                                restored.toIndex = saved.toIndex;
                                restored.location = saved.location;
                                restored.line = saved.line;
                                restored.segments = saved.segments;
                                restored.nodes = saved.nodes;
                                restored.selected = saved.selected;
                            } catch (Exception ex) {
                            }
                        }
                        edits.remove(rec);
                    } else {
                        return;
                    }
                    break;
                // previousValue goes back under secondaryKey and oldValue under primaryKey. If
                // both keys are equal, the primary write wins.
                case 205:
                    if (target instanceof Symbol) {
                        Symbol si1 = (Symbol) oldvalue;
                        Symbol si0 = (Symbol) previousvalue;
                        Map v0 = ((UndoRecord) rec).modelMap;
                        // The nets after the edit are kept for redo.
                        rec.snapshot = new Object[] {v0.get(((UndoRecord) rec).primaryKey), v0.get(((UndoRecord) rec).secondaryKey)};
                        int vi0 = ((UndoRecord) rec).secondaryKey;
                        v0.put(vi0, si0);
                        Map v = ((UndoRecord) rec).modelMap;
                        int vi = ((UndoRecord) rec).primaryKey;
                        v.put(vi, si1);
                        edits.remove(rec);
                    } else {
                        return;
                    }
                    break;
                case 206:
                    if (target instanceof Symbol) {
                        Map v = ((UndoRecord) rec).modelMap;
                        v.remove(((UndoRecord) rec).primaryKey);
                    }
                    edits.remove(rec);
                    break;
                case 207:
                    if (target instanceof Part) {
                        Map v = ((UndoRecord) rec).partMap;
                        v.remove(((UndoRecord) rec).primaryKey);
                    }
                    edits.remove(rec);
                    break;
                case 208:
                    if (target instanceof Part) {
                        Part pi = (Part) target;
                        Map v = ((UndoRecord) rec).partMap;
                        int vi = ((UndoRecord) rec).primaryKey;
                        v.put(vi, pi);
                        // copy the backup entries back into the model map
                        Map backup = ((UndoRecord) rec).partBackup;
                        Map targetMap = ((UndoRecord) rec).modelMap;
                        Set targetMapSet = backup.keySet();
                        Iterator iterator = targetMapSet.iterator();
                        while (iterator.hasNext()) {
                            // Keys must be Integer. Any other key type throws, the exception is
                            // rethrown, and the record stays in place.
                            int key = (Integer) iterator.next();
                            targetMap.put(key, backup.get(key));
                        }
                        // o and rec are the same object, so this removes the applied record.
                        edits.remove(o);
                    } else {
                        return;
                    }
                    break;
                case 209:
                    if (target instanceof Part) {
                        Part o1 = (Part) oldvalue;
                        FileUtil.copyState(o1, (Part) target);
                        // restore every symbol of the model map from its backup
                        Map backup = ((UndoRecord) rec).partBackup;
                        Map target1 = ((UndoRecord) rec).modelMap;
                        Set targetMapSet = backup.keySet();
                        Iterator iterator = targetMapSet.iterator();
                        while (iterator.hasNext()) {
                            int key = (Integer) iterator.next();
                            Symbol si1 = (Symbol) backup.get(key);
                            Symbol si2 = (Symbol) target1.get(key);
                            NetUtils.copySymbol(si1, si2);
                        }
                        edits.remove(o);
                    } else {
                        return;
                    }
                    break;
                // Unknown edit types are left on the vector.
                default:
                    return;
            }
        } catch (Exception ex) {
            throw (CannotUndoException) new CannotUndoException().initCause(ex);
        }
    }

    /**
     * Puts back the state this edit's own record had after the edit (wire kinds 203 to 206) and
     * returns the record to the vector, so the next undo finds it again.
     */
    @Override
    public final void redo() {
        super.redo();
        try {
            UndoRecord rec = (UndoRecord) schematic;
            Map v = rec.modelMap;
            switch (rec.kind) {
                case 203:
                    v.remove(rec.primaryKey);
                    break;
                case 204: {
                    Object[] after = (Object[]) rec.snapshot;
                    NetUtils.copySymbol((Symbol) after[0], (Symbol) rec.target);
                    if (after[1] != null) {
                        copyBus((Bus) after[1], (Bus) rec.snapshotTarget);
                    }
                    break;
                }
                case 205: {
                    Object[] after = (Object[]) rec.snapshot;
                    if (after[1] != null) {
                        v.put(rec.secondaryKey, after[1]);
                    } else {
                        v.remove(rec.secondaryKey);
                    }
                    if (after[0] != null) {
                        v.put(rec.primaryKey, after[0]);
                    } else {
                        v.remove(rec.primaryKey);
                    }
                    break;
                }
                case 206:
                    v.put(rec.primaryKey, rec.target);
                    break;
                default:
                    return;
            }
            edits.add(rec);
        } catch (Exception ex) {
        }
    }

    private static void copyBus(Bus from, Bus to) {
        to.label = from.label;
        to.fromIndex = from.fromIndex;
        to.toIndex = from.toIndex;
        to.location = from.location;
        to.line = from.line;
        to.segments = from.segments;
        to.nodes = from.nodes;
        to.selected = from.selected;
    }
}
