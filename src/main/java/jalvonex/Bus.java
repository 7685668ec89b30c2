/*
 * Serializable record of one bus: a root SchematicNode with its segments and node map, from and to
 * indices left at -1 until a slot is assigned, a selection flag, and a "Bus-" label. Both
 * constructors place the label at (0,15).
 */
package jalvonex;

import java.awt.geom.Line2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import common.TextItem;

public final class Bus implements Serializable {
	public SchematicNode location =  new SchematicNode();
	Line2D line = new Line2D.Double();
	public ArrayList segments = new ArrayList();
	public Map nodes = Collections.synchronizedMap(new HashMap());
  	public int fromIndex = -1;
  	public int toIndex = -1;
  	public int labelOffset = 0;
  	public TextItem label = new TextItem("Bus-");
 	public boolean selected = false;
  	public Bus(){
    	label.setPosition(0,15);
  	}
  	public Bus(byte b){
    	fromIndex = -1;
    	
    	label.setPosition(0,15);		
  	}
  }
