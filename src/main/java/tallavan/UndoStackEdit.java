/*
 * Undoes the newest entry of a shared vector of edit records by reversing it on the live objects
 * and then taking it off the vector. undo first lets AbstractUndoableEdit check and update its own
 * state, then reads only the last element; if the vector is empty or that element is not an
 * EditRecord, nothing happens. The record's kind selects how its target, previous state, hole list
 * and maps are used. Any exception after the first check is swallowed, so one escaping a case
 * leaves the record on the vector with the changes made before it.
 */
package tallavan;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.undo.AbstractUndoableEdit;

import common.FileUtil;
import common.SegmentItem;
import common.UndoRecord;
import welriren.Part;

public final class UndoStackEdit extends AbstractUndoableEdit {
    /**
     * Shared with the code that pushes records; this edit reads and removes from it but never
     * adds.
     */
    private Vector edits = null;
    private UndoRecord board = null;

    public UndoStackEdit(Vector edits, UndoRecord board) {
        this.edits = edits;
        this.board = board;
    }

    @Override
    public final void undo() {
        // AbstractUndoableEdit.undo throws CannotUndoException when undo is not allowed, which
        // skips all the work below.
        super.undo();

        try {
            Object last;
            if (this.edits.isEmpty() || !((last = this.edits.lastElement()) instanceof EditRecord)) {
                return;
            }
            EditRecord record = (EditRecord) last;
            Object target = record.target;
            Object previous = record.previous;
            // Some kinds remove the record only when the target has the expected type, others
            // remove it in all cases; an unknown kind returns and leaves it in place.
            switch (record.kind) {
                // Kind 100 takes the segment out of every zone list, dropping only its first
                // identical entry in each.
                case 100:
                    try {
                        SegmentItem segment = (SegmentItem) target;
                        Map zones = record.zoneMap;
                        for (Iterator iterator = zones.keySet().iterator(); iterator.hasNext();) {
                            Integer key = (Integer) iterator.next();
                            ArrayList list = (ArrayList) zones.get(key.intValue());
                            for (int index = 0; index < list.size(); ++index) {
                                if ((SegmentItem) list.get(index) == segment) {
                                    list.remove(index);
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                    }

                    this.edits.remove(record);
                    break;
                // Kind 101 removes the hole from the record's hole list by identity.
                case 101:
                    if (target instanceof Hole) {
                        Hole hole = (Hole) target;

                        for (int index = 0; index < record.holeList.size(); ++index) {
                            if ((Hole) record.holeList.get(index) == hole) {
                                record.holeList.remove(index);
                                break;
                            }
                        }
                    }

                    this.edits.remove(record);
                    break;
                // Kind 102 drops the first reference whose part equals the target; the loop breaks
                // at once because using the key iterator after removing from the map would throw
                // ConcurrentModificationException.
                case 102:
                    if (target instanceof Part) {
                        Part part = (Part) target;
                        Map refs = record.refMap;
                        Iterator iterator = refs.keySet().iterator();

                        while (iterator.hasNext()) {
                            String key = (String) iterator.next();
                            if (((Part) refs.get(key)).equals(part)) {
                                refs.remove(key);
                                break;
                            }
                        }
                    }

                    this.edits.remove(record);
                    break;
                // Kind 104 passes the saved and live part to FileUtil.copyState.
                case 104:
                    if (target instanceof Part) {
                        FileUtil.copyState((Part) previous, (Part) target);
                        this.edits.remove(record);
                    }
                    break;
                // Kind 106 copies position, flags, net and radius from the snapshot pushed before
                // a hole edit; radius is assigned directly rather than through setRadius.
                case 106:
                    if (target instanceof Hole) {
                        Hole saved = (Hole) previous;
                        Hole hole = (Hole) target;
                        hole.x = saved.x;
                        hole.y = saved.y;
                        hole.pending = saved.pending;
                        hole.locked = saved.locked;
                        hole.glued = saved.glued;
                        hole.net = saved.net;
                        hole.radius = saved.radius;
                        this.edits.remove(record);
                    }
                    break;
                // Kind 107 first takes the segment out of whichever zone lists hold it, then
                // restores its saved fields, so it can be filed again under its restored endIndex.
                case 107:
                    if (target instanceof SegmentItem) {
                        SegmentItem saved = (SegmentItem) previous;
                        SegmentItem segment = (SegmentItem) target;
                        Iterator iterator = record.zoneMap.keySet().iterator();

                        while (iterator.hasNext()) {
                            int key = (Integer) iterator.next();
                            ArrayList list;
                            if ((list = (ArrayList) record.zoneMap.get(key)) != null) {
                                for (int index = 0; index < list.size(); ++index) {
                                    if ((SegmentItem) list.get(index) == segment) {
                                        list.remove(index);
                                        break;
                                    }
                                }
                            }
                        }

                        segment.type = saved.type;
                        segment.glued = saved.glued;
                        segment.locked = saved.locked;
                        segment.width = saved.width;
                        segment.endIndex = saved.endIndex;
                        segment.net = saved.net;
                        segment.points = saved.points;
                        segment.filled = saved.filled;
                        segment.x = saved.x;
                        segment.y = saved.y;
                        segment.startIndex = saved.startIndex;
                        segment.editingPoints = saved.editingPoints;
                        segment.mirrored = saved.mirrored;
                        segment.closed = saved.closed;
                        segment.visible = saved.visible;

                        // endIndex is the zone key, and a missing list is created so the add below
                        // always has a target. Example: a segment saved with endIndex 3 while no
                        // list is stored under 3 gets a new list there.
                        if ((ArrayList) record.zoneMap.get(segment.endIndex) == null) {
                            record.zoneMap.put(segment.endIndex, new ArrayList());
                        }

                        ((ArrayList) record.zoneMap.get(segment.endIndex)).add(segment);
                        this.edits.remove(record);
                    }
                    break;
                // Kind 109 puts the hole back into the hole list and clears pending.
                case 109:
                    if (target instanceof Hole) {
                        ((Hole) target).pending = false;
                        record.holeList.add((Hole) target);
                        this.edits.remove(record);
                    }
                    break;
                case 110:
                    if (target instanceof SegmentItem) {
                        SegmentItem segment = (SegmentItem) target;
                        int zone = segment.endIndex;
                        ArrayList list;
                        // Kind 110 re-adds the segment under its endIndex only when that zone list
                        // already exists; otherwise it is not re-added, but the record is still
                        // removed.
                        if ((list = (ArrayList) record.zoneMap.get(zone)) != null) {
                            list.add(segment);
                        }

                        this.edits.remove(record);
                    }
                    break;
                case 112:
                    if (target instanceof Part) {
                        Part part = (Part) target;
                        // getPartName derives the key. Map.put replaces any part already stored under
                        // that key.
                        String key = FileUtil.getPartName(part);
                        record.refMap.put(key, part);
                        this.edits.remove(record);
                    }
                    break;
                // Kind 113 stores the edit group in holeMap under the lowest free non-negative key
                // below one million.
                case 113:
                    if (target instanceof TraceGroup) {
                        TraceGroup edit = (TraceGroup) target;

                        // store the edit under the first unused key
                        for (int key = 0; key < 1000000; ++key) {
                            Map editMap = record.holeMap;
                            Iterator iterator = editMap.keySet().iterator();
                            boolean used = false;

                            while (iterator.hasNext()) {
                                int existing = (Integer) iterator.next();
                                editMap.get(existing);
                                if (existing == key) {
                                    used = true;
                                    break;
                                }
                            }

                            // Each candidate key rescans all existing keys. Example: with keys 0,
                            // 1 and 3 in use, 0 and 1 are found, 2 is not, so the group goes under
                            // 2.
                            if (!used) {
                                record.holeMap.put(key, edit);
                                break;
                            }
                        }

                        this.edits.remove(record);
                    }
                    break;
                // Kinds 114 and 117 hand the saved and live group to restoreEdit.
                case 114:
                    if (target instanceof TraceGroup) {
                        TreeModelChangeListener.restoreEdit((TraceGroup) previous, (TraceGroup) target);
                        this.edits.remove(record);
                    }
                    break;
                // Kind 115 removes the holeMap entry holding this exact group; breaking right
                // after the removal keeps the iterator from being used again.
                case 115:
                    if (target instanceof TraceGroup) {
                        TraceGroup edit = (TraceGroup) target;
                        Iterator iterator = record.holeMap.keySet().iterator();

                        while (iterator.hasNext()) {
                            int key = (Integer) iterator.next();
                            if (edit == (TraceGroup) record.holeMap.get(key)) {
                                record.holeMap.remove(Integer.valueOf(key));
                                break;
                            }
                        }
                    }

                    this.edits.remove(record);
                    break;
                case 117:
                    if (target instanceof TraceGroup) {
                        TreeModelChangeListener.restoreEdit((TraceGroup) previous, (TraceGroup) target);
                        this.edits.remove(record);
                    }

                    this.edits.remove(record);
                    break;
                // Kind 118 drops the entry stored under the record's addedKey.
                case 118:
                    if (target instanceof TraceGroup) {
                        record.holeMap.remove(Integer.valueOf(record.addedKey));
                    }

                    this.edits.remove(record);
                    break;
                // Kind 119 restores the group and puts the stored edit back under newKey.
                case 119:
                    if (target instanceof TraceGroup) {
                        TreeModelChangeListener.restoreEdit((TraceGroup) previous, (TraceGroup) target);
                        record.holeMap.put(record.newKey, (TraceGroup) record.storedEdit);
                    }

                    this.edits.remove(record);
                    break;
                default:
                    return;
            }
        } catch (Exception e) {
        }
    }
}
