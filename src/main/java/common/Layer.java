package common;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The items of one layer, one list per shape class. Maps of layers are deep-copied, so the class
 * is Serializable.
 */
public class Layer implements Serializable {
	/** ArcShape items. */
	public ArrayList arcs = new ArrayList();
	/** CircleShape items. */
	public ArrayList circles = new ArrayList();
	/** PathItem items. */
	public ArrayList paths = new ArrayList();
	/** TextItem items. */
	public ArrayList texts = new ArrayList();

	public Layer() {
	}
}
