/*
 * Implements Swing undo and redo for drawing items on top of a shared list of EditRecords. undo
 * acts on the newest entry in that list, which need not be this edit's own record, and removes the
 * entry when it succeeds. redo replays this edit's own record and appends it back to the list.
 * Records carry a kind, 10 for added, 11 for changed, 12 for moved between layers and 13 for
 * deleted, and both methods switch on it for CircleShape, ArcShape, PathItem and TextItem targets.
 */
package common;

import java.util.Map;
import java.util.Vector;

import javax.swing.undo.AbstractUndoableEdit;

//  Used by the "Undo" feature.
public final class ObjectUndoEdit extends AbstractUndoableEdit
{
  /**
   * Shared record list: undo reads its last element and removes it, while redo appends to it.
   */
  private Vector edits = null;
  /**
   * This edit's own record. redo always replays it, and undo reads only its layer number, in case
   * 10.
   */
  private EditRecord record = null;
  
  public ObjectUndoEdit(Vector v,EditRecord rec)
    {
      super();
      edits = v; record = rec;
    }

  /**
   * An empty name makes the Swing undo and redo presentation names fall back to the bare localized
   * Undo and Redo text.
   */
  public final String getPresentationName()
    {
      return "";
    }

  public final void undo() 
    { 
      int temp;
      Layer q1;
      Object p1,p2,p3,obj;
      EditRecord rec;
      p3 = null;
      CircleShape circle = null;
      ArcShape arc=null;
      PathItem path=null;
      TextItem textItem=null;
      // Runs outside the try, so the CannotUndoException that AbstractUndoableEdit throws when the
      // edit cannot be undone still reaches the caller. Any exception inside the try is swallowed
      // and leaves the list as it stood when it was thrown.
      super.undo();  
      try
      {
      // An empty list, or a last entry that is not an EditRecord, makes undo do nothing, although
      // the super call has already marked the edit as undone.
      if (edits.size()<=0) return;
      obj = edits.lastElement();
      if (!(obj instanceof EditRecord)) return;
      rec = (EditRecord)obj; if (rec==null) return;
      p2 = rec.target;  
      // For case 10 the layer number comes from this edit's own record while the item comes from
      // the newest record. Cases 12 and 13 read their layer from the newest record.
      temp = record.layer;
          
      switch(rec.kind)
      {
       // item was added
       case 10: 
        // A missing layer returns with the record still in the list. Only the first matching type
        // is handled, and it removes the item from that layer's list and then removes the record.
        q1 = (Layer)rec.layers.get(temp);
         if (q1==null) return;
         if (p2 instanceof CircleShape)
         {
           circle = (CircleShape)p2;
           q1.circles.remove(circle);
           edits.remove(rec);
           return;
         }
         if (p2 instanceof ArcShape)
         {
           arc = (ArcShape)p2;
           q1.arcs.remove(arc);
           edits.remove(rec);
           return;
         }
         if (p2 instanceof PathItem)
         {
            path = (PathItem)p2;
            q1.paths.remove(path);
            edits.remove(rec);
            return;
         }
         if (p2 instanceof TextItem)
         {
            textItem = (TextItem)p2;
            q1.texts.remove(textItem);
            edits.remove(rec);
         }
         return;
       // item was changed: restore the saved state
       case 11: 
         // Worked swap: a circle now of radius 10 whose snapshot holds radius 5 ends with radius 5
         // and a snapshot holding radius 10, which redo swaps back.
         p2 = rec.target;
         p3 = rec.snapshot;
         if ((p2 instanceof CircleShape)||(p2 instanceof PathItem)||(p2 instanceof ArcShape)||(p2 instanceof TextItem))
         {
           // The changed state is kept as the snapshot, for redo.
           rec.snapshot = FileUtil.deepCopy(p2);
           FileUtil.copyState(p3,p2);
           edits.remove(rec);
           return;
         }
         return;
       // item was moved to another layer
       case 12: 
          // Puts the item back into the layer number held in the record, scanning every layer by
          // identity. If rec.layer is 2 and the circle is found in layer 7, it is taken out of 7
          // and appended to 2; if it is found already in 2, nothing moves. The record is dropped
          // only when the item is found somewhere.
          temp = rec.layer;
          rec.layers.get(temp);
          Map map1 = rec.layers;
          
          if (p2 instanceof CircleShape)
          {
            circle = (CircleShape)p2;
            boolean flag = false;
            
            for (java.util.Iterator it = map1.keySet().iterator(); it.hasNext(); )
            {
              int i = ((Integer)it.next()).intValue();
              Layer lay = (Layer)map1.get(i);
              
              for (int j = 0; j < lay.circles.size(); j++)
              {
                CircleShape shape = (CircleShape)lay.circles.get(j);
                if (shape == circle)
                {
                  if (i != temp)
                  {
                    // Removes by the index just matched, so an equal but distinct item elsewhere
                    // in the same list stays in place.
                    lay.circles.remove(j);
                    Layer layer = (Layer)map1.get(temp);
                    if (layer != null)
                      layer.circles.add(circle);
                  }
                  edits.remove(rec);
                  flag = true;
                  break;
                }
              }
              // flag ends the layer scan after the first match.
              if (flag) break;
            }
            return;
          }
          
          if (p2 instanceof ArcShape)
          {
            arc = (ArcShape)p2;
            boolean flag = false;
            
            for (java.util.Iterator it = map1.keySet().iterator(); it.hasNext(); )
            {
              int i = ((Integer)it.next()).intValue();
              Layer lay = (Layer)map1.get(i);
              
              for (int j = 0; j < lay.arcs.size(); j++)
              {
                ArcShape other = (ArcShape)lay.arcs.get(j);
                if (other == arc)
                {
                  if (i != temp)
                  {
                    lay.arcs.remove(j);
                    Layer layer = (Layer)map1.get(temp);
                    if (layer != null)
                      layer.arcs.add(arc);
                  }
                  edits.remove(rec);
                  flag = true;
                  break;
                }
              }
              if (flag) break;
            }
            return;
          }
          if (p2 instanceof PathItem)
          {
            path = (PathItem)p2;
            boolean flag = false;
            
            for (java.util.Iterator it = map1.keySet().iterator(); it.hasNext(); )
            {
              int i = ((Integer)it.next()).intValue();
              Layer lay = (Layer)map1.get(i);
              
              for (int j = 0; j < lay.paths.size(); j++)
              {
                PathItem pi2 = (PathItem)lay.paths.get(j);
                if (pi2 == path)
                {
                  if (i != temp)
                  {
                    lay.paths.remove(j);
                    Layer layer = (Layer)map1.get(temp);
                    if (layer != null)
                      layer.paths.add(path);
                  }
                  edits.remove(rec);
                  flag = true;
                  break;
                }
              }
              if (flag) break;
            }
            return;
          }
          
          if (p2 instanceof TextItem)
          {
            textItem = (TextItem)p2;
            boolean flag = false;
            
            for (java.util.Iterator it = map1.keySet().iterator(); it.hasNext(); )
            {
              int i = ((Integer)it.next()).intValue();
              Layer lay = (Layer)map1.get(i);
              
              for (int j = 0; j < lay.texts.size(); j++)
              {
                TextItem ti = (TextItem)lay.texts.get(j);
                if (ti == textItem)
                {
                  if (i != temp)
                  {
                    lay.texts.remove(j);
                    Layer layer = (Layer)map1.get(temp);
                    if (layer != null)
                      layer.texts.add(textItem);
                  }
                  edits.remove(rec);
                  flag = true;
                  break;
                }
              }
              if (flag) break;
            }
            return;
          }
          
          return;

       // item was deleted: put it back
       case 13:      
         // Restores into targetLayer, creating an empty Layer under that number when the map has
         // none, so the re-add below always has a layer to go into.
         temp = rec.targetLayer;
         p2 = rec.layers.get(temp);
         if (p2 == null) rec.layers.put(temp,new Layer());
         p2 = rec.layers.get(temp);
         obj = rec.target;  
         // Each type clears one flag before it is appended: selected, locked, filled or mirrorX.
         if (obj instanceof CircleShape)
         {
           p1 = (CircleShape)obj;
           ((CircleShape)p1).selected = false;
           q1 = (Layer)p2;
           q1.circles.add((CircleShape)p1);
           edits.remove(rec);
           return;
         }
         if (obj instanceof PathItem)
         {
            p1 = (PathItem)obj;
            ((PathItem)p1).locked = false;
            q1 = (Layer)p2;
            q1.paths.add((PathItem)p1);
            edits.remove(rec);
            return;
         }
         if (obj instanceof ArcShape)
         {
           p1 = (ArcShape)obj;
           ((ArcShape)p1).filled = false;
           q1 = (Layer)p2;
           q1.arcs.add((ArcShape)p1);
           edits.remove(rec);
           return;
         }
         if (obj instanceof TextItem)
         {
           p1 = (TextItem)obj;
           ((TextItem)p1).mirrorX = false;
           q1 = (Layer)p2;
           q1.texts.add((TextItem)p1);
           edits.remove(rec);
         }
          return;
      }
      } catch (Exception e) {}
    }

  /**
   * Replays this edit's own record rather than the newest list entry, and appends that record to
   * the list, where undo takes it again. Only types 10, 11 and 13 act; any other type returns
   * without change.
   */
  public final void redo() 
    {
      int temp;
      Layer q1;
      Object p1,obj;
      ArcShape arc;
      TextItem textItem;
      CircleShape circle;
      PathItem pp1;
      // As in undo, this call sits outside any try, so redo of an edit that cannot be redone
      // throws CannotRedoException before anything changes.
      super.redo();
      obj = record.target;
      switch(record.kind)
      {
          case 10:
            // Re-adds the item to record.layer. A missing layer returns without appending the
            // record.
            temp = record.layer;
            q1 = (Layer)record.layers.get(temp);
            if (q1==null) return;
            try
            {
              if (obj instanceof CircleShape)
              {
                circle = (CircleShape)obj;
                q1.circles.add(circle);
                edits.add(record);
                return;
              }
              if (obj instanceof ArcShape)
              {
                q1.arcs.add((ArcShape)obj);
                edits.add(record);
                return;
              }
              if (obj instanceof PathItem)
              {
                pp1 = (PathItem)obj;
                q1.paths.add(pp1);
                edits.add(record);
                return;
              }
              if (obj instanceof TextItem)
              {
                textItem = (TextItem)obj;
                q1.texts.add(textItem);
                edits.add(record);
              }
              return;
            } catch(Exception ex) { }
            return;
      case 11:
          p1 = record.target;
          try
          {
            // Same swap as case 11 of undo: the live state goes into the snapshot, and the stored
            // state is copied onto the item.
            if (p1 instanceof CircleShape)
            {
              circle = (CircleShape)record.target;
              obj = record.layers.get(record.layer);
              if (circle instanceof CircleShape)
              {
                CircleShape circle2 = (CircleShape)circle;
                CircleShape circle1 = (CircleShape)record.snapshot;
                record.snapshot = FileUtil.deepCopy(circle2);
                FileUtil.copyState(circle1,circle2);
                edits.add(record);
              }
              return;
            }
            if (p1 instanceof ArcShape)
            {
              ArcShape arc1 = (ArcShape)record.target;
              obj = record.layers.get(record.layer);
              if (arc1 instanceof ArcShape)
              {
                arc = (ArcShape)arc1;
                arc = (ArcShape)record.snapshot;
                record.snapshot = FileUtil.deepCopy(arc1);
                FileUtil.copyState(arc,arc1);
                edits.add(record);
              }
              return;
            }
            if (p1 instanceof PathItem)
            {
              PathItem path = (PathItem)record.target;
              obj = record.layers.get(record.layer);
              if (path instanceof PathItem)
              {
                pp1 = (PathItem)path;
                pp1 = (PathItem)record.snapshot;
                record.snapshot = FileUtil.deepCopy(path);
                FileUtil.copyState(pp1,path);
                edits.add(record);
              }
              return;
            }
            if (p1 instanceof TextItem)
            {
              TextItem textItem1 = (TextItem)record.target;
              obj = record.layers.get(record.layer);
              if (textItem1 instanceof TextItem)
              {
                textItem = (TextItem)textItem1;
                textItem = (TextItem)record.snapshot;
                record.snapshot = FileUtil.deepCopy(textItem1);
                FileUtil.copyState(textItem,textItem1);
                edits.add(record);
              }
              return;
            }
          } catch(Exception ex) { }
          return;
      case 13: 
        p1 = record.target;
        // Uses record.layer here, while undo of kind 13 restores into rec.targetLayer.
        temp = record.layer;
        q1 = (Layer)record.layers.get(temp);
        // Removal is by equals. An item not in the layer leaves the layer as it is but its record
        // is still appended to the list.
        if (q1==null) return;
        try
        {
          if (p1 instanceof CircleShape)
          {
            circle = (CircleShape)record.target;
            q1.circles.remove(circle);
            edits.add(record);
            return;
          }
          if (p1 instanceof ArcShape)
          {
            arc = (ArcShape)record.target;
            q1.arcs.remove(arc);
            edits.add(record);
            return;
          }
          if (p1 instanceof PathItem)
          {
            pp1 = (PathItem)record.target;
            q1.paths.remove(pp1);
            edits.add(record);
            return;
          }
          if (p1 instanceof TextItem)
          {
            textItem = (TextItem)record.target;
            q1.texts.remove(textItem);
            edits.add(record);
          }
          return;
            } catch(Exception ex) { }
        return;
      }
     return;
    }
}
