package common;

/**
 * User object of a library tree node: the text shown and the kind of node
 * (1 = a file or folder path part, 2 = plain text).
 */
public class LabeledNode {
	public String label;
	public int nodeType;

	public LabeledNode(String label, int nodeType) {
		this.label = label;
		this.nodeType = nodeType;
	}

	public String toString() {
		return label;
	}
}
