/*
 * Holds an arc defined by three points (start, middle, end) and derives from them the center,
 * radius, start angle and signed sweep used to build an Arc2D. Each setter that changes a point,
 * the center, the radius or the arc type ends with recalculateArc, so the derived fields follow
 * the points. Y values are negated when handed to Arc2D, so stored coordinates have y pointing up
 * while drawing uses y pointing down. Angles are in degrees, and clockwise records whether the
 * sweep is negative.
 */
package common;

import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.io.Serializable;

public final class ArcShape implements Serializable
{
   private int layer = 2;
   private double centerX= 0.0;
   private double centerY= 0.0;
   public double radius= 0.0;
   public double startAngle= 0.0;
   private double midAngle= 0.0;
   public double sweepAngle= 0.0;
   public int arcType = 0;
   public int style = 0;

   public Point2D startPoint = new Point2D.Double(0,0);
   public Point2D midPoint = new Point2D.Double(0,0);
   public Point2D endPoint = new Point2D.Double(0,0);

   /**
    * Reused by getArc and recalculateArc; every caller of getArc receives this same instance.
    */
   private Arc2D arc = new Arc2D.Double();

   public boolean filled = false;
   public boolean clockwise = false;
   boolean selected = false;
   boolean hidden = false;

   public ArcShape()
   { }
   public final double getCenterX()
     {return centerX;}

   public final double getCenterY()
     {return centerY;}

   public final int getLayer()
     {return layer;}

   public final Arc2D getArc()
   {
       // Rebuilt from the current fields on each call, with the center y negated for the y-down
       // drawing space.
       arc.setArcByCenter(centerX, -centerY, radius, startAngle, sweepAngle, arcType);
       return arc;
   }

   /**
    * Zero or negative layers become 1.
    */
   public final void setLayer(int t)
     {if(t>0) layer = t;else layer = 1;}

   /**
    * Shifts all three points by the center's offset, e.g. moving the center from (0,0) to (5,3)
    * moves every point by (5,3); recalculateArc then derives the center again from the moved
    * points.
    */
   public final void setCenter(double cx, double cy)
   {
      // move all points as well
      double dx= cx - centerX;
      double dy= cy - centerY;

      centerX= cx;
      centerY= cy;

      Point2D sp = startPoint;
      Point2D ep = endPoint;
      Point2D mp = midPoint;

      sp.setLocation(sp.getX()+dx, sp.getY()+dy);
      ep.setLocation(ep.getX()+dx, ep.getY()+dy);
      mp.setLocation(mp.getX()+dx, mp.getY()+dy);

      recalculateArc();
   }

   /**
    * Finds the circle through the three points as the meeting point of the perpendicular bisectors
    * of the chords start-to-mid and mid-to-end. Y1 and X1 hold the start's x and y, so A is the
    * slope of the first chord and B that of the second.
    */
   public final void recalculateArc()
   {
      // calculate center, radius and angles from the three points
      // X1 holds the start point's y and Y1 its x
      double X1 = startPoint.getY();
      double Y1 = startPoint.getX();
      double X2 = midPoint.getX();
      double Y2 = midPoint.getY();
      double X3 = endPoint.getX();
      double Y3 = endPoint.getY();

      double A = (Y2-X1)/(X2-Y1);
      double B = (Y3-Y2)/(X3-X2);
      // Center x where the two bisectors cross; 2*(A-B) is zero when the three points are
      // collinear, which gives an infinite or NaN center.
      double X = (A*B*(Y3-X1) + A*(X2+X3) - B*(Y1+X2))/(2*(A-B));

      // The first chord's bisector runs through that chord's midpoint with slope -1/A; a
      // horizontal first chord (A of zero) makes this infinite.
      double Y = -1/A * (X-(Y1+X2)/2) + (X1+Y2)/2;

      centerX = X;
      centerY = Y;
      // The radius is measured to the middle point, which lies on the circle like the other two.
      radius = Math.sqrt((X2-X)*(X2-X) + (Y2-Y)*(Y2-Y));

      double startAngleCos = (Y1-X)/radius;
      double endAngleCos   = (X3-X)/radius;
      double midAngleCos   = (X2-X)/radius;

      // acos yields only 0 to 180 degrees, so the next lines map points below the center to 360
      // minus that angle; a point straight below the center gives acos(0) = 90, then 360 - 90 =
      // 270.
      startAngle = (Math.acos(startAngleCos)/(2*Math.PI))*360;
      double endAngle = (Math.acos(endAngleCos)/(2*Math.PI))*360;
      midAngle = (Math.acos(midAngleCos)/(2*Math.PI))*360;

      // X1 is the start point's y, so this tests whether the start lies below the center.
      if(X1-Y<0) startAngle = 360 - startAngle;
         if(Y2-Y<0) midAngle = 360 - midAngle;
         if(Y3-Y<0) endAngle = 360 - endAngle;

      // Same value as midAngle; it decides which way round the arc runs.
      double midPointAngle = Math.acos((X2-X)/radius)/(2*Math.PI)*360;
      if(Y2-Y<0) midPointAngle = 360 - midPointAngle;

      // If the middle angle lies between start and end without crossing 0, the sweep is positive,
      // otherwise the arc goes the other way with a negative sweep. Example: start 0, mid 90, end
      // 180 gives 180 and clockwise false; start 0, mid 270, end 180 gives -(360 - 180) = -180 and
      // clockwise true.
      if(endAngle>=startAngle)
      {
         if(endAngle>=midPointAngle && midPointAngle>=startAngle) // do not pass 360
         {
            sweepAngle = endAngle - startAngle;
            clockwise = false;
         }
         else
         {
            sweepAngle = -(360-(endAngle - startAngle));
            clockwise = true;
         }
      }
      else
      if(startAngle>=midPointAngle&&midPointAngle>=endAngle)
      {
         sweepAngle = -startAngle + endAngle;
         clockwise = true;
      }
      else
      {
         sweepAngle = 360-(startAngle - endAngle);
         clockwise = false;
      }
      // Keeps the sweep within -360 to 360.
      if(sweepAngle<-360)
      sweepAngle = sweepAngle + 360;
      else
      if(sweepAngle>360)
      sweepAngle = sweepAngle - 360;

      // Refreshes the shared arc so code reading the field sees the new geometry without calling
      // getArc.
      arc.setArcByCenter(centerX,-centerY,radius,startAngle,sweepAngle,arcType);
   }

   /**
    * The given point object is stored itself, so later moves made through the caller's reference
    * change the arc without a recalculation.
    */
   public final void setStartPoint(Point2D sp)
   {
      startPoint= sp;
      recalculateArc();
   }

   public final void setMidPoint(Point2D mp)
   {
      midPoint= mp;
      recalculateArc();
   }

   public final void setEndPoint(Point2D ep)
   {
      endPoint= ep;
      recalculateArc();
   }

   /**
    * Moves each point along its line from the center by the factor r/radius, keeping its angle;
    * going from radius 20 to 30 moves a point at offset (20,0) to (30,0). Requested radii under 10
    * become 10, and a current radius of 0 divides by zero.
    */
   public final void setRadius(double r)
   {
      if(r<10)r=10;

      double X1 = startPoint.getY();
      double Y1 = startPoint.getX();
      double X2 = midPoint.getX();
      double Y2 = midPoint.getY();
      double X3 = endPoint.getX();
      double Y3 = endPoint.getY();

      // nY1 scales X1, the start's y, and nX1 scales Y1, its x, matching the swapped names above.
      double nY1 = centerY + r/radius*(X1-centerY);
      double nY2 = centerY + r/radius*(Y2-centerY);
      double nY3 = centerY + r/radius*(Y3-centerY);

      double nX1 = centerX + r/radius*(Y1-centerX);
      double nX2 = centerX + r/radius*(X2-centerX);
      double nX3 = centerX + r/radius*(X3-centerX);

      // Points are updated in place, so any other holder of these objects sees the new positions.
      startPoint.setLocation(nX1,nY1);
      midPoint.setLocation(nX2,nY2);
      endPoint.setLocation(nX3,nY3);

      recalculateArc();
   }

   public final void setArcType(int t)
   {
      // Recalculating refreshes the shared arc with the new type.
      this.arcType = t;

      recalculateArc();
   }




}
