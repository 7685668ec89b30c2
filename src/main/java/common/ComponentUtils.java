/*
 * Helpers for footprint geometry and for component library archives. A footprint holds one
 * prototype pad plus a row layout (copies, stepX, numberStep, rotation): parseComponent, copyPart
 * and translateComponent set the prototype, then replicateComponent regenerates every pad and
 * calls buildPadShape per layer and rebuildShape per pad to store Java2D outlines with y negated,
 * which hitTestSelect and drawSymbol later read. A component entry is a text block of a
 * `<Component>` tag, a name line, a value-text line, a $-separated field line and a SPICE_PinSeq
 * line, and the entry ends with `</End>`. serializeComponent writes that block, parseComponentInfo
 * and readComponent parse it, and editComponentEntry rewrites the whole entry. Archive writes push
 * a TrueZIP TConfig with the GROW output option and pop it afterwards, and TVFS.umount then
 * commits the changes.
 */
package common;

import de.schlichtherle.truezip.file.TConfig;
import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;
import de.schlichtherle.truezip.file.TFileWriter;
import de.schlichtherle.truezip.file.TVFS;
import de.schlichtherle.truezip.fs.FsOutputOption;
import de.schlichtherle.truezip.zip.ZipEntry;
import de.schlichtherle.truezip.zip.ZipFile;

import dalvofen.Footprint;
import dalvofen.FootprintData;
import dalvofen.PadLayer;
import dalvofen.PadStack;
import dalvofen.Selection;

import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

import welriren.Part;
import cytavel.ComponentSymbol;
import cytavel.SymbolGroup;
import cytavel.SymbolItem;

public class ComponentUtils {

public double offsetX=0.0;
public double offsetY=0.0;
public double originX=0.0;
public double originY=0.0;
public double angle=0.0;
public double lineWidth=0.0;
public double tolerance=0.2;
public int gridWidth=100;
public int gridHeight=50;
public int step=3;
public int mode=0;
public double pivotX=0.0;
public double pivotY=0.0;
public double pageWidth=0.0;
public double pageHeight=0.0;

/**
 * Only the page size gets a value here, 2000 by 1500; every other field keeps its initializer.
 */
public ComponentUtils() {
	pageWidth=2000;
	pageHeight=1500;
}
/**
 * copy component properties from source to target
 */
public static void copyPart(Object source,Object target){
	int i,n;
	if(source==null)
		return;
	if(target==null)
		return;
	if(source instanceof Footprint==false)
		return;
	if(target instanceof Footprint==false)
		return;
	Footprint sourceFoot=(Footprint) source;
	Footprint targetFoot=(Footprint) target;
	// Only pads.get(0) carries the pattern, so both footprints need at least one pad; otherwise
	// the method returns without changing anything.
	if(sourceFoot.pads.size()<=0)
		return;
	if(targetFoot.pads.size()<=0)
		return;
	PadStack sourcePad=(PadStack) sourceFoot.pads.get(0);
	PadStack targetPad=(PadStack) targetFoot.pads.get(0);
	// The row parameters are copied so that replicateComponent, called below, lays out the same
	// row of copies from the target's prototype.
	targetFoot.stepX=sourceFoot.stepX;
	targetFoot.numberStep=sourceFoot.numberStep;
	targetFoot.rotation=sourceFoot.rotation;
	targetFoot.copies=sourceFoot.copies;
	//remove extra pads
	n=targetFoot.pads.size();
	// Removing index 1 n-1 times leaves only the prototype, because the list shifts after each
	// removal; with 4 pads, three removals take out the original pads 1, 2 and 3.
	for(i=1;i<n;i++){
		targetFoot.pads.remove(1);
	}
	targetPad.diameter=sourcePad.diameter;
	targetPad.width=sourcePad.width;
	targetPad.height=sourcePad.height;
	targetPad.shape=sourcePad.shape;
	targetPad.angle=sourcePad.angle;
	targetPad.shapeType=sourcePad.shapeType;
	targetPad.layer=sourcePad.layer;
	targetPad.selected=false;
	targetPad.setPosition(sourcePad.getX(),sourcePad.getY());
	targetPad.setName(sourcePad.getName());
	// The map is cleared and refilled with the source's PadLayer objects under the same keys, so
	// the target pad refers to the same layer instances as the source.
	targetPad.layers.clear();
	Map<Integer,PadLayer> lays=sourcePad.layers;
	Iterator<Integer> it=lays.keySet().iterator();
	while(it.hasNext()){
		int lay=((Integer)it.next()).intValue();
		targetPad.layers.put(lay,lays.get(lay));
	}	
	// Recomputes the source pad's own outline from its fields with no extra rotation.
	rebuildShape(sourcePad,0.0);
	// Turns the single remaining target pad into the full row of copies at the copied position and
	// spacing.
	replicateComponent(targetFoot);
}

/**
 * Returns the highest pin number parsed as an integer, or -1 for a footprint with no pads. Any pin
 * number that is not an integer also gives -1, because the exception discards the partial maximum:
 * pins "1","5","3" give 5, while "1","A" give -1.
 */
public static int maxPinNumber(Footprint part){
	int i,k,m=-1;
	ArrayList<PadStack> pads=part.pads;
	try{
		for(i=0;i<pads.size();i++){
			PadStack pad=(PadStack) pads.get(i);
			String pinNo=pad.pinNumber;
			k=Integer.parseInt(pinNo);
			if(k>m)
				m=k;
		}
		return m;
	}catch(Exception z){
		return -1;
	}	
}

/**
 * Only footprints whose first pad name equals baseName are counted, and the largest maxPinNumber
 * among them is returned. The result is -1 when none match. A footprint with no pads makes get(0)
 * throw, and the whole scan then returns -1.
 */
public static int maxNumberFor(FootprintData library,String baseName){
	int i,k,m=-1;
	try{
		for(i=0;i<library.footprints.size();i++){
			Footprint part=(Footprint) library.footprints.get(i);
			ArrayList<PadStack> pads=part.pads;
			String name=((PadStack) pads.get(0)).name;
			if(name.equals(baseName)){
				k=maxPinNumber(part);
				if(k>m)
					m=k;
			}
		}	
		return m;
	}catch(Exception z){
		return -1;
	}	
}

/**
 * Gives every layer of the pad a circle of diameter 1520 at the pad's position. Because rot is 0,
 * only each layer's own rotation field still turns the outline.
 */
public static void resetPadsToCircle(PadStack pad,double scale){
	int lay;
	Iterator<Integer> it;
	Map<Integer,PadLayer> lays=pad.layers;
	double diameter=1520.0;
	int shape=0;// circle
	double px;
	double py;
	double rot;
	px=pad.getX();
	py=pad.getY();
	it=lays.keySet().iterator();
	while(it.hasNext()){
		lay=((Integer)it.next()).intValue();
		PadLayer layer=(PadLayer) lays.get(lay);
		layer.diameter=diameter;
		layer.shape=shape;
		rot=0.0;
		buildPadShape(layer,px,py,rot);
	}
}

/**
 * Gives every layer a 1520 by 3040 rectangle at the pad position. As in resetPadsToCircle, r is 0,
 * so only the layer's own rotation applies.
 */
public static void setPadsToRectangles(PadStack pad,double scaleX,double scaleY){
	int lay;
	Iterator<Integer> it;
	Map<Integer,PadLayer> lays=pad.layers;
	double w=1520.0;
	double h=3040.0;
	int shape=1;// rectangle
	double px;
	double py;
	double rot;
	px=pad.getX();
	py=pad.getY();
	it=lays.keySet().iterator();
	while(it.hasNext()){
		lay=((Integer)it.next()).intValue();
		PadLayer layer=(PadLayer) lays.get(lay);
		layer.width=w;
		layer.height=h;
		layer.shape=shape;
		rot=0.0;
		buildPadShape(layer,px,py,rot);
	}
}

/**
 * Places the first pad at the absolute point (x, y) rather than shifting by an offset, then
 * regenerates the other pads from it. A footprint with no pads is left unchanged.
 */
public static void translateComponent(Footprint pp,double x,double y){
	int n;
	ArrayList<PadStack> plist=pp.pads;
	PadStack pad;
	n=plist.size();
	if(n>0){
		pad=(PadStack) plist.get(0);
		pad.setPosition(x, y);
		replicateComponent(pp);
	}
}

/**
 * Builds the pad-level outline from the PadStack fields and stores it in pad.shape. Pad y is
 * negated because the shapes live in Java2D space, where y grows downward. The extra angle r is
 * added to pad.angle and wrapped once: 300 plus 90 gives 390, which becomes 30. A shape type other
 * than 0, 1 or 4 stores an empty path.
 */
public static void rebuildShape(PadStack pad,double r){
	GeneralPath ppath=new GeneralPath(GeneralPath.WIND_NON_ZERO);
	double px=pad.getX();
	double py=pad.getY();
	double x;
	double y;
	double d=pad.diameter;
	double h=pad.height;
	double w=pad.width;
	int type=pad.shapeType;
	double angle=pad.angle+r;
	Ellipse2D.Double circle;
	Rectangle2D.Double rect;
	Arc2D.Double arc;
	double a,b,c,e;
	Point2D p1;
	Point2D p2;
	Point2D p3;
	Point2D p4;
	GeneralPath cp;
	if(angle>360.0)
		angle=angle-360.0;
	switch(type){
	case 0:// circle
		// The circle's bounding box starts at the centre minus the radius: a centre at (100, 200)
		// with d=50 gives x=75 and y=-225.
		x=px-d/2.0;
		y=-py-d/2.0;
		circle=new Ellipse2D.Double(x,y,d,d);
		ppath.append(circle,true);
		break;
		
	case 1:// rectangle
		x=px-w/2.0;
		y=-py-h/2.0;
		rect=new Rectangle2D.Double(x,y,w,h);
		// The rectangle is replaced by the path FileUtil.rotateShape returns for it, turned by
		// angle about the pad centre.
		ppath=FileUtil.rotateShape(rect, px, py, angle);
		break;	
	case 4:// oval
		// Stadium outline: a and c are the left and right sides, and b and e are the top and
		// bottom in y-up pad coordinates; p1 to p4 are those corners rotated. Half circles of
		// radius w/2 are centred h/2 above and below the centre and joined by the two straight
		// sides. With w=20 and h=60 at the origin, the arcs are centred at y=±30 and the sides run
		// at x=±10, so the overall length is h+w=80.
		a=px-w/2.0;
		b=py+h/2.0;
		c=a+w;
		e=b-h;
		p1=FileUtil.rotatePoint(a,b,px,py,angle);
		p2=FileUtil.rotatePoint(c,b,px,py,angle);
		p3=FileUtil.rotatePoint(c,e,px,py,angle);
		p4=FileUtil.rotatePoint(a,e,px,py,angle);		
		arc=new Arc2D.Double();
		arc.setArcByCenter(px,-py-h/2.0,w/2.0,0.0,180.0,Arc2D.OPEN);
		cp=FileUtil.rotateShape(arc, px, py, angle);
		ppath.append(cp,true);
		ppath.moveTo(p1.getX(),-p1.getY());
		ppath.lineTo(p4.getX(),-p4.getY());
		arc=new Arc2D.Double();
		// -py+h-h/2 equals -py+h/2, the centre of the lower half circle, which sweeps from 180 to
		// 360 degrees.
		arc.setArcByCenter(px,-py+h-h/2.0,w/2.0,180.0,180.0,Arc2D.OPEN);
		cp=FileUtil.rotateShape(arc, px, py, angle);
		ppath.append(cp,true);
		cp=new GeneralPath();
		cp.moveTo(p3.getX(),-p3.getY());
		cp.lineTo(p2.getX(),-p2.getY());
		ppath.append(cp,true);		
		break;	
	}
	pad.shape=ppath;
}

/**
 * Mirrors rebuildShape for one layer, with three differences. It reads the layer's own size, shape
 * and rotation. It takes the position from the caller, because a layer holds none. It uses
 * even-odd winding. A null layer is ignored, and the result is stored through setShape.
 */
public static void buildPadShape(PadLayer layer,double px,double py,double r){
	GeneralPath ppath=new GeneralPath(GeneralPath.WIND_EVEN_ODD);
	
	double d;
	double h;
	double w;
	int type;
	double x;
	double y;
	double angle;
	Ellipse2D.Double circle;
	Rectangle2D.Double rect;
	Arc2D.Double arc;
	double a,b,c,e;
	Point2D p1;
	Point2D p2;
	Point2D p3;
	Point2D p4;
	GeneralPath cp;
	if(layer==null)
		return;
	d=layer.diameter;
	h=layer.height;
	w=layer.width;
	type=layer.shape;
	angle=layer.rotation+r;
	if(angle>360.0)
		angle=angle-360.0;
	switch(type){
	case 0:// circle
		x=px-d/2.0;
		y=-py-d/2.0;
		circle=new Ellipse2D.Double(x,y,d,d);
		ppath.append(circle,true);
		break;
		
	case 1:// rectangle
		x=px-w/2.0;
		y=-py-h/2.0;
		rect=new Rectangle2D.Double(x,y,w,h);
		ppath=FileUtil.rotateShape(rect, px, py, angle);
		break;	
	case 4:// oval
		a=px-w/2.0;
		b=py+h/2.0;
		c=a+w;
		e=b-h;
		p1=FileUtil.rotatePoint(a,b,px,py,angle);
		p2=FileUtil.rotatePoint(c,b,px,py,angle);
		p3=FileUtil.rotatePoint(c,e,px,py,angle);
		p4=FileUtil.rotatePoint(a,e,px,py,angle);		
		arc=new Arc2D.Double();
		arc.setArcByCenter(px,-py-h/2.0,w/2.0,0.0,180.0,Arc2D.OPEN);
		cp=FileUtil.rotateShape(arc, px, py, angle);
		ppath.append(cp,true);
		ppath.moveTo(p1.getX(),-p1.getY());
		ppath.lineTo(p4.getX(),-p4.getY());
		arc=new Arc2D.Double();
		arc.setArcByCenter(px,-py+h-h/2.0,w/2.0,180.0,180.0,Arc2D.OPEN);
		cp=FileUtil.rotateShape(arc, px, py, angle);
		ppath.append(cp,true);
		cp=new GeneralPath();
		cp.moveTo(p3.getX(),-p3.getY());
		cp.lineTo(p2.getX(),-p2.getY());
		ppath.append(cp,true);		
		break;	
	}
	layer.setShape(ppath);		
}
/**
 * replace the pads of a footprint by copies of its first pad, spaced by stepX,
 * rotated around the first pad and numbered from its number
 * @param pp
 */
public static void replicateComponent(Footprint pp){
	int i,cnt,type;
	ArrayList<PadStack> plist=pp.pads;
	PadStack prototype=null;
	double stepX;
	int numberStep;
	int partNo;
	double ppx;
	double ppy;
	double rot;
	double x,y,tx,ty;
	PadStack pad;
	Map<Integer,PadLayer> lays;
	try{
		// When copies is 0 or less, the pad list is left exactly as it is.
		cnt=pp.copies;
		if(cnt>0){
			prototype=(PadStack) plist.get(0);
			tx = ppx = prototype.getX();
			ty = ppy = prototype.getY();
			Point2D pcenter;
			// The prototype's pin number must parse as an integer. Otherwise the exception is
			// swallowed here, before the list is cleared, and the footprint keeps its old pads.
			partNo = Integer.parseInt(prototype.pinNumber);
			rot = pp.rotation;
			stepX = pp.stepX;
			numberStep = pp.numberStep;
			// The list is cleared after the prototype has been read, so the prototype itself is
			// not kept. Copy 0 takes its place, because a point rotated about itself does not
			// move.
			plist.clear();
			for (i = 0; i < cnt; i++) {
				pad = (PadStack)FileUtil.deepCopy(prototype);
				plist.add(pad);
				// Before rotation, copy i lies stepX*i to the right of the prototype, and it gets
				// pin number partNo+numberStep*i. With pin 1, stepX 100 and numberStep 2, copy 2
				// starts 200 to the right with pin 5, and is then turned by rot degrees about the
				// prototype.
				x = tx + stepX * i;
				y=ty;
				pad.pinNumber = Integer.toString(partNo +numberStep * i);
				pcenter = FileUtil.rotatePoint(x, y, ppx, ppy, rot);
				x=pcenter.getX();
				y=pcenter.getY();
				pad.setPosition(x, y);
				lays = pad.layers;
				Iterator<Integer> lit = lays.keySet().iterator();
				while (lit.hasNext()) {
					type = ((Integer) lit.next()).intValue();
					PadLayer player = (PadLayer) lays.get(type);
					// rot is also added to each layer's and the pad's own rotation, so every pad
					// outline turns with the row and not just its centre.
					buildPadShape(player, x, y, rot);
				}
				rebuildShape(pad,rot);
			}
		}		
	}
	catch(Exception z){}
}

/**
 * Selects whole footprints. If the point falls inside the bounding box, not the exact outline, of
 * any layer shape of any pad, every pad of that footprint is marked selected and the footprint is
 * appended to selection.footprints; otherwise all its pads are cleared. The list is appended to
 * without being cleared. The return value is the number of footprints hit.
 */
public static int hitTestSelect(double x,double y,FootprintData fpData,Selection selection){
	int k,n,cnt=0;
	ArrayList<Footprint> parts=fpData.footprints;
	if(parts!=null){
		n=parts.size();
		Footprint pxx;
		ArrayList<PadStack> plist;
		int count;
		PadStack ps;
		Map<Integer,PadLayer> layers;
		PadLayer layer;
		GeneralPath shape;
		Rectangle2D rect;
		boolean hit;
		int _count;
		for(k=0;k<n;k++){
			pxx=(Footprint) parts.get(k);
			plist=pxx.pads;
			count=plist.size();
			_count=0;
			for(int j=0;j<count;j++){
				ps=(PadStack) plist.get(j);
				shape=new GeneralPath();
				layers=ps.layers;
				Iterator<Integer> it=layers.keySet().iterator();
				hit=false;
				while(it.hasNext()){
					int lay=((Integer)it.next()).intValue();
					layer=(PadLayer) layers.get(lay);
					shape=layer.getShape();
					rect=shape.getBounds2D();
					// y is negated to match the flipped y of the stored shapes.
					if(rect.contains(x, -y)){
						ps.selected=true;
						hit=true;
						break;
					}
					else
						ps.selected=false;
				}
				if(hit)
					_count=_count+1;
			}
			// The per-pad flags set in the loop above are overwritten here, so selection is all or
			// nothing for each footprint.
			if(_count==0){
				for(int j=0;j<count;j++){
					ps=(PadStack) plist.get(j);
					ps.selected=false;
				}
				hit=false;
			}else{
				for(int j=0;j<count;j++){
					ps=(PadStack) plist.get(j);
					ps.selected=true;
				}				
				hit=true;
			}
			if(hit){
				cnt=cnt+1;
				selection.footprints.add(pxx);			}
		}
	}
	return cnt;	
}
/**
 * draw the pads of a footprint for the layer of the given draw item
 * @param g
 * @param menu
 */
public static void drawSymbol(Graphics2D g,Footprint fp,DrawItem menu,boolean drawString){
	int k,cnt;
	ArrayList<PadStack> plist=fp.pads;
	cnt=plist.size();
	PadStack pd;
	for(k=0;k<cnt;k++){
		pd=(PadStack) plist.get(k);
		// A pad that has a layer under menu.code fills that layer's outline, in the selected
		// colour when the pad is selected. Only pads without that layer reach the other branches.
		// Code 2 fills the pad-level outline unless shapeType is 6, and code 5 with drawString
		// writes the pad name 10 units right of the centre, with y negated.
		if(pd.layers.containsKey(menu.code) ==true){
			PadLayer pl=(PadLayer) pd.layers.get(menu.code);
			if(pl!=null){
				if(pd.selected==true){
					g.setColor(menu.selectedColor);
				}
				else{
					g.setColor(menu.color);
				}
				g.fill(pl.getShape());
			}
		}
		else if(menu.code==2 && pd.shapeType!=6){
			g.setColor(menu.color);
			g.fill(pd.shape);
		}
		else if(drawString==true && menu.code==5){
			g.setFont(pd.font);
			g.setColor(menu.color);
			g.drawString(pd.getName(),(float)pd.getX()+10,(float)-pd.getY());
		}
	}
}
/**
 * parse a footprint from a comma separated line
 * @param value
 * @return the footprint, or null if the line is invalid
 */
public static Footprint parseComponent(String value) {
	// Field layout is as follows. 0 is copies, 1 numberStep, 2 stepX, 3 rotation, 4 and 5 pad name
	// and pin number, 6 and 7 position, and 8 to 13 shapeType, diameter, height, width, angle and
	// layer. Then come groups of six per layer: key, shape, diameter, height, width and rotation.
	// A line of 26 fields therefore holds two layers. Missing fields, a partial trailing group or
	// a bad number return null.
	try{
		Footprint fp=null;
		String [] ss=value.split(",");
		PadStack ps = new PadStack();
		fp=new Footprint();
		int copies=Integer.parseInt(ss[0]);
		int key=Integer.parseInt(ss[1]);
		double stepX=Double.parseDouble(ss[2]);
		double r=Double.parseDouble(ss[3]);
		String padName=ss[4];
		String padNumber=ss[5];
		double x=Double.parseDouble(ss[6]);
		double y=Double.parseDouble(ss[7]);
		// The literal text "null" in the name or pin-number field becomes an empty string.
		if(padName.equals("null"))
			ps.name="";
		else
			ps.name=padName;
		if(padNumber.equals("null"))
			ps.pinNumber="";
		else
			ps.pinNumber=padNumber;
		ps.shapeType=Integer.parseInt(ss[8]);
		ps.diameter=Double.parseDouble(ss[9]);
		ps.height=Double.parseDouble(ss[10]);
		ps.width=Double.parseDouble(ss[11]);
		ps.angle=Double.parseDouble(ss[12]);
		ps.layer=Integer.parseInt(ss[13]);
		int n=ss.length;
		int i=14;
		PadLayer ly;
		Map<Integer,PadLayer> layers=ps.layers;
		while(i<n){
			ly=new PadLayer();
			int type=Integer.parseInt(ss[i++]);
			ly.shape=Integer.parseInt(ss[i++]);
			ly.diameter=Double.parseDouble(ss[i++]);
			ly.height=Double.parseDouble(ss[i++]);
			ly.width=Double.parseDouble(ss[i++]);
			ly.rotation=Double.parseDouble(ss[i++]);
			layers.put(type,ly);
		}
		fp.numberStep=key;
		fp.stepX=stepX;
		fp.copies=copies;
		fp.rotation=r;
		fp.pads.add(ps);
		// Places the prototype and expands it into the copies. If the pin number is not an
		// integer, replicateComponent stops silently and the footprint keeps only the unbuilt
		// prototype pad.
		translateComponent(fp,x,y);
		return fp;
	}catch(Exception z){}
	return null;
}
/**
 * copy the footprints of a library entry whose names are in subList
 * into the same entry under targetPath
 * @param libraryPath
 * @param targetPath
 * @param entryName
 * @param subList
 */
public static void filterFootprints(String libraryPath,String targetPath,String entryName,ArrayList<String> subList){
	ZipFile zipFile = null;
	TFileInputStream sourceZipStream = null;
	DataInputStream sourceDataStream = null;
	BufferedReader sourceReader = null;
	Writer writer = null;
	TConfig shieldConfig = null;
	TFile zipFileSource = null;
	TFile footPrintFile = null;
	String content="";
	String line="";
	String name="";
	String key="";
	String idString="<FOOTPRINT>";
	try{
		zipFile=new ZipFile(libraryPath);
		ZipEntry entry=FileUtil.findEntry(zipFile, entryName);
		if(entry!=null){
			name = entry.getName();
			zipFileSource = new TFile(libraryPath + "/" + name);
			sourceZipStream = new TFileInputStream(zipFileSource);
			sourceDataStream = new DataInputStream(sourceZipStream);
			sourceReader = new BufferedReader(new InputStreamReader(sourceDataStream));
			// Lines are gathered until the `</End>` marker, which is itself not copied.
			while ((content = sourceReader.readLine()) != null) {
				if(content.startsWith("</End>"))
					break;
				// The line after each `<FOOTPRINT>` tag is the key. For a listed key, the tag and
				// key are kept and the outer loop copies the body line by line. Any other
				// footprint is read through its closing line, which is consumed and dropped.
				if (content.startsWith(idString)) {
					key=sourceReader.readLine();
					if(FileUtil.containsItem(subList,key)==true){
						line=line+content+"\n";
						line=line+key+"\n";
					}else{
						while ((content = sourceReader.readLine()) != null) {
							if(content.startsWith("</FOOTPRINT>") || content.startsWith("/End"))
								break;
						}
					}
				}
				else{
					line=line+content+"\n";
				}
			}			
		}
	}catch(Exception z){
		
	}
	finally{	
		try {
			if (sourceReader != null)
				sourceReader.close();
		} catch (Exception z) {
		}
		try {
			if (sourceDataStream != null)
				sourceDataStream.close();
		} catch (Exception z) {
		}
		try {
			if (sourceZipStream != null)
				sourceZipStream.close();
		} catch (Exception z) {
		}
		try {
			if (zipFile != null)
				zipFile.close();
		} catch (Exception z) {
		}
	}	
	// Nothing is written unless lines were gathered and the entry was found. The text goes to the
	// same entry name under targetPath.
	if (line.length() > 0 && name.length() > 0) {
		try {
			footPrintFile = new TFile(targetPath + "/" + name);
			shieldConfig = TConfig.get();
	    	// push puts a new configuration on TrueZIP's stack and close pops it. With GROW, the
	    	// changed entry can be appended to the existing archive instead of the archive being
	    	// rebuilt.
	    	shieldConfig = TConfig.push();
	    	shieldConfig.setOutputPreferences(shieldConfig.getOutputPreferences().set(FsOutputOption.GROW));
			try {
				writer= new TFileWriter(footPrintFile);
				writer.write(line);
				writer.flush();
			} catch (Exception z) {
			} finally {
				try {
					writer.close();
				} catch (Exception z) {
				}
			}
		} finally {
			try {
				shieldConfig.close();// restore shield configuration
			} catch (Exception z) {
			}
		}
	}
	// Unmounting commits pending writes to the archive files and releases the source archive.
	try {
		if (zipFileSource != null)
			TVFS.umount(zipFileSource);
	} catch (Exception z) {
	}
	try {
		if (footPrintFile != null)
			TVFS.umount(footPrintFile);
	} catch (Exception z) {
	}
}

/**
 * Joins the entry's lines with "\n" and adds no trailing newline, so three lines a, b and c give
 * "a\nb\nc"; an empty list gives "".
 */
public static String joinList(String libPath,String entryName){
	ArrayList<String> plist=FileUtil.readLines(libPath,entryName);
	int i,cnt;
	String content="";
	cnt=plist.size();
	for(i=0;i<cnt;i++){
		if(i==(cnt-1))
			content=content+plist.get(i);
		else
			content=content+plist.get(i)+"\n";
	}
	return content;
}

public static Part parseComponentInfo(String content){
	Part part;
	int n;
	String [] lines;
	String line;
	part=new Part();
	lines=content.split("\n");
	try{
		part.componentName=lines[1];
		part.valueText=lines[2];
		line=lines[3];
		String [] fields=line.split("\\$");
		n=0;
		part.reference=fields[n++];
		part.number=Integer.parseInt(fields[n++]);
		part.mainType=fields[n++];
		part.subType=fields[n++];
		part.manufacturer=fields[n++];
		part.manuPn=fields[n++];
		part.description=fields[n++];
		part.specification=fields[n++];
		part.series=fields[n++];
		part.familyName=fields[n++];
		part.footprintFile=fields[n++];
		part.footprintName=fields[n++];
		part.symbolFile=fields[n++];
		part.symbolName=fields[n++];
		part.spiceName=fields[n++];
		part.model3dPath=fields[n++];
		part.model3dName=fields[n++];
		part.datasheetPath=fields[n++];
		part.datasheetName=fields[n++];
		part.value=fields[n++];		
	}catch(Exception z){}
	return part;
}

/**
 * Replaces the whole entry with FileHeaders.partHeader and a newline. editComponentEntry relies on
 * that header being the first line it reads back.
 */
public static void writeHeader(String libPath, String entryName){
	String data="";
	TFile target = null;
	TConfig shieldConfig = null;
	Writer writer = null; 
	data=FileHeaders.partHeader+"\n";
	try{
		target = new TFile(libPath + "/" + entryName);
		shieldConfig = TConfig.get();
    	shieldConfig = TConfig.push();
    	shieldConfig.setOutputPreferences(shieldConfig.getOutputPreferences().set(FsOutputOption.GROW));
		try{
			writer = new TFileWriter(target);
			writer.write(data);
			writer.flush();
		}catch(Exception z){
		}finally{
			try{
				writer.close();
			}catch(Exception z){}
		}
	}finally{	
		try{
			shieldConfig.close();
		}catch(Exception z){}
	}
	try{
		TVFS.umount();
	}catch(Exception z){}
}

/**
 * Loads part.footprint from the footprint file and name, with the file resolved under libraryDir
 * when that is non-empty. On failure the previous footprint is kept.
 */
public static void loadAliases(String libPath,String libraryDir,Part part){
	String name;
	name=part.footprintFile;
	try{
		name=FileUtil.toEntryName(name);
		if(libraryDir.length()>0)
			part.footprint=FileUtil.loadFootprint(libPath,libraryDir+"/"+name,part.footprintName);
		else
			part.footprint=FileUtil.loadFootprint(libPath,name,part.footprintName);
	}catch(Exception z){}
}

/**
 * Loads the symbol the same way, then applies the value text as an alias unless the symbol's kind
 * is 1. Failures leave part.symbol as it was.
 */
public static void findComponent(String libPath,String libraryDir, Part part) {
		String name;
		name = part.symbolFile;
		try {
			name = FileUtil.toEntryName(name);
			if (libraryDir.length() > 0)
				part.symbol = SymbolFile.findSymbol( libPath, libraryDir + "/" + name, part.symbolName);
			else
				part.symbol = SymbolFile.findSymbol(libPath, name, part.symbolName);
			if(part.symbol!=null && part.symbol.kind!=1)
				FileUtil.applyAlias(part.symbol,part.valueText);
		} catch (Exception z) {		}
	}	

	public static void copyComponentFields(Part source,Part target){
			// subType, description, specification, spicePinSeq, symbol and footprint are not copied.
			target.valueText=source.valueText;
			target.libraryFile=source.libraryFile;
			target.libraryPath=source.libraryPath;
			target.componentName=source.componentName;
			target.symbolFile=source.symbolFile;
			target.symbolName=source.symbolName;
			target.footprintFile=source.footprintFile;
			target.footprintName=source.footprintName;
			target.model3dName=source.model3dName;
			target.datasheetPath=source.datasheetPath;
			target.spiceName=source.spiceName;
			target.model3dPath=source.model3dPath;
			target.datasheetName=source.datasheetName;
			target.value=source.value;
			target.series=source.series;
			target.manufacturer=source.manufacturer;
			target.manuPn=source.manuPn;
			target.familyName=source.familyName;
			target.mainType=source.mainType;
			target.reference=source.reference;
			target.number=source.number;
	}

	/**
	 * serialize a component entry
	 * @param part
	 * @return the entry text, or an empty string if the part has no name
	 */
	public static String serializeComponent(Part part) {
		String data = "";
		String counter="";
		String key = "0";
		if (part != null) {
			if (part != null){
				counter=part.reference;
				key = Integer.toString(part.number);
			}
			if (part.componentName == null || part.componentName.length() <= 0)
				return "";
			data = "<Component>" + "\n";
			data = data + part.componentName + "\n";
			if (part.valueText == null || part.valueText.length() <= 0)
				data = data + "NULL" + "\n";
			else
				data = data + part.valueText + "\n";
			
			// Reference and number go first and, unlike the other fields, have no placeholder, so
			// a null reference is written as the text "null".
			data = data + counter+"$"+key+"$";
			
			// Each later field becomes NULL when null or empty, so splitting on $ keeps every
			// position and the readers can take fields by index.
			if (part.mainType == null || part.mainType.length() <= 0)
				data = data  + "NULL" + "$";
			else
				data = data + part.mainType + "$";

			if (part.subType == null || part.subType.length() <= 0)
				data = data  + "NULL" + "$";
			else
				data = data + part.subType + "$";
			
			if (part.manufacturer == null || part.manufacturer.length() <= 0)
				data = data  + "NULL" + "$";
			else
				data = data + part.manufacturer + "$";
			
			if (part.manuPn == null || part.manuPn.length() <= 0)
				data = data  + "NULL" + "$";
			else
				data = data + part.manuPn + "$";
			
			if (part.description == null || part.description.length() <= 0)
				data = data  + "NULL" + "$";
			else
				data = data + part.description + "$";
			
			if (part.specification == null || part.specification.length() <= 0)
				data = data  + "NULL" + "$";
			else
				data = data + part.specification + "$";
			
			if (part.series == null || part.series.length() <= 0)
				data = data  + "NULL" + "$";
			else
				data = data + part.series + "$";
			
			if (part.familyName == null || part.familyName.length() <= 0)
				data = data  + "NULL" + "$";
			else
				data = data + part.familyName + "$";
			
			if (part.footprintFile == null || part.footprintFile.length() <= 0)
				data = data  + "NULL" + "$";
			else
				data = data + part.footprintFile + "$";
			
			if (part.footprintName == null || part.footprintName.length() <= 0)
				data = data  + "NULL" + "$";
			else
				data = data + part.footprintName + "$";
			
			if (part.symbolFile == null || part.symbolFile.length() <= 0)
				data = data  + "NULL" + "$";
			else
				data = data + part.symbolFile + "$";
			
			if (part.symbolName == null || part.symbolName.length() <= 0)
				data = data  + "NULL" + "$";
			else
				data = data + part.symbolName + "$";
			
			if (part.spiceName == null || part.spiceName.length() <= 0)
				data = data  + "NULL" + "$";
			else
				data = data + part.spiceName + "$";
			
			if (part.model3dPath == null || part.model3dPath.length() <= 0)
				data = data  + "NULL" + "$";
			else
				data = data + part.model3dPath + "$";

			if (part.model3dName == null || part.model3dName.length() <= 0)
				data = data  + "NULL" + "$";
			else
				data = data + part.model3dName + "$";

			if (part.datasheetPath == null || part.datasheetPath.length() <= 0)
				data = data  + "NULL" + "$";
			else
				data = data + part.datasheetPath + "$";
			
			if (part.datasheetName == null || part.datasheetName.length() <= 0)
				data = data  + "NULL" + "$";
			else
				data = data + part.datasheetName + "$";

			if (part.value == null || part.value.length() <= 0)
				data = data  + "NULL" + "$";
			else
				data = data + part.value + "$";
			
			// Drops the $ left after the value field, so the line ends with the value itself.
			if(data.endsWith("$"))
				data=data.substring(0,data.length()-1);
			
			// For example, a part named RES with no value text yields "<Component>", "RES",
			// "NULL", the $ line, this SPICE_PinSeq line and "</Component>".
			data=data+"\n"+"SPICE_PinSeq:"+part.spicePinSeq+"\n";
			
			data = data + "</Component>";
		}
		return data;
	}

	/**
	 * serialize a component with its key and the gates of its symbol
	 * @param part
	 * @return
	 */
	public static String serializeComponentWithKey(Part part, int keyName) {
		
		// Writes a richer block that opens with a Key line. It is followed by a Path line made of
		// the library file name, library path and component name, then Alias, Ref, Attr and
		// display flags. A SYMBOL section follows, with the symbol kind and one numbered Gate per
		// symbol item inside each numbered unit.
		String result = "";
		if (part != null) {
			ComponentSymbol symbol=part.symbol;
			result = "<Component>" + "\n";
			result = result + "Key:"+Integer.toString(keyName)+"\n";

			String lib = part.libraryFile;
			// Only the text after the last backslash is kept, so "C:\lib\parts.zip" gives
			// "parts.zip". A backslash at index 0 is left in place because idx must be above 0.
			int idx = part.libraryFile.lastIndexOf("\\");
			if (idx > 0)
				lib = part.libraryFile.substring(idx + 1);
			result = result + "Path:"+lib+"$"+ part.libraryPath+"$"+part.componentName + "\n";

			String counter="";
			String key="";
			counter=part.reference;
			key = Integer.toString(part.number);

			if (part.componentName != null && part.componentName.length() > 0) {
				if (part.valueText == null || part.valueText.length() <= 0)
					result = result + "Alias:NULL"  + "\n";
				else
					result = result + "Alias:" + part.valueText +"\n";

				result = result + "Ref:" + counter + "$" + key+"\n";
				// When the part has a name, the symbol must have at least one unit whose first
				// item exists, because the Attr text comes from that item's attributeLabel.
				String attrText = ((SymbolItem) ((SymbolGroup) part.symbol.units.get(0)).items.get(0)).attributeLabel.getText();
				result = result + "Attr:" + attrText+ "\n";
			}

			if (symbol != null)
			result=result+"Displayflag:"+
						  Boolean.toString(symbol.showPins)+"$"+
						  Boolean.toString(symbol.showReference)+"$"+
						  Boolean.toString(symbol.visible)+"$"+
						  Boolean.toString(symbol.showValue)+"$"+
						  Boolean.toString(symbol.showName)+"\n";


			String blockData = "";
			SymbolGroup sgroup;
			SymbolItem sitem;
			TextItem text;
			if (part.symbol != null) {

				blockData = blockData + "<GateArray>" + "\n";
				int k;
				ArrayList<SymbolGroup> glist = part.symbol.units;
				int n = glist.size();
				for (k = 0; k < n; k++) {
					sgroup = (SymbolGroup) glist.get(k);
					blockData = blockData + Integer.toString(k) + "\n";
					ArrayList<SymbolItem> plist = sgroup.items;
					for (int j = 0; j < plist.size(); j++) {
						sitem = (SymbolItem) plist.get(j);
						blockData = blockData + "<Gate>" + "\n";
						blockData = blockData + Integer.toString(j) + "\n";
						blockData = blockData + "Pos:" + FileUtil.formatNumber(sitem.originX, 3) + ","
								+ FileUtil.formatNumber(sitem.originY, 3) + "," + FileUtil.formatNumber(sitem.getRotation(), 3)
								+ "," + Boolean.toString(sitem.flipped) + "," + Boolean.toString(sitem.hidden) + "\n";

						text = sitem.valueLabel;
						// Each gate records three labels by x, y, font size and rotation:
						// valueLabel as Ref, attributeLabel as Attr and partLabel as Name.
						blockData = blockData + "Ref:" + text.x + "," + text.y + "," + Integer.toString(text.getFontSize()) + "," + text.getRotation() + "\n";
						text = sitem.attributeLabel;
						blockData = blockData + "Attr:" + text.x + "," + text.y + "," + Integer.toString(text.getFontSize()) + "," + text.getRotation() + "\n";
						text = sitem.partLabel;
						blockData = blockData + "Name:" + text.x + "," + text.y + "," + Integer.toString(text.getFontSize()) + "," + text.getRotation() + "\n";

						blockData = blockData + "Visible:" + Boolean.toString(sitem.showName) + "," + Boolean.toString(sitem.filled) + ","
								+ Boolean.toString(sitem.showPinNumbers) + "," + Boolean.toString(sitem.showPinNames)
								+ "," + Boolean.toString(sitem.mirrored) + "\n";
						blockData = blockData + "</Gate>" + "\n";
					}
				}

				blockData = blockData + "</GateArray>" + "\n";
			}
			if (symbol != null) {
			String typePart=new StringBuilder("type:").append(Integer.toString(symbol.kind)).toString();
			result = result + "<SYMBOL>" + "\n";
			result = result + typePart + "\n";
			result = result + blockData;
			result = result + "</SYMBOL>" + "\n";
			}
		}
		// The closing tag is appended even for a null part, which then yields just "</Component>".
		result = result + "</Component>";
		return result;
	}

	/**
	 * Writes the list to ID/manu.id inside the archive, one name per line with no trailing
	 * newline. An empty list writes nothing, but the archives are still unmounted.
	 */
	public static void saveManufacturers(String libraryPath,ArrayList<String> list){
		String data="";
		int i,n;
		TConfig shieldConfig = null;
		String name=libraryPath+"\\ID\\manu.id";
		Writer writer = null; 
		n=list.size();
		for(i=0;i<n;i++){
			data=data+list.get(i)+"\n";
		}
		if(data.endsWith("\n"))// chop extra new line
			data=data.substring(0, data.length()-1);
		if(data.length()>0){
			try{
				TFile zpath=new TFile(libraryPath+"/ID/manu.id");
				shieldConfig = TConfig.get();
		    	shieldConfig = TConfig.push();
		    	shieldConfig.setOutputPreferences(shieldConfig.getOutputPreferences().set(FsOutputOption.GROW));
				try{
					writer = new TFileWriter(zpath);
					writer.write(data);
					writer.flush();
				}catch(Exception p){
				}finally{
					try{
						writer.close();
					}catch(Exception p){}
				}
			}finally{
				try{
					shieldConfig.close();
				}catch(Exception p){}	
			}
		}
		try{
			TVFS.umount();
		}catch(Exception p){}	
	}

	/**
	 * Returns the non-blank lines of ID/Spec.id, sorted. If reading fails part way, the lines read
	 * so far are returned unsorted.
	 */
	public static ArrayList<String> readSpecs(String libPath){
		 ArrayList<String> specList;
		 InputStream zipStream=null;
		 BufferedReader reader=null;
		 InputStreamReader isr=null;
		 ZipFile zipFile=null;
		 ZipEntry zipEntry=null;
		 String content="";
		 specList=new ArrayList<String>();
		 try{
			 zipFile=new ZipFile(libPath);
			 zipEntry=FileUtil.findEntry(zipFile,FileUtil.toEntryName("\\ID\\Spec.id"));
			 zipStream=zipFile.getInputStream(zipEntry);
			 isr=new InputStreamReader(zipStream);
			 reader=new BufferedReader(isr);
			 while ((content = reader.readLine()) != null) {
				 if(content.length()<=0)
					 continue;
				 specList.add(content);
			 }
			 Collections.sort(specList);
			 FileUtil.closeAll(zipStream,reader,isr,zipFile);
			 return specList;
		 }catch(Exception z){} 
		 FileUtil.closeAll(zipStream,reader,isr,zipFile);
		 try{
			 TVFS.umount();
		 }catch(Exception z){}	 
		 return specList;
	}	
	
	/**
	 * Writes data as the whole entry. Empty data writes nothing, but unmounting still runs.
	 */
	public static void writeFileContent(String libPath,String entryName,String data){
		Writer writer=null;
		TConfig shieldConfig = null;
		if(data.length()>0){
			try{
				TFile zpath=new TFile(libPath+"/"+entryName);
				shieldConfig = TConfig.get();
		    	shieldConfig = TConfig.push();
		    	shieldConfig.setOutputPreferences(shieldConfig.getOutputPreferences().set(FsOutputOption.GROW));			
				try{
					writer = new TFileWriter(zpath);
					writer.write(data);
					writer.flush();
				}catch(Exception z){
				}finally{
					try{
						writer.close();
					}catch(Exception z){}
				}
			}finally{
				try{
					shieldConfig.close();				
				}catch(Exception z){}			
			}
		}
		try{
			TVFS.umount();
		}catch(Exception z){}			
	}	
	
	/**
	 * Same as saveManufacturers, but for ID/Spec.id.
	 */
	public static void saveSpecs(String zipPath,ArrayList<String> plist){
		String data="";
		int i,n;
		TConfig shieldConfig = null;
		String name=zipPath+"\\ID\\Spec.id";
		Writer writer = null; 
		n=plist.size();
		for(i=0;i<n;i++){
			data=data+plist.get(i)+"\n";
		}
		if(data.endsWith("\n"))// chop extra new line
			data=data.substring(0, data.length()-1);
		if(data.length()>0){
			try{
				TFile zpath=new TFile(zipPath+"/ID/Spec.id");
				shieldConfig = TConfig.get();
		    	shieldConfig = TConfig.push();
		    	shieldConfig.setOutputPreferences(shieldConfig.getOutputPreferences().set(FsOutputOption.GROW));			
				try{
					writer = new TFileWriter(zpath);
					writer.write(data);
					writer.flush();
				}catch(Exception p){
				}finally{
					try{
						writer.close();
					}catch(Exception p){}
				}
			}finally{
				try{
					shieldConfig.close();
				}catch(Exception p){}	
			}
		}
		try{
			TVFS.umount();
		}catch(Exception p){}	
	}		

	/**
	 * remove the section started by keyword from content
	 * @param content
	 * @param keyword
	 * @return the remaining lines
	 */
	public static String extractSection(String content,String keyword){
		int i;
		String[] lines;
		String data = "";
		String line;
		lines = content.split("\n");
		for (i = 0; i < lines.length; i++) {
			line = lines[i];
			// Only the first line equal to the keyword, ignoring case, starts a section. The
			// closing tag replaces the keyword's first character with "</", so "<Gate>" closes
			// with "</Gate>".
			if (line.equalsIgnoreCase(keyword) == true) {
				i = i + 1;
				String keyEnd = "</" + keyword.substring(1);

				// If no closing line follows, i stays just past the keyword, and only the keyword
				// line is removed.
				for (int j = i; j < lines.length; j++) {
					if (lines[j].equalsIgnoreCase(keyEnd) == true) {
						i = j + 1;
						break;
					}
				}
				// Lines "a", "<X>", "b", "</X>" and "c" give "a\nc\n", and every output line ends
				// with "\n".
				for (int j = i; j < lines.length; j++) {
					data = data + lines[j] + "\n";
				}
				break;
			}
			data = data + line + "\n";
		}
		return data;
	}
	
	/**
	 * Trailing newlines are stripped from the container before the keyword line is added. The
	 * closing tag gets no newline, so newSection must end with its own: ("a\n\n", "<X>", "b\n")
	 * gives "a\n<X>\nb\n</X>".
	 */
	public static String wrapSection(String container,String keyword,String newSection){
		String line="";
		String data="";
		line=container;
		while(line.endsWith("\n")){
			line=line.substring(0,line.length()-1);
		}
		line=line+"\n"+keyword+"\n";
		data=line+newSection+"</"+keyword.substring(1);
		return data;
	}
	
	/**
	 * Reads ID\type.ID directly from the file system. It finds a line equal to <sectionKey>,
	 * ignoring case, and returns distinct lines up to the first line starting with "</" or "<\".
	 */
	public static ArrayList<String>readSection(String zipPath,String sectionKey ){
		int i;
		String key;
        String line="";
        String uLine="";
        boolean endFlag=false;
    	String path = zipPath + "\\ID\\type.ID";
    	String item = "";
    	ArrayList<String> list = new ArrayList<String>();
		try {
			FileInputStream fis = new FileInputStream(path);
			DataInputStream dis = new DataInputStream(fis);
			BufferedReader br = new BufferedReader(new InputStreamReader(dis));
			key="<"+sectionKey+">";
			String uKey=key.toUpperCase();
			while ((line = br.readLine()) != null) {
				uLine=line.toUpperCase();
				if (uLine.equals(uKey) == false)
					continue;
				// At most 1000 lines are read per section. At end of file, the null reads are
				// skipped until the loop ends, and the outer readLine then stops the scan. A
				// section with no closing line within 1000 lines lets the scan continue looking
				// for a later header.
				for (i = 0; i < 1000; i++) {
					item = br.readLine();
					if (item == null)
						continue;
					if (item.startsWith("</") == true || item.startsWith("<\\") == true) {
						endFlag = true;
						break;
					}
					if (list.contains(item) == false)
						list.add(item);
				}
				if (endFlag == true) {
					break;
				}
			}
			dis.close();
			br.close();
			fis.close();
		} catch (Exception z) {
		}
		return list;
	}
	
/**
 * Builds a two-level tree from ID/type.id in the archive. Each line starting with "<" becomes a
 * group named without its first and last characters, so "<Resistor>" becomes "Resistor". The
 * following lines become its children, up to a line starting with "</" or the end of the file.
 */
public static DefaultMutableTreeNode readTypeTree(String zPath ){
	int i;
    String line;
    String tmp;
    DefaultMutableTreeNode item0=null;
    DefaultMutableTreeNode item1=null;
	BufferedReader bReader=null;
	InputStream zipStream=null;
	InputStreamReader reader=null;
	DefaultMutableTreeNode root=new DefaultMutableTreeNode("Type");
	ZipEntry entry=null;
	ZipFile zipFile=null;
	try{
		zipFile=new ZipFile(zPath);
		entry=FileUtil.findEntry(zipFile, FileUtil.toEntryName("\\ID\\type.id"));
		zipStream=zipFile.getInputStream(entry);
		reader=new InputStreamReader(zipStream);
		bReader=new BufferedReader(reader);
		while ((line = bReader.readLine()) != null) {
			if(line.startsWith("<")){
				tmp=line.substring(1,line.length()-1);
				item0=new DefaultMutableTreeNode(tmp);
				root.add(item0);
				for(i=0;i<100000;i++){
					line= bReader.readLine();
					if(line==null || line.startsWith("</")== true){
						break;
					}
					item1=new DefaultMutableTreeNode(line);
					item0.add(item1);
				}
			}
		}
		FileUtil.closeAll(zipStream,bReader,reader,zipFile);
		return root;
	}catch(Exception z){}
	FileUtil.closeAll(zipStream,bReader,reader,zipFile);
	return root;
}

/**
 * Same as readSpecs, but for ID/manu.id.
 */
public static ArrayList<String>readManufacturers(String libPath){
	 ArrayList<String> specList;
	 InputStream zipStream=null;
	 BufferedReader reader=null;
	 InputStreamReader isr=null;
	 ZipFile zipFile=null;
	 ZipEntry zipEntry=null;
	 String content="";
	 specList=new ArrayList<String>();
	 try{
		 zipFile=new ZipFile(libPath);
		 zipEntry=FileUtil.findEntry(zipFile,FileUtil.toEntryName("\\ID\\manu.id"));
		 zipStream=zipFile.getInputStream(zipEntry);
		 isr=new InputStreamReader(zipStream);
		 reader=new BufferedReader(isr);
		 while ((content = reader.readLine()) != null) {
			 if(content.length()<=0)
				 continue;
			 specList.add(content);
		 }
		 Collections.sort(specList);
		 FileUtil.closeAll(zipStream,reader,isr,zipFile);
		 return specList;
	 }catch(Exception z){} 
	 FileUtil.closeAll(zipStream,reader,isr,zipFile);
	 return specList;
}
	
/**
 * Reads ID\Manu.ID from the file system. It returns distinct non-empty lines in file order without
 * sorting.
 */
public static ArrayList<String>readManufacturersFromDir(String libPath ){
	String line="";
	String name;
	ArrayList<String> list=new ArrayList<String>();
	try {
		name = libPath + "\\ID\\Manu.ID";
		FileInputStream fis = new FileInputStream(name);
		DataInputStream dis = new DataInputStream(fis);
		BufferedReader br = new BufferedReader(new InputStreamReader(dis));
		while ((line= br.readLine()) != null) {
			if(list.contains(line)){
				continue;
			}
			if(line.length()>0){
				list.add(line);
			}
		}
		dis.close();
		br.close();
		fis.close();		
	}catch(Exception z){}
	return list;
}	

public static Part parseFootprintComponent(String dFile){
	Part part=null;
	int idx,k;
	String line;
	String lines[];
	String content;
	part=new Part();
	lines=dFile.split("\n");
	if(lines.length<4)
		return part;
	content=lines[0]+"\n";
	content=content+lines[1]+"\n";
	content=content+lines[2]+"\n";	
	content=content+lines[3]+"\n";
	content=content+"</Component>"+"\n";
	try{
		part=parseComponentInfo(dFile);
		String partString="";
		idx=5;
		for(int j=0;j<100000000;j++){
			line=lines[idx++];
			if(line.startsWith("</Component>")==true)
				return part;
			// The first footprint block is gathered without its opening tag but with its closing
			// line, then parsed. twoLayer follows whether FileUtil.isSurfaceMount accepts it.
			// Running past the last line throws and returns the part as parsed so far.
			if(line.startsWith("<FOOTPRINT>")==true){
				partString="";
				for(k=0;k<100000000;k++){
					line=lines[idx++];
					if(line.startsWith("</FOOTPRINT>")==true){
						partString=partString+line+"\n";
						part.footprint=FileUtil.parseFootprint(partString);
						if(FileUtil.isSurfaceMount(part.footprint)==true){
							part.footprint.twoLayer=true;
						}else{
							part.footprint.twoLayer=false;
						}
						return part;
					}
					partString=partString+line+"\n";
				}
			}
		}
	}catch(Exception z){
		return part;
	}
	return part;
}

public static ArrayList<Part> collectComponents(String content){
	ArrayList<Part> components;
	Part p;
	DefaultMutableTreeNode root=FileUtil.buildTree(content, "Component");
	components=new ArrayList<Part>();
	DefaultMutableTreeNode node;
	// A preorder enumeration also visits the root, so the root node itself is converted and added
	// first.
	Enumeration it=root.preorderEnumeration();
	while(it.hasMoreElements()){
		node=(DefaultMutableTreeNode) it.nextElement();
		p=FileUtil.nodeToPart(node);
		components.add(p);
	}
	return components;
}

/**
 * Returns the first base directory from FileUtil.getLibraryFiles under which the normalized
 * library path exists, or "" when none matches. Base "/libs" with "a/b.zip" checks
 * "/libs/a/b.zip".
 */
public static String findLibraryDir( String libraryPath ){
	String zDir;
	int i;
	ArrayList<String> dlist=FileUtil.getLibraryFiles();
	zDir=FileUtil.normalizePath(libraryPath);
	// A leading separator is added so that each package path joins the entry path with one.
	if(zDir.startsWith("/")==false)
		zDir="/"+zDir;
	for(i=0;i<dlist.size();i++){
		String zippath=(String) dlist.get(i)+zDir;
		TFile zFile=new TFile(zippath);
		boolean exists=zFile.exists();
		if(exists==true)
			return (String) dlist.get(i);
	}
	return "";
}

/**
 * Collects the line after each `<Component>` tag, which is the component name, stopping at
 * `</End>`.
 */
public static ArrayList<String>readComponentNames(String libPath,String entryName ){
	InputStream zipStream=null;
	BufferedReader reader=null;
	InputStreamReader isr=null;
	ZipFile zipFile=null;
	ZipEntry zipEntry=null;	
	String content="";
	ArrayList<String> specList=new ArrayList<String>();
	try{
		zipFile=new ZipFile(libPath);
		zipEntry=FileUtil.findEntry(zipFile, entryName);
		zipStream=zipFile.getInputStream(zipEntry);
		isr=new InputStreamReader(zipStream);
		reader=new BufferedReader(isr);
		while ((content = reader.readLine()) != null) {
			if(content.startsWith("<Component>")==true){
				specList.add(reader.readLine());
				continue;
			}
			if(content.startsWith("</End>")==true)
				return specList;
		}
		return specList;
	}catch(Exception z){
		FileUtil.closeAll(zipStream,reader,isr,zipFile);
	} 
	finally{
		FileUtil.closeAll(zipStream,reader,isr,zipFile);
	}
	return specList;	
	
}	

/**
 * Rebuilds the whole entry text. The first line is kept as the header, and everything after
 * `</End>` is dropped. For add, the serialized part goes before `</End>`. For delete, every block
 * whose name matches, ignoring case, is dropped. For replace, each matching block is swapped for
 * the serialized part, which is appended if none matched. Any other command leaves content empty,
 * so nothing is written.
 */
public static void editComponentEntry(String libraryDir,String libraryName,Part part,String command){
	String line="";
	String header="";
	String partLine="";
	String content="";
	TFile target=null;
	TFileInputStream sourceZipStream = null;
	DataInputStream sourceDataStream = null;
	BufferedReader sourceReader = null;
	String key="<Component>";
	Writer writer = null;
	TConfig shieldConfig = null;
	boolean found;
	target = new TFile(libraryDir + "/" + libraryName);	
	content = "";
	if (target.exists() == false) {
		// create the library entry if not found
		writeHeader(libraryDir,libraryName);
		target = new TFile(libraryDir + "/" + libraryName);
	}
	try {
		sourceZipStream = new TFileInputStream(target);
		sourceDataStream = new DataInputStream(sourceZipStream);
		sourceReader = new BufferedReader(new InputStreamReader(sourceDataStream));
		line = sourceReader.readLine();
		header = line + "\n";				
		if (line != null && command.equalsIgnoreCase("add") == true) {			
			while ((line = sourceReader.readLine()) != null) {
				if (line.startsWith("</End>")) {
					break;
				}
				content = content + line + "\n";
			}
			content = header + content + ComponentUtils.serializeComponent(part) + "\n";
			content = content + "</End>";
		}else if(line!=null && command.equalsIgnoreCase("delete")==true){
			while ((line = sourceReader.readLine()) != null) {
				if (line.startsWith("</End>")) {
					break;
				}
				if(line.startsWith(key)==true){
					partLine=sourceReader.readLine();
					if(partLine.equalsIgnoreCase(part.componentName)==true ){
						// skip the entry being deleted
						while ((line = sourceReader.readLine()) != null) {
							if(line.startsWith("</Component>") || line.startsWith("/End")){
								break;
							}
						}
						continue;
					}
					// For a block that is kept, the tag and name line consumed above are put back,
					// and the outer loop copies the rest line by line.
					content = content + line + "\n" + partLine + "\n";
					continue;
				}
				content = content + line + "\n";
			}
			content = header + content + "</End>";			
		} else if (line != null && command.equalsIgnoreCase("replace") == true) {
			found=false;
			while ((line = sourceReader.readLine()) != null) {
				if (line.startsWith("</End>")) {
					break;
				}
				if(line.startsWith(key)==true){
					partLine=sourceReader.readLine();
					if(partLine.equalsIgnoreCase(part.componentName)==true ){
						while ((line = sourceReader.readLine()) != null) {
							if(line.startsWith("</Component>") || line.startsWith("/End")){
								// found is set only when the block's closing line was reached, so
								// a block cut off by end of file also leads to an appended copy.
								found=true;
								break;
							}
						}
						content = content + ComponentUtils.serializeComponent(part) + "\n";						
						continue;
					}
					content = content + line + "\n" + partLine + "\n";
					continue;
				}
				content = content + line + "\n";
			}
			if(found==false){
				content = content + ComponentUtils.serializeComponent(part) + "\n";				
			}
			content = header + content + "</End>";		
		}
		// The input is closed before the same entry is written back.
		FileUtil.closeAll(sourceReader,sourceDataStream,sourceZipStream);
		if (content.length() > 0) {
			try {
				TFile zpath=new TFile(libraryDir+"/"+libraryName);
				shieldConfig = TConfig.get();
		    	shieldConfig = TConfig.push();
		    	shieldConfig.setOutputPreferences(shieldConfig.getOutputPreferences().set(FsOutputOption.GROW));			
				try {
					writer = new TFileWriter(zpath);
					writer.write(content);
					writer.flush();
				} catch (Exception z) {
				} finally {
					try {
						writer.close();
					} catch (Exception z) {
					}
				}
			} finally {
				try {
					shieldConfig.close();// restore shield configuration
				} catch (Exception z) {
				}
			}
		}
	} catch (Exception z) {
	}
	try{
		TVFS.umount();
	}catch(Exception z){}
}

/**
 * Returns the first block whose name line matches partName, ignoring case, or null when none does.
 * Each return path closes the streams and unmounts the archives.
 */
public static Part readComponent(String libPath, String entryName,String partName) {	
	Part part = null;
	InputStream zipStream=null;
	BufferedReader reader=null;
	InputStreamReader isr=null;
	ZipFile zipFile=null;
	ZipEntry zipEntry=null;
	int idx;
	try {
		zipFile = new ZipFile(libPath);
		String entryPath = FileUtil.toEntryName(entryName);
		zipEntry = FileUtil.findEntry(zipFile, entryPath);
		zipStream = zipFile.getInputStream(zipEntry);
		isr = new InputStreamReader(zipStream);
		reader = new BufferedReader(isr);
		String content = "";
		String[] ss;
		while ((content = reader.readLine()) != null) {
			if (content.startsWith("<Component>") == true) {
				content = reader.readLine();// reads the part name
				if (content == null)
					break;
				if (content.startsWith("</End>") == true)
					break;
				if (content.equalsIgnoreCase(partName) == true) {
					part = new Part();
					part.componentName = content;
					content = reader.readLine();// read the value name line
					if (content == null || content.startsWith("</End>") == true) {
						FileUtil.closeAll(zipStream,reader,isr,zipFile);
						part.libraryPath=entryPath;
						try{
							TVFS.umount();
						}catch(Exception z){}
						return part;
					}
					part.valueText = content;
					content = reader.readLine();// read the $ separated fields: reference, footprint, symbol, etc
					if (content == null || content.startsWith("</End>") == true || content.startsWith("</Component>") == true) {
						FileUtil.closeAll(zipStream,reader,isr,zipFile);
						part.libraryPath=entryName;
						try{
							TVFS.umount();
						}catch(Exception z){}
						return part;
					}
					ss = content.split("\\$");
					idx = 0;
					// idx reaches 2 before the parse, so mainType is still read from field 2 when the
					// symbol index is not a number.
					idx++;
					// Field 0 is the reference and field 1 the number. A bad number leaves the
					// Part's default and does not stop parsing.
					part.reference=ss[0];
					try{
						idx++;
						part.number=Integer.parseInt(ss[1]);
					}catch(Exception z){}
					part.mainType=ss[idx++];
					part.subType=ss[idx++];
					part.manufacturer=ss[idx++];
					part.manuPn=ss[idx++];
					part.description=ss[idx++];
					part.specification=ss[idx++];
					part.series=ss[idx++];
					part.familyName=ss[idx++];
					part.footprintFile=ss[idx++];
					part.footprintName=ss[idx++];
					part.symbolFile=ss[idx++];
					part.symbolName=ss[idx++];
					part.spiceName=ss[idx++];
					part.model3dPath=ss[idx++];
					part.model3dName=ss[idx++];
					part.datasheetPath=ss[idx++];
					part.datasheetName=ss[idx++];					
					// The value is the last field. Too few fields throw, and the part is returned
					// with the fields set so far.
					part.value=ss[idx];
					part.footprint = new FootprintData();
					content = reader.readLine();// read the rest of data
					if (content == null || content.startsWith("</End>") == true || content.startsWith("</Component>") == true) {
						FileUtil.closeAll(zipStream,reader,isr,zipFile);
						part.libraryPath=entryName;
						try{
							TVFS.umount();
						}catch(Exception z){}
						return part;
					}
					if(content.startsWith("SPICE_PinSeq:")==true){
						// substring(13) drops the 13-character "SPICE_PinSeq:" prefix and keeps
						// the pin sequence text.
						part.spicePinSeq=content.substring(13);
						part.libraryPath=entryName;
						// streams are closed here, so the next read ends the scan
						FileUtil.closeAll(zipStream,reader,isr,zipFile);
						try{
							TVFS.umount();
						}catch(Exception z){}						
					}
				} else {
					continue;
				}
			}
		}
	} catch (Exception z) {
	}
	FileUtil.closeAll(zipStream,reader,isr,zipFile);
	try{
		TVFS.umount();
	}catch(Exception z){}	
	if (part != null) {
		part.libraryPath = entryName;
		// libraryFile is set only for .zip paths, to the text after the last backslash, so
		// "D:\lib\Passive.zip" gives "Passive.zip".
		if (libPath.toLowerCase().endsWith(".zip") == true) {
			idx = libPath.lastIndexOf("\\");
			if (idx >= 0)
				part.libraryFile = libPath.substring(idx + 1);
		}
	}
	
	return part;
}	
}
