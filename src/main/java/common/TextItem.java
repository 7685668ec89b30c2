/*
 * Serializable text label holding its string, integer position, rotation, visibility, font size,
 * alignment and mirror flag; setFontSize enforces a minimum size of 10.
 */
package common;

import java.io.Serializable;

public final class TextItem implements Serializable
{
   private String text="";
   public int x = 0, y=0;
   private double   rotation=0.0;
   /**
    * New items stay hidden until setVisible(true) is called.
    */
   private boolean    visible=false;
   /**
    * New items start at size 60, above the minimum that setFontSize enforces.
    */
   private int      fontSize=60;
   public boolean editable = true;
   public int alignment = 0;

   public boolean mirrorX = false;

   public TextItem(String t)
   {
       text = t;
   }

   public TextItem()
   {
       
   }
 
   public final boolean isVisible()  
    {return visible;}


   public final double getRotation()
    {return rotation;}

   public final int  getFontSize()
    {return fontSize;}

   public final String getText()
    {return text;}

   public final void setPosition(int x0, int y0)
   { x = x0; y = y0;}

   public final void setText(String t)
   {text = t;}

   public final void setRotation(double  r)
   {rotation = r;}

   /**
    * Sizes below 10 become 10, so 7 is stored as 10, while 10 and above are kept unchanged.
    */
   public final void setFontSize(int f)
   {
       if(f<10)fontSize = 10;
       else fontSize = f;
   }

   public final void setVisible(boolean v)
    {visible= v;}


}
