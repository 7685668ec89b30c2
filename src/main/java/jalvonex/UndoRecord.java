/*
 * Undo data for one edit, read by SchematicUndoableEdit by kind: the edited object, its old and
 * previous values, a pair of buses for snapshots, two Integer keys into modelMap or partMap, and
 * backup entries keyed by Integer.
 */
package jalvonex;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import common.EditRecord;

public final class UndoRecord extends EditRecord {
    public Object target = new Object();
    public Object previousValue = new Object();
    public Object oldValue = new Object();
    public Object snapshotSource = new Object();
    public Object snapshotTarget = new Object();
    public int primaryKey = -1;
    public int secondaryKey = -1;
    public Map partMap = Collections.synchronizedMap(new HashMap());
    public Map modelMap = Collections.synchronizedMap(new HashMap());
    public Map partBackup = Collections.synchronizedMap(new HashMap());
}
