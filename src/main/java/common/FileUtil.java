package common;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import cytavel.ComponentSymbol;
import cytavel.Pin;
import cytavel.SymbolGroup;
import cytavel.SymbolItem;
import dalvofen.FootprintData;
import welriren.Part;

import de.schlichtherle.truezip.zip.ZipEntry;
import de.schlichtherle.truezip.zip.ZipFile;

/**
 * Static helpers shared by all programs of the suite.
 */
public class FileUtil {

	/** Selection rectangle and grab offset of the schematic canvas. */
	public PathItem rect;
	public double dx, dy;

	// ---- folders and plain text files ----

	/**
	 * The suite's data folder: the working directory, where the setup files and library
	 * packages live.
	 */
	public static String getHomeDir() {
		return System.getProperty("user.dir");
	}

	/**
	 * A path as the code writes it, with Windows separators, turned into this system's.
	 */
	private static File toFile(String path) {
		return new File(path.replace('\\', File.separatorChar));
	}

	/**
	 * Whole text of a file; "" when it cannot be read.
	 */
	public static String readText(String path) {
		try {
			return new String(Files.readAllBytes(toFile(path).toPath()), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Writes text to a file, creating its folders.
	 */
	public static void writeText(String path, String text) {
		try {
			File file = toFile(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
		}
	}

	/**
	 * Text of a URL fetched with GET; null when it cannot be had.
	 */
	public static String downloadText(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A time stamp without the surrounding blanks; "" for null.
	 */
	public static String normalize(String text) {
		return text == null ? "" : text.trim();
	}

	// ---- library zip archives ----

	/**
	 * An entry name with "/" separators and no leading separator.
	 */
	public static String toEntryName(String name) {
		String entry = name.replace('\\', '/');
		while (entry.startsWith("/")) {
			entry = entry.substring(1);
		}
		return entry;
	}

	/**
	 * A path with "/" separators.
	 */
	public static String normalizePath(String path) {
		return path.replace('\\', '/');
	}

	/**
	 * The entry of the archive whose name matches, ignoring case and separators; null if none.
	 */
	public static ZipEntry findEntry(ZipFile zipFile, String name) {
		String wanted = toEntryName(name);
		Enumeration<? extends ZipEntry> entries = zipFile.entries();
		while (entries.hasMoreElements()) {
			ZipEntry entry = entries.nextElement();
			if (toEntryName(entry.getName()).equalsIgnoreCase(wanted)) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * Closes each stream or archive that is not null, ignoring failures.
	 */
	public static void closeAll(Closeable... items) {
		for (Closeable item : items) {
			try {
				if (item != null) {
					item.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The lines of an entry of a library archive; empty when it cannot be read.
	 */
	public static ArrayList<String> readLines(String libPath, String entryName) {
		ArrayList<String> lines = new ArrayList<String>();
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(libPath);
			ZipEntry entry = findEntry(zipFile, entryName);
			if (entry != null) {
				String text = new String(zipFile.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8);
				lines.addAll(Arrays.asList(text.split("\r?\n")));
			}
		} catch (Exception e) {
		}
		closeAll(zipFile);
		return lines;
	}

	/**
	 * Tree of the entries of a library archive below its top folder kind ("SYMBOL",
	 * "Component", "SPICE", "DATASHEET"): the root is the folder, then a node per sub-folder
	 * and a leaf per entry, so that nodePath gives back an entry's name.
	 */
	public static DefaultMutableTreeNode buildTree(String zipPath, String kind) {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(kind);
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(zipPath);
			ArrayList<String> names = new ArrayList<String>();
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				String name = toEntryName(entries.nextElement().getName());
				if (name.toLowerCase().startsWith(kind.toLowerCase() + "/")) {
					names.add(name.substring(kind.length() + 1));
				}
			}
			java.util.Collections.sort(names);
			for (String name : names) {
				DefaultMutableTreeNode node = root;
				for (String part : name.split("/")) {
					DefaultMutableTreeNode child = null;
					for (int i = 0; i < node.getChildCount(); i++) {
						DefaultMutableTreeNode c = (DefaultMutableTreeNode) node.getChildAt(i);
						if (c.getUserObject().equals(part)) {
							child = c;
						}
					}
					if (child == null) {
						child = new DefaultMutableTreeNode(part);
						node.add(child);
					}
					node = child;
				}
			}
		} catch (Exception e) {
		}
		closeAll(zipFile);
		return root;
	}

	/**
	 * Tree of a folder on disk: a node for the folder and one below it for each file and
	 * folder it holds, user objects LabeledNode(name, 1); the top node holds the folder's
	 * whole path. Children are added to parent, or to a new top node when parent is null.
	 */
	public static DefaultMutableTreeNode buildTree(DefaultMutableTreeNode parent, File dir) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(
				new LabeledNode(parent == null ? dir.getPath() : dir.getName(), 1));
		if (parent != null) {
			parent.add(node);
		}
		File[] files = dir.listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				buildTree(node, file);
			}
		}
		return node;
	}

	/**
	 * The texts of the nodes from the root down to node, joined with "/".
	 */
	public static String nodePath(DefaultMutableTreeNode node) {
		StringBuilder path = new StringBuilder();
		for (TreeNode part : node.getPath()) {
			if (path.length() > 0) {
				path.append('/');
			}
			path.append(((DefaultMutableTreeNode) part).getUserObject());
		}
		return path.toString();
	}

	// ---- geometry ----

	/**
	 * Point (x, y) turned about (px, py) by angle degrees, counter-clockwise with y up.
	 */
	public static Point2D rotatePoint(double x, double y, double px, double py, double angle) {
		double a = Math.toRadians(angle);
		double cos = Math.cos(a);
		double sin = Math.sin(a);
		double rx = x - px;
		double ry = y - py;
		return new Point2D.Double(px + rx * cos - ry * sin, py + rx * sin + ry * cos);
	}

	/**
	 * A Java2D shape (y negated) turned about the model point (px, py) by angle degrees, the
	 * same turn as rotatePoint.
	 */
	public static GeneralPath rotateShape(Shape shape, double px, double py, double angle) {
		GeneralPath path = new GeneralPath(shape);
		path.transform(AffineTransform.getRotateInstance(-Math.toRadians(angle), px, -py));
		return path;
	}

	/**
	 * Value rounded to the nearest multiple of grid.
	 */
	public static double snapToGrid(double value, int grid) {
		if (grid <= 0) {
			return value;
		}
		return Math.rint(value / grid) * grid;
	}

	/**
	 * Model x of a screen x: the inverse of DrawingPanel.paintBoard's transform.
	 */
	public static double toModelX(double x, ComponentUtils view) {
		return x / view.tolerance - view.originX - view.pageWidth;
	}

	/**
	 * Model y of a screen y in Java2D orientation (callers negate it).
	 */
	public static double toModelY(double y, ComponentUtils view) {
		return y / view.tolerance - view.originY - view.pageHeight;
	}

	// ---- symbol shape records ----
	// Inside a <GateArray>, each polygon is one line, and each arc, circle and text record
	// ends with ";" because SymbolFile joins those lines without a separator.

	private static Layer layerOf(Map map, int key) {
		Layer layer = (Layer) map.get(key);
		if (layer == null) {
			layer = new Layer();
			map.put(key, layer);
		}
		return layer;
	}

	/**
	 * The shapes of all layers of a map of Layers as PolygonList, ArcList, CircleList and
	 * TextList blocks.
	 */
	public static String encodeShapes(Map map) {
		StringBuilder polygons = new StringBuilder("<PolygonList>\n");
		StringBuilder arcs = new StringBuilder("<ArcList>\n");
		StringBuilder circles = new StringBuilder("<CircleList>\n");
		StringBuilder texts = new StringBuilder("<TextList>\n");
		synchronized (map) {
			Iterator it = map.keySet().iterator();
			while (it.hasNext()) {
				Object key = it.next();
				Layer layer = (Layer) map.get(key);
				for (Object o : layer.paths) {
					PathItem path = (PathItem) o;
					polygons.append(key).append('$').append(path.getLayer()).append('$').append(path.width)
							.append('$').append(path.selected);
					for (Object q : path.points) {
						Point2D point = (Point2D) q;
						polygons.append('$').append(point.getX()).append(',').append(point.getY());
					}
					polygons.append('\n');
				}
				for (Object o : layer.arcs) {
					ArcShape arc = (ArcShape) o;
					arcs.append(key).append('$').append(arc.getLayer()).append('$').append(arc.filled)
							.append('$').append(arc.startPoint.getX()).append('$').append(arc.startPoint.getY())
							.append('$').append(arc.midPoint.getX()).append('$').append(arc.midPoint.getY())
							.append('$').append(arc.endPoint.getX()).append('$').append(arc.endPoint.getY())
							.append(";\n");
				}
				for (Object o : layer.circles) {
					CircleShape circle = (CircleShape) o;
					circles.append(key).append('$').append(circle.layer).append('$').append(circle.filled)
							.append('$').append(circle.centerX).append('$').append(circle.centerY)
							.append('$').append(circle.radius).append(";\n");
				}
				for (Object o : layer.texts) {
					TextItem text = (TextItem) o;
					texts.append(key).append('$').append(text.getText()).append('$').append(text.x)
							.append('$').append(text.y).append('$').append(text.getFontSize())
							.append('$').append(text.getRotation()).append('$').append(text.isVisible())
							.append(";\n");
				}
			}
		}
		return polygons + "</PolygonList>\n" + arcs + "</ArcList>\n" + circles + "</CircleList>\n" + texts
				+ "</TextList>\n";
	}

	/**
	 * Adds the polygon of one PolygonList line to its layer.
	 */
	public static void addPolygons(String line, Map map) {
		String[] f = line.split("\\$");
		if (f.length < 4) {
			return;
		}
		PathItem path = new PathItem();
		path.setLayer(Integer.parseInt(f[1]));
		path.width = Integer.parseInt(f[2]);
		path.selected = Boolean.parseBoolean(f[3]);
		for (int i = 4; i < f.length; i++) {
			String[] xy = f[i].split(",");
			path.addPoint(Double.parseDouble(xy[0]), Double.parseDouble(xy[1]));
		}
		updatePath(path);
		layerOf(map, Integer.parseInt(f[0])).paths.add(path);
	}

	/**
	 * Adds the arcs of ArcList records to their layers.
	 */
	public static void addArcs(String records, Map map) {
		for (String record : records.split(";")) {
			String[] f = record.trim().split("\\$");
			if (f.length < 9) {
				continue;
			}
			ArcShape arc = new ArcShape();
			arc.setLayer(Integer.parseInt(f[1]));
			arc.filled = Boolean.parseBoolean(f[2]);
			arc.setStartPoint(new Point2D.Double(Double.parseDouble(f[3]), Double.parseDouble(f[4])));
			arc.setEndPoint(new Point2D.Double(Double.parseDouble(f[7]), Double.parseDouble(f[8])));
			arc.setMidPoint(new Point2D.Double(Double.parseDouble(f[5]), Double.parseDouble(f[6])));
			layerOf(map, Integer.parseInt(f[0])).arcs.add(arc);
		}
	}

	/**
	 * Adds the circles of CircleList records to their layers.
	 */
	public static void addCircles(String records, Map map) {
		for (String record : records.split(";")) {
			String[] f = record.trim().split("\\$");
			if (f.length < 6) {
				continue;
			}
			CircleShape circle = new CircleShape(Integer.parseInt(f[1]), Double.parseDouble(f[3]),
					Double.parseDouble(f[4]), Double.parseDouble(f[5]), Double.parseDouble(f[5]),
					Boolean.parseBoolean(f[2]));
			layerOf(map, Integer.parseInt(f[0])).circles.add(circle);
		}
	}

	/**
	 * Adds the texts of TextList records to their layers.
	 */
	public static void addTexts(String records, Map map) {
		for (String record : records.split(";")) {
			String[] f = record.trim().split("\\$");
			if (f.length < 7) {
				continue;
			}
			TextItem text = new TextItem(f[1]);
			text.setPosition(Integer.parseInt(f[2]), Integer.parseInt(f[3]));
			text.setFontSize(Integer.parseInt(f[4]));
			text.setRotation(Double.parseDouble(f[5]));
			text.setVisible(Boolean.parseBoolean(f[6]));
			layerOf(map, Integer.parseInt(f[0])).texts.add(text);
		}
	}

	// ---- paths ----

	/**
	 * Rebuilds the Java2D path of a PathItem from its points (y negated); a pulled segment
	 * (VertexHandle) is drawn as a curve through its control point. All kinds but the polyline
	 * (width 4) are closed.
	 */
	public static void updatePath(PathItem item) {
		GeneralPath path = new GeneralPath();
		int count = item.points.size();
		for (int i = 0; i < count; i++) {
			Point2D point = (Point2D) item.points.get(i);
			if (i == 0) {
				path.moveTo(point.getX(), -point.getY());
				continue;
			}
			VertexHandle handle = null;
			for (Object o : item.segments) {
				if (((VertexHandle) o).index == i - 1) {
					handle = (VertexHandle) o;
				}
			}
			if (handle == null) {
				path.lineTo(point.getX(), -point.getY());
			} else {
				path.quadTo(handle.pointX, -handle.pointY, point.getX(), -point.getY());
			}
		}
		if (count > 1 && item.width != 4) {
			path.closePath();
		}
		item.path = path;
	}

	/**
	 * Moves the trailing point of a path being drawn to (x, y).
	 */
	public static void addVertex(double x, double y, PathItem item) {
		Point2D last = item.getLastPoint();
		if (last != null) {
			last.setLocation(x, y);
		}
		updatePath(item);
	}

	/**
	 * Rebuilds the path and closes it.
	 */
	public static void closePath(PathItem item) {
		updatePath(item);
		item.path.closePath();
	}

	// ---- copies ----

	/**
	 * Deep copy through serialization; null if the object cannot be copied.
	 */
	public static Object deepCopy(Object object) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			out.close();
			return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Copies every field of source onto target (same class), so that lists holding target
	 * keep the same instance.
	 */
	public static void copyState(Object source, Object target) {
		Object copy = deepCopy(source);
		for (Class c = source.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(target, field.get(copy));
				} catch (Exception e) {
				}
			}
		}
	}

	// ---- dialogs, combos, lists ----

	/**
	 * Asks for "x,y" in the unit the prompt names; gives it in the canvas unit (as typed in
	 * unit modes 0 and 3, else converted from mil or mm to um). Null on Cancel or bad input.
	 */
	public static Point2D readPair(String prompt, int unitMode) {
		String text = JOptionPane.showInputDialog(prompt);
		if (text == null) {
			return null;
		}
		try {
			String[] xy = text.split(",");
			double factor = unitMode == 0 || unitMode == 3 ? 1.0 : prompt.contains("mil") ? 25.4 : 1000.0;
			double x = Double.parseDouble(xy[0].trim()) * factor;
			double y = xy.length > 1 ? Double.parseDouble(xy[1].trim()) * factor : 0.0;
			return new Point2D.Double(x, y);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Asks for one value as readPair does; the value is the point's x.
	 */
	public static Point2D readValue(String prompt, int unitMode) {
		return readPair(prompt, unitMode);
	}

	/**
	 * Asks for an angle in degrees; 0 on Cancel or bad input.
	 */
	public static double readAngle() {
		try {
			return Double.parseDouble(JOptionPane.showInputDialog("Enter angle (degree)").trim());
		} catch (Exception e) {
			return 0.0;
		}
	}

	/**
	 * Whether the list holds the name, ignoring case.
	 */
	public static boolean containsItem(ArrayList list, String name) {
		for (Object item : list) {
			if (name != null && name.equalsIgnoreCase(String.valueOf(item))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Number with the given count of decimals.
	 */
	public static String formatNumber(double value, int decimals) {
		return String.format(java.util.Locale.ROOT, "%." + decimals + "f", value);
	}

	/**
	 * Moves the whole path so that its reference point (the fourth, or the last of a shorter
	 * path) lands on (x, y).
	 */
	public static void moveVertex(PathItem item, double x, double y) {
		int count = item.points.size();
		if (count == 0) {
			return;
		}
		Point2D ref = (Point2D) item.points.get(Math.min(3, count - 1));
		double mx = x - ref.getX();
		double my = y - ref.getY();
		for (Object o : item.points) {
			Point2D point = (Point2D) o;
			point.setLocation(point.getX() + mx, point.getY() + my);
		}
		for (Object o : item.segments) {
			VertexHandle handle = (VertexHandle) o;
			handle.pointX += mx;
			handle.pointY += my;
		}
		updatePath(item);
	}

	/**
	 * Centre of the bounding box of a path's points; null for an empty path.
	 */
	public static Point2D centerOf(PathItem item) {
		if (item.points.isEmpty()) {
			return null;
		}
		double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
		double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (Object o : item.points) {
			Point2D point = (Point2D) o;
			minX = Math.min(minX, point.getX());
			maxX = Math.max(maxX, point.getX());
			minY = Math.min(minY, point.getY());
			maxY = Math.max(maxY, point.getY());
		}
		return new Point2D.Double((minX + maxX) / 2, (minY + maxY) / 2);
	}

	/**
	 * Applies a transform (model coordinates) to every point and handle of a path.
	 */
	private static void transformPath(PathItem item, AffineTransform t) {
		for (Object o : item.points) {
			Point2D point = (Point2D) o;
			t.transform(point, point);
		}
		for (Object o : item.segments) {
			VertexHandle handle = (VertexHandle) o;
			Point2D point = t.transform(new Point2D.Double(handle.pointX, handle.pointY), null);
			handle.pointX = point.getX();
			handle.pointY = point.getY();
		}
		updatePath(item);
	}

	/**
	 * Moves a path so that its centre is (x, y).
	 */
	public static void setCenter(PathItem item, double x, double y) {
		Point2D center = centerOf(item);
		if (center != null) {
			transformPath(item, AffineTransform.getTranslateInstance(x - center.getX(), y - center.getY()));
		}
	}

	/**
	 * Stretches a path about its centre to the given width.
	 */
	public static void setWidth(PathItem item, double width) {
		stretch(item, width, true);
	}

	/**
	 * Stretches a path about its centre to the given height.
	 */
	public static void setHeight(PathItem item, double height) {
		stretch(item, height, false);
	}

	private static void stretch(PathItem item, double size, boolean horizontal) {
		Point2D center = centerOf(item);
		double old = extent(item, horizontal);
		if (center != null && old > 0) {
			AffineTransform t = AffineTransform.getTranslateInstance(center.getX(), center.getY());
			t.scale(horizontal ? size / old : 1.0, horizontal ? 1.0 : size / old);
			t.translate(-center.getX(), -center.getY());
			transformPath(item, t);
		}
	}

	private static double extent(PathItem item, boolean horizontal) {
		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		for (Object o : item.points) {
			Point2D point = (Point2D) o;
			double v = horizontal ? point.getX() : point.getY();
			min = Math.min(min, v);
			max = Math.max(max, v);
		}
		return max - min;
	}

	/**
	 * Mirrors a path left to right about its centre.
	 */
	public static void mirrorX(PathItem item) {
		Point2D center = centerOf(item);
		if (center != null) {
			AffineTransform t = AffineTransform.getTranslateInstance(2 * center.getX(), 0);
			t.scale(-1, 1);
			transformPath(item, t);
		}
	}

	/**
	 * Mirrors a path top to bottom about its centre.
	 */
	public static void mirrorY(PathItem item) {
		Point2D center = centerOf(item);
		if (center != null) {
			AffineTransform t = AffineTransform.getTranslateInstance(0, 2 * center.getY());
			t.scale(1, -1);
			transformPath(item, t);
		}
	}

	/**
	 * Turns a path about its centre by angle degrees.
	 */
	public static void rotatePath(PathItem item, double angle) {
		Point2D center = centerOf(item);
		if (center != null) {
			transformPath(item, AffineTransform.getRotateInstance(Math.toRadians(angle), center.getX(), center.getY()));
		}
	}

	/**
	 * Turns an arc about its centre by angle degrees.
	 */
	public static void rotateArc(ArcShape arc, double angle) {
		double cx = arc.getCenterX();
		double cy = arc.getCenterY();
		arc.startPoint = rotatePoint(arc.startPoint.getX(), arc.startPoint.getY(), cx, cy, angle);
		arc.midPoint = rotatePoint(arc.midPoint.getX(), arc.midPoint.getY(), cx, cy, angle);
		arc.endPoint = rotatePoint(arc.endPoint.getX(), arc.endPoint.getY(), cx, cy, angle);
		arc.recalculateArc();
	}

	/**
	 * 0 when the segment from a to b is horizontal, 1 when vertical, else 2.
	 */
	public static int classifyEdge(Point2D a, Point2D b) {
		if (a.getY() == b.getY()) {
			return 0;
		}
		if (a.getX() == b.getX()) {
			return 1;
		}
		return 2;
	}

	// ---- layers ----

	public static void addToLayer(Map map, ArcShape arc, int key) {
		layerOf(map, key).arcs.add(arc);
	}

	public static void addToLayer(Map map, CircleShape circle, int key) {
		layerOf(map, key).circles.add(circle);
	}

	public static void addToLayer(Map map, PathItem path, int key) {
		layerOf(map, key).paths.add(path);
	}

	public static void addToLayer(Map map, TextItem text, int key) {
		layerOf(map, key).texts.add(text);
	}

	/**
	 * Display list of a new canvas: layer 0, black.
	 */
	public static ArrayList<DrawItem> newItemList() {
		ArrayList<DrawItem> items = new ArrayList<DrawItem>();
		items.add(new DrawItem(Color.black, true, 0));
		return items;
	}

	// ---- drawing (y negated, line width in the layer slot) ----

	public static void drawItem(Graphics2D g, DrawItem style, ArcShape arc, double scale) {
		g.setColor(style.color);
		g.setStroke(new BasicStroke(arc.getLayer(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g.draw(arc.getArc());
	}

	public static void drawItem(Graphics2D g, DrawItem style, CircleShape circle) {
		g.setColor(style.color);
		g.setStroke(new BasicStroke(circle.layer));
		if (circle.filled) {
			g.fill(circle.getEllipse());
		} else {
			g.draw(circle.getEllipse());
		}
	}

	public static void drawItem(Graphics2D g, DrawItem style, PathItem path, double scale) {
		if (path.path == null) {
			return;
		}
		g.setColor(style.color);
		g.setStroke(new BasicStroke(path.getLayer(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		if (path.selected) {
			g.fill(path.path);
		} else {
			g.draw(path.path);
		}
	}

	public static void drawItem(Graphics2D g, DrawItem style, TextItem text, double scale) {
		g.setColor(style.color);
		AffineTransform saved = g.getTransform();
		g.translate(text.x, -text.y);
		g.rotate(-Math.toRadians(text.getRotation()));
		g.setFont(g.getFont().deriveFont((float) text.getFontSize()));
		g.drawString(text.getText(), 0, 0);
		g.setTransform(saved);
	}

	/**
	 * Draws every shape of a layer.
	 */
	public static void drawItem(Graphics2D g, DrawItem style, Layer layer, double scale) {
		for (Object o : layer.paths) {
			drawItem(g, style, (PathItem) o, scale);
		}
		for (Object o : layer.arcs) {
			drawItem(g, style, (ArcShape) o, scale);
		}
		for (Object o : layer.circles) {
			drawItem(g, style, (CircleShape) o);
		}
		for (Object o : layer.texts) {
			drawItem(g, style, (TextItem) o, scale);
		}
	}

	// ---- selection (canvas) ----

	public static int selectAt(double x, double y, Graphics2D g, double tolerance, Map map, SymbolFile doc) {
		// TODO: select and move on the canvas (issue 5)
		return 0;
	}

	public static Object selectedItem(Map map) {
		// TODO: select and move on the canvas (issue 5)
		return null;
	}

	public static void dragSelection(double x, double y, SymbolFile doc, int grid) {
		// TODO: select and move on the canvas (issue 5)
	}

	// ---- symbols ----

	/**
	 * Sets the symbol's part-name label visibility on every item.
	 */
	public static void applyShowReference(ComponentSymbol symbol, boolean show) {
		symbol.showReference = show;
		for (SymbolItem item : symbolItems(symbol)) {
			item.partLabel.setVisible(show);
		}
	}

	/**
	 * Sets the attribute label visibility on every item.
	 */
	public static void applyShowPins(ComponentSymbol symbol, boolean show) {
		symbol.showPins = show;
		for (SymbolItem item : symbolItems(symbol)) {
			item.attributeLabel.setVisible(show);
		}
	}

	/**
	 * Shows or hides the pins of every item.
	 */
	public static void applyVisible(ComponentSymbol symbol, boolean show) {
		symbol.visible = show;
		for (SymbolItem item : symbolItems(symbol)) {
			for (Object o : item.shapes) {
				if (o instanceof Pin) {
					((Pin) o).visible = show;
				}
			}
		}
	}

	public static void applyShowValue(ComponentSymbol symbol, boolean show) {
		symbol.showValue = show;
		for (SymbolItem item : symbolItems(symbol)) {
			item.showValue = show;
		}
	}

	/**
	 * Sets the reference label ("U") visibility on every item.
	 */
	public static void applyShowName(ComponentSymbol symbol, boolean show) {
		symbol.showName = show;
		for (SymbolItem item : symbolItems(symbol)) {
			item.showName = show;
			item.valueLabel.setVisible(show);
		}
	}

	/**
	 * Shows a part's alias as the part name of every item of its symbol.
	 */
	public static void applyAlias(ComponentSymbol symbol, String alias) {
		if (alias == null || alias.length() == 0) {
			return;
		}
		for (SymbolItem item : symbolItems(symbol)) {
			item.partLabel.setText(alias);
		}
	}

	private static ArrayList<SymbolItem> symbolItems(ComponentSymbol symbol) {
		ArrayList<SymbolItem> items = new ArrayList<SymbolItem>();
		for (Object group : symbol.units) {
			for (Object item : ((SymbolGroup) group).items) {
				items.add((SymbolItem) item);
			}
		}
		return items;
	}

	// ---- footprints and parts in library zips ----

	public static FootprintData loadFootprint(String libPath, String entryName, String name) {
		// TODO: footprint library files (issue 6)
		return null;
	}

	public static FootprintData parseFootprint(String text) {
		// TODO: footprint library files (issue 6)
		return null;
	}

	public static boolean isSurfaceMount(FootprintData footprint) {
		// TODO: footprint library files (issue 6)
		return false;
	}

	public static Part nodeToPart(DefaultMutableTreeNode node) {
		// TODO: new library from a package (issue 10)
		return null;
	}

	/**
	 * Folders that may hold the library packages: the data folder and its Library folder.
	 */
	public static ArrayList<String> getLibraryRoots() {
		ArrayList<String> roots = new ArrayList<String>();
		roots.add(getHomeDir());
		roots.add(getHomeDir() + File.separator + "Library");
		return roots;
	}

	/**
	 * Fills a package combo: item i is the file name of path i, and a hidden JLabel holding
	 * the full path is the combo's child i (read back as (JLabel) combo.getComponent(i)).
	 */
	public static void fillCombo(String[] paths, JComboBox combo) {
		combo.removeAllItems();
		for (java.awt.Component child : combo.getComponents()) {
			if (child instanceof JLabel) {
				combo.remove(child);
			}
		}
		int index = 0;
		for (String path : paths) {
			if (path.trim().length() == 0) {
				continue;
			}
			combo.addItem(new File(path.replace('\\', '/')).getName());
			JLabel label = new JLabel(path);
			label.setVisible(false);
			combo.add(label, index++);
		}
	}

	/**
	 * Asks for a package zip; a new one is added to the combo as fillCombo adds its items.
	 * Gives the chosen path, or "" on Cancel.
	 */
	public static String chooseFile(JComboBox combo) {
		JFileChooser chooser = new JFileChooser(getHomeDir());
		chooser.setFileFilter(new FileNameExtensionFilter("Library package (*.zip)", "zip"));
		if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
			return "";
		}
		String path = chooser.getSelectedFile().getPath();
		String name = chooser.getSelectedFile().getName();
		for (int i = 0; i < combo.getItemCount(); i++) {
			if (name.equals(combo.getItemAt(i))) {
				return path;
			}
		}
		JLabel label = new JLabel(path);
		label.setVisible(false);
		combo.add(label, combo.getItemCount());
		combo.addItem(name);
		return path;
	}

	public static void saveSetup(ArrayList packages, String packagePath, String libraryName, String name, String tag) {
		// TODO: package list in the setup file (issue 8)
	}

	public static void loadPackageCombo(JComboBox combo) {
		// TODO: package list in the setup file (issue 8)
	}

	/**
	 * Whether the text starts with a digit.
	 */
	public static boolean isDigit(String text) {
		return text.length() > 0 && Character.isDigit(text.charAt(0));
	}
}
