/*
 * Draws the platform check-box icon, then overlays a semi-transparent blue horizontal bar across
 * it, keeping the base icon's size.
 */
package jalvonex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;
import javax.swing.UIManager;

final class LineCheckIcon implements Icon {
   private final Color color = new Color(50, 20, 255, 200);
   private final Icon baseIcon = UIManager.getIcon("CheckBox.icon");

   @Override
   public final void paintIcon(Component c, Graphics g, int x, int y) {
      this.baseIcon.paintIcon(c, g, x, y);
      int w = this.getIconWidth();
      int h = this.getIconHeight();
      Graphics2D g2d;
      (g2d = (Graphics2D)g).setPaint(this.color);
      g2d.translate(x, y);
      // The bar is 2 pixels tall, centred vertically and inset 4 pixels on each side; for a 13 by
      // 13 icon it starts at y = (13 - 2) / 2 = 5 and is 13 - 8 = 5 wide.
      g2d.fillRect(4, (h - 2) / 2, w - 4 - 4, 2);
      // Undoes the translation so the caller's Graphics keeps its original origin.
      g2d.translate(-x, -y);
   }

   @Override
   public final int getIconWidth() {
      return this.baseIcon.getIconWidth();
   }

   @Override
   public final int getIconHeight() {
      return this.baseIcon.getIconHeight();
   }
}
