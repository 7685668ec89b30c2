/*
 * Draws each node of the part tree from the one Part given at construction. A node's user object
 * is a key string, and the renderer replaces the label with the matching part field or adds an
 * icon to a section header. The part is held by reference, so a repaint after a listener changes a
 * field shows the new value. Name and path fields go through two helpers that show missing values
 * as "null".
 */
package welriren;

import java.awt.Component;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 *  This class is providing the tree view of the parts.  It shows the part in a tree format.
 *
 */
public final class PartTreeRenderer extends DefaultTreeCellRenderer
{
	/**
	 * The part whose fields fill the labels; it is read at each paint, not copied.
	 */
	private Part part;
	private ImageIcon gateIcon;
	private ImageIcon ftpIcon;
	private ImageIcon spiceIcon;
	private ImageIcon model3dIcon;
	private ImageIcon datasheetIcon;

	public PartTreeRenderer(WelriRen frame, Part part)
	{
		new File(".");
		gateIcon       = null;
		ftpIcon        = null;
		spiceIcon      = null;
		model3dIcon    = null;
		datasheetIcon  = null;

		this.part = new Part();
		this.part = part;



		// When a resource is missing, getResource returns null and the ImageIcon constructor
		// throws. The catch then leaves that icon and all later ones null, so those nodes are
		// drawn without an icon.
		try
		{
			gateIcon       = new ImageIcon(getClass().getResource("resources/Gate.png"));
			ftpIcon        = new ImageIcon(getClass().getResource("resources/myFTP.png"));
			new ImageIcon(getClass().getResource("resources/myPart.png"));
			spiceIcon      = new ImageIcon(getClass().getResource("resources/mySpice.png"));
			model3dIcon    = new ImageIcon(getClass().getResource("resources/my3D.png"));
			datasheetIcon  = new ImageIcon(getClass().getResource("resources/pdf_icon.png"));
		}
		catch (Exception e)
		{
			// Ignore it.
		}
	}

	public final Component getTreeCellRendererComponent (JTree tree,
	                                                     Object   value,
	                                                     boolean sel,
	                                                     boolean expanded,
	                                                     boolean leaf,
	                                                     int row,
	                                                     boolean hasFocus)
	{
		// The superclass call first sets colours, text and icon from the node; the branches below
		// only override the text or the icon.
		super.getTreeCellRendererComponent (tree, value, sel, expanded, leaf, row, hasFocus);
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		// Every node's user object must be a String, or this cast throws ClassCastException.
		String selectedValue = (String) node.getUserObject();

		if (selectedValue != null)
		{
			// Field nodes show a prefix plus the value: with valueText "R1", the alias node reads
			// "Alias :R1". A key that matches no branch keeps the text set by the superclass.
			if (selectedValue.equals(PartFieldNames.defaultPartName))
			{
				setText(part.componentName);
			}
			else if (selectedValue.equals(PartFieldNames.aliasKey))
			{
				setText("Alias :" + part.valueText);
			}
			else if (selectedValue.equals(PartFieldNames.mainKey))
			{
				setText("Main :" + part.mainType);
			}
			else if (selectedValue.equals(PartFieldNames.subTypeKey))
			{
				setText("SubType :" + part.subType);
			}
			else if (selectedValue.equals(PartFieldNames.nameKey))
			{
				setText("Name :" + part.manufacturer);
			}
			else if (selectedValue.equals(PartFieldNames.partNumberKey))
			{
				setText("P/N :" + part.manuPn);
			}
			else if (selectedValue.equals(PartFieldNames.descKey))
			{
				setText("Desc :" + part.description);
			}
			else if (selectedValue.equals(PartFieldNames.specificationKey))
			{
				setText("Spec :" + part.specification);
			}
			else if (selectedValue.equals("SYMBOL"))
			{
				// Section header nodes keep their own text and only gain an icon.
				setIcon(gateIcon);
			}
			else if (selectedValue.equals("FOOTPRINT"))
			{
				setIcon(ftpIcon);
			}
			else if (selectedValue.equals("SPICE MODEL"))
			{
				setIcon(spiceIcon);
			}
			else if (selectedValue.equals("DATASHEET"))
			{
				setIcon(datasheetIcon);
			}
			else if (selectedValue.equals("3D MODEL"))
			{
				setIcon(model3dIcon);
			}
			else if (selectedValue.equals(PartFieldNames.symbolNameKey))
			{
				// Name and path nodes go through the helpers, so null, empty and "null" values all
				// display the same way.
				setNameText(part.symbolName);
			}
			else if (selectedValue.equals(PartFieldNames.symbolPathKey))
			{
				setPathText(part.symbolFile);
			}
			else if (selectedValue.equals(PartFieldNames.footprintNameKey))
			{
				setNameText(part.footprintName);
			}
			else if (selectedValue.equals(PartFieldNames.footprintPathKey))
			{
				setPathText(part.footprintFile);
			}
			else if (selectedValue.equals(PartFieldNames.spiceModelNameKey))
			{
				setNameText(part.spiceName);
			}
			else if (selectedValue.equals(PartFieldNames.spicePathKey))
			{
				setPathText(part.familyName);
			}
			else if (selectedValue.equals(PartFieldNames.threeDNameKey))
			{
				setNameText(part.model3dName);
			}
			else if (selectedValue.equals(PartFieldNames.threeDPathKey))
			{
				setPathText(part.model3dPath);
			}
			else if (selectedValue.equals(PartFieldNames.datasheetNameKey))
			{
				setNameText(part.datasheetName);
			}
			else if (selectedValue.equals(PartFieldNames.dataSheetPathKey))
			{
				setPathText(part.datasheetPath);
			}
		}
		// The same component serves every row; the super call at the top resets it on each call.
		return this;
	}

	/**
	 * Shows "Path :" plus the path, or "Path :null" when the path is null, empty, or exactly
	 * "NULL" or "null"; both "" and "NULL" give "Path :null".
	 */
	private void setPathText(String path)
	{
		if (path != null && !path.equals("NULL") && path.length() != 0 && !path.equals("null"))
		{
			setText("Path :" + path);
		}
		else
		{
			setText("Path :null");
		}
	}

	/**
	 * Same rule as setPathText, with a "Name :" prefix; mixed case such as "Null" is not treated
	 * as missing and is shown as is.
	 */
	private void setNameText(String name)
	{
		if (name != null && !name.equals("NULL") && name.length() != 0 && !name.equals("null"))
		{
			setText("Name :" + name);
		}
		else
		{
			setText("Name :null");
		}
	}
}
