package common;

import java.io.Serializable;

/**
 * Control point of a pulled arc: segment index of a path is drawn as a curve through
 * (pointX, pointY). Kept in PathItem.segments, which is deep-copied.
 */
public class VertexHandle implements Serializable {
	public double pointX, pointY;
	/** Index of the path segment this handle bends. */
	public int index;

	public VertexHandle() {
	}
}
