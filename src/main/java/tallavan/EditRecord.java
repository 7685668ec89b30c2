/*
 * Carries what one undo step needs: the live target, its saved previous state, an extra stored
 * edit, and the hole list and keyed maps that the undo code removes from or puts back into.
 */
package tallavan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import common.SegmentItem;
import common.UndoRecord;

public final class EditRecord extends UndoRecord {
    public Object target = new Object();
    public Object storedEdit = new Object();
    public Object previous = new Object();
    /**
     * Both keys start at -1; undo kinds 118 and 119 use them as keys into holeMap.
     */
    public int addedKey = -1;
    public int newKey = -1;
    public ArrayList holeList;
    public Map refMap;
    public Map holeMap;
    public Map zoneMap;

    public EditRecord() {
        new Object();
        new Object();
        this.holeList = new ArrayList();
        this.refMap = Collections.synchronizedMap(new HashMap());
        this.holeMap = Collections.synchronizedMap(new HashMap());
        this.zoneMap = Collections.synchronizedMap(new HashMap());
        new SegmentItem();
    }
}
