package tallavan;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A node of a routed trace tree. Each node draws its segment to its parent. Kind 0 is a pad end,
 * 1 a bend and 2 a via.
 */
public class TraceNode implements Serializable {
    public int kind;
    public int layer;
    public double width = 250;
    public double x, y;
    public ViaInfo via = new ViaInfo();
    public String name = "";
    public String netName = "";
    public int pinIndex = -1;
    public double angle;
    public boolean locked;
    private TraceNode parent;
    private ArrayList children = new ArrayList();

    public TraceNode getParent() {
        return parent;
    }

    public void setParent(TraceNode parent) {
        this.parent = parent;
    }

    public void addChild(TraceNode child) {
        child.detach();
        child.parent = this;
        children.add(child);
    }

    /**
     * Removes this node from its parent.
     */
    public void detach() {
        if (parent != null) {
            parent.children.remove(this);
            parent = null;
        }
    }

    /**
     * Makes this node a child of other.
     */
    public void link(TraceNode other) {
        other.addChild(this);
    }

    public boolean isEnd() {
        return kind == 0 || children.isEmpty();
    }

    /**
     * This node and all nodes below it, parents before children.
     */
    public Enumeration nodes() {
        Vector all = new Vector();
        collect(all);
        return all.elements();
    }

    private void collect(Vector all) {
        all.add(this);
        for (int i = 0; i < children.size(); i++) {
            ((TraceNode) children.get(i)).collect(all);
        }
    }
}
