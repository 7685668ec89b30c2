/*
 * Walks a SchematicNode tree depth-first in preorder, starting at root; the first constructor
 * argument is not used. The stack holds one child enumeration for each open level.
 */
package jalvonex;

import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

final class NodeEnumeration implements Enumeration
{
	// iterator
	private Stack pending;

	
	public NodeEnumeration(SchematicNode node, SchematicNode root)
    {
		super();
		Vector v = new Vector(1);
		v.addElement (root);
		pending = new Stack ();
		pending.push (v.elements ());
    }

	
	public final boolean hasMoreElements()
    {
		return !pending.empty()
        && ((Enumeration) pending.peek ()).hasMoreElements ();
    }

	
	public final Object nextElement()
    {
		SchematicNode nd = null;
		Enumeration ne = (Enumeration) pending.peek ();
		nd = (SchematicNode) ne.nextElement ();
		Enumeration x = nd.children.elements ();
		// The exhausted level is popped before children are pushed, so the top of the stack is
		// never empty. For A with children B and C, where B has child D, the order is A, B, D, C.
		if (!ne.hasMoreElements ())
        {
			pending.pop ();
        }
		if (x.hasMoreElements ())
        {
			pending.push (x);
        }
		return nd;
    }
}
