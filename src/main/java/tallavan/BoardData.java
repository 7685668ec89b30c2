/*
 * Holds one board's editing state: the selection and item lists, synchronized maps for references,
 * zones and texts, hole and history lists, a flags word and the path being worked on.
 */
package tallavan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import common.FileUtil;
import common.PathItem;

public final class BoardData {
    public int index = -1;
    public ArrayList selection = new ArrayList();
    public ArrayList list;
    public Map refs;
    public ArrayList holes;
    public Map zones;
    public Map texts;
    public ArrayList history;
    public int flags;
    public PathItem current;
    /**
     * Board outline, null until one is drawn or loaded.
     */
    public PathItem outline;
    /**
     * Active conductor: 0 top, 1 bottom, n + 2 inner n.
     */
    public int activeConductor;

    /**
     * Starts every collection empty and wraps the three maps with Collections.synchronizedMap, so
     * single get and put calls lock the map but iterating one still needs an explicit lock on it.
     */
    public BoardData() {
        this.list = new ArrayList();
        this.refs = Collections.synchronizedMap(new HashMap());
        this.holes = new ArrayList();
        this.zones = Collections.synchronizedMap(new HashMap());
        this.texts = Collections.synchronizedMap(new HashMap());
        this.history = new ArrayList();
        this.flags = 0;
        this.current = null;
    }
}
