package jalvonex;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

// default node class with some fields
public final class SchematicNode implements Serializable, Cloneable
{
	// general tree traversal fields
	private SchematicNode parent = null;

    /**
     * Null in a clone; getChildCount then returns 0 and getChild throws.
     */
    protected Vector children;

	// node location
	public double posX=0;
	public double posY=0;
	public double offsetX=0;
	public double offsetY=0;

	public int id=-1;

	public int groupId=-1;
	public int refId=-1;


	public int pinCount=0;
	public int pinIndex=0;
	public String value="0";

	public int flags=0;
	public int order=0;
	public boolean selected=false;



	public String label="null";

	/**
	 * Loading this class also loads EmptyEnumeration; the instance itself is discarded.
	 */
	static
	{
		new EmptyEnumeration();
	}

	public SchematicNode()
	{
		parent=null;
		children = new Vector();
	}


	public SchematicNode(double x, double y, int id_, String value_)
	{
		posX=x;
		posY=y;

		id=id_;
		value=value_;

		parent=null;
		children = new Vector();
	}
	


	/**
	 * Sets id to -1 and value to "-1", unlike the no-argument constructor, which leaves value "0".
	 */
	public SchematicNode(double posx_, double posy)
	{
		posX=posx_;
		posY=posy;
		id=-1;
		value="-1";

		parent=null;
		children = new Vector();
	}


    
	// create node as shallow copy
	public final Object clone()
	{
		try
		{
			// The copy keeps the position, id and flag fields but has no parent and no children
			// list, so it starts as a detached root.
			SchematicNode node = (SchematicNode)super.clone();
			node.children = null;
			node.parent = null;
			return node;
		}
		catch (CloneNotSupportedException e)
		{
			throw new Error(e.toString());
		}
	}

	
	// remove itself from the parent's children
	public final void removeFromParent()
	{
		SchematicNode node=this;
		SchematicNode parn = this.parent;
		// Only the parent's list changes; this node's parent field still points to it, so isRoot
		// stays false.
		if (parn != null  &&  parn.children.contains (node))
        {
			parn.children.remove(node);
        }
	}


	// add a child to this node
	public final void addChild(SchematicNode node)
	{
		// The link is set even when node is already a child; a node added to a second parent also
		// stays in the first parent's list.
		node.parent=this;
		if (children == null)
			children = new Vector();
		if (!children.contains(node))
			children.add(node);
	}

	
	// set the node coordinates, not geometry
	public final void setPosition(double x, double y)
	{
		posX = x;
		posY = y;
	}

	
	// remove the parent "link"
	public final void clearParent(SchematicNode parn)
	{	
		// The argument is not used; the link is always cleared.
		this.parent=null;
	}

	
	// return number of direct children
	public final int getChildCount()
	{
		if (children == null)
		{
			return 0;
		}
		else
		{
			return children.size ();
		}
	}

	
	// return some child node by index
	public final SchematicNode getChild(int index)
	{
		if (children == null)
		{
			throw new ArrayIndexOutOfBoundsException("node has no children");
		}
		else
		{
			return (SchematicNode) children.elementAt(index);
		}
	}

	
	// if it has a parent, it is not a root
	public final boolean isRoot()
	{
		SchematicNode node = this;
		return (node.parent == null);
	}
	
	
	// return parent node
	public final SchematicNode getParent()
	{
		return parent;
	}

	
	// for traversing a tree
	public final Enumeration enumerateDescendants()
    {
		// Pre-order walk starting at this node; only the second argument is used.
		return new NodeEnumeration (this, this);
    }
}
