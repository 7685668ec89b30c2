/*
 * Stores a circle or ellipse by center and two radii and converts it into an Ellipse2D for
 * drawing, negating y so stored coordinates point up. setRadius makes both radii equal, with a
 * minimum of 10.
 */
package common;

import java.awt.geom.Ellipse2D;
import java.io.Serializable;

public final class CircleShape implements Serializable
{
   public int layer = 2;
   public boolean filled = false;
   public double centerX= 0.0;
   public double centerY= 0.0;
   public double radius= 0.0;
   private double radiusY= 0.0;
   public boolean selected = false;
   public int width = 0;

   public CircleShape(int i,double x, double y, double r, double ry, boolean fill)
   {
      layer = i;
      centerX = x;
      centerY = y;
      radius = r;
      radiusY = ry;
      filled = fill;
   }

   public CircleShape()
   {
   }

   /**
    * For center (50,20) and radius 10 the box starts at (40,-30) with size 20 by 20; width comes
    * from radius and height from radiusY.
    */
   public final Ellipse2D.Double getEllipse()
     {
         double x = centerX - radius;
         double y = -(centerY + radius);

         return new Ellipse2D.Double (x,y , radius*2 ,radiusY*2);
     }

   public final void setLayer(int t)
      {if(t>0) layer = t;else layer = 1;}

   public final void setCenter(double cx, double cy)
   {
      centerX= cx;
      centerY= cy;
   }

   /**
    * Radii under 10 become 10, and radiusY always ends equal to radius, so the shape becomes a
    * circle.
    */
   public final void setRadius(double r)
   {
      if(r<10)
      {
        r = 10;
        radiusY = r;
      }
      radius= r;
      radiusY= radius;
   }

}
