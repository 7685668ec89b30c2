/*
 * Opens a 350 by 350 window showing a footprint on a black FootprintCanvas, or disposes the frame
 * at once when no footprint is given.
 */
package jalvonex;

import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.JTextField;

import dalvofen.FootprintCanvas;
import dalvofen.FootprintData;

public final class PlotFrame extends JFrame {
   public PlotFrame(FootprintData footprintData) {
      FootprintCanvas footprintCanvas = new FootprintCanvas(new JTextField(), new JTextField(), new JTextField());
      this.setDefaultCloseOperation(2);
      this.getContentPane().add(footprintCanvas, "Center");
      if (footprintData != null) {
         footprintCanvas.loadFootprint(footprintData);
         this.setSize(350, 350);
         this.setVisible(true);
         // These values are set after setVisible, so the repaint requested below is what redraws
         // the canvas with them.
         footprintCanvas.state.tolerance = 0.005D;
         footprintCanvas.state.pageWidth = 35000.0D;
         footprintCanvas.state.pageHeight = 25000.0D;
         footprintCanvas.unitMode = 0;
         footprintCanvas.setGridSpacing(1000);
         footprintCanvas.repaint();
         footprintCanvas.setBackground(Color.BLACK);
         this.setLocation(300, 300);
         footprintCanvas.setFocusable(true);
         footprintCanvas.setPhase(4);
      } else {
         this.dispose();
      }

   }
}
