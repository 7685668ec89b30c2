package common;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Base for path shapes. addPoint stores Point2D.Double entries in points. The layer starts at 2
 * and width at 5.
 */
public class PathItem implements Serializable
{
   public GeneralPath path;
   public ArrayList points;
   public ArrayList segments;
   public int groupId = -1;
   private int layer;
   public boolean selected,locked;
   /** Glued to the board: the PCB designer's move tools leave it in place. */
   public boolean glued;
   public boolean hidden,mirrored;
   public int width;
   public int rotation;
   public int pinIndex,orientation;
   /** Closed outline of a copper area (board file field, FileUtil.encodeTrack). */
   public boolean closed;
   /** Read back from a board file: filled region, number of points, shape kind (4 outline, 5 region). */
   public boolean filled;
   public int pointCount;
   public int shapeType;

   public PathItem()
   {
      path = new GeneralPath();
      points = new ArrayList();
      segments = new ArrayList();
      layer = 2;
      selected = locked = false;
      hidden = mirrored = false;
      width = 5;
      rotation = 0;
      pinIndex = -1;
      orientation = 0;
   }

   public final void addPoint(double x, double y)
     {
        points.add(new Point2D.Double(x, y) );
     }

   public final int getLayer()
              {return layer;}

   /**
    * Layers of 0 or below are stored as 1.
    */
   public final void setLayer(int i)
              {if(i>0) layer = i;else layer = 1;}

   /**
    * Returns null when no point has been added.
    */
   public final Point2D getLastPoint()
    {
        int c = points.size();
        if(c>0){ return (Point2D)points.get(c-1);}
        return null;
    }
}
