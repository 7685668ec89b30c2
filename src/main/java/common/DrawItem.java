package common;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.io.Serializable;

import javax.swing.Icon;

/**
 * One entry of a display list: a layer (or library kind) with its name, code, colours and
 * visibility. Lists of these are deep-copied, so the class is Serializable.
 */
public class DrawItem implements Serializable {
	/** Name shown in menus, combos and lists. */
	public String name = "";
	/** Layer number (or library kind) this entry stands for. */
	public int code;
	/** Colour of unselected items. */
	public Color color = Color.BLACK;
	/** Colour of selected items. */
	public Color selectedColor = Color.RED;
	public boolean visible = true;

	public DrawItem() {
	}

	public DrawItem(Color color, boolean visible, int code) {
		this.color = color;
		this.visible = visible;
		this.code = code;
	}

	/**
	 * A small square in the entry's colour, for list and combo cells.
	 */
	public Icon getIcon() {
		final Color c = color;
		return new Icon() {
			public void paintIcon(Component comp, Graphics g, int x, int y) {
				g.setColor(c);
				g.fillRect(x, y, 12, 12);
				g.setColor(Color.BLACK);
				g.drawRect(x, y, 11, 11);
			}

			public int getIconWidth() {
				return 12;
			}

			public int getIconHeight() {
				return 12;
			}
		};
	}
}
