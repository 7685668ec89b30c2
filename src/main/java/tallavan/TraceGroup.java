package tallavan;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One net of the board: the roots of its routed trace trees and its pins.
 */
public class TraceGroup implements Serializable {
    public int id;
    public String name = "";
    /** Root TraceNodes. */
    public ArrayList tracks = new ArrayList();
    /** cytavel.NetPin entries. */
    public ArrayList pins = new ArrayList();
    public boolean editing;
}
