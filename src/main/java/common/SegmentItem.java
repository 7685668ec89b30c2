package common;

import java.io.Serializable;

/**
 * PathItem with width 5 and line width 2. Both indices start at -1.
 */
public final class SegmentItem extends PathItem implements Serializable
{
   public boolean locked2 = false;
   public int startIndex = -1, endIndex = -1;
   public int lineWidth = 2;
   /** Copper track data of the PCB designer: group and kind from the board file, order in the group. */
   public int groupKey, kind, sequence, type;
   public boolean editingPoints, visible, inner;
   public double x, y;
   /** Net of the track (net copies it, netId is compared between tracks). */
   public int net, netId;

   public SegmentItem()
   {
      super();

      this.width = 5;
   }
}
