/*
 * A Swing panel for editing a layered drawing. Mouse events are forwarded to handlePress,
 * handleMove, handleDrag and handleRelease, which branch on the integer state.mode. A press
 * usually switches from a tool's start mode to an in-progress mode, moves reshape a draft item,
 * and a later press commits the draft to itemsByLayer through FileUtil.addToLayer and records an
 * undo entry with recordEdit. A separate state.step value lets a press and drag pan the view
 * instead. paintBoard draws the grid, the axes and every layer. The show*Menu methods build the
 * shared popup menu for a clicked item.
 */
package common;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.undo.UndoManager;

/**
 * Implements the mouse interfaces by passing pressed, moved, dragged and released events to the
 * handle* methods; the entered, exited and clicked callbacks do nothing. All tool state lives in
 * the public fields at the end of the class and in state, so menu listeners and other callers can
 * read and change it directly.
 */
public class DrawingPanel extends JPanel implements MouseListener, MouseMotionListener {
   /**
    * Font size given to text created in mode 23; it starts at 1500.
    */
   public int defaultTextSize;
   /**
    * Key into itemsByLayer where every committed item is added; paintBoard also draws the drafts
    * only with the DrawItem whose code equals this key.
    */
   public int currentLayer;

   /**
    * Cursor set when switchTool enters phase 4; both cursors start null until a caller assigns
    * them.
    */
   public Cursor normalCursor;
   /**
    * Cursor set when switchTool leaves phase 4.
    */
   public Cursor editCursor;

   /**
    * The state.mode saved when switchTool enters phase 4, so it can be restored on leaving; -1
    * means nothing is saved.
    */
   private int savedTool;
   /**
    * Mode installed by switchTool when it enters phase 4; starts at -1.
    */
   private int pendingTool;

   /**
    * Leaves every draft null, so tools that draw into draftCircle, draftRectangle, draftPolyline
    * or draftShape need the caller to create that draft before the first press in their start
    * mode.
    */
   public DrawingPanel() {
      undoManager = new UndoManager();
      history = new Vector();
      state = new ComponentUtils();
      document = new SymbolFile();
      draftCircle = null;
      
      draftArc = null;
      
      draftRectangle = null;
      
      this.draftPolyline = null;
      this.draftShape = null;
      this.draftText = null;
      this.dragStart = null;
      this.dragEnd = null;
      this.edgeDragging = false;
      this.slopeX = 0.0;
      this.slopeY = 0.0;
      // Panel-level mode used by showSelectionMenu, by the marker size in paintBoard, and by the
      // prompts in applyRegionCommand; it is separate from state.mode.
      this.mode = 1;
      this.utils = new FileUtil();
      // The layer map is wrapped so that each single get or put on it is synchronized.
      this.itemsByLayer = Collections.synchronizedMap(new HashMap());
      this.items = FileUtil.newItemList();
      new ArrayList();
      this.unitMode = 1;
      this.popupMenu = new JPopupMenu();
      // Default text size for new text items, matching the field comment above.
      this.defaultTextSize = 1500;
      this.rubberBand = null;
      this.currentLayer = 0;
      this.normalCursor = null;
      this.editCursor = null;
      // -1 marks that no tool has been saved yet; switchTool then falls back to mode 1.
      this.savedTool = -1;
      this.pendingTool = -1;
   }

   /**
    * Enters or leaves the pan phase. With phase 4 it saves the current mode, installs pendingTool,
    * sets step 4 and the normal cursor. Any other value sets step 3, whatever was passed, then
    * restores the saved mode or mode 1. Example: state.mode 25, switchTool(4) stores 25; a later
    * switchTool(0) sets step 3 and mode 25 again. While step is 4, updateDragState turns presses
    * and drags into panning.
    */
   public void switchTool(int phase) {
      // Only the value 4 enters pan mode; every other argument is handled as leaving it.
      if(phase == 4) {
         this.savedTool = this.state.mode;
         this.state.mode = this.pendingTool;
         this.setPhase(phase);
         this.setCursor(this.normalCursor);
      } else {
         this.setPhase(3);
         this.setCursor(this.editCursor);
         // A saved mode of -1, the initial value, falls back to mode 1.
         if(this.savedTool >= 0) {
            this.state.mode = this.savedTool;
         } else {
            this.state.mode = 1;
         }
      }

   }

   /**
    * state.mode is the key that every handle* switch uses, so this call chooses which branch the
    * next mouse event takes.
    */
   public final void setTool(int tool) {
      this.state.mode = tool;
   }

   /**
    * state.step decides whether presses and drags pan the view: 4 arms panning and 5 means a pan
    * is in progress.
    */
   public final void setPhase(int phase) {
      this.state.step = phase;
   }

   /**
    * Draws the board in model coordinates. The graphics context is scaled by state.tolerance,
    * which acts as the zoom factor, then shifted so the model origin lands at origin plus page
    * size. The visible area is converted to model units to place the grid dots and axes. Then each
    * DrawItem in items is drawn together with the layer whose key equals its code, along with the
    * drafts for the current layer. Last come the edge-drag end markers.
    */
   public final void paintBoard(Graphics2D g) {
      double tolerance = this.state.tolerance;
      // Scaling comes first, so the translation below is in model units and is multiplied by the
      // zoom.
      g.scale(tolerance, tolerance);
      // Moves the model origin to origin plus page size, so the later negated-y drawing is
      // relative to this point.
      g.translate(this.state.originX + this.state.pageWidth, this.state.originY + this.state.pageHeight);
      g.setColor(Color.gray);
      double gridWidth = this.state.gridWidth;
      // Visible width in model units: the pixel width divided by the zoom. Example: 800 px at
      // tolerance 0.5 is 1600 units.
      double width = (double)this.getWidth() / tolerance;
      double x = -this.state.originX - this.state.pageWidth;
      double mx = width - this.state.originX - this.state.pageWidth;
      double height = (double)this.getHeight() / tolerance;
      double my = -this.state.originY - this.state.pageHeight;
      double yEnd = height - this.state.originY - this.state.pageHeight;
      // Row and column counts for the grid dots. Example: a 600 px height at tolerance 0.5 is 1200
      // units; with gridWidth 100 that is 13 rows.
      int na = (int)(height / gridWidth) + 1;
      int nb = (int)(width / gridWidth) + 1;
      // The top-left corner is snapped to the grid spacing, so dots fall on multiples of gridWidth
      // however far the view has been panned.
      my = (double)FileUtil.snapToGrid(my, (int)gridWidth);
      x = (double)FileUtil.snapToGrid(x, (int)gridWidth);
      Line2D.Double line = new Line2D.Double();
      int error;
      int b;
      // The dots are skipped once there are 100 or more rows, which limits the work when zoomed
      // out. Example: 600 px at tolerance 0.05 gives 12000 units, 121 rows, so no dots. Only the
      // row count is tested.
      if(na < 100) {
         for(error = -1; error < na + 1; ++error) {
            for(b = -1; b < nb + 1; ++b) {
               // Start and end are the same point, so each zero-length line draws as a single dot
               // at a grid crossing. The loops run one extra step on each side to cover partial
               // cells at the edges.
               line.setLine(gridWidth * (double)b + x, gridWidth * (double)error + my, gridWidth * (double)b + x, gridWidth * (double)error + my);
               g.draw(line);
            }
         }
      }

      // The axes through the model origin start one grid step beyond the snapped left or top edge
      // and run to the far edge of the view.
      g.draw(new Line2D.Double(x - gridWidth, 0.0D, mx, 0.0D));
      g.draw(new Line2D.Double(0.0D, my - gridWidth, 0.0D, yEnd));
      // Walks items from last to first, so the entries at the front of the list are painted last
      // and appear on top.
      int index = this.items.size() - 1;

      while(index >= 0) {
         DrawItem item = (DrawItem)this.items.get(index);
         int layer = item.code;
         // The drafts are painted only in the pass for the DrawItem whose code is currentLayer, so
         // they take that entry's style. The arc's rubber band is drawn before the arc itself.
         if(this.draftArc != null && layer == this.currentLayer) {
            if(this.rubberBand != null) {
               g.draw(this.rubberBand);
            }

            FileUtil.drawItem(g, item, this.draftArc, tolerance);
         }

         if(this.draftCircle != null && layer == this.currentLayer) {
            // The circle draft uses the three-argument drawItem overload, which takes no scale.
            FileUtil.drawItem(g, item, this.draftCircle);
         }

         if(this.draftText != null && layer == this.currentLayer) {
            FileUtil.drawItem(g, item, this.draftText, tolerance);
         }

         if(this.draftShape != null && layer == this.currentLayer) {
            FileUtil.drawItem(g, item, this.draftShape, tolerance);
         }

         if(this.draftPolyline != null && layer == this.currentLayer) {
            FileUtil.drawItem(g, item, this.draftPolyline, tolerance);
         }

         if(this.draftRectangle != null && layer == this.currentLayer) {
            FileUtil.drawItem(g, item, this.draftRectangle, tolerance);
         }

         // The committed contents of a layer are drawn only if itemsByLayer holds a Layer under
         // this DrawItem's code.
         if(this.itemsByLayer.containsKey(Integer.valueOf(layer))) {
            Layer layerItems = (Layer)this.itemsByLayer.get(Integer.valueOf(layer));
            FileUtil.drawItem(g, item, layerItems, tolerance);
         }

         --index;
      }

      // Markers for the two ends of the edge being dragged; they appear only when both drag points
      // and draftShape are set.
      if(this.dragStart != null && this.dragEnd != null && this.draftShape != null) {
         Rectangle2D.Double ra = new Rectangle2D.Double();
         // The marker size depends on the panel mode: modes 1 and 4 get yellow 1000-unit squares,
         // and every other mode gets red 20-unit squares.
         if(this.mode != 1 && this.mode != 4) {
            g.setColor(Color.red);
            // The y value is negated because the model's y grows upward while Graphics2D y grows
            // downward. Example: dragStart (200,300) in mode 1 gives the square
            // (-300,-800,1000,1000), which is centred on (200,-300).
            ra.setRect(this.dragStart.getX() - 10.0D, -(this.dragStart.getY() + 10.0D), 20.0D, 20.0D);
            g.draw(ra);
            g.draw(new Rectangle2D.Double(this.dragEnd.getX() - 10.0D, -(this.dragEnd.getY() + 10.0D), 20.0D, 20.0D));
         } else {
            g.setColor(Color.YELLOW);
            ra.setRect(this.dragStart.getX() - 500.0D, -(this.dragStart.getY() + 500.0D), 1000.0D, 1000.0D);
            g.draw(ra);
            g.draw(new Rectangle2D.Double(this.dragEnd.getX() - 500.0D, -(this.dragEnd.getY() + 500.0D), 1000.0D, 1000.0D));
         }
      }
   }

   /**
    * Draws whichever drafts exist, using a new red DrawItem as the style and ignoring layers, at a
    * scale chosen by the caller. The order is text, arc with its rubber band, circle, shape,
    * polyline, rectangle, so later drafts paint over earlier ones.
    */
   public final void paintDrafts(Graphics2D g, double scale) {
      DrawItem last = new DrawItem();
      // The style entry is created on each call and is not taken from items, so drafts look the
      // same whatever the current layer is.
      last.color = Color.RED;
      DrawItem items = last;
      if(this.draftText != null) {
         FileUtil.drawItem(g, items, this.draftText, scale);
      }

      if(this.draftArc != null) {
         if(this.rubberBand != null) {
            g.draw(this.rubberBand);
         }

         FileUtil.drawItem(g, items, this.draftArc, scale);
      }

      if(this.draftCircle != null) {
         FileUtil.drawItem(g, items, this.draftCircle);
      }

      if(this.draftShape != null) {
         FileUtil.drawItem(g, items, this.draftShape, scale);
      }

      if(this.draftPolyline != null) {
         FileUtil.drawItem(g, items, this.draftPolyline, scale);
      }

      if(this.draftRectangle != null) {
         FileUtil.drawItem(g, items, this.draftRectangle, scale);
      }

   }

   /**
    * Rebuilds the shared popup menu with one entry per DrawItem whose code is in a set chosen by
    * the panel mode. The entries keep the order of items, carry the item's name, and share one
    * LayerMenuListener, which gets the clicked object and the filtered list. The menu opens at the
    * mouse position, followed by a repaint.
    */
   public final void showSelectionMenu(Object initialItem, MouseEvent me) {
      this.popupMenu.removeAll();
      ArrayList l = this.items;
      int mode = this.mode;
      ArrayList list = l;
      ArrayList vl = new ArrayList();
      // Modes 0 and 3 accept codes 6 to 9; mode 1 accepts 6, 7, 8, 10 and 11; mode 4 accepts 12 to
      // 15. Any other mode leaves the list empty, but an empty menu is still shown. Each item has
      // one code, so it is added at most once.
      if(mode == 0 || mode == 3) {
         for(int j = 0; j < list.size(); ++j) {
            DrawItem item = (DrawItem)list.get(j);
            if(item.code == 6) {
               vl.add(item);
            }

            if(item.code == 8) {
               vl.add(item);
            }

            if(item.code == 7) {
               vl.add(item);
            }

            if(item.code == 9) {
               vl.add(item);
            }
         }
      } else if(mode == 1) {
         for(int j = 0; j < list.size(); ++j) {
            DrawItem item = (DrawItem)list.get(j);
            if(item.code == 6) {
               vl.add(item);
            }

            if(item.code == 8) {
               vl.add(item);
            }

            if(item.code == 7) {
               vl.add(item);
            }

            if(item.code == 10) {
               vl.add(item);
            }

            if(item.code == 11) {
               vl.add(item);
            }
         }
      } else if(mode == 4) {
         for(int j = 0; j < list.size(); ++j) {
            DrawItem item = (DrawItem)list.get(j);
            if(item.code == 12) {
               vl.add(item);
            }

            if(item.code == 13) {
               vl.add(item);
            }

            if(item.code == 14) {
               vl.add(item);
            }

            if(item.code == 15) {
               vl.add(item);
            }
         }
      }

      // One listener serves every entry; it gets the same filtered list the entries were built
      // from, so entry i matches element i of that list.
      LayerMenuListener a = new LayerMenuListener(this, initialItem, vl);

      for(int i = 0; i < vl.size(); ++i) {
         DrawItem item = (DrawItem)vl.get(i);
         String l1 = item.name;
         JMenuItem menuItem = new JMenuItem(l1);
         menuItem.addActionListener(a);
         this.popupMenu.add(menuItem);
      }

      // The menu opens at the event's panel-relative coordinates.
      this.popupMenu.show(this, me.getX(), me.getY());
      this.repaint();
   }

   /**
    * Converts the pointer to model coordinates, with y negated so it grows upward, and snaps them
    * to state.gridHeight. If a pan is armed or running, updateDragState consumes the event and no
    * tool logic runs. Otherwise the drag moves whatever the previous press selected: a vertex, an
    * edge handle, an arc handle or the whole selection.
    */
   public final void handleDrag(MouseEvent me) {
      double x = (double)me.getX();
      double y = (double)me.getY();
      double mx = FileUtil.toModelX(x, this.state);
      // FileUtil.toModelY gives a downward y; negating it makes the model y grow upward, and all
      // stored shapes use that convention.
      double my = -FileUtil.toModelY(y, this.state);
      double gdx = (double)FileUtil.snapToGrid(mx, this.state.gridHeight);
      double gdy = (double)FileUtil.snapToGrid(my, this.state.gridHeight);
      // The snapped point is passed as model coordinates; updateDragState uses it as the pan pivot
      // when a drag starts while step is 4.
      boolean consumed = this.updateDragState(2, x, y, gdx, gdy);
      if(!consumed) {
         VertexHandle vh;
         PathItem vg;
         switch(this.state.mode) {
         // Moves the vertex of the first gateArrays path whose index handlePress stored in groupId
         // in mode 300. It happens only while the path's hidden flag is set and groupId is not
         // negative.
         case 301:
            if(this.document.gateArrays.size() > 0) {
               vg = (PathItem)this.document.gateArrays.get(0);
               if(vg.hidden && vg.groupId >= 0) {
                  Point2D point = (Point2D)vg.points.get(vg.groupId);
                  point.setLocation(gdx, gdy);
                  FileUtil.updatePath(vg);
               }
               break;
            }
            break;
         // Moves the edge handle picked in mode 302 to the unsnapped pointer, then rebuilds the
         // first gateArrays path, which reads the handle.
         case 303:
            vh = this.document.selected;
            if(vh != null) {
               vh.pointX = mx;
               vh.pointY = my;
               vg = (PathItem)this.document.gateArrays.get(0);
               FileUtil.updatePath(vg);
            }
            break;
         // lastPoint was set in mode 304 to the arc's own start point object, so moving it moves
         // the arc's start; recalculateArc then rebuilds the arc.
         case 306:
            this.document.lastPoint.setLocation(gdx, gdy);
            ((ArcShape)this.document.texts.get(0)).recalculateArc();
            break;
         case 307:
            this.document.lastPoint.setLocation(gdx, gdy);
            ((ArcShape)this.document.texts.get(0)).recalculateArc();
            break;
         // The mid point follows the unsnapped pointer, so arc curvature is not tied to the grid.
         case 308:
            ArcShape arc = (ArcShape)this.document.texts.get(0);
            arc.midPoint.setLocation(mx, my);
            ((ArcShape)this.document.texts.get(0)).recalculateArc();
            break;
         // Starts moving the selection only if the document holds selected circles, texts, pins or
         // gate arrays; with none, the drag does nothing.
         case 398:
            if(this.document.circles.size() <= 0 && this.document.texts.size() <= 0 && this.document.pins.size() <= 0 && this.document.gateArrays.size() <= 0) {
               break;
            }
            // Switching to 401 before recording means the undo entry is made once, on the first
            // drag event, and not on every later event; release in 401 ends the move.
            this.setTool(401);
            // The edit is recorded before dragSelection changes anything, so its snapshot holds
            // the position from before the move.
            this.recordEdit(11, FileUtil.selectedItem(this.itemsByLayer));
            FileUtil.dragSelection(gdx, gdy, this.document, this.state.gridHeight);
            break;
         // Later drag events only move the selection; release returns to mode 1.
         case 401:
            FileUtil.dragSelection(gdx, gdy, this.document, this.state.gridHeight);
            break;
         default:
            break;
         }
      }

   }

   /**
    * Called on pointer moves in mode 309 until an edge is locked. If classifyEdge returns 0, both
    * ends take the pointer's y and keep their x; if it returns 1, both take the pointer's x. In
    * those two cases edgeDragging stays false, so each move comes back here. Otherwise it looks
    * for the consecutive corner pair of draftShape equal to dragStart and dragEnd and stores two
    * slopes for adjustEdgeDrag. draftShape needs at least four points.
    */
   private void beginEdgeDrag(double gdx, double gdy) {
      if(this.draftShape != null) {
         double Ax = this.dragStart.getX();
         double Ay = this.dragStart.getY();
         double Bx = this.dragEnd.getX();
         double By = this.dragEnd.getY();
         // The classification depends only on the two drag points.
         int edgeType = FileUtil.classifyEdge(this.dragStart, this.dragEnd);
         // Type 0 shifts the edge to the pointer's snapped y; the path is rebuilt so the draft
         // shows the change at once.
         if(edgeType == 0) {
            this.dragStart.setLocation(Ax, gdy);
            this.dragEnd.setLocation(Bx, gdy);
            FileUtil.updatePath(this.draftShape);
            this.edgeDragging = false;
            return;
         }

         // Type 1 shifts the edge to the pointer's snapped x.
         if(edgeType == 1) {
            this.dragStart.setLocation(gdx, Ay);
            this.dragEnd.setLocation(gdx, By);
            FileUtil.updatePath(this.draftShape);
            this.edgeDragging = false;
            return;
         }

         Point2D p1 = new Point2D.Double();
         Point2D p2 = new Point2D.Double();
         Point2D p3 = new Point2D.Double();
         Point2D p4 = new Point2D.Double();

         // Tries the four edges (i, i+1), wrapping past the end, with p3 as the corner after the
         // edge. Points must match dragStart and dragEnd exactly, compared with ==.
         for(int i = 0; i < 4; ++i) {
            if(i == 0) {
               p1 = (Point2D)this.draftShape.points.get(i);
               p2 = (Point2D)this.draftShape.points.get(1);
               p3 = (Point2D)this.draftShape.points.get(2);
               this.draftShape.points.get(3);
            } else if(i == 1) {
               p1 = (Point2D)this.draftShape.points.get(i);
               p2 = (Point2D)this.draftShape.points.get(2);
               p3 = (Point2D)this.draftShape.points.get(3);
               this.draftShape.points.get(0);
            } else if(i == 2) {
               p1 = (Point2D)this.draftShape.points.get(i);
               p2 = (Point2D)this.draftShape.points.get(3);
               p3 = (Point2D)this.draftShape.points.get(0);
               this.draftShape.points.get(1);
            } else if(i == 3) {
               p1 = (Point2D)this.draftShape.points.get(i);
               p2 = (Point2D)this.draftShape.points.get(0);
               p3 = (Point2D)this.draftShape.points.get(1);
               this.draftShape.points.get(2);
            }

            double p1X = p1.getX();
            double p1Y = p1.getY();
            double p2X = p2.getX();
            double p2Y = p2.getY();
            // A match means corner i is A (dragStart) and corner i+1 is B (dragEnd).
            if(p1X == Ax && p1Y == Ay && p2X == Bx && p2Y == By) {
               double p3X = p3.getX();
               double p3Y = p3.getY();
               // slopeX is the slope of side p3 to B, along which B will slide; slopeY is the
               // slope of edge A to B, which stays fixed during the drag.
               this.slopeX = (By - p3Y) / (Bx - p3X);
               this.slopeY = (Ay - By) / (Ax - Bx);
               this.edgeDragging = true;
               return;
            }
         }
      }

   }

   /**
    * Moves the locked edge so that it stays parallel to itself and passes through the pointer,
    * while its ends slide along the neighbouring sides. B becomes the point where line p3–B meets
    * the line through the pointer with slope slopeY. A then moves the same fraction along side
    * p4–A. Example: p3 (0,0), B (2,2), p4 (-4,0), A (-2,2), pointer (5,4): B moves to (4,4) and A
    * to (0,4).
    */
   private void adjustEdgeDrag(double gdx, double gdy) {
      if(this.draftShape != null) {
         double Ax = this.dragStart.getX();
         double Ay = this.dragStart.getY();
         double Bx = this.dragEnd.getX();
         double By = this.dragEnd.getY();
         Point2D p1 = new Point2D.Double();
         Point2D p2 = new Point2D.Double();
         Point2D p3 = new Point2D.Double();
         Point2D p4 = new Point2D.Double();

         // The same wrap-around search as beginEdgeDrag, but it also keeps p4, the corner before
         // A.
         for(int i = 0; i < 4; ++i) {
            if(i == 0) {
               p1 = (Point2D)this.draftShape.points.get(i);
               p2 = (Point2D)this.draftShape.points.get(1);
               p3 = (Point2D)this.draftShape.points.get(2);
               p4 = (Point2D)this.draftShape.points.get(3);
            } else if(i == 1) {
               p1 = (Point2D)this.draftShape.points.get(i);
               p2 = (Point2D)this.draftShape.points.get(2);
               p3 = (Point2D)this.draftShape.points.get(3);
               p4 = (Point2D)this.draftShape.points.get(0);
            } else if(i == 2) {
               p1 = (Point2D)this.draftShape.points.get(i);
               p2 = (Point2D)this.draftShape.points.get(3);
               p3 = (Point2D)this.draftShape.points.get(0);
               p4 = (Point2D)this.draftShape.points.get(1);
            } else if(i == 3) {
               p1 = (Point2D)this.draftShape.points.get(i);
               p2 = (Point2D)this.draftShape.points.get(0);
               p3 = (Point2D)this.draftShape.points.get(1);
               p4 = (Point2D)this.draftShape.points.get(2);
            }

            double p1X = p1.getX();
            double p1Y = p1.getY();
            double p2X = p2.getX();
            double p2Y = p2.getY();
            // The edge is found again on each move by comparing values with dragStart and dragEnd.
            if(p1X == Ax && p1Y == Ay && p2X == Bx && p2Y == By) {
               double p3X = p3.getX();
               double p3Y = p3.getY();
               double p4X = p4.getX();
               double p4Y = p4.getY();
               // Solves slopeX(x - p3X) + p3Y = slopeY(x - gdx) + gdy for x; with the example
               // above, (4 - 0 + 0 - 0) / (1 - 0) = 4.
               double nX = (gdy - this.slopeY * gdx + this.slopeX * p3X - p3Y) / (this.slopeX - this.slopeY);
               double nY = this.slopeX * (nX - p3X) + p3Y;
               double beta = (nY - p3Y) / (By - p3Y);
               // beta is how far along p3 to B the new B lies, measured in y (2 in the example); A
               // is moved the same fraction from p4 in y, so -4,0 to -2,2 at 2 gives y 4.
               double n4Y = beta * (Ay - p4Y) + p4Y;
               double alpha = (nX - p3X) / (Bx - p3X);
               double n4X = alpha * (Ax - p4X) + p4X;
               // p1 and p2 are the Point2D objects held in draftShape.points, so setting them
               // changes the shape directly; updatePath then rebuilds its outline.
               p1.setLocation(n4X, n4Y);
               p2.setLocation(nX, nY);
               FileUtil.updatePath(this.draftShape);
               return;
            }
         }
      }

   }

   /**
    * Any exception from redo is caught and the call just returns.
    */
   public final void redo() {
      if(this.undoManager.canRedo()) {
         try {
            this.undoManager.redo();
            return;
         } catch (Exception e) {
            // A failed redo is ignored, with no message shown.
            return;
         }
      }

   }

   /**
    * canUndo guards the call, so undo is never asked of an empty manager.
    */
   public final void undo() {
      if(this.undoManager.canUndo()) {
         this.undoManager.undo();
      }

   }

   /**
    * Arms the text-stamping tool: mode 602 makes moves follow the pointer and left presses place
    * items built from the draft. mirrorX is the flag removeMarkedItems uses to pick texts for
    * deletion, so it is cleared on the source.
    */
   public final void setDraftText(TextItem source) {
      try {
         // The mode is set before the copy, so if deepCopy throws, mode 602 stays in place with
         // the earlier draftText.
         this.setTool(602);
         this.draftText = (TextItem)FileUtil.deepCopy(source);
         // Clearing the source's mark keeps a later removeMarkedItems from deleting the original.
         source.mirrorX = false;
      } catch (Exception e) {
      }

   }

   /**
    * Rebuilds the shared popup with eleven actions for an arc, from layer switch to delete, all
    * sent to one ShapeMenuListener. The listener also gets the event and the unit label for its
    * prompts.
    */
   public final void showArcMenu(ArcShape a, MouseEvent me, int unit) {
      this.popupMenu.removeAll();
      String unitsText;
      // Unit 0 means millimetres; every other value gets the mil label.
      if(unit == 0) {
         unitsText = "in mm";
      } else {
         unitsText = "in mil (1/1000 Inch)";
      }

      // One listener handles every entry; it tells them apart by their action.
      ShapeMenuListener listener = new ShapeMenuListener(this, a, me, unitsText);
      JMenuItem item1 = new JMenuItem("Switch layer");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      item1 = new JMenuItem("Edit");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      item1 = new JMenuItem("Set Center Position");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      item1 = new JMenuItem("Set Diameter");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      item1 = new JMenuItem("Line Width");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      item1 = new JMenuItem("Mirror X");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      item1 = new JMenuItem("Mirror Y");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      item1 = new JMenuItem("Rotate 90");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      item1 = new JMenuItem("Rotate value");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      item1 = new JMenuItem("Copy");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      item1 = new JMenuItem("Delete");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      // The menu opens at the pointer; the shared popupMenu is cleared and refilled on every call,
      // so only one item's menu exists at a time.
      this.popupMenu.show(this, me.getX(), me.getY());
   }

   /**
    * Like showArcMenu, but with fourteen actions for a path. The unsnapped model position of the
    * click is passed on, so commands such as moving a segment know where the user clicked.
    */
   public final void showPolygonMenu(PathItem a, MouseEvent me, int unit) {
      // The click position is kept unsnapped here, unlike in showPointMenu.
      double mx = FileUtil.toModelX((double)me.getX(), this.state);
      double my = -FileUtil.toModelY((double)me.getY(), this.state);
      this.popupMenu.removeAll();
      String unitsText;
      if(unit == 0) {
         unitsText = "in mm";
      } else {
         unitsText = "in mil (1/1000 Inch)";
      }

      // The raw unit value goes to the listener along with the label.
      RectMenuListener listener = new RectMenuListener(this, a, me, unitsText, mx, my, unit);
      JMenuItem item1 = new JMenuItem("Switch layer");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      item1 = new JMenuItem("Center point position");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      item1 = new JMenuItem("Width, Height");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      item1 = new JMenuItem("Height");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      item1 = new JMenuItem("Width");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      item1 = new JMenuItem("Line Width");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      item1 = new JMenuItem("Move segment");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      item1 = new JMenuItem("Filled/UnFilled");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      item1 = new JMenuItem("Mirror X");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      item1 = new JMenuItem("Mirror Y");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      item1 = new JMenuItem("Rotate 90");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      item1 = new JMenuItem("Rotate value");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      item1 = new JMenuItem("Copy");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      item1 = new JMenuItem("Delete");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      this.popupMenu.show(this, me.getX(), me.getY());
   }

   /**
    * Rebuilds the shared popup with seven circle actions handled by one CircleMenuListener; note
    * the label Filled/Unfilled with a lowercase u.
    */
   public final void showCircleMenu(CircleShape a, MouseEvent me, int unit) {
      this.popupMenu.removeAll();
      String unitsText;
      if(unit == 0) {
         unitsText = "in mm";
      } else {
         unitsText = "in mil (1/1000 Inch)";
      }

      // The listener gets both the unit label and the raw unit value.
      CircleMenuListener listener = new CircleMenuListener(this, a, me, unitsText, unit);
      JMenuItem item1 = new JMenuItem("Switch layer");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      item1 = new JMenuItem("Center position");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      item1 = new JMenuItem("Diameter");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      item1 = new JMenuItem("Line Width");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      item1 = new JMenuItem("Filled/Unfilled");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      item1 = new JMenuItem("Copy");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      item1 = new JMenuItem("Delete");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      this.popupMenu.show(this, me.getX(), me.getY());
   }

   /**
    * Rebuilds the shared popup for a region path handled by one PointEditMenuListener; no label
    * text is built here, because the listener gets the raw unit.
    */
   public final void showRegionMenu(PathItem a, MouseEvent me, int unit) {
      this.popupMenu.removeAll();
      PointEditMenuListener listener = new PointEditMenuListener(this, a, me, unit);
      JMenuItem item1 = new JMenuItem("Switch layer");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      item1 = new JMenuItem("Edit points");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      item1 = new JMenuItem("End point position");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      item1 = new JMenuItem("Line Width");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      // width serves as a path kind here: rectangles from mode 21 get 1, and polylines from mode
      // 24 get 4. So the fill toggle is offered only for kinds 1 and 5.
      if(a.width == 5 || a.width == 1) {
         item1 = new JMenuItem("Filled/UnFilled");
         item1.addActionListener(listener);
         this.popupMenu.add(item1);
      }

      item1 = new JMenuItem("Mirror X");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      item1 = new JMenuItem("Mirror Y");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      item1 = new JMenuItem("Rotate 90");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      item1 = new JMenuItem("Rotate value");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      item1 = new JMenuItem("Copy");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      item1 = new JMenuItem("Delete");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      this.popupMenu.show(this, me.getX(), me.getY());
   }

   /**
    * Opens the vertex-editing popup for a path in mode 300. The click is snapped to
    * state.gridHeight and passed to a PointMenuListener, so a point inserted from this menu lands
    * on the grid.
    */
   public final void showPointMenu(PathItem a, MouseEvent me) {
      double mx = FileUtil.toModelX((double)me.getX(), this.state);
      double my = -FileUtil.toModelY((double)me.getY(), this.state);
      // Math.rint rounds to the nearest multiple, with ties going to the even one. Example:
      // gridHeight 50, mx 124 gives 2.48, rounded to 2, so 100; mx 125 gives 2.5, also rounded to
      // 2, so 100.
      mx = Math.rint(mx / this.state.gridHeight) * this.state.gridHeight;
      my = Math.rint(my / this.state.gridHeight) * this.state.gridHeight;
      this.popupMenu.removeAll();
      PointMenuListener listener = new PointMenuListener(this, a, mx, my);
      JMenuItem item1 = new JMenuItem("Insert point");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      item1 = new JMenuItem("Delete point");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      // SegmentItem paths get no Pull Arc entry.
      if(!(a instanceof SegmentItem)) {
         item1 = new JMenuItem("Pull Arc");
         item1.addActionListener(listener);
         this.popupMenu.add(item1);
      }

      item1 = new JMenuItem("Exit");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      this.popupMenu.show(this, me.getX(), me.getY());
   }

   public final void showTextMenu(TextItem a, MouseEvent me, int unit) {
      this.popupMenu.removeAll();
      String unitsText;
      if(unit == 0) {
         unitsText = "in mm";
      } else {
         unitsText = "in mil (1/1000 Inch)";
      }

      ItemMenuListener listener = new ItemMenuListener(this, a, me, unitsText, unit);
      JMenuItem item1 = new JMenuItem("Switch layer");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      item1 = new JMenuItem("Text size");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      item1 = new JMenuItem("Change Text");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      item1 = new JMenuItem("Mirror X");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      item1 = new JMenuItem("Rotate 90");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      item1 = new JMenuItem("Rotate value");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      item1 = new JMenuItem("Copy");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      item1 = new JMenuItem("Delete");
      item1.addActionListener(listener);
      this.popupMenu.add(item1);
      this.popupMenu.show(this, me.getX(), me.getY());
   }

   /**
    * Deletes the first point of the path within 8/s model units of the given position, which is 8
    * pixels at scale s, and then rebuilds the path. Example: s 0.5 gives a 16-unit radius. If no
    * point is that close, nothing changes.
    */
   public static void removePointNear(PathItem aps, double mxU, double myU, double s) {
      for(int i = 0; i < aps.points.size(); ++i) {
         Point2D p = (Point2D)aps.points.get(i);
         double d = Math.abs(p.distance(mxU, myU));
         // Points are checked in list order and only the first one in range is removed.
         if(d < 8.0D / s) {
            // The first VertexHandle tied to this point index is removed with it, so no handle
            // stays attached to the removed point.
            for(int j = 0; j < aps.segments.size(); ++j) {
               VertexHandle ch = (VertexHandle)aps.segments.get(j);
               if(ch.index == i) {
                  aps.segments.remove(j);
                  break;
               }
            }

            // Removing the point shifts every later point down by one index.
            aps.points.remove(i);
            FileUtil.updatePath(aps);
            return;
         }
      }
   }

   /**
    * Inserts the given position as a new point on the first edge of the closed path that passes
    * within 8/s units. Edges run from each point to the next, and the last wraps back to the
    * first. Nothing happens if no edge qualifies or the path is empty.
    */
   public static void insertPointNear(PathItem aps, double mxU, double myU, double s) {
      for(int i = 0; i < aps.points.size(); ++i) {
         Point2D p1 = (Point2D)aps.points.get(i);
         Point2D p2 = new Point2D.Double();
         // The last point pairs with point 0, which treats the path as closed.
         if(i < aps.points.size() - 1) {
            p2 = (Point2D)aps.points.get(i + 1);
         } else {
            p2 = (Point2D)aps.points.get(0);
         }

         Line2D.Double line = new Line2D.Double(p1, p2);
         double d1 = Math.abs(line.ptSegDist(mxU, myU));
         double d2 = Math.abs(p1.distance(mxU, myU));
         double d3 = Math.abs(p2.distance(mxU, myU));
         // Also requires the pointer to be more than 8/s from both ends, so a click near an
         // existing corner adds no duplicate. Example: s 2 gives a 4-unit threshold.
         if(d2 > 8.0D / s && d3 > 8.0D / s && d1 < 8.0D / s) {
            Point2D.Double inserted = new Point2D.Double(mxU, myU);
            // Inserting at i + 1 puts the new point between the edge's two ends.
            aps.points.add(i + 1, inserted);
            FileUtil.updatePath(aps);
            return;
         }
      }
   }

   /**
    * Removes a path from whichever layer holds it, matching by identity with ==, not equals. The
    * deletion is recorded before removal, so the undo snapshot still holds the item. The search
    * stops at the first match; an unknown path changes nothing and records nothing.
    */
   public final void removePolygon(PathItem a) {
      boolean bfind = false;

      // The layer key found here is passed to recordDeletion, so undo knows which layer to put the
      // path back in.
      for(Integer ki : (Set<Integer>)this.itemsByLayer.keySet()) {
         int i = ki.intValue();
         Layer l = (Layer)this.itemsByLayer.get(Integer.valueOf(i));
         ArrayList as = l.paths;

         for(int j = 0; j < as.size(); ++j) {
            PathItem pathItem = (PathItem)as.get(j);
            // Matching by reference means an equal but distinct path is not removed.
            if(pathItem == a) {
               // The record is made before the removal, while the item is still in its list.
               this.recordDeletion(13, i, this.itemsByLayer, a);
               bfind = true;
               as.remove(j);
               break;
            }
         }

         if(bfind) {
            return;
         }
      }

   }

   /**
    * Same search, record and remove sequence as removePolygon, applied to each layer's text list.
    */
   public final void removeText(TextItem a) {
      boolean bfind = false;

      for(Integer ki : (Set<Integer>)this.itemsByLayer.keySet()) {
         int i = ki.intValue();
         Layer l = (Layer)this.itemsByLayer.get(Integer.valueOf(i));
         ArrayList as = l.texts;

         for(int j = 0; j < as.size(); ++j) {
            TextItem textItem = (TextItem)as.get(j);
            if(textItem == a) {
               this.recordDeletion(13, i, this.itemsByLayer, a);
               bfind = true;
               as.remove(j);
               break;
            }
         }

         if(bfind) {
            return;
         }
      }

   }

   /**
    * Same sequence as removePolygon, applied to each layer's circle list.
    */
   public final void removeCircle(CircleShape a) {
      boolean bfind = false;

      for(Integer ki : (Set<Integer>)this.itemsByLayer.keySet()) {
         int i = ki.intValue();
         Layer l = (Layer)this.itemsByLayer.get(Integer.valueOf(i));
         ArrayList as = l.circles;

         for(int j = 0; j < as.size(); ++j) {
            CircleShape a1 = (CircleShape)as.get(j);
            if(a1 == a) {
               this.recordDeletion(13, i, this.itemsByLayer, a);
               bfind = true;
               as.remove(j);
               break;
            }
         }

         if(bfind) {
            return;
         }
      }

   }

   /**
    * Same sequence as removePolygon, applied to each layer's arc list.
    */
   public final void removeArc(ArcShape a) {
      boolean bfind = false;

      for(Integer ki : (Set<Integer>)this.itemsByLayer.keySet()) {
         int i = ki.intValue();
         Layer l = (Layer)this.itemsByLayer.get(Integer.valueOf(i));
         ArrayList as = l.arcs;

         for(int j = 0; j < as.size(); ++j) {
            ArcShape a1 = (ArcShape)as.get(j);
            if(a1 == a) {
               this.recordDeletion(13, i, this.itemsByLayer, a);
               bfind = true;
               as.remove(j);
               break;
            }
         }

         if(bfind) {
            return;
         }
      }

   }

   /**
    * Arms arc stamping in mode 600: the draft becomes what FileUtil.deepCopy returns for the
    * source. Moves then re-centre it, and each left press adds another copy. If deepCopy throws,
    * nothing changes.
    */
   public final void beginArcEdit(ArcShape source) {
      try {
         this.draftArc = (ArcShape)FileUtil.deepCopy(source);
         // filled is the mark removeMarkedItems uses for arcs; clearing it keeps a later bulk
         // delete from removing the source.
         source.filled = false;
         this.setTool(600);
      } catch (Exception e) {
      }

   }

   /**
    * Arms circle stamping in mode 603 in the same way as beginArcEdit.
    */
   public final void beginCircleEdit(CircleShape source) {
      try {
         this.draftCircle = (CircleShape)FileUtil.deepCopy(source);
         // selected is the circle mark that removeMarkedItems deletes by, so it is cleared on the
         // source.
         source.selected = false;
         this.setTool(603);
      } catch (Exception e) {
      }

   }

   /**
    * Arms path stamping in mode 601 in the same way as beginArcEdit; the applyRegionCommand Copy
    * action uses this.
    */
   public final void beginPolygonEdit(PathItem source) {
      try {
         this.draftShape = (PathItem)FileUtil.deepCopy(source);
         // locked is the path mark that removeMarkedItems deletes by, so it is cleared on the
         // source.
         source.locked = false;
         this.setTool(601);
      } catch (Exception e) {
      }

   }

   /**
    * Updates the active draft to follow the pointer, with no button held, then repaints. Snapping
    * here uses Math.rint to the nearest multiple of gridHeight, while press and drag use
    * FileUtil.snapToGrid. Modes not listed do nothing.
    */
   public final void handleMove(MouseEvent me) {
      double x = (double)me.getX();
      double y = (double)me.getY();
      double mx = FileUtil.toModelX(x, this.state);
      double my = -FileUtil.toModelY(y, this.state);
      // Example: gridHeight 10 and mx 37 gives 40; my 34 gives 30.
      double gdx = Math.rint(mx / this.state.gridHeight) * this.state.gridHeight;
      double gdy = Math.rint(my / this.state.gridHeight) * this.state.gridHeight;
      switch(this.state.mode) {
      // Circle in progress: the radius is the distance from the centre to the unsnapped pointer,
      // then snapped. Example: centre (0,0), pointer (30,40), grid 10 gives 50.
      case 27: {
         double n = mx - this.draftCircle.centerX;
         double hy = my - this.draftCircle.centerY;
         // Snapping the distance, not the pointer, keeps the radius a multiple of the grid for any
         // pointer direction.
         double radius = (double)FileUtil.snapToGrid(Math.sqrt(hy * hy + n * n), this.state.gridHeight);
         this.draftCircle.setRadius(radius);
         this.repaint();
         break;
      }
      // Rectangle in progress: point 0 is the fixed corner from the press, and the other three
      // follow the pointer so the sides stay on the axes.
      case 28: {
         ArrayList p;
         // Nothing happens until the press has added the four points.
         if((p = this.draftRectangle.points).size() >= 4) {
            Point2D p0 = (Point2D)p.get(0);
            Point2D p1 = (Point2D)p.get(1);
            Point2D p2 = (Point2D)p.get(2);
            Point2D p3 = (Point2D)p.get(3);
            // Example: p0 (0,0), pointer (100,50) gives p1 (100,0), p2 (100,50), p3 (0,50).
            p1.setLocation(gdx, p0.getY());
            p2.setLocation(gdx, gdy);
            p3.setLocation(p0.getX(), gdy);
            FileUtil.updatePath(this.draftRectangle);
            this.repaint();
         }
         break;
      }
      // Arc in progress: the rubber band runs from the arc's start to the snapped pointer.
      case 29: {
         this.draftArc.endPoint.getX();
         this.draftArc.endPoint.getY();
         double p2x = this.draftArc.startPoint.getX();
         double p2y = this.draftArc.startPoint.getY();
         // The y values are negated so the line is stored in Graphics coordinates, where y runs
         // down, ready for paintBoard to draw it directly.
         this.rubberBand.setLine(p2x, -p2y, gdx, -gdy);
         this.repaint();
         break;
      }
      // Arc mid point: it follows the unsnapped pointer, so the bulge can be set freely.
      case 30:
         this.draftArc.setMidPoint(new Point2D.Double(mx, my));
         this.repaint();
         break;
      // Polyline and shape drafts pass the snapped pointer to FileUtil.addVertex on every move.
      case 32:
         FileUtil.addVertex(gdx, gdy, this.draftPolyline);
         this.repaint();
         break;
      case 33:
         FileUtil.addVertex(gdx, gdy, this.draftShape);
         this.repaint();
         break;
      // The first move in mode 309 locks onto the dragged edge; later moves reshape it through
      // adjustEdgeDrag.
      case 309:
         if(this.edgeDragging) {
            this.adjustEdgeDrag(gdx, gdy);
            this.repaint();
         } else {
            this.beginEdgeDrag(gdx, gdy);
            this.repaint();
         }
         break;
      // Stamp modes 600 to 603 keep the draft's reference position on the snapped pointer, so the
      // copy placed by the next left press lands there.
      case 600:
         this.draftArc.setCenter(gdx, gdy);
         this.draftArc.recalculateArc();
         this.repaint();
         break;
      // The path draft is placed through FileUtil.moveVertex at the snapped pointer.
      case 601:
         FileUtil.moveVertex(this.draftShape, gdx, gdy);
         this.repaint();
         break;
      // Text positions are integers, so the snapped coordinates are truncated with (int).
      case 602:
         this.draftText.setPosition((int)gdx, (int)gdy);
         this.repaint();
         break;
      // The circle draft is centred on the snapped pointer.
      case 603:
         this.draftCircle.setCenter(gdx, gdy);
         this.repaint();
         break;
      default:
         break;
      }

   }

   /**
    * Ends a pan and finishes drags begun in the vertex, handle and selection modes. The pan ends
    * first, so release in any mode completes it.
    */
   public final void handleRelease(MouseEvent me) {
      double x = (double)me.getX();
      double y = (double)me.getY();
      double mx = FileUtil.toModelX(x, this.state);
      double my = -FileUtil.toModelY(y, this.state);
      // Step 5 means a pan is in progress. Its screen delta, in model units, is added to the
      // offset and the live delta in angle and lineWidth is cleared. Step returns to 4, so panning
      // stays armed.
      if(this.state.step == 5) {
         this.state.step = 4;
         // Example: tolerance 2 and pivotX 100 from a press at screen x 200; release at 260 adds
         // 130 - 100 = 30 to offsetX.
         this.state.offsetX += x / this.state.tolerance - this.state.pivotX;
         this.state.offsetY += y / this.state.tolerance - this.state.pivotY;
         this.state.angle = 0.0D;
         this.state.lineWidth = 0.0D;
      }

      // Each drag mode hands back to the mode that picks the next target.
      switch(this.state.mode) {
      // After a vertex drag, mode 300 waits for the next vertex pick.
      case 301:
         this.setTool(300);
         break;
      // The handle takes its final unsnapped position; the path is rebuilt and the mode goes to
      // 398, so a following drag moves the selection.
      case 303:
         VertexHandle a = this.document.selected;
         if(a != null) {
            a.pointX = mx;
            a.pointY = my;
            PathItem d7 = (PathItem)this.document.gateArrays.get(0);
            FileUtil.updatePath(d7);
            this.setTool(398);
         }
         break;
      // Modes 306, 307 and 308 all return to 304, where the next press picks an arc handle again.
      case 306:
         this.state.mode = 304;
         break;
      case 307:
         this.state.mode = 304;
         break;
      case 308:
         this.state.mode = 304;
         break;
      // Ends a selection move.
      case 401:
         this.state.mode = 1;
         // A null cursor makes the panel show its parent's cursor.
         this.setCursor((Cursor)null);
         break;
      default:
         break;
      }
   }

   /**
    * Runs the press step of the current tool. Panning is updated first, but unlike handleDrag the
    * tool switch runs even when the pan consumed the press. The snapped point places new geometry,
    * and the unsnapped point is used for hit tests and arc mid points. Button 1 is the left button
    * and button 3 the right.
    */
   public final void handlePress(MouseEvent me) {
      double x = (double)me.getX();
      double y = (double)me.getY();
      double mx = FileUtil.toModelX(x, this.state);
      double my = -FileUtil.toModelY(y, this.state);
      double gdx = (double)FileUtil.snapToGrid(mx, this.state.gridHeight);
      double gdy = (double)FileUtil.snapToGrid(my, this.state.gridHeight);
      // Phase 0 reads only the screen position; while step is 4 it records the pan pivot and sets
      // step 5.
      this.updateDragState(0, x, y, mx, my);
      switch(this.state.mode) {
      // Circle tool: the press fixes the centre of the draftCircle the caller created, and moves
      // now set the radius in mode 27.
      case 20:
         this.draftCircle.setCenter(gdx, gdy);
         this.state.mode = 27;
         break;
      // Rectangle tool: four points at the press position with width 1, the rectangle kind; moves
      // in mode 28 then spread them.
      case 21:
         this.state.mode = 28;
         this.draftRectangle.width = 1;
         this.draftRectangle.addPoint(gdx, gdy);
         this.draftRectangle.addPoint(gdx, gdy);
         this.draftRectangle.addPoint(gdx, gdy);
         this.draftRectangle.addPoint(gdx, gdy);
         FileUtil.updatePath(this.draftRectangle);
         break;
      // Arc tool, left button only: a new arc with start, mid and end all at the press point, plus
      // a zero-length rubber band; mode 29 then waits for the end point.
      case 22:
         if(me.getButton() == 1) {
            this.draftArc = new ArcShape();
            this.rubberBand = new Line2D.Double(new Point2D.Double(gdx, gdy), new Point2D.Double(gdx, gdy));
            this.draftArc.setStartPoint(new Point2D.Double(gdx, gdy));
            this.draftArc.setMidPoint(new Point2D.Double(gdx, gdy));
            this.draftArc.setEndPoint(new Point2D.Double(gdx, gdy));
            this.state.mode = 29;
         }
         break;
      // Text tool: asks for the string in a modal dialog; message type 3 is
      // JOptionPane.QUESTION_MESSAGE.
      case 23:
         try {
            // The dialog blocks until closed; a null result means it was cancelled.
            String ex = JOptionPane.showInputDialog(null, "Enter the text : ", "Enter the text", 3);
            // On cancel nothing is added, but mode still returns to 1, so each text needs the tool
            // chosen again.
            if(ex != null) {
               TextItem alpha = new TextItem();
               alpha.setText(ex);
               alpha.setFontSize(this.defaultTextSize);
               alpha.setPosition((int)gdx, (int)gdy);
               FileUtil.addToLayer(this.itemsByLayer, alpha, this.currentLayer);
               this.recordEdit(10, alpha);
            }

            // If anything above throws, this line is skipped and mode stays 23.
            this.state.mode = 1;
         } catch (Exception e) {
         }
         break;
      // Polyline tool: width 4 marks the kind. The two points are the fixed start and the end that
      // moves with the pointer; mode 32 then collects vertices.
      case 24:
         this.draftPolyline.width = 4;
         this.draftPolyline.addPoint(gdx, gdy);
         this.draftPolyline.addPoint(gdx, gdy);
         FileUtil.updatePath(this.draftPolyline);
         this.state.mode = 32;
         break;
      // Shape tool: the same two-point start as the polyline, but the width is not set here; mode
      // 33 collects vertices.
      case 25:
         this.draftShape.addPoint(gdx, gdy);
         this.draftShape.addPoint(gdx, gdy);
         FileUtil.updatePath(this.draftShape);
         this.state.mode = 33;
         break;
      // Second press on a circle: the left button stores a copy in the current layer and drops the
      // draft. Mode 20 is set and then replaced by 1, so the tool ends after one circle. Any other
      // button also returns to mode 1 but keeps the draft.
      case 27:
         if(me.getButton() == 1) {
            this.state.mode = 20;

            try {
               CircleShape circle = (CircleShape)FileUtil.deepCopy(this.draftCircle);
               FileUtil.addToLayer(this.itemsByLayer, circle, this.currentLayer);
               this.recordEdit(10, circle);
            } catch (Exception e) {
            }

            this.draftCircle = null;
            this.state.mode = 1;
         } else {
            this.state.mode = 1;
         }
         break;
      // Second press on a rectangle, with any button: a copy is stored and recorded, and a new
      // empty draft is made. Mode 21 is set and then replaced by 1.
      case 28:
         this.state.mode = 21;

         try {
            PathItem rectangle = (PathItem)FileUtil.deepCopy(this.draftRectangle);
            FileUtil.addToLayer(this.itemsByLayer, rectangle, this.currentLayer);
            this.recordEdit(10, rectangle);
         } catch (Exception e) {
         }

         // A new PathItem replaces the draft, so a later rectangle does not start with four old
         // points.
         this.draftRectangle = new PathItem();
         this.state.mode = 1;
         break;
      // The left button fixes the arc's end and moves to mid-point placement; any other button
      // drops the arc and ends the tool.
      case 29:
         if(me.getButton() == 1) {
            this.draftArc.setEndPoint(new Point2D.Double(gdx, gdy));
            this.state.mode = 30;
         } else {
            this.state.mode = 1;
            this.draftArc = null;
         }
         break;
      // The left button fixes the mid point and stores the draft arc object itself, not a copy,
      // then clears the field so later edits cannot reach the stored arc.
      case 30:
         if(me.getButton() == 1) {
            this.draftArc.setMidPoint(new Point2D.Double(mx, my));
            this.state.mode = 1;
            FileUtil.addToLayer(this.itemsByLayer, this.draftArc, this.currentLayer);
            this.recordEdit(10, this.draftArc);
            this.draftArc = null;
         } else {
            // Another button opens the arc menu on the draft while mode stays 30.
            this.showArcMenu(this.draftArc, me, this.unitMode);
         }
         break;
      // Left adds a vertex and a new trailing point that follows the pointer; right finishes.
      // Other buttons do nothing.
      case 32:
         if(me.getButton() == 1) {
            FileUtil.addVertex(gdx, gdy, this.draftPolyline);
            this.draftPolyline.addPoint(gdx, gdy);
            FileUtil.updatePath(this.draftPolyline);
         } else if(me.getButton() == 3) {
            // Right button: mode returns to 1, and with an empty point list nothing is stored.
            this.state.mode = 1;
            int count = this.draftPolyline.points.size();
            if(count > 0) {
               this.state.mode = 1;
               // Kind 4, an open polyline, drops the trailing point that was following the
               // pointer.
               if(this.draftPolyline.width == 4) {
                  this.draftPolyline.points.remove(count - 1);
                  FileUtil.updatePath(this.draftPolyline);
               } else if(this.draftPolyline.width == 1) {
                  // Kind 1 is closed: the path is flagged selected, gets the pointer as a last
                  // vertex and is closed.
                  this.draftPolyline.selected = true;
                  FileUtil.addVertex(gdx, gdy, this.draftPolyline);
                  FileUtil.closePath(this.draftPolyline);
               }

               try {
                  // The draft object itself goes into the layer, so a new PathItem must replace
                  // the field afterwards.
                  FileUtil.addToLayer(this.itemsByLayer, this.draftPolyline, this.currentLayer);
                  this.recordEdit(10, this.draftPolyline);
               } catch (Exception e) {
               }

               this.draftPolyline = new PathItem();
            }
         }
         break;
      // The right button drops the trailing pointer point, closes the shape and stores it; any
      // other button adds a vertex.
      case 33:
         if(me.getButton() == 3) {
            this.state.mode = 1;
            // An empty point list here would throw, so a shape must have been started in mode 25
            // first.
            this.draftShape.points.remove(this.draftShape.points.size() - 1);
            FileUtil.closePath(this.draftShape);
            FileUtil.addToLayer(this.itemsByLayer, this.draftShape, this.currentLayer);
            this.recordEdit(10, this.draftShape);
            this.draftShape = new PathItem();
         } else {
            this.draftShape.addPoint(gdx, gdy);
            FileUtil.addVertex(gdx, gdy, this.draftShape);
         }
         break;
      // Vertex pick on the first gateArrays path: left tests a square of half-size 4/tolerance, 4
      // pixels, around each point in order. A hit stores its index in groupId and moves to mode
      // 301; a miss moves to 398 and clears hidden. Example: tolerance 2 gives a 4 by 4 unit
      // square.
      case 300:
         if(me.getButton() == 1 && this.document.gateArrays.size() > 0) {
            PathItem path = (PathItem)this.document.gateArrays.get(0);
            ArrayList points = path.points;
            int count = points.size();
            double half = 4.0D / this.state.tolerance;
            int found = 0;

            for(int l = 0; l < count; ++l) {
               Point2D point = (Point2D)points.get(l);
               double px = point.getX();
               double py = point.getY();
               Rectangle2D.Double rect = new Rectangle2D.Double(px - half, py - half, half * 2.0D, half * 2.0D);
               // Only the first point whose square holds the click is picked.
               if(rect.contains(mx, my)) {
                  path.groupId = l;
                  this.setTool(301);
                  ++found;
                  break;
               }
            }

            // With no hit, hidden is cleared; handleDrag in mode 301 moves a vertex only while
            // hidden is set.
            if(found == 0) {
               this.setTool(398);
               path.hidden = false;
            }
            return;
         }

         // Right opens the point menu, except for kind 4 polylines.
         if(me.getButton() == 3 && this.document.gateArrays.size() > 0) {
            PathItem path = (PathItem)this.document.gateArrays.get(0);
            if(path.width != 4) {
               this.showPointMenu(path, me);
            }
            return;
         }
         break;
      // Edge pick: finds the first edge of the closed first gateArrays path within 4/tolerance of
      // the click, then picks or creates the VertexHandle for that edge; the list must not be
      // empty.
      case 302: {
         PathItem path = (PathItem)this.document.gateArrays.get(0);
         ArrayList points = path.points;
         ArrayList segments = path.segments;
         int count = points.size();
         int segCount = segments.size();

         for(int i = 0; i < count; ++i) {
            Point2D start = (Point2D)points.get(i);
            Point2D end;
            // The last point joins back to point 0.
            if(i + 1 < count) {
               end = (Point2D)points.get(i + 1);
            } else {
               end = (Point2D)points.get(0);
            }

            Line2D.Double seg1 = new Line2D.Double(start.getX(), start.getY(), end.getX(), end.getY());
            double dist = Math.abs(seg1.ptSegDist(mx, my));
            // A hit moves to mode 303, where drag and release move the chosen handle.
            if(dist < 4.0D / this.state.tolerance) {
               this.setTool(303);
               boolean bGot = false;

               // A handle already tied to this edge index is reused, so one edge never gets two.
               for(int handle = 0; handle < segCount; ++handle) {
                  VertexHandle existing = (VertexHandle)segments.get(handle);
                  if(existing.index == i) {
                     this.document.selected = existing;
                     bGot = true;
                     break;
                  }
               }

               // A new handle starts at the unsnapped click and the path is rebuilt to take it in.
               if(!bGot) {
                  VertexHandle created = new VertexHandle();
                  created.pointX = mx;
                  created.pointY = my;
                  created.index = i;
                  segments.add(created);
                  this.document.selected = created;
                  FileUtil.updatePath(path);
               }
               return;
            }
         }
         return;
      }
      // Arc handle pick on the first element of document.texts, which is treated as an ArcShape:
      // left tests the start point, then the end, and otherwise falls back to the mid point.
      case 304:
         if(me.getButton() == 1) {
            ArcShape arc = (ArcShape)this.document.texts.get(0);
            // Half-size of the hit square: 4 pixels in model units.
            double half = 4.0D / this.state.tolerance;
            Point2D handlePoint = arc.startPoint;
            // The square is built in negated-y space and tested with (mx, -my), which is the same
            // as testing the model point against a square centred on the handle.
            Rectangle2D.Double rect = new Rectangle2D.Double(handlePoint.getX() - half, -(handlePoint.getY() + half), half * 2.0D, half * 2.0D);
            boolean hit = false;
            if(rect.contains(mx, -my)) {
               this.document.lastPoint = handlePoint;
               hit = true;
            }

            if(hit) {
               this.setTool(306);
            } else {
               // The end point is tested only if the start missed, so where both overlap the start
               // wins.
               handlePoint = arc.endPoint;
               rect = new Rectangle2D.Double(handlePoint.getX() - half, -(handlePoint.getY() + half), half * 2.0D, half * 2.0D);
               hit = false;
               if(rect.contains(mx, -my)) {
                  this.document.lastPoint = handlePoint;
                  hit = true;
               }

               if(hit) {
                  this.setTool(307);
               } else {
                  // A click near neither end drags the mid point in mode 308.
                  this.setTool(308);
               }
            }
         } else if(me.getButton() == 3) {
            // Right ends arc editing: hidden and filled are cleared on the arc, and mode returns
            // to 1.
            ArcShape arc = (ArcShape)this.document.texts.get(0);
            arc.hidden = false;
            arc.filled = false;
            this.state.mode = 1;
         }
         break;
      // Any press ends edge dragging: the drag state is cleared, draftShape is unflagged and
      // dropped, and the tool returns to 1.
      case 309:
         this.dragStart = null;
         this.dragEnd = null;
         this.edgeDragging = false;
         this.draftShape.locked = false;
         this.draftShape = null;
         this.setTool(1);
         break;
      // In the selection-move mode, a left press selects what lies under the click.
      case 401:
         if(me.getButton() == 1) {
            // selectAt returns the number of items hit; one or more re-enters mode 398, so the
            // next drag moves them again.
            int hits = FileUtil.selectAt(mx, my, (Graphics2D)this.getGraphics(), this.state.tolerance, this.itemsByLayer, this.document);
            if(hits > 0) {
               this.state.mode = 398;
            } else {
               this.document.originX = 0.0D;
               this.document.originX = 1.0D;
               this.state.mode = 1;
            }
         }
         break;
      // The left button stamps another arc at the snapped pointer; the draft stays, so clicks can
      // keep adding copies until another button ends the tool.
      case 600:
         if(me.getButton() == 1) {
            // A failed copy is skipped silently and the mode stays active.
            try {
               this.draftArc.setCenter(gdx, gdy);
               // The stored copy has filled cleared, so it is not marked for removeMarkedItems.
               ArcShape p2 = (ArcShape)FileUtil.deepCopy(this.draftArc);
               p2.filled = false;
               FileUtil.addToLayer(this.itemsByLayer, p2, this.currentLayer);
               this.recordEdit(10, p2);
            } catch (Exception e) {
            }
         } else {
            this.state.mode = 1;
            this.draftArc = null;
         }
         break;
      // Path stamping: the same left-stamps, other-button-ends pattern, with the copy's locked
      // flag cleared.
      case 601:
         if(me.getButton() == 1) {
            try {
               FileUtil.moveVertex(this.draftShape, gdx, gdy);
               PathItem copy = (PathItem)FileUtil.deepCopy(this.draftShape);
               copy.locked = false;
               FileUtil.addToLayer(this.itemsByLayer, copy, this.currentLayer);
               this.recordEdit(10, copy);
            } catch (Exception e) {
            }
         } else {
            this.state.mode = 1;
            this.draftShape = null;
         }
         break;
      // Text stamping: the same pattern, with the copy's mirrorX flag cleared.
      case 602:
         if(me.getButton() == 1) {
            try {
               this.draftText.setPosition((int)gdx, (int)gdy);
               TextItem copy = (TextItem)FileUtil.deepCopy(this.draftText);
               copy.mirrorX = false;
               FileUtil.addToLayer(this.itemsByLayer, copy, this.currentLayer);
               this.recordEdit(10, copy);
            } catch (Exception e) {
            }
         } else {
            this.state.mode = 1;
            this.draftText = null;
         }
         break;
      // Circle stamping: the same pattern, with the copy's selected flag cleared.
      case 603:
         if(me.getButton() == 1) {
            try {
               this.draftCircle.setCenter(gdx, gdy);
               CircleShape copy = (CircleShape)FileUtil.deepCopy(this.draftCircle);
               copy.selected = false;
               FileUtil.addToLayer(this.itemsByLayer, copy, this.currentLayer);
               this.recordEdit(10, copy);
            } catch (Exception e) {
            }
         } else {
            this.state.mode = 1;
            this.draftCircle = null;
         }
         break;
      default:
         break;
      }

   }

   /**
    * Pans the view with a press and drag while step is 4 or 5 and returns true when it handled the
    * event, in which case handleDrag skips tool logic. Phase 0 is a press and phase 2 a drag;
    * other phases do nothing. During a drag, angle and lineWidth hold the live screen delta in
    * model units, and the origin is that delta plus the stored offset, snapped to gridHeight.
    */
   private boolean updateDragState(int phase, double screenX, double screenY, double mx, double my) {
      boolean consumed = false;
      switch(phase) {
      // Press: the pivot is the screen position divided by the zoom.
      case 0:
         // Only an armed pan (step 4) starts here; step 5 begins, which handleRelease later turns
         // back into 4.
         if(this.state.step == 4) {
            this.state.pivotX = screenX / this.state.tolerance;
            this.state.pivotY = screenY / this.state.tolerance;
            this.state.step = 5;
            consumed = true;
         }
         break;
      // Drag events.
      case 2:
         // A drag that arrives while still armed uses the model point as the pivot and sets mode
         // 5; step is left alone, so the next block does not also run.
         if(this.state.step == 4) {
            this.state.angle = 0.0D;
            this.state.lineWidth = 0.0D;
            this.state.pivotX = mx;
            this.state.pivotY = my;
            this.state.mode = 5;
            consumed = true;
         }

         // Example: tolerance 1, pivotX 100, screen x 137, offsetX 0, gridHeight 10 gives angle 37
         // and originX rint(3.7)*10 = 40.
         if(this.state.step == 5) {
            this.state.angle = screenX / this.state.tolerance - this.state.pivotX;
            this.state.lineWidth = screenY / this.state.tolerance - this.state.pivotY;
            // Snapping the origin keeps the grid on whole steps while panning.
            this.state.originX = Math.rint((this.state.offsetX + this.state.angle) / this.state.gridHeight) * this.state.gridHeight;
            this.state.originY = Math.rint((this.state.offsetY + this.state.lineWidth) / this.state.gridHeight) * this.state.gridHeight;
            consumed = true;
         }
         break;
      default:
         break;
      }

      return consumed;
   }

   /**
    * Zooms about the pointer. MouseWheelEvent.getUnitsToScroll is positive for rotation toward the
    * user, which zooms in by 10 percent; zero or negative zooms out by 10 percent. The result is
    * clamped to 0.001..10. The offset is shifted so the model point under the pointer stays put,
    * snapped toward zero to gridHeight, and the origin is rebuilt from it plus any live pan delta.
    */
   public final void zoom(MouseWheelEvent e) {
      double px = (double)e.getX();
      double py = (double)e.getY();
      double pz = this.state.tolerance;
      int amount = e.getUnitsToScroll();
      // Example: tolerance 1 becomes 1.1 after one step toward the user.
      if(amount > 0) {
         this.state.tolerance *= 1.1D;
      } else {
         this.state.tolerance *= 0.9D;
      }

      // The clamp runs after scaling, so zoom stays within these bounds.
      if(this.state.tolerance > 10.0D) {
         this.state.tolerance = 10.0D;
      } else if(this.state.tolerance < 0.001D) {
         this.state.tolerance = 0.001D;
      }

      // A screen x of px maps to model px/tolerance - offset, so shifting the offset by px*(1/old
      // - 1/new) keeps that point fixed. Example: old 1, new 1.1, px 110 gives a shift of 10.
      double dx = 1.0D / pz - 1.0D / this.state.tolerance;
      this.state.offsetX -= px * dx;
      // The (int) cast truncates toward zero, so a negative offset moves up toward zero. Example:
      // -10 with grid 10 stays -10, and -15 becomes -10.
      this.state.offsetX = (double)((int)(this.state.offsetX / this.state.gridHeight));
      this.state.offsetX *= this.state.gridHeight;
      double dy = 1.0D / pz - 1.0D / this.state.tolerance;
      this.state.offsetY -= py * dy;
      this.state.offsetY = (double)((int)(this.state.offsetY / this.state.gridHeight));
      this.state.offsetY *= this.state.gridHeight;
      // The live pan delta is added back, so zooming during a pan keeps the drag consistent.
      this.state.originX = this.state.offsetX + this.state.angle;
      this.state.originY = this.state.offsetY + this.state.lineWidth;
   }

   /**
    * Rotates an arc, text or path by angle degrees and records the prior state first. Other types,
    * circles included, are ignored and nothing is recorded.
    */
   public final void rotateItem(Object initialItem, double angle) {
      if(initialItem instanceof ArcShape) {
         ArcShape a = (ArcShape)initialItem;
         this.recordEdit(11, a);
         FileUtil.rotateArc(a, angle);
      } else if(initialItem instanceof TextItem) {
         TextItem txt = (TextItem)initialItem;
         double r = txt.getRotation();
         r += angle;
         // Only one wrap is applied above 360, and only upward. Example: 350 + 90 = 440 becomes
         // 80, while 10 - 90 stays -80.
         if(r > 360.0D) {
            r -= 360.0D;
         }

         // Recording comes before the change, so the undo snapshot holds the old rotation.
         this.recordEdit(11, txt);
         txt.setRotation(r);
      } else if(initialItem instanceof PathItem) {
         // Arcs and paths are rotated by FileUtil; texts only update their stored angle.
         PathItem pg = (PathItem)initialItem;
         this.recordEdit(11, pg);
         FileUtil.rotatePath(pg, angle);
      }

   }

   /**
    * Deletes flagged items layer by layer: arcs with filled, circles with selected, paths with
    * locked, texts with mirrorX. Each deletion is recorded first with kind 13. n carries across
    * kinds and layers, so the first check reached after any removal returns. One call thus removes
    * the flagged items of a single kind, plus, after texts, the flagged arcs of the next layer. It
    * returns the count.
    */
   public final int removeMarkedItems() {
      int n = 0;

      for(Integer ki : (Set<Integer>)this.itemsByLayer.keySet()) {
         int i = ki.intValue();
         Layer l = (Layer)this.itemsByLayer.get(Integer.valueOf(i));

         // Arcs come first, so when several kinds are flagged, arcs are removed before the rest.
         for(int j = 0; j < l.arcs.size(); ++j) {
            ArcShape a = (ArcShape)l.arcs.get(j);
            if(a.filled) {
               this.recordEdit(13, a);
               // j-- keeps the index on the element that moved into the freed slot, so adjacent
               // flagged items are not skipped.
               l.arcs.remove(j--);
               ++n;
            }
         }

         // Returning here stops before circles, paths and texts of this or later layers.
         if(n > 0) {
            return n;
         }

         // Circles flagged by selected.
         for(int j = 0; j < l.circles.size(); ++j) {
            CircleShape circle = (CircleShape)l.circles.get(j);
            if(circle.selected) {
               this.recordEdit(13, circle);
               l.circles.remove(j--);
               ++n;
            }
         }

         if(n > 0) {
            return n;
         }

         // Paths flagged by locked.
         for(int j = 0; j < l.paths.size(); ++j) {
            PathItem path = (PathItem)l.paths.get(j);
            if(path.locked) {
               this.recordEdit(13, path);
               l.paths.remove(j--);
               ++n;
            }
         }

         if(n > 0) {
            return n;
         }

         // Texts flagged by mirrorX; there is no return after this loop, so the next layer starts.
         for(int j = 0; j < l.texts.size(); ++j) {
            TextItem txt = (TextItem)l.texts.get(j);
            if(txt.mirrorX) {
               this.recordEdit(13, txt);
               l.texts.remove(j--);
               ++n;
            }
         }
      }

      return n;
   }

   /**
    * Adds an undo entry of the given kind for an item. It searches the layers by identity to find
    * the item's layer and stores the item plus a snapshot from FileUtil.deepCopy. The callers here
    * pass 10 after an add, 11 before a change and 13 before a removal. The call must come before
    * any change, or the snapshot holds the new state. If the item is in no layer, only kind, layer
    * and map are filled in.
    */
   public final void recordEdit(int edit, Object initialItem) {
      EditRecord re = new EditRecord();
      re.kind = edit;
      // currentLayer is the default, used when the item is found in no layer.
      re.layer = this.currentLayer;
      re.layers = this.itemsByLayer;
      boolean bFind = false;

      // Layers are searched in key-set order, and the first layer holding the item wins.
      for(Integer ki : (Set<Integer>)this.itemsByLayer.keySet()) {
         int i = ki.intValue();
         Layer l = (Layer)this.itemsByLayer.get(Integer.valueOf(i));
         int j;
         if(initialItem instanceof ArcShape) {
            ArcShape a = (ArcShape)initialItem;

            for(j = 0; j < l.arcs.size(); ++j) {
               ArcShape arcShape = (ArcShape)l.arcs.get(j);
               // Identity comparison: an equal but distinct item does not match.
               if(arcShape == a) {
                  re.layer = i;
                  re.targetLayer = i;
                  re.target = a;

                  try {
                     re.snapshot = (ArcShape)FileUtil.deepCopy(a);
                  } catch (Exception e) {
                  }

                  bFind = true;
                  break;
               }
            }
         } else if(initialItem instanceof CircleShape) {
            CircleShape a1 = (CircleShape)initialItem;

            for(j = 0; j < l.circles.size(); ++j) {
               CircleShape b = (CircleShape)l.circles.get(j);
               if(b == a1) {
                  re.layer = i;
                  re.targetLayer = i;
                  re.target = a1;

                  try {
                     re.snapshot = (CircleShape)FileUtil.deepCopy(a1);
                  } catch (Exception e) {
                  }

                  bFind = true;
                  break;
               }
            }
         } else if(initialItem instanceof PathItem) {
            PathItem a2 = (PathItem)initialItem;

            for(j = 0; j < l.paths.size(); ++j) {
               PathItem b1 = (PathItem)l.paths.get(j);
               if(b1 == a2) {
                  re.layer = i;
                  re.targetLayer = i;
                  re.target = a2;

                  try {
                     re.snapshot = (PathItem)FileUtil.deepCopy(a2);
                  } catch (Exception e) {
                  }

                  bFind = true;
                  break;
               }
            }
         } else if(initialItem instanceof TextItem) {
            TextItem a3 = (TextItem)initialItem;

            for(j = 0; j < l.texts.size(); ++j) {
               TextItem b2 = (TextItem)l.texts.get(j);
               if(b2 == a3) {
                  re.layer = i;
                  re.targetLayer = i;
                  re.target = a3;

                  try {
                     re.snapshot = (TextItem)FileUtil.deepCopy(a3);
                  } catch (Exception e) {
                  }

                  bFind = true;
                  break;
               }
            }
         }

         // Found: the search stops.
         if(bFind) {
            break;
         }
      }

      // The record is added both to history and, wrapped in an ObjectUndoEdit that also sees
      // history, to undoManager.
      this.history.addElement(re);
      ObjectUndoEdit a4 = new ObjectUndoEdit(this.history, re);
      this.undoManager.addEdit(a4);
   }

   /**
    * Records a deletion whose layer the caller already knows, so no search is needed. The kind is
    * set to 13 and the snapshot comes from FileUtil.deepCopy. A failed copy leaves the snapshot
    * unset, and the entry is still added.
    */
   private void recordDeletion(int edit, int index, Map layers, Object initialItem) {
      EditRecord re = new EditRecord();
      re.target = initialItem;
      // The kind is fixed at 13 whatever value the caller passes.
      re.kind = 13;
      re.targetLayer = index;
      re.layers = layers;
      if(initialItem instanceof CircleShape) {
         try {
            re.snapshot = (CircleShape)FileUtil.deepCopy((CircleShape)initialItem);
         } catch (Exception e) {
         }
      } else if(initialItem instanceof PathItem) {
         try {
            re.snapshot = (PathItem)FileUtil.deepCopy((PathItem)initialItem);
         } catch (Exception e) {
         }
      } else if(initialItem instanceof ArcShape) {
         try {
            re.snapshot = (ArcShape)FileUtil.deepCopy((ArcShape)initialItem);
         } catch (Exception e) {
         }
      } else if(initialItem instanceof TextItem) {
         try {
            re.snapshot = (TextItem)FileUtil.deepCopy((TextItem)initialItem);
         } catch (Exception e) {
         }
      }

      this.history.addElement(re);
      ObjectUndoEdit a = new ObjectUndoEdit(this.history, re);
      this.undoManager.addEdit(a);
   }

   /**
    * Flips whether the panel can take keyboard focus, then repaints.
    */
   public void toggleFocus() {
      if(this.isFocusable()) {
         this.setFocusable(false);
      } else {
         this.setFocusable(true);
      }

      this.repaint();
   }

   /**
    * Step used for all pointer snapping, pan origin rounding and zoom offset rounding; it must be
    * positive, since every one of these divides by it.
    */
   public final void setSnapSize(int w) {
      this.state.gridHeight = w;
   }

   /**
    * Spacing of the painted grid dots only; snapping uses setSnapSize.
    */
   public final void setGridSpacing(int w) {
      this.state.gridWidth = w;
   }

   /**
    * Presses run the current tool's press step.
    */
   @Override
   public void mousePressed(MouseEvent me) {
      this.handlePress(me);
   }

   /**
    * Drags pan the view or move the picked target.
    */
   @Override
   public void mouseDragged(MouseEvent me) {
      this.handleDrag(me);
   }

   /**
    * Leaving the panel does not cancel a tool.
    */
   @Override
   public void mouseExited(MouseEvent me) {
   }

   /**
    * Moves without a button update the draft under the pointer.
    */
   @Override
   public void mouseMoved(MouseEvent me) {
      this.handleMove(me);
   }

   @Override
   public void mouseEntered(MouseEvent me) {
   }

   @Override
   public void mouseClicked(MouseEvent me) {
   }

   /**
    * Releases finish pans and drags.
    */
   @Override
   public void mouseReleased(MouseEvent me) {
      this.handleRelease(me);
   }

   // Applies a region popup-menu command to the given path item.
   static void applyRegionCommand(DrawingPanel panel, String command, PathItem item, int unit) {
      // Unit 0 means millimetres; every other value gets the mil label used in prompts.
      String unitsText;
      if(unit == 0) {
         unitsText = "in mm";
      } else {
         unitsText = "in mil (1/1000 Inch)";
      }

      // Commands are matched by exact, case-sensitive text, the same labels that showRegionMenu
      // and showPolygonMenu put on their entries. Only the first value of the pair read here is
      // used.
      if(command.equals("Line Width")) {
         Point2D value = FileUtil.readPair("Enter line width " + unitsText, panel.mode);
         if(value != null) {
            panel.recordEdit(11, item);
            item.setLayer((int)value.getX());
         }
      } else if(command.equals("Center point position")) {
         // Moves the path so its centre lands on the entered point. The shift, target minus
         // current centre, is applied to point 3 and sent to moveVertex. Example: centre (10,10),
         // target (30,10), point 3 (0,20) gives (20,20). At least four points are expected.
         Point2D target = FileUtil.readPair("Enter center X,Y " + unitsText, panel.mode);
         if(target != null) {
            panel.recordEdit(11, item);
            new Line2D.Double();
            Point2D center = FileUtil.centerOf(item);
            if(center != null) {
               // point 3 serves as the path's reference point for moveVertex.
               double newX = target.getX() - center.getX() + ((Point2D)item.points.get(3)).getX();
               double newY = target.getY() - center.getY() + ((Point2D)item.points.get(3)).getY();
               // The edit was recorded above: one undo step for one change.
               FileUtil.moveVertex(item, newX, newY);
            }
         }
      } else if(command.equals("End point position")) {
         // Places the path's reference point directly at the entered coordinates.
         Point2D target = FileUtil.readPair("Enter end point X,Y " + unitsText, panel.mode);
         if(target != null) {
            panel.recordEdit(11, item);
            FileUtil.moveVertex(item, target.getX(), target.getY());
         }
      } else if(command.equals("Filled/UnFilled")) {
         panel.recordEdit(11, item);
         // Flips selected and rebuilds the path so its outline reflects the new state.
         if(item.selected) {
            item.selected = false;
         } else {
            item.selected = true;
         }

         FileUtil.updatePath(item);
      }

      // The change commands below run as separate checks after the first chain, each returning
      // when it matches.
      if(command.equals("Mirror X")) {
         panel.recordEdit(11, item);
         FileUtil.mirrorX(item);
         return;
      }

      if(command.equals("Mirror Y")) {
         panel.recordEdit(11, item);
         FileUtil.mirrorY(item);
         return;
      }

      // rotateItem records the undo entry itself, so none is made here.
      if(command.equals("Rotate 90")) {
         panel.rotateItem(item, 90.0D);
         return;
      }

      // Angles are applied only when strictly between -360 and 360; for example 360 is ignored.
      if(command.equals("Rotate value")) {
         double angle = FileUtil.readAngle();
         // An angle out of range is dropped without a message.
         if(angle < 360.0D && angle > -360.0D) {
            panel.rotateItem(item, angle);
         }
         return;
      }

      // Copy starts path stamping in mode 601 with this path as the source.
      if(command.equals("Copy")) {
         panel.beginPolygonEdit(item);
         return;
      }

      // Delete goes through removePolygon, which records the deletion before removing.
      if(command.equals("Delete")) {
         panel.removePolygon(item);
      }
   }

   /**
    * Holds one ObjectUndoEdit per recorded change, so undo and redo step through recordEdit and
    * recordDeletion entries in order.
    */
   public UndoManager undoManager;
   /**
    * Every EditRecord is appended here, and each ObjectUndoEdit gets this same vector.
    */
   public Vector history;
   /**
    * Shared view and tool state: mode, step, zoom as tolerance, origin, offset, pan pivot and
    * delta, grid sizes and page size.
    */
   public ComponentUtils state;
   /**
    * Edit targets: the first gateArrays path is the one vertex and edge modes act on, the first
    * texts element is treated as an ArcShape in modes 304 to 308, and lastPoint and selected hold
    * the handle being dragged.
    */
   public SymbolFile document;
   /**
    * Circle draft; it must exist before mode 20, and a committed left press clears it.
    */
   public CircleShape draftCircle;
   /**
    * Arc draft; mode 22 creates it, and committing or cancelling clears it.
    */
   public ArcShape draftArc;
   /**
    * Rectangle draft; it starts null, must be set before mode 21, and is replaced with an empty
    * PathItem after each commit.
    */
   public PathItem draftRectangle;
   /**
    * Polyline draft; it must exist before mode 24, and is replaced after a finish.
    */
   public PathItem draftPolyline;
   /**
    * Shape draft, also used as the quadrilateral for edge dragging in mode 309 and as the path
    * stamp in mode 601.
    */
   public PathItem draftShape;
   /**
    * Text draft for stamping in mode 602.
    */
   public TextItem draftText;
   /**
    * Start of the edge being dragged; it must equal a corner of draftShape for the slope search to
    * match.
    */
   public Point2D dragStart;
   /**
    * End of the edge being dragged, the corner after dragStart.
    */
   public Point2D dragEnd;
   /**
    * False until beginEdgeDrag finds the edge; then moves go to adjustEdgeDrag.
    */
   private boolean edgeDragging;
   /**
    * Slope of the side from the corner after the edge to dragEnd, along which that end slides.
    */
   private double slopeX;
   /**
    * Slope of the dragged edge, kept constant while dragging.
    */
   private double slopeY;
   /**
    * Panel mode read by showSelectionMenu, paintBoard and the readPair prompts; starts at 1.
    */
   public int mode;
   public FileUtil utils;
   /**
    * Maps Integer layer keys to Layer objects, each with arcs, circles, paths and texts lists.
    */
   public Map itemsByLayer;
   /**
    * DrawItem entries whose code is both the layer key drawn in paintBoard and the category
    * filtered in showSelectionMenu.
    */
   public ArrayList items;
   /**
    * Unit passed to showArcMenu from mode 30; 1 selects the mil label.
    */
   public int unitMode;
   /**
    * The one popup menu every show method clears and refills.
    */
   public JPopupMenu popupMenu;
   /**
    * Line from the arc start to the pointer, kept in negated-y Graphics coordinates while the arc
    * end is chosen.
    */
   private Line2D rubberBand;
}
