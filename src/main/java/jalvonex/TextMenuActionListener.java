/*
 * Applies the text menu's commands to one text item: the first selected arc entry's text, else the
 * first pin entry's, else the first line entry's, else a fresh TextItem. An undo edit of kind 209
 * is recorded before any change. The commands set the font size, change the text, or rotate it by
 * 90 degrees, and the panel is repainted.
 */
package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import common.FileUtil;
import common.TextItem;

final class TextMenuActionListener implements ActionListener {
  private SchematicPanel schematic;
  private cytavel.SymbolLists symbolLists;
  private ComponentModel model;
  
  TextMenuActionListener(SchematicPanel panel, ComponentModel pmodel, cytavel.SymbolLists ps) {
    schematic = panel;
    model = pmodel;
    symbolLists = ps;
  	}

  @Override
  public final void actionPerformed(ActionEvent e) {
  	String act = e.getActionCommand();
	 	TextItem ti = new TextItem();
	 	// Recorded for every command before anything changes, so undo copies back the state from
	 	// before the edit.
	 	schematic.recordEdit(209, model.partData, model.dragIndex);
      if (symbolLists.arcs.size() > 0) {
        ti = ((cytavel.SymbolEntry) symbolLists.arcs.get(0)).text;
      } else if (symbolLists.pins.size() > 0) {
        ti = ((cytavel.SymbolEntry) symbolLists.pins.get(0)).text;
        // When a pin entry supplies the text, the part name is assigned from it whichever command
        // was chosen.
        FileUtil.assignName(model.partData, ti.getText());		
      } else if (symbolLists.lines.size() > 0) {
        ti = ((cytavel.SymbolEntry) symbolLists.lines.get(0)).text;
      }
	    	if(act.equals("Text size")){
    	      try{
	    		  String result = (JOptionPane.showInputDialog(null, "Enter text size : ", Integer.valueOf(ti.getFontSize())));
		          if(!result.equals(null) && (result.length() > 0)){
 		     		ti.setFontSize(Integer.parseInt(result));
					// The size also becomes the panel's default text size; a value that is not a
					// number throws before either is set, and the empty catch ignores it.
					schematic.defaultTextSize = Integer.parseInt(result);
					schematic.repaint();
		          }	          
    	      } catch(Exception t) {    	            	  
    	      }    	      		    
			}
			else if(act.equals("Change Text")){
    	      try{
	    		  String result = (JOptionPane.showInputDialog(null, "Enter new text : ",ti.getText()));
		          if(!result.equals(null) && (result.length() > 0)){
		        	  // With no symbol view, Change Text does nothing; otherwise the first
		        	  // non-empty selection list on the panel chooses attribute text, name text or
		        	  // part name, and only with none of them is the item's own text changed.
		        	  if(model.symbolView != null){
		        		  if(schematic.textSelection.arcs.size()>0){
		        			  FileUtil.setAttributeText(model.symbolView, result);
		        		  }
		        		  else if(schematic.textSelection.lines.size()>0){
		        			  FileUtil.setNameText(model.symbolView, result);
		        		  }		        		  
		        		  else if(schematic.textSelection.pins.size()>0){
	  		        		  	FileUtil.assignName(model.partData, result);
						}
		        		  else{
		        			  ti.setText(result);
		        		  }
 	        		  }
		          		}
		          	} catch(Exception x) {    	            	  
    	      		}
	      	}
			else if(act.equals("Rotate 90")){
		    	double ti1 = ti.getRotation();
    			double rot = ti1 + 90;
    			// Only values above 360 wrap, e.g. 300 gives 390 and then 30, while 270 gives
    			// exactly 360, which is kept.
    			if(rot > 360.0) rot = rot - 360.0;
    			ti.setRotation(rot);
	      }    	      	    
  	schematic.repaint();
		}		
}
