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

   public SegmentItem()
   {
      super();

      this.width = 5;
   }
}
