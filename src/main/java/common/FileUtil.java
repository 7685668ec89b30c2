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
	 * Text of a URL fetched with GET; "" when it cannot be had.
	 */
	public static String downloadText(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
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
		try {
			return readEntryLines(libPath, entryName);
		} catch (Exception e) {
			return new ArrayList<String>();
		}
	}

	/**
	 * The lines of an entry of a library archive; empty when the entry is missing. A failure to
	 * read the archive or the entry is thrown.
	 */
	private static ArrayList<String> readEntryLines(String libPath, String entryName) throws Exception {
		ArrayList<String> lines = new ArrayList<String>();
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(libPath);
			ZipEntry entry = findEntry(zipFile, entryName);
			if (entry != null) {
				String text = new String(zipFile.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8);
				lines.addAll(Arrays.asList(text.split("\r?\n")));
			}
		} finally {
			closeAll(zipFile);
		}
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
	 * Adds the polygons of PolygonList lines to their layers.
	 */
	public static void addPolygons(String lines, Map map) {
		for (String line : lines.split("\n")) {
			addPolygon(line, map);
		}
	}

	private static void addPolygon(String line, Map map) {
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
		for (String record : records.split("(?<=\\$(true|false));")) {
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
	 * Asks for "x,y" in the unit the prompt names (mil, else mm); gives it converted to the unit
	 * of a canvas in that mode (DrawingPanel.mode): mil in modes 0 and 3, else um. Null on
	 * Cancel or bad input.
	 */
	public static Point2D readPair(String prompt, int mode) {
		String text = JOptionPane.showInputDialog(prompt);
		if (text == null) {
			return null;
		}
		try {
			String[] xy = text.split(",");
			double factor = (prompt.contains("mil") ? 25.4 : 1000.0) / (mode == 0 || mode == 3 ? 25.4 : 1.0);
			double x = Double.parseDouble(xy[0].trim()) * factor;
			double y = xy.length > 1 ? Double.parseDouble(xy[1].trim()) * factor : 0.0;
			return new Point2D.Double(x, y);
		} catch (Exception e) {
			return null;
		}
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

	/**
	 * Hit-tests the items of every layer at model point (x, y) within 5 pixels (tolerance is
	 * the view scale). Earlier marks are cleared; each hit item gets its mark (arcs filled,
	 * circles selected, paths locked, texts mirrorX) and goes into doc: arcs into texts,
	 * circles into circles, texts into pins, paths into gateArrays. A single hit also sets
	 * doc.modified, so that a drag moves it at once. Gives the count of hits.
	 */
	public static int selectAt(double x, double y, Graphics2D g, double tolerance, Map map, SymbolFile doc) {
		setAllSelected(map, false);
		double r = 5.0 / tolerance;
		int hits = 0;
		synchronized (map) {
			for (Object l : map.values()) {
				Layer layer = (Layer) l;
				for (Object o : layer.arcs) {
					ArcShape arc = (ArcShape) o;
					if (near(arc.getArc(), x, y, r + arc.getLayer() / 2.0, false)) {
						arc.filled = true;
						doc.texts.add(arc);
						hits++;
					}
				}
				for (Object o : layer.circles) {
					CircleShape circle = (CircleShape) o;
					if (near(circle.getEllipse(), x, y, r + circle.layer / 2.0, circle.filled)) {
						circle.selected = true;
						doc.circles.add(circle);
						hits++;
					}
				}
				for (Object o : layer.paths) {
					PathItem path = (PathItem) o;
					if (path.path != null && near(path.path, x, y, r + path.getLayer() / 2.0, path.selected)) {
						path.locked = true;
						doc.gateArrays.add(path);
						hits++;
					}
				}
				for (Object o : layer.texts) {
					TextItem text = (TextItem) o;
					double size = text.getFontSize();
					java.awt.geom.Rectangle2D box = new java.awt.geom.Rectangle2D.Double(text.x - r, -text.y - size - r,
							size * 0.6 * text.getText().length() + 2 * r, size + 2 * r);
					if (box.contains(x, -y)) {
						text.mirrorX = true;
						doc.pins.add(text);
						hits++;
					}
				}
			}
		}
		doc.modified = hits == 1;
		return hits;
	}

	// Whether model point (x, y) lies within r of the outline of a shape drawn with y negated,
	// or inside it when it is drawn filled.
	private static boolean near(Shape shape, double x, double y, double r, boolean filled) {
		if (filled && shape.contains(x, -y)) {
			return true;
		}
		return new BasicStroke((float) (2 * r)).createStrokedShape(shape).contains(x, -y);
	}

	/**
	 * The first marked item of a layer map (see selectAt), or null.
	 */
	public static Object selectedItem(Map map) {
		synchronized (map) {
			for (Object l : map.values()) {
				Layer layer = (Layer) l;
				for (Object o : layer.arcs) {
					if (((ArcShape) o).filled) {
						return o;
					}
				}
				for (Object o : layer.circles) {
					if (((CircleShape) o).selected) {
						return o;
					}
				}
				for (Object o : layer.paths) {
					if (((PathItem) o).locked) {
						return o;
					}
				}
				for (Object o : layer.texts) {
					if (((TextItem) o).mirrorX) {
						return o;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Moves the marked items that selectAt put into doc to the point (x, y) snapped to grid:
	 * circle and arc centres, the path's reference point, the text's origin.
	 */
	public static void dragSelection(double x, double y, SymbolFile doc, int grid) {
		x = snapToGrid(x, grid);
		y = snapToGrid(y, grid);
		for (Object o : doc.texts) {
			if (((ArcShape) o).filled) {
				((ArcShape) o).setCenter(x, y);
			}
		}
		for (Object o : doc.circles) {
			if (((CircleShape) o).selected) {
				((CircleShape) o).setCenter(x, y);
			}
		}
		for (Object o : doc.gateArrays) {
			if (((PathItem) o).locked) {
				moveVertex((PathItem) o, x, y);
			}
		}
		for (Object o : doc.pins) {
			if (((TextItem) o).mirrorX) {
				((TextItem) o).x = (int) x;
				((TextItem) o).y = (int) y;
			}
		}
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

	/**
	 * Footprint name from entry entryName of the library zip libPath: the "<FOOTPRINT>" block
	 * whose name line matches, ignoring case, parsed; null if absent.
	 */
	public static FootprintData loadFootprint(String libPath, String entryName, String name) {
		ArrayList<String> lines = readLines(libPath, entryName);
		for (int i = 0; i + 1 < lines.size(); i++) {
			if (lines.get(i).startsWith("<FOOTPRINT>") && lines.get(i + 1).equalsIgnoreCase(name)) {
				StringBuilder block = new StringBuilder();
				for (int j = i + 1; j < lines.size() && !lines.get(j).startsWith("</FOOTPRINT>"); j++) {
					block.append(lines.get(j)).append('\n');
				}
				return parseFootprint(block.toString());
			}
		}
		return null;
	}

	/**
	 * A footprint from the lines of its block (see encodeFootprint): name, "smd:" flag, the
	 * "place:" placement, the layer shapes as encodeShapes writes them, and one ComponentUtils.parseComponent line per
	 * pad array between "<Pads>" and "</Pads>".
	 */
	public static FootprintData parseFootprint(String text) {
		FootprintData data = new FootprintData();
		String[] lines = text.split("\r?\n");
		data.footprintName = lines[0];
		String block = "";
		StringBuilder records = new StringBuilder();
		for (int i = 1; i < lines.length; i++) {
			String line = lines[i];
			if (line.startsWith("smd:")) {
				data.twoLayer = Boolean.parseBoolean(line.substring(4).trim());
			} else if (line.startsWith("place:")) {
				String[] place = line.substring(6).split(",");
				data.offsetX = Double.parseDouble(place[0]);
				data.offsetY = Double.parseDouble(place[1]);
				data.rotation = Double.parseDouble(place[2]);
				data.side = Integer.parseInt(place[3]);
				data.glued = Boolean.parseBoolean(place[4]);
			} else if (line.startsWith("</")) {
				if (block.equals("<ArcList>")) {
					addArcs(records.toString(), data.layers);
				} else if (block.equals("<CircleList>")) {
					addCircles(records.toString(), data.layers);
				} else if (block.equals("<TextList>")) {
					addTexts(records.toString(), data.layers);
				}
				block = "";
			} else if (line.startsWith("<")) {
				block = line.trim();
				records.setLength(0);
			} else if (line.length() > 0) {
				if (block.equals("<PolygonList>")) {
					addPolygons(line, data.layers);
				} else if (block.equals("<Pads>")) {
					dalvofen.Footprint fp = ComponentUtils.parseComponent(line);
					if (fp != null) {
						data.footprints.add(fp);
					}
				} else {
					records.append(line);
				}
			}
		}
		refreshFootprint(data);
		return data;
	}

	/**
	 * Whether a footprint is SMD: no pad has a far side (24, or 19 for a part on the bottom) or
	 * inner pad layer. Without pads the footprint's own flag decides.
	 */
	public static boolean isSurfaceMount(FootprintData footprint) {
		if (footprint.footprints.size() == 0) {
			return footprint.twoLayer;
		}
		for (Object o : footprint.footprints) {
			for (Object p : ((dalvofen.Footprint) o).pads) {
				Map layers = ((dalvofen.PadStack) p).layers;
				if (layers.containsKey(footprint.side == 0 ? 24 : 19) || layers.containsKey(layerCode(0, 3))) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * A part standing for one node of a package's "Component" tree: its libraryPath is the
	 * node's entry path ("Component/ic/74.lib"), so libraries can be compared by name.
	 */
	public static Part nodeToPart(DefaultMutableTreeNode node) {
		Part part = new Part();
		part.libraryPath = nodePath(node);
		return part;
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

	/**
	 * Writes the library choice of a program into the setup file in the data folder. Tag
	 * "SYMBOL" (symbol editor) and "PART" (part editor) share Partsetup.dat: one line
	 * "PackageList:" with the package paths joined by ",", and per tag "SYMPackage:",
	 * "SYMLib:", "SYMName:" or "PartPackage:", "PartLib:", "PartName:"; the other tag's lines
	 * are kept. Tag "SPICE" writes Spicesetup.dat: "packageList:", "package:", "entryName:",
	 * "name:".
	 */
	public static void saveSetup(ArrayList packages, String packagePath, String libraryName, String name, String tag) {
		StringBuilder list = new StringBuilder();
		for (int i = 0; i < packages.size(); i++) {
			if (i > 0) {
				list.append(",");
			}
			list.append(packages.get(i));
		}
		if (tag.equals("SPICE")) {
			writeText(getConfigPath("Spice"), "packageList:" + list + "\n"
					+ "package:" + packagePath + "\n" + "entryName:" + libraryName + "\n" + "name:" + name + "\n");
			return;
		}
		String key = tag.equals("SYMBOL") ? "SYM" : "Part";
		String path = getConfigPath("Part");
		StringBuilder text = new StringBuilder("PackageList:" + list + "\n");
		for (String line : readText(path).split("\n")) {
			if (line.length() > 0 && !line.startsWith("PackageList:") && !line.startsWith(key + "Package:")
					&& !line.startsWith(key + "Lib:") && !line.startsWith(key + "Name:")) {
				text.append(line).append("\n");
			}
		}
		text.append(key + "Package:" + packagePath + "\n");
		text.append(key + "Lib:" + libraryName + "\n");
		text.append(key + "Name:" + name + "\n");
		writeText(path, text.toString());
	}

	/**
	 * Fills a package combo from the "PackageList:" line of Partsetup.dat (fillCombo).
	 */
	public static void loadPackageCombo(JComboBox combo) {
		for (String line : readText(getConfigPath("Part")).split("\n")) {
			if (line.startsWith("PackageList:")) {
				fillCombo(line.substring(12).split(","), combo);
			}
		}
	}

	/**
	 * Rewrites only the "PackageList:" line of Partsetup.dat; the other lines are kept.
	 */
	public static void saveList(ArrayList packages) {
		StringBuilder text = new StringBuilder("PackageList:");
		for (int i = 0; i < packages.size(); i++) {
			if (i > 0) {
				text.append(",");
			}
			text.append(packages.get(i));
		}
		text.append("\n");
		String path = getConfigPath("Part");
		for (String line : readText(path).split("\n")) {
			if (line.length() > 0 && !line.startsWith("PackageList:")) {
				text.append(line).append("\n");
			}
		}
		writeText(path, text.toString());
	}

	/**
	 * Whether the text starts with a digit.
	 */
	public static boolean isDigit(String text) {
		return text.length() > 0 && Character.isDigit(text.charAt(0));
	}


	// ---- the maker's server: statistics and update check ----

	/**
	 * Start-up ping of the statistic page for "SCH", "PCB" or "SIM". It runs on its own thread, so
	 * an unreachable server cannot hold up the start; the answer is not used.
	 */
	public static void recordOpen(final String type) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				ServerClient.queryStatistic(type);
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Help > "Check software update" ("EDA") and "Check Library update" ("LIB"): asks the server
	 * for the current version and says whether it is newer than this one, 178 (the number
	 * ServerClient.getVersion sends).
	 */
	public static void checkForUpdate(String kind) {
		String what = kind.equals("LIB") ? "library" : "software";
		String answer = ServerClient.getVersion().trim();
		String message;
		if (answer.length() == 0) {
			message = "Cannot reach the update server.";
		} else {
			try {
				int version = Integer.parseInt(answer);
				if (version > 178) {
					message = "A newer " + what + " version (" + version + ") is available; this one is 178.";
				} else if (version < 178) {
					message = "This " + what + " version (178) is newer than the server's (" + version + ").";
				} else {
					message = "The " + what + " is up to date (version 178).";
				}
			} catch (NumberFormatException e) {
				message = "The update server answered: " + answer;
			}
		}
		JOptionPane.showMessageDialog(null, message, "Check " + what + " update", JOptionPane.INFORMATION_MESSAGE);
	}


	// ---- PCB layer table (tallavan) ----

	/**
	 * Layer code of inner conductor i (0..13) and kind k (0 copper area, 1 trace, 2 via, 3
	 * conductor/pad): 30 + 4i + k, clear of the fixed codes 0..24.
	 */
	public static int layerCode(int inner, int kind) {
		return 30 + 4 * inner + kind;
	}

	/**
	 * Display name of a layer code. Conductors are "Top Conductor", "Bottom Conductor" and
	 * "Inner n Conductor" ("Innernn Conductor" from 10 on).
	 */
	public static String layerName(int code) {
		String[] kinds = { "Copper", "Trace", "Via", "Conductor" };
		switch (code) {
		case 0: return "Board";
		case 1: return "Drill Hole";
		case 2: return "Pad Outline";
		case 4: return "Ref";
		case 5: return "PinNo";
		case 6: return "Top Silkscreen";
		case 7: return "Top SolderMask";
		case 8: return "Top PasteMask";
		case 9: return "Bottom Silkscreen";
		case 10: return "Bottom SolderMask";
		case 11: return "Bottom PasteMask";
		case 12: return "Assy 0";
		case 13: return "Assy 1";
		case 14: return "Assy 2";
		case 15: return "Assy 3";
		}
		if (code >= 16 && code <= 19) {
			return "Top " + kinds[code - 16];
		}
		if (code >= 21 && code <= 24) {
			return "Bottom " + kinds[code - 21];
		}
		if (code >= 30 && code < 30 + 4 * 14) {
			int inner = (code - 30) / 4;
			return (inner < 10 ? "Inner " : "Inner") + inner + " " + kinds[(code - 30) % 4];
		}
		return "Layer " + code;
	}

	/** Code of a layer name (inverse of layerName), -1 when unknown. */
	public static int layerIdOf(String name) {
		for (int code = 0; code < 30 + 4 * 14; code++) {
			if (layerName(code).equals(name)) {
				return code;
			}
		}
		return -1;
	}

	/** Conductor index of a code: 0 top (19), 1 bottom (24), n + 2 inner n; -1 otherwise. */
	public static int indexOfLayer(int code) {
		if (code == 19) {
			return 0;
		}
		if (code == 24) {
			return 1;
		}
		if (code >= 30 && code < 30 + 4 * 14 && (code - 30) % 4 == 3) {
			return (code - 30) / 4 + 2;
		}
		return -1;
	}

	/** Silkscreen, solder mask and paste mask layers (6 to 11). */
	public static boolean isPrintLayer(int code) {
		return code >= 6 && code <= 11;
	}

	/** The drill hole layer. */
	public static boolean isHoleCode(int code) {
		return code == 1;
	}

	/** A PCB layer entry with its name and default colour. */
	public static DrawItem newLayer(int code) {
		Color color = Color.gray;
		if (code == 0) {
			color = Color.yellow;
		} else if (code == 1) {
			color = Color.white;
		} else if (code >= 16 && code <= 19) {
			color = Color.red;
		} else if (code >= 21 && code <= 24) {
			color = Color.blue;
		} else if (code >= 30) {
			color = new Color(0, 160 + ((code - 30) / 4) * 6, 0);
		} else if (code == 6 || code == 9) {
			color = Color.white;
		} else if (code >= 12 && code <= 15) {
			color = Color.cyan;
		}
		DrawItem item = new DrawItem(color, true, code);
		item.name = layerName(code);
		return item;
	}

	private static ArrayList<DrawItem> layerList(int[] codes) {
		ArrayList<DrawItem> list = new ArrayList<DrawItem>();
		for (int i = 0; i < codes.length; i++) {
			list.add(newLayer(codes[i]));
		}
		return list;
	}

	/** Layer list of a board with two conductors (top 19, bottom 24). */
	public static ArrayList<DrawItem> loadLayers() {
		return layerList(new int[] { 0, 1, 12, 13, 19, 17, 16, 18, 24, 22, 21, 23, 14, 15, 6, 7, 8, 9, 10, 11, 4, 5 });
	}

	/** Layer list of a single-sided board (bottom conductor only). */
	public static ArrayList<DrawItem> oneLayerList() {
		return layerList(new int[] { 0, 1, 12, 13, 24, 22, 21, 23, 14, 15, 6, 7, 8, 9, 10, 11, 4, 5 });
	}

	/** Layer list of a board with n conductors: top, inner 0..n-3, bottom. */
	public static ArrayList<DrawItem> multiLayerList(int n) {
		ArrayList<DrawItem> list = loadLayers();
		for (int i = n - 3; i >= 0; i--) {
			list.add(8, newLayer(layerCode(i, 2)));
			list.add(8, newLayer(layerCode(i, 0)));
			list.add(8, newLayer(layerCode(i, 1)));
			list.add(8, newLayer(layerCode(i, 3)));
		}
		return list;
	}

	/** Makes the entry with that code visible. */
	public static void selectLayer(ArrayList list, int code) {
		for (int i = 0; i < list.size(); i++) {
			DrawItem item = (DrawItem) list.get(i);
			if (item.code == code) {
				item.visible = true;
			}
		}
	}

	/** Path of a program's setup file in the data folder, e.g. PCBsetup.dat. */
	public static String getConfigPath(String key) {
		return getHomeDir() + File.separator + key + "setup.dat";
	}

	/** Creates the data folders the programs expect, when missing. */
	public static void initLibrary() {
		String[] dirs = { "adv" + File.separator + "adv", "Supplier", "Library", "ID" };
		for (int i = 0; i < dirs.length; i++) {
			new File(getHomeDir() + File.separator + dirs[i]).mkdirs();
		}
	}

	/** Layer list as text, one line a layer: code$name$r,g,b$visible. */
	public static String encodeLayers(ArrayList list) {
		String text = "";
		for (int i = 0; i < list.size(); i++) {
			DrawItem item = (DrawItem) list.get(i);
			if (i > 0) {
				text += "\n";
			}
			text += item.code + "$" + item.name + "$" + item.color.getRed() + "," + item.color.getGreen() + ","
					+ item.color.getBlue() + "$" + item.visible;
		}
		return text;
	}

	/** Reads encodeLayers text into a layer list: entries with a known code are updated, others added. */
	public static void parseLayers(String text, ArrayList list) {
		String[] lines = text.split("\n");
		for (int i = 0; i < lines.length; i++) {
			String[] f = lines[i].split("\\$");
			if (f.length < 4) {
				continue;
			}
			int code = Integer.parseInt(f[0].trim());
			DrawItem item = null;
			for (int j = 0; j < list.size(); j++) {
				if (((DrawItem) list.get(j)).code == code) {
					item = (DrawItem) list.get(j);
				}
			}
			if (item == null) {
				item = new DrawItem();
				item.code = code;
				list.add(item);
			}
			String[] rgb = f[2].split(",");
			item.name = f[1];
			item.color = new Color(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
			item.visible = Boolean.parseBoolean(f[3]);
		}
	}

	/** PolygonList lines (see addPolygons) of a list of paths, all under one layer key. */
	public static String encodeItems(ArrayList shapes, int key) {
		String text = "";
		for (int i = 0; i < shapes.size(); i++) {
			PathItem path = (PathItem) shapes.get(i);
			if (i > 0) {
				text += "\n";
			}
			text += key + "$" + path.getLayer() + "$" + path.width + "$" + path.selected;
			for (Object q : path.points) {
				Point2D point = (Point2D) q;
				text += "$" + point.getX() + "," + point.getY();
			}
		}
		return text;
	}

	/** Shape text of a copper track: layer$width$closed$filled$mirrored$rotation$shapeType then x,y points. */
	public static String encodeTrack(SegmentItem track, int key) {
		String text = track.getLayer() + "$" + track.width + "$" + track.closed + "$" + track.filled + "$"
				+ track.mirrored + "$" + track.rotation + "$" + track.shapeType;
		for (Object q : track.points) {
			Point2D point = (Point2D) q;
			text += "$" + point.getX() + "," + point.getY();
		}
		return text;
	}

	/** Reads encodeTrack text into a path, its point count included. */
	public static void parseShape(String text, PathItem shape) {
		String[] f = text.split("\\$");
		shape.setLayer(Integer.parseInt(f[0]));
		shape.width = Integer.parseInt(f[1]);
		shape.closed = Boolean.parseBoolean(f[2]);
		shape.filled = Boolean.parseBoolean(f[3]);
		shape.mirrored = Boolean.parseBoolean(f[4]);
		shape.rotation = Integer.parseInt(f[5]);
		shape.shapeType = Integer.parseInt(f[6]);
		for (int i = 7; i < f.length; i++) {
			String[] xy = f[i].split(",");
			shape.addPoint(Double.parseDouble(xy[0]), Double.parseDouble(xy[1]));
		}
		shape.pointCount = shape.points.size();
		updatePath(shape);
	}

	/** The library zips installed in the Library folder of the data folder. */
	public static ArrayList<String> getLibraryFiles() {
		ArrayList<String> files = new ArrayList<String>();
		File[] list = new File(getHomeDir() + File.separator + "Library").listFiles();
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				if (list[i].getName().toLowerCase().endsWith(".zip")) {
					files.add(list[i].getPath());
				}
			}
		}
		return files;
	}


	// ---- footprint editor layers (dalvofen) ----

	/**
	 * Layer list of the footprint editor for a through-hole footprint.
	 */
	public static ArrayList<DrawItem> newFootprintList() {
		ArrayList<DrawItem> items = readFootprintList();
		items.add(newLayer(10));
		items.add(newLayer(11));
		items.add(newLayer(24));
		items.add(newLayer(layerCode(0, 3)));
		return items;
	}

	/**
	 * Layer list of the footprint editor for an SMD footprint.
	 */
	public static ArrayList<DrawItem> readFootprintList() {
		return layerList(new int[] { 4, 5, 2, 6, 7, 8, 9, 19 });
	}

	/**
	 * Paints the pads of every pad array of the footprint on the layer of style.
	 */
	public static void drawFootprintItem(Graphics2D g, FootprintData data, DrawItem style, double scale, boolean fill) {
		for (Object o : data.footprints) {
			ComponentUtils.drawSymbol(g, (dalvofen.Footprint) o, style, fill);
		}
	}

	/**
	 * Rebuilds the pad shapes and the path shapes of a footprint (they are not stored in files)
	 * and clears the pad selection. Nothing for null.
	 */
	public static void refreshFootprint(FootprintData data) {
		if (data == null) {
			return;
		}
		for (Object o : data.footprints) {
			dalvofen.Footprint fp = (dalvofen.Footprint) o;
			ComponentUtils.replicateComponent(fp);
			for (Object p : fp.pads) {
				((dalvofen.PadStack) p).selected = false;
			}
		}
		synchronized (data.layers) {
			for (Object l : data.layers.values()) {
				for (Object p : ((Layer) l).paths) {
					updatePath((PathItem) p);
				}
			}
		}
	}

	/**
	 * Sets or clears the delete mark of every item of a layer map (arcs filled, circles
	 * selected, paths locked, texts mirrorX, as DrawingPanel.removeMarkedItems reads them).
	 */
	public static void setAllSelected(Map map, boolean selected) {
		synchronized (map) {
			for (Object l : map.values()) {
				Layer layer = (Layer) l;
				for (Object o : layer.arcs) {
					((ArcShape) o).filled = selected;
				}
				for (Object o : layer.circles) {
					((CircleShape) o).selected = selected;
				}
				for (Object o : layer.paths) {
					((PathItem) o).locked = selected;
				}
				for (Object o : layer.texts) {
					((TextItem) o).mirrorX = selected;
				}
			}
		}
	}


	// ---- schematic wire trees (jalvonex) ----

	/**
	 * Makes node the root of its wire tree: the path from the old root down to node is turned
	 * round, so every node keeps its links and the old root hangs at the far end.
	 */
	public static void detach(jalvonex.SchematicNode node) {
		jalvonex.SchematicNode below = null;
		jalvonex.SchematicNode current = node;
		while (current != null) {
			jalvonex.SchematicNode above = current.getParent();
			current.removeFromParent();
			current.clearParent(null);
			if (below != null) {
				below.addChild(current);
			}
			below = current;
			current = above;
		}
	}

	/**
	 * The pin with that number text on a used gate (showName) of the symbol; null if none.
	 */
	public static Pin findPin(ComponentSymbol symbol, String pinName) {
		for (int i = 0; i < symbol.units.size(); i++) {
			ArrayList items = ((SymbolGroup) symbol.units.get(i)).items;
			for (int j = 0; j < items.size(); j++) {
				SymbolItem item = (SymbolItem) items.get(j);
				if (!item.showName) {
					continue;
				}
				for (int k = 0; k < item.shapes.size(); k++) {
					Object shape = item.shapes.get(k);
					if (shape instanceof Pin && ((Pin) shape).pinNumber.getText().equals(pinName)) {
						return (Pin) shape;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Sheet position of the pin with that number: the pin's point, mirrored in x when the gate
	 * is flipped, turned by the gate's rotation and moved to the gate's origin. Null if no used
	 * gate has the pin.
	 */
	public static Point2D pinPosition(ComponentSymbol symbol, String pinName) {
		for (int i = 0; i < symbol.units.size(); i++) {
			ArrayList items = ((SymbolGroup) symbol.units.get(i)).items;
			for (int j = 0; j < items.size(); j++) {
				SymbolItem item = (SymbolItem) items.get(j);
				if (!item.showName) {
					continue;
				}
				for (int k = 0; k < item.shapes.size(); k++) {
					Object shape = item.shapes.get(k);
					if (shape instanceof Pin && ((Pin) shape).pinNumber.getText().equals(pinName)) {
						return gatePoint(item, ((Pin) shape).getX(), ((Pin) shape).getY());
					}
				}
			}
		}
		return null;
	}

	/**
	 * Where a wire node is drawn: the pin's position for a node on a part pin (id = part key,
	 * value = pin number), else the node's own position.
	 */
	public static Point2D endpointOf(jalvonex.SchematicNode node, Map parts) {
		if (node.id >= 0) {
			Part part = (Part) parts.get(Integer.valueOf(node.id));
			if (part == null || part.symbol == null) {
				return null;
			}
			return pinPosition(part.symbol, node.value);
		}
		return new Point2D.Double(node.posX, node.posY);
	}

	/**
	 * True when (x, y) is within 4 / scale of the node's position.
	 */
	public static boolean hitTest(double x, double y, jalvonex.SchematicNode node, double scale) {
		return Point2D.distance(x, y, node.posX, node.posY) < 4.0 / scale;
	}

	/**
	 * Key under which the map holds that very object; -1 if none.
	 */
	public static int indexOf(Map map, Object value) {
		synchronized (map) {
			for (Object key : map.keySet()) {
				if (map.get(key) == value) {
					return ((Integer) key).intValue();
				}
			}
		}
		return -1;
	}

	/**
	 * The free nodes (not on a pin, not a bus end) joined to node by runs on its row (same y),
	 * node itself left out: they move with node when a horizontal wire is dragged up or down.
	 */
	public static ArrayList linkedAnchorsX(jalvonex.SchematicNode node, jalvonex.Symbol net, Map parts, Map buses) {
		return linkedAnchors(node, false);
	}

	/**
	 * The free nodes joined to node by runs on its column (same x), node itself left out: they
	 * move with node when a vertical wire is dragged sideways.
	 */
	public static ArrayList linkedAnchorsY(jalvonex.SchematicNode node, jalvonex.Symbol net, Map parts, Map buses) {
		return linkedAnchors(node, true);
	}

	private static ArrayList linkedAnchors(jalvonex.SchematicNode node, boolean column) {
		ArrayList found = new ArrayList();
		ArrayList todo = new ArrayList();
		todo.add(node);
		while (!todo.isEmpty()) {
			jalvonex.SchematicNode n = (jalvonex.SchematicNode) todo.remove(todo.size() - 1);
			ArrayList next = new ArrayList();
			if (n.getParent() != null) {
				next.add(n.getParent());
			}
			for (int i = 0; i < n.getChildCount(); i++) {
				next.add(n.getChild(i));
			}
			for (int i = 0; i < next.size(); i++) {
				jalvonex.SchematicNode m = (jalvonex.SchematicNode) next.get(i);
				boolean inLine = column ? m.posX == node.posX : m.posY == node.posY;
				if (m != node && inLine && m.id < 0 && m.pinIndex != 2 && !found.contains(m)) {
					found.add(m);
					todo.add(m);
				}
			}
		}
		return found;
	}


	// ---- part library (welriren) ----

	/**
	 * Asks for a line of text; null on Cancel.
	 */
	public static String promptInput(String message) {
		return JOptionPane.showInputDialog(null, message);
	}

	/**
	 * Text without the characters that separate records and fields in the library files ("$"
	 * and line breaks), trimmed.
	 */
	public static String cleanText(String text) {
		return text.replace("$", "").replace("\r", "").replace("\n", " ").trim();
	}

	/**
	 * Text of a SPICE model as the pickers preview it: its model card.
	 */
	public static String spiceModelText(welriren.PartData model) {
		return model.footprintName;
	}

	/**
	 * Puts the shown body of a symbol at the origin, for a preview.
	 */
	public static void normalizeSymbol(ComponentSymbol symbol, SymbolItem item) {
		item.setOrigin(0, 0);
	}

	/**
	 * Applies saved display flags to a symbol. The settings are a symbol whose show flags are
	 * copied; null (a part with no saved settings) changes nothing.
	 */
	public static void applySymbolSettings(ComponentSymbol symbol, Object settings) {
		if (!(settings instanceof ComponentSymbol)) {
			return;
		}
		ComponentSymbol flags = (ComponentSymbol) settings;
		applyShowName(symbol, flags.showName);
		applyShowValue(symbol, flags.showValue);
		applyShowPins(symbol, flags.showPins);
		applyShowReference(symbol, flags.showReference);
	}

	/**
	 * Copies an entry of a zip to a temporary file and opens it with the desktop's viewer, where
	 * there is one.
	 */
	public static void openEntry(String zipPath, String entryName) {
		ZipFile zipFile = null;
		InputStream in = null;
		try {
			zipFile = new ZipFile(zipPath);
			ZipEntry entry = findEntry(zipFile, entryName);
			in = zipFile.getInputStream(entry);
			String name = toEntryName(entry.getName());
			File file = new File(System.getProperty("java.io.tmpdir"), name.substring(name.lastIndexOf('/') + 1));
			Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			if (java.awt.Desktop.isDesktopSupported()
					&& java.awt.Desktop.getDesktop().isSupported(java.awt.Desktop.Action.OPEN)) {
				java.awt.Desktop.getDesktop().open(file);
			}
		} catch (Exception e) {
		}
		closeAll(in, zipFile);
	}

	/**
	 * Writes the type tree back to the zip's ID/type.id, as ComponentUtils.readTypeTree reads it:
	 * for each main type "<Main>", its sub types one a line, then "</Main>".
	 */
	public static void saveTree(String zipPath, DefaultMutableTreeNode root) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < root.getChildCount(); i++) {
			DefaultMutableTreeNode main = (DefaultMutableTreeNode) root.getChildAt(i);
			text.append("<").append(main.getUserObject()).append(">\n");
			for (int j = 0; j < main.getChildCount(); j++) {
				text.append(((DefaultMutableTreeNode) main.getChildAt(j)).getUserObject()).append("\n");
			}
			text.append("</").append(main.getUserObject()).append(">\n");
		}
		java.io.Writer writer = null;
		try {
			writer = new de.schlichtherle.truezip.file.TFileWriter(
					new de.schlichtherle.truezip.file.TFile(zipPath + "/ID/type.id"));
			writer.write(text.toString());
		} catch (Exception e) {
		}
		closeAll(writer);
		try {
			de.schlichtherle.truezip.file.TVFS.umount();
		} catch (Exception e) {
		}
	}

	/**
	 * The pin-pattern file: one line "symbolPath:symbolName$pinSequence$modelType" a pattern.
	 * Gives the patterns by "symbolPath:symbolName", each as key = pin sequence, value = model
	 * type.
	 */
	public static Map<String, ArrayList<welriren.KeyValuePair>> loadPinPatterns(String path) {
		Map<String, ArrayList<welriren.KeyValuePair>> patterns = new java.util.LinkedHashMap<String, ArrayList<welriren.KeyValuePair>>();
		for (String line : readText(path).split("\n")) {
			String[] fields = line.trim().split("\\$");
			if (fields.length < 3) {
				continue;
			}
			welriren.KeyValuePair pair = new welriren.KeyValuePair();
			pair.key = fields[1];
			pair.value = fields[2];
			if (!patterns.containsKey(fields[0])) {
				patterns.put(fields[0], new ArrayList<welriren.KeyValuePair>());
			}
			patterns.get(fields[0]).add(pair);
		}
		return patterns;
	}

	/**
	 * Appends a pattern to the pin-pattern file; false when the file holds it already.
	 */
	public static boolean savePinPattern(String path, String symbolPath, String symbolName, String type, String pinSequence) {
		String line = symbolPath + ":" + symbolName + "$" + pinSequence + "$" + type;
		String text = readText(path);
		for (String old : text.split("\n")) {
			if (old.trim().equalsIgnoreCase(line)) {
				return false;
			}
		}
		if (text.length() > 0 && !text.endsWith("\n")) {
			text += "\n";
		}
		writeText(path, text + line + "\n");
		return true;
	}

	/**
	 * Names of the models of a SPICE library entry (the line after each "<Model>", the records
	 * loadModel reads).
	 */
	public static ArrayList listEntries(String zipPath, String libraryEntry) {
		ArrayList names = new ArrayList();
		ArrayList<String> lines = readLines(zipPath, libraryEntry);
		for (int i = 0; i + 1 < lines.size(); i++) {
			if (lines.get(i).equals("<Model>")) {
				names.add(lines.get(i + 1));
			}
		}
		return names;
	}

	/**
	 * Hands the part's symbol, footprint and SPICE model names to the setup a picker opens on;
	 * nothing for no part.
	 */
	public static void applyLibrary(Part part, cytavel.SymbolLibrary setup) {
		if (part == null) {
			return;
		}
		setup.symbolName = part.symbolName;
		setup.footprintName = part.footprintName;
		setup.name = part.spiceName;
	}


	// ---- symbol editor (cytavel) ----

	/**
	 * Paints one display layer of the symbol, for every shown gate (SymbolItem.showName): code
	 * 2 the pins, 3 the pin numbers, 4 the pin names, 5 the Ref, PartName and Attribut labels
	 * (shown as the symbol's showName, showReference and showPins say). Selected pins and
	 * labels (text mirrorX) take the layer's selected colour.
	 */
	public static void paintItem(Graphics2D g, DrawItem item, ComponentSymbol symbol, double scale) {
		for (Object go : symbol.units) {
			for (Object io : ((SymbolGroup) go).items) {
				SymbolItem si = (SymbolItem) io;
				if (!si.showName) {
					continue;
				}
				if (item.code == 5) {
					if (symbol.showName) {
						paintLabel(g, item, si.valueLabel, scale);
					}
					if (symbol.showReference) {
						paintLabel(g, item, si.partLabel, scale);
					}
					if (symbol.showPins) {
						paintLabel(g, item, si.attributeLabel, scale);
					}
					continue;
				}
				for (Object o : si.shapes) {
					Pin pin = (Pin) o;
					if (!pin.visible) {
						continue;
					}
					if (item.code == 2) {
						g.setColor(pin.selected ? item.selectedColor : item.color);
						g.setStroke(new BasicStroke(4));
						g.draw(pinShape(pin));
					} else if (item.code == 3 || item.code == 4) {
						g.translate(pin.getX(), -pin.getY());
						paintLabel(g, item, item.code == 3 ? pin.pinNumber : pin.pinName, scale);
						g.translate(-pin.getX(), pin.getY());
					}
				}
			}
		}
	}

	/**
	 * The line of a pin from its position, length long, along its side getNumber(): 0 +x,
	 * 1 -x, 2 -y, 3 +y (y negated for drawing).
	 */
	public static Shape pinShape(Pin pin) {
		double x = pin.getX();
		double y = pin.getY();
		double l = pin.getLength();
		double x2 = x;
		double y2 = y;
		switch (pin.getNumber()) {
		case 0:
			x2 = x + l;
			break;
		case 1:
			x2 = x - l;
			break;
		case 2:
			y2 = y - l;
			break;
		case 3:
			y2 = y + l;
			break;
		}
		return new java.awt.geom.Line2D.Double(x, -y, x2, -y2);
	}

	/**
	 * Draws a text at its own position, size and rotation (the graphics is already moved to
	 * the owner of the text); a marked text (mirrorX) takes the selected colour.
	 */
	public static void paintLabel(Graphics2D g, DrawItem item, TextItem text, double scale) {
		g.setColor(text.mirrorX ? item.selectedColor : item.color);
		AffineTransform saved = g.getTransform();
		g.translate(text.x, -text.y);
		g.rotate(-Math.toRadians(text.getRotation()));
		g.setFont(g.getFont().deriveFont((float) text.getFontSize()));
		g.drawString(text.getText(), 0, 0);
		g.setTransform(saved);
	}

	/**
	 * Whether the model point (x, y) lies in the box of a text drawn at (ox + t.x, oy + t.y).
	 */
	private static boolean textHit(Graphics2D g, TextItem t, double ox, double oy, double x, double y) {
		java.awt.Font font = (g == null ? new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12) : g.getFont())
				.deriveFont((float) t.getFontSize());
		java.awt.geom.Rectangle2D r = font.getStringBounds(t.getText(),
				new java.awt.font.FontRenderContext(null, false, false));
		Shape box = new java.awt.geom.Rectangle2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight());
		box = AffineTransform.getRotateInstance(-Math.toRadians(t.getRotation())).createTransformedShape(box);
		return box.contains(x - ox - t.x, -(y - oy - t.y));
	}

	private static int selectLabel(Graphics2D g, TextItem t, double ox, double oy, double x, double y,
			ArrayList list, ComponentSymbol symbol, SymbolItem item, Pin pin) {
		t.mirrorX = textHit(g, t, ox, oy, x, y);
		if (!t.mirrorX) {
			return 0;
		}
		cytavel.SymbolEntry entry = new cytavel.SymbolEntry();
		entry.shape = symbol;
		entry.style = item;
		entry.text = t;
		entry.pin = pin;
		list.add(entry);
		return 1;
	}

	/**
	 * Hit-tests the labels of the shown gates at the model point and lists the hits as
	 * SymbolEntry: pins the Ref label, lines PartName, arcs Attribut, texts the pin names,
	 * rectangles the pin numbers. A hit text is marked (mirrorX), the others unmarked.
	 */
	public static int selectSymbol(Graphics2D g, double x, double y, ComponentSymbol symbol, cytavel.SymbolLists lists) {
		int count = 0;
		for (Object go : symbol.units) {
			for (Object io : ((SymbolGroup) go).items) {
				SymbolItem si = (SymbolItem) io;
				if (!si.showName) {
					continue;
				}
				count += selectLabel(g, si.valueLabel, 0, 0, x, y, lists.pins, symbol, si, null);
				count += selectLabel(g, si.partLabel, 0, 0, x, y, lists.lines, symbol, si, null);
				count += selectLabel(g, si.attributeLabel, 0, 0, x, y, lists.arcs, symbol, si, null);
				for (Object o : si.shapes) {
					Pin pin = (Pin) o;
					count += selectLabel(g, pin.pinName, pin.getX(), pin.getY(), x, y, lists.texts, symbol, si, pin);
					count += selectLabel(g, pin.pinNumber, pin.getX(), pin.getY(), x, y, lists.rectangles, symbol, si, pin);
				}
			}
		}
		return count;
	}

	/**
	 * Whether some pin of the symbol has this number text.
	 */
	public static boolean hasPinNumber(ComponentSymbol symbol, String number) {
		return getPinNumbers(symbol).contains(number);
	}

	/**
	 * Brings the gate copies (items after the first of each group) into line with the group's
	 * first item: pin positions, length, side and type, label places and shapes. Each copy keeps
	 * its own pin numbers and names and its designator.
	 */
	public static void updateSymbol(ComponentSymbol symbol) {
		for (Object go : symbol.units) {
			ArrayList items = ((SymbolGroup) go).items;
			if (items.size() == 0) {
				continue;
			}
			SymbolItem master = (SymbolItem) items.get(0);
			for (int j = 1; j < items.size(); j++) {
				SymbolItem copy = (SymbolItem) items.get(j);
				copy.properties = master.properties;
				copy.partLabel.setPosition(master.partLabel.x, master.partLabel.y);
				copy.valueLabel.setPosition(master.valueLabel.x, master.valueLabel.y);
				copy.attributeLabel.setPosition(master.attributeLabel.x, master.attributeLabel.y);
				int n = Math.min(master.shapes.size(), copy.shapes.size());
				for (int k = 0; k < n; k++) {
					Pin from = (Pin) master.shapes.get(k);
					Pin to = (Pin) copy.shapes.get(k);
					to.setPosition(from.getX(), from.getY());
					to.setLength(from.getLength());
					to.setNumber(from.getNumber());
					to.setDirection(from.getDirection());
					to.pinNumber.setPosition(from.pinNumber.x, from.pinNumber.y);
					to.pinNumber.setRotation(from.pinNumber.getRotation());
					to.pinName.setPosition(from.pinName.x, from.pinName.y);
					to.pinName.setRotation(from.pinName.getRotation());
				}
			}
		}
	}

	/**
	 * updateSymbol after an undo; the tag names the caller.
	 */
	public static void updateSymbol(ComponentSymbol symbol, String tag) {
		updateSymbol(symbol);
	}

	/**
	 * Removes the pin from the gate that holds it; gives that gate's pin list, or null.
	 */
	public static ArrayList removePin(ComponentSymbol symbol, Pin pin) {
		for (SymbolItem item : symbolItems(symbol)) {
			if (item.shapes.remove(pin)) {
				return item.shapes;
			}
		}
		return null;
	}

	/**
	 * Shows gate item of group: only that gate is flagged shown (SymbolItem.showName).
	 */
	public static void selectGate(ComponentSymbol symbol, int group, int item) {
		for (int i = 0; i < symbol.units.size(); i++) {
			ArrayList items = ((SymbolGroup) symbol.units.get(i)).items;
			for (int j = 0; j < items.size(); j++) {
				((SymbolItem) items.get(j)).showName = (i == group && j == item);
			}
		}
	}

	/**
	 * Turns a text by angle degrees, kept within 0..360.
	 */
	public static void rotateText(TextItem text, double angle) {
		double r = text.getRotation() + angle;
		while (r >= 360) {
			r -= 360;
		}
		while (r < 0) {
			r += 360;
		}
		text.setRotation(r);
	}

	/**
	 * Copies text, place, size and turn of from onto to.
	 */
	public static void copyText(TextItem from, TextItem to) {
		to.setText(from.getText());
		to.setPosition(from.x, from.y);
		to.setFontSize(from.getFontSize());
		to.setRotation(from.getRotation());
	}

	/**
	 * Names of the kinds of symbol, index = ComponentSymbol.kind.
	 */
	public static ArrayList<String> getGateNames() {
		return new ArrayList<String>(Arrays.asList("Component", "Net label", "Graphic", "PCB only",
				"Source", "Current source", "Ammeter", "Voltmeter", "Wattmeter"));
	}

	/**
	 * The part name: the symbol's partNumber and the PartName label of every gate.
	 */
	public static void setNameText(ComponentSymbol symbol, String text) {
		symbol.partNumber = text;
		for (SymbolItem item : symbolItems(symbol)) {
			item.partLabel.setText(text);
		}
	}

	/**
	 * The reference: the symbol's name and the Ref label of every gate.
	 */
	public static void setRefText(ComponentSymbol symbol, String text) {
		symbol.name = text;
		for (SymbolItem item : symbolItems(symbol)) {
			item.valueLabel.setText(text);
		}
	}

	/**
	 * The Attribut label of every gate.
	 */
	public static void setAttributeText(ComponentSymbol symbol, String text) {
		for (SymbolItem item : symbolItems(symbol)) {
			item.attributeLabel.setText(text);
		}
	}

	/**
	 * The symbol editor's sheet setup (SYMBOLsetup.dat); "" when there is none.
	 */
	public static String readSheetSetup() {
		return readText(getConfigPath("SYMBOL"));
	}

	/**
	 * Full path of a package combo's selected item (its hidden JLabel child); "" if none.
	 */
	public static String selectedPackage(JComboBox combo) {
		int i = combo.getSelectedIndex();
		if (i < 0 || i >= combo.getComponentCount() || !(combo.getComponent(i) instanceof JLabel)) {
			return "";
		}
		return ((JLabel) combo.getComponent(i)).getText();
	}

	/**
	 * Sorts the texts of a list model in place, ignoring case.
	 */
	public static void sortModel(javax.swing.DefaultListModel model) {
		ArrayList<Object> items = new ArrayList<Object>(Arrays.asList(model.toArray()));
		items.sort((a, b) -> a.toString().compareToIgnoreCase(b.toString()));
		model.clear();
		for (Object o : items) {
			model.addElement(o);
		}
	}


	/**
	 * A footprint placed on a board with only the bottom conductor: its top pads and top copper
	 * layers (16 to 19) move to the bottom ones (21 to 24).
	 */
	public static void mapFootprintLayers(FootprintData footprint, ArrayList layers) {
		for (int code = 16; code <= 19; code++) {
			if (footprint.layers.containsKey(code) && !footprint.layers.containsKey(code + 5)) {
				footprint.layers.put(code + 5, footprint.layers.remove(code));
			}
			for (int i = 0; i < footprint.footprints.size(); i++) {
				dalvofen.Footprint group = footprint.footprints.get(i);
				for (int j = 0; j < group.pads.size(); j++) {
					dalvofen.PadStack pad = group.pads.get(j);
					if (pad.layers.containsKey(code) && !pad.layers.containsKey(code + 5)) {
						pad.layers.put(code + 5, pad.layers.remove(code));
					}
				}
			}
		}
	}


	/**
	 * Display list of the symbol canvases (cytavel.SchematicPanel): shape layers 6 "Body" and
	 * 7 "Text" (codes the "Switch layer" menu lists), 2 the pins, 3 the pin numbers, 4 the pin
	 * names, 5 the symbol labels.
	 */
	public static ArrayList<DrawItem> symbolLayerList() {
		ArrayList<DrawItem> items = new ArrayList<DrawItem>();
		Color[] colors = { Color.black, new Color(0, 0, 160), new Color(160, 0, 0), new Color(0, 120, 0),
				new Color(0, 120, 160), new Color(120, 0, 120) };
		int[] codes = { 6, 7, 2, 3, 4, 5 };
		for (int i = 0; i < colors.length; i++) {
			DrawItem item = new DrawItem(colors[i], true, codes[i]);
			item.name = SHEET_LAYER_NAMES[i];
			item.selectedColor = Color.red;
			items.add(item);
		}
		return items;
	}


	// ---- SPICE netlist and models ----

	/**
	 * Text of the attribute label of item i of unit u: the value of a part ("10k"), the net
	 * name of a power or ground symbol ("0").
	 */
	public static String getSymbolText(ComponentSymbol symbol, int u, int i) {
		SymbolGroup group = (SymbolGroup) symbol.units.get(u);
		SymbolItem item = (SymbolItem) group.items.get(i);
		return item.attributeLabel.getText();
	}

	/**
	 * Pin numbers of a symbol, unit by unit and item by item, each once.
	 */
	public static ArrayList getPinNumbers(ComponentSymbol symbol) {
		ArrayList numbers = new ArrayList();
		for (int u = 0; u < symbol.units.size(); u++) {
			SymbolGroup group = (SymbolGroup) symbol.units.get(u);
			for (int i = 0; i < group.items.size(); i++) {
				SymbolItem item = (SymbolItem) group.items.get(i);
				for (int s = 0; s < item.shapes.size(); s++) {
					if (item.shapes.get(s) instanceof Pin) {
						String number = ((Pin) item.shapes.get(s)).pinNumber.getText();
						if (!numbers.contains(number))
							numbers.add(number);
					}
				}
			}
		}
		return numbers;
	}

	/**
	 * Reference and number of a part: "R" and 1 give "R1".
	 */
	public static String getPartName(Part part) {
		return part.reference + part.number;
	}

	/**
	 * One name per unit of the part's symbol, the part name and the unit letter: "U1A", "U1B".
	 */
	public static ArrayList getUnitNames(Part part) {
		ArrayList names = new ArrayList();
		for (int u = 0; u < part.symbol.units.size(); u++)
			names.add(getPartName(part) + (char) ('A' + u));
		return names;
	}

	/**
	 * Prints a part's name and SPICE pin order on the console.
	 */
	public static void describePart(Part part) {
		System.out.println(getPartName(part) + " " + part.spicePinSeq);
	}

	/**
	 * Key of the net (jalvonex.Symbol) whose node tree holds the node of part partKey at pin
	 * pin; -1 when the pin is on no net.
	 */
	public static int findJunction(Map nets, int partKey, String pin) {
		for (Iterator it = nets.keySet().iterator(); it.hasNext();) {
			Integer key = (Integer) it.next();
			jalvonex.Symbol net = (jalvonex.Symbol) nets.get(key);
			Enumeration nodes = net.location.enumerateDescendants();
			while (nodes.hasMoreElements()) {
				jalvonex.SchematicNode node = (jalvonex.SchematicNode) nodes.nextElement();
				if (node.id == partKey && node.value.equals(pin))
					return key.intValue();
			}
		}
		return -1;
	}

	/**
	 * Path of the standard library package ("Standard LibraryV<x.y>.zip") in the list; "" if none.
	 */
	public static String findStandardLibrary(ArrayList entries) {
		for (int i = 0; i < entries.size(); i++) {
			String path = (String) entries.get(i);
			if (new File(path).getName().startsWith("Standard LibraryV"))
				return path;
		}
		return "";
	}

	/**
	 * Path of the package in the list whose file name (or whole path) is key; "" if none.
	 */
	public static String findLibraryPath(ArrayList entries, String key) {
		for (int i = 0; i < entries.size(); i++) {
			String path = (String) entries.get(i);
			if (path.equals(key) || new File(path).getName().equals(new File(key.replace('\\', '/')).getName()))
				return path;
		}
		return "";
	}

	/**
	 * Path of the installed package whose file name is key; "" if none.
	 */
	public static String getLibraryPath(String key) {
		return findLibraryPath(getLibraryFiles(), key);
	}

	/**
	 * A SPICE model of a package: entry is the SPICE library entry ("SPICE/..."), whose records
	 * are <Model> name, class, kind, parameter lines </Model>; null when absent.
	 */
	public static welriren.PartData loadModel(String libPath, String entry, String name) {
		ArrayList<String> lines = readLines(libPath, entry);
		for (int i = 0; i + 4 < lines.size(); i++) {
			if (lines.get(i).equals("<Model>") && lines.get(i + 1).equalsIgnoreCase(name)) {
				welriren.PartData model = new welriren.PartData();
				model.name = lines.get(i + 1);
				model.path = lines.get(i + 2);
				model.symbolName = lines.get(i + 3);
				String text = lines.get(i + 4);
				for (int k = i + 5; k < lines.size() && !lines.get(k).equals("</Model>"); k++)
					text = text + "\n" + lines.get(k);
				model.footprintName = text;
				return model;
			}
		}
		return null;
	}

	/**
	 * The folder of the SPICE simulator: the "SpicePath:" line of spice.dat in the data folder,
	 * else the data folder.
	 */
	public static String getSpiceDir() {
		String[] lines = readText(getHomeDir() + File.separator + "spice.dat").split("\r?\n");
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].startsWith("SpicePath:"))
				return lines[i].substring(10);
		}
		return getHomeDir();
	}

	/**
	 * Whether a part of the map is named source ("V1"), as the AC sweep source is named.
	 */
	public static boolean containsSource(String source, Map parts) {
		for (Iterator it = parts.values().iterator(); it.hasNext();) {
			if (getPartName((Part) it.next()).equalsIgnoreCase(source))
				return true;
		}
		return false;
	}

	/**
	 * Keeps the SPICE dialog's edited parameters with the part's pin data; null (cancel) keeps
	 * what is there.
	 */
	public static void applySpiceResult(ArrayList pinData, String result) {
		if (result != null) {
			pinData.clear();
			pinData.add(result);
		}
	}


	// ---- schematic sheet canvas (jalvonex.SchematicPanel) ----

	/**
	 * Page frame of a paper name in model units (1 unit = 1 mil), drawn from (0, -height) with
	 * y negated; an unknown name gives A3.
	 */
	public static java.awt.geom.Rectangle2D readPageSize(String name) {
		String[] names = {"A0", "A1", "A2", "A3", "A4", "A", "B", "C", "D", "E"};
		double[] widths = {46811, 33110, 23386, 16535, 11693, 11000, 17000, 22000, 34000, 44000};
		double[] heights = {33110, 23386, 16535, 11693, 8268, 8500, 11000, 17000, 22000, 34000};
		int index = 3;
		for (int i = 0; i < names.length; i++) {
			if (names[i].equalsIgnoreCase(name)) {
				index = i;
			}
		}
		return new java.awt.geom.Rectangle2D.Double(0, -heights[index], widths[index], heights[index]);
	}

	/**
	 * Sheet position of a gate-local point: mirrored in x when the gate is flipped, turned by the
	 * gate's rotation and moved to its origin.
	 */
	private static Point2D gatePoint(SymbolItem item, double x, double y) {
		Point2D p = rotatePoint(item.flipped ? -x : x, y, 0.0, 0.0, item.getRotation());
		return new Point2D.Double(item.originX + p.getX(), item.originY + p.getY());
	}

	/**
	 * Gate-local point of a sheet position: the inverse of gatePoint.
	 */
	private static Point2D localPoint(SymbolItem item, double x, double y) {
		Point2D p = rotatePoint(x - item.originX, y - item.originY, 0.0, 0.0, -item.getRotation());
		return new Point2D.Double(item.flipped ? -p.getX() : p.getX(), p.getY());
	}

	/**
	 * Paints every used gate (showName) of a part placed on a sheet: its shapes and pins on
	 * layer 7, its Ref, PartName and Attribut labels on layer 8 (as the symbol's showName,
	 * showReference and showPins say, upright at their place on the turned gate). Gates marked
	 * selected (showValue) take the layer's selected colour.
	 */
	public static void drawSymbol(Graphics2D g, DrawItem layer, ComponentSymbol symbol, double scale) {
		if (layer.code != 7 && layer.code != 8) {
			return;
		}
		for (int i = 0; i < symbol.units.size(); i++) {
			ArrayList items = ((SymbolGroup) symbol.units.get(i)).items;
			for (int j = 0; j < items.size(); j++) {
				SymbolItem item = (SymbolItem) items.get(j);
				if (!item.showName) {
					continue;
				}
				DrawItem style = new DrawItem(item.showValue ? layer.selectedColor : layer.color, true, layer.code);
				style.selectedColor = layer.selectedColor;
				AffineTransform saved = g.getTransform();
				if (layer.code == 8) {
					TextItem[] labels = {item.valueLabel, item.partLabel, item.attributeLabel};
					boolean[] shown = {symbol.showName, symbol.showReference, symbol.showPins};
					for (int k = 0; k < labels.length; k++) {
						if (shown[k]) {
							Point2D p = gatePoint(item, labels[k].x, labels[k].y);
							g.translate(p.getX() - labels[k].x, -(p.getY() - labels[k].y));
							paintLabel(g, style, labels[k], scale);
							g.setTransform(saved);
						}
					}
					continue;
				}
				g.translate(item.originX, -item.originY);
				g.rotate(-Math.toRadians(item.getRotation()));
				if (item.flipped) {
					g.scale(-1.0, 1.0);
				}
				synchronized (item.properties) {
					for (Object key : item.properties.keySet()) {
						drawItem(g, style, (Layer) item.properties.get(key), scale);
					}
				}
				g.setColor(style.color);
				g.setStroke(new BasicStroke(4));
				for (int k = 0; k < item.shapes.size(); k++) {
					Pin pin = (Pin) item.shapes.get(k);
					if (pin.visible) {
						g.draw(pinShape(pin));
					}
				}
				g.setTransform(saved);
			}
		}
	}

	/**
	 * Gate-local bounding box of a gate's pins and shapes, returned in a SymbolFile's
	 * minX..maxY (y up).
	 */
	public static SymbolFile symbolBounds(Graphics2D g, SymbolItem item) {
		java.awt.geom.Rectangle2D box = null;
		ArrayList<java.awt.geom.Rectangle2D> parts = new ArrayList<java.awt.geom.Rectangle2D>();
		for (int k = 0; k < item.shapes.size(); k++) {
			Pin pin = (Pin) item.shapes.get(k);
			parts.add(flipY(pinShape(pin).getBounds2D()));
		}
		synchronized (item.properties) {
			for (Object key : item.properties.keySet()) {
				Layer layer = (Layer) item.properties.get(key);
				for (Object o : layer.paths) {
					if (((PathItem) o).path != null) {
						parts.add(flipY(((PathItem) o).path.getBounds2D()));
					}
				}
				for (Object o : layer.circles) {
					parts.add(flipY(((CircleShape) o).getEllipse().getBounds2D()));
				}
				for (Object o : layer.arcs) {
					parts.add(flipY(((ArcShape) o).getArc().getBounds2D()));
				}
			}
		}
		for (java.awt.geom.Rectangle2D r : parts) {
			if (box == null) {
				box = r;
			} else {
				box.add(r);
			}
		}
		SymbolFile bounds = new SymbolFile();
		if (box != null) {
			bounds.setBounds(box.getMinX(), box.getMaxX(), box.getMinY(), box.getMaxY());
		} else {
			bounds.setBounds(0, 0, 0, 0);
		}
		return bounds;
	}

	private static java.awt.geom.Rectangle2D flipY(java.awt.geom.Rectangle2D r) {
		return new java.awt.geom.Rectangle2D.Double(r.getX(), -r.getMaxY(), r.getWidth(), r.getHeight());
	}

	/**
	 * Hit test of the used gates of every part at (x, y): each gate whose box holds the point is
	 * marked selected (showValue) and added to sel.nodes as a PartContext. Returns the hits.
	 */
	public static int selectParts(Graphics2D g, double x, double y, Map parts, jalvonex.ComponentModel sel) {
		int count = 0;
		synchronized (parts) {
			for (Object key : parts.keySet()) {
				Part part = (Part) parts.get(key);
				if (part.symbol == null) {
					continue;
				}
				for (int i = 0; i < part.symbol.units.size(); i++) {
					ArrayList items = ((SymbolGroup) part.symbol.units.get(i)).items;
					for (int j = 0; j < items.size(); j++) {
						SymbolItem item = (SymbolItem) items.get(j);
						if (!item.showName) {
							continue;
						}
						SymbolFile b = symbolBounds(g, item);
						Point2D p = localPoint(item, x, y);
						if (p.getX() >= b.minX && p.getX() <= b.maxX && p.getY() >= b.minY && p.getY() <= b.maxY) {
							welriren.PartContext pc = new welriren.PartContext();
							pc.partInfo = part;
							pc.symbol = part.symbol;
							pc.currentSymbol = item;
							pc.selectedIndex = ((Integer) key).intValue();
							item.showValue = true;
							sel.nodes.add(pc);
							count++;
						}
					}
				}
			}
		}
		return count;
	}

	/**
	 * Hit test of the labels of the used gates of a part on a sheet, each label upright at its
	 * place on the turned gate; lists the hits as selectSymbol does: pins the Ref label, lines
	 * PartName, arcs Attribut. Returns the hits.
	 */
	public static int selectSymbolTexts(Graphics2D g, double x, double y, ComponentSymbol symbol, cytavel.SymbolLists lists) {
		int count = 0;
		for (int i = 0; i < symbol.units.size(); i++) {
			ArrayList items = ((SymbolGroup) symbol.units.get(i)).items;
			for (int j = 0; j < items.size(); j++) {
				SymbolItem item = (SymbolItem) items.get(j);
				if (!item.showName) {
					continue;
				}
				TextItem[] labels = {item.valueLabel, item.partLabel, item.attributeLabel};
				boolean[] shown = {symbol.showName, symbol.showReference, symbol.showPins};
				ArrayList[] targets = {lists.pins, lists.lines, lists.arcs};
				for (int k = 0; k < labels.length; k++) {
					if (shown[k]) {
						Point2D p = gatePoint(item, labels[k].x, labels[k].y);
						count += selectLabel(g, labels[k], p.getX() - labels[k].x, p.getY() - labels[k].y, x, y,
								targets[k], symbol, item, null);
					}
				}
			}
		}
		return count;
	}

	/**
	 * Sets a label's gate-local position from an offset (dx, dy) to the gate's origin on the
	 * sheet, undoing the gate's rotation and mirror.
	 */
	public static void placeText(TextItem text, double dx, double dy, boolean flipX, boolean flipY, double rotation) {
		Point2D p = rotatePoint(dx, dy, 0.0, 0.0, -rotation);
		text.setPosition((int) (flipX ? -p.getX() : p.getX()), (int) (flipY ? -p.getY() : p.getY()));
	}

	/** Turns a gate by 90 degrees; 360 wraps to 0. */
	public static void rotateSymbol(SymbolItem item) {
		double rotation = item.getRotation() + 90.0;
		if (rotation >= 360.0) {
			rotation -= 360.0;
		}
		item.setRotation(rotation);
	}

	/** Number of gates (items over all units) of a symbol. */
	public static int gateCount(ComponentSymbol symbol) {
		int count = 0;
		for (int i = 0; i < symbol.units.size(); i++) {
			count += ((SymbolGroup) symbol.units.get(i)).items.size();
		}
		return count;
	}

	/**
	 * Gives the part the next free number for its reference prefix: one above the highest
	 * number of the parts on the sheet with the same prefix.
	 */
	public static void assignPartId(Part part, Map parts) {
		int highest = 0;
		synchronized (parts) {
			for (Object o : parts.values()) {
				Part p = (Part) o;
				if (p.reference.equals(part.reference) && p.number > highest) {
					highest = p.number;
				}
			}
		}
		part.number = highest + 1;
	}

	/** Sheet position of a pin of a given gate (its connection point); null if none. */
	public static Point2D pinPoint(SymbolItem item, String pinName) {
		for (int k = 0; k < item.shapes.size(); k++) {
			Pin pin = (Pin) item.shapes.get(k);
			if (pin.pinNumber.getText().equals(pinName)) {
				return gatePoint(item, pin.getX(), pin.getY());
			}
		}
		return null;
	}

	/** Root of the tree that holds the node. */
	public static jalvonex.SchematicNode rootOf(jalvonex.SchematicNode node) {
		while (node.getParent() != null) {
			node = node.getParent();
		}
		return node;
	}

	/** True when some node of the subtree under node (node included) is on a part pin. */
	public static boolean hasPinEnd(jalvonex.SchematicNode node) {
		if (node.id >= 0) {
			return true;
		}
		for (int i = 0; i < node.getChildCount(); i++) {
			if (hasPinEnd(node.getChild(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Root of the piece holding node when that piece reaches a part pin; null otherwise.
	 */
	public static jalvonex.SchematicNode sourceRootOf(jalvonex.SchematicNode node) {
		jalvonex.SchematicNode root = rootOf(node);
		return hasPinEnd(root) ? root : null;
	}

	/** The nodes of a bus on the same row (y) as node, node left out. */
	public static ArrayList rowNodes(jalvonex.SchematicNode node, jalvonex.Bus bus) {
		return busLine(node, bus, false);
	}

	/** The nodes of a bus on the same column (x) as node, node left out. */
	public static ArrayList columnNodes(jalvonex.SchematicNode node, jalvonex.Bus bus) {
		return busLine(node, bus, true);
	}

	private static ArrayList busLine(jalvonex.SchematicNode node, jalvonex.Bus bus, boolean column) {
		ArrayList found = new ArrayList();
		java.util.Enumeration e = bus.location.enumerateDescendants();
		while (e.hasMoreElements()) {
			jalvonex.SchematicNode n = (jalvonex.SchematicNode) e.nextElement();
			if (n != node && (column ? n.posX == node.posX : n.posY == node.posY)) {
				found.add(n);
			}
		}
		return found;
	}

	/** The wire taps of a bus (bus.nodes values) lying on the segment node to its parent. */
	public static ArrayList busPoints(jalvonex.Bus bus, jalvonex.SchematicNode node) {
		ArrayList found = new ArrayList();
		jalvonex.SchematicNode parent = node.getParent();
		if (parent == null) {
			return found;
		}
		java.awt.geom.Line2D segment = new java.awt.geom.Line2D.Double(node.posX, node.posY, parent.posX, parent.posY);
		synchronized (bus.nodes) {
			for (Object o : bus.nodes.values()) {
				Point2D p = (Point2D) o;
				if (segment.ptSegDist(p) < 0.5) {
					found.add(p);
				}
			}
		}
		return found;
	}

	/**
	 * For a bus-end wire node (refId = bus key, groupId = tap key): the bus node whose segment to
	 * its parent holds the tap; null if none.
	 */
	public static jalvonex.SchematicNode findBusStart(jalvonex.SchematicNode node, Map buses) {
		jalvonex.Bus bus = findBusEnd(node, buses);
		Point2D tap = findBusLink(node, buses);
		if (bus == null || tap == null) {
			return null;
		}
		java.util.Enumeration e = bus.location.enumerateDescendants();
		while (e.hasMoreElements()) {
			jalvonex.SchematicNode n = (jalvonex.SchematicNode) e.nextElement();
			if (busPoints(bus, n).contains(tap)) {
				return n;
			}
		}
		return null;
	}

	/** The bus a bus-end wire node is tapped to; null if none. */
	public static jalvonex.Bus findBusEnd(jalvonex.SchematicNode node, Map buses) {
		return (jalvonex.Bus) buses.get(Integer.valueOf(node.refId));
	}

	/** The tap point of a bus-end wire node on its bus; null if none. */
	public static Point2D findBusLink(jalvonex.SchematicNode node, Map buses) {
		jalvonex.Bus bus = findBusEnd(node, buses);
		return bus == null ? null : (Point2D) bus.nodes.get(Integer.valueOf(node.groupId));
	}



	// ---- footprint library entries (dalvofen) ----

	/**
	 * The block of a footprint in a library entry, without its "<FOOTPRINT>" lines: name,
	 * "smd:" flag, "place:" board placement (x,y,rotation,side,glued), layer shapes
	 * (encodeShapes) and one parseComponent line per pad array.
	 */
	public static String encodeFootprint(FootprintData data) {
		StringBuilder text = new StringBuilder();
		text.append(data.footprintName).append('\n');
		text.append("smd:").append(data.twoLayer).append('\n');
		text.append("place:").append(data.offsetX).append(',').append(data.offsetY).append(',').append(data.rotation)
				.append(',').append(data.side).append(',').append(data.glued).append('\n');
		text.append(encodeShapes(data.layers));
		text.append("<Pads>\n");
		for (Object o : data.footprints) {
			dalvofen.Footprint fp = (dalvofen.Footprint) o;
			dalvofen.PadStack pad = (dalvofen.PadStack) fp.pads.get(0);
			text.append(fp.copies).append(',').append(fp.numberStep).append(',').append(fp.stepX).append(',')
					.append(fp.rotation).append(',').append(pad.name.length() == 0 ? "null" : pad.name).append(',')
					.append(pad.pinNumber.length() == 0 ? "null" : pad.pinNumber).append(',').append(pad.getX())
					.append(',').append(pad.getY()).append(',').append(pad.shapeType).append(',').append(pad.diameter)
					.append(',').append(pad.height).append(',').append(pad.width).append(',').append(pad.angle)
					.append(',').append(pad.layer);
			synchronized (pad.layers) {
				for (Object key : pad.layers.keySet()) {
					dalvofen.PadLayer layer = (dalvofen.PadLayer) pad.layers.get(key);
					text.append(',').append(key).append(',').append(layer.shape).append(',').append(layer.diameter)
							.append(',').append(layer.height).append(',').append(layer.width).append(',')
							.append(layer.rotation);
				}
			}
			text.append('\n');
		}
		text.append("</Pads>\n");
		return text.toString();
	}

	/**
	 * Names of the footprints of a library entry, in file order.
	 */
	public static ArrayList<String> listFootprintNames(String libPath, String entryName) {
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<String> lines = readLines(libPath, entryName);
		for (int i = 0; i + 1 < lines.size(); i++) {
			if (lines.get(i).startsWith("<FOOTPRINT>")) {
				names.add(lines.get(i + 1));
			}
		}
		return names;
	}

	/**
	 * Adds ("add"), replaces ("replace") or deletes ("delete") the footprint of that name in a
	 * library entry; the other footprints stay as they were. The entry is rewritten whole, with
	 * the footprint header first and "</End>" last.
	 */
	public static void writeFootprint(String libPath, String entryName, FootprintData data, String mode) {
		ArrayList<String> lines;
		try {
			lines = readEntryLines(libPath, entryName);
		} catch (Exception e) {
			// An existing archive that cannot be read is left alone; a new one is written.
			if (new File(libPath).exists()) {
				return;
			}
			lines = new ArrayList<String>();
		}
		StringBuilder text = new StringBuilder(FileHeaders.footprintHeader).append('\n');
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i);
			if (!line.startsWith("<FOOTPRINT>")) {
				continue;
			}
			int end = i + 1;
			while (end < lines.size() && !lines.get(end).startsWith("</FOOTPRINT>")) {
				end++;
			}
			boolean same = i + 1 < lines.size() && lines.get(i + 1).equalsIgnoreCase(data.footprintName);
			if (!same) {
				for (int j = i; j <= end && j < lines.size(); j++) {
					text.append(lines.get(j)).append('\n');
				}
			}
			i = end;
		}
		if (!mode.equals("delete")) {
			text.append("<FOOTPRINT>\n").append(encodeFootprint(data)).append("</FOOTPRINT>\n");
		}
		text.append("</End>\n");
		ComponentUtils.writeFileContent(libPath, entryName, text.toString());
	}


	/** Puts a footprint on the top side of the board. */
	public static void placeOnTop(FootprintData footprint, ArrayList layers) {
		if (footprint.side != 0) {
			flipFootprint(footprint);
			footprint.side = 0;
		}
	}

	/** Puts a footprint on the bottom side of the board. */
	public static void placeOnBottom(FootprintData footprint, ArrayList layers) {
		if (footprint.side == 0) {
			flipFootprint(footprint);
			footprint.side = 1;
		}
	}

	/**
	 * Turns a footprint over: its top layers (6 to 8, 16 to 19) and bottom layers (9 to 11, 21 to
	 * 24) change places and every pad and shape is mirrored left to right about its origin.
	 */
	private static void flipFootprint(FootprintData footprint) {
		swapSides(footprint.layers);
		synchronized (footprint.layers) {
			for (Layer layer : footprint.layers.values()) {
				for (Object o : layer.paths) {
					PathItem path = (PathItem) o;
					for (int k = 0; k < path.points.size(); k++) {
						Point2D q = (Point2D) path.points.get(k);
						path.points.set(k, new Point2D.Double(-q.getX(), q.getY()));
					}
					updatePath(path);
				}
				for (Object o : layer.circles) {
					((CircleShape) o).centerX = -((CircleShape) o).centerX;
				}
				for (Object o : layer.arcs) {
					ArcShape arc = (ArcShape) o;
					Point2D start = arc.startPoint, mid = arc.midPoint, end = arc.endPoint;
					arc.setStartPoint(new Point2D.Double(-start.getX(), start.getY()));
					arc.setEndPoint(new Point2D.Double(-end.getX(), end.getY()));
					arc.setMidPoint(new Point2D.Double(-mid.getX(), mid.getY()));
				}
				for (Object o : layer.texts) {
					TextItem text = (TextItem) o;
					text.setPosition(-text.x, text.y);
					text.mirrorX = !text.mirrorX;
				}
			}
		}
		for (dalvofen.Footprint group : footprint.footprints) {
			for (dalvofen.PadStack pad : group.pads) {
				swapSides(pad.layers);
				pad.setPosition(-pad.getX(), pad.getY());
			}
		}
	}

	/** Swaps the entries of the top layers (6 to 8, 16 to 19) and the bottom ones (9 to 11, 21 to 24). */
	private static void swapSides(Map layers) {
		int[][] pairs = { { 6, 9 }, { 7, 10 }, { 8, 11 }, { 16, 21 }, { 17, 22 }, { 18, 23 }, { 19, 24 } };
		for (int i = 0; i < pairs.length; i++) {
			Object a = layers.remove(pairs[i][0]);
			Object b = layers.remove(pairs[i][1]);
			if (a != null) {
				layers.put(pairs[i][1], a);
			}
			if (b != null) {
				layers.put(pairs[i][0], b);
			}
		}
	}

	/** Folder of the data sheets of a library: its folder in the data folder's Library. */
	public static String datasheetPath(String libraryFile) {
		return getHomeDir() + File.separator + "Library" + File.separator + libraryFolder(libraryFile);
	}

	/** Opens a file of a folder in the system's viewer. */
	public static void openFile(String folder, String name) {
		File file = toFile(folder + File.separator + name);
		try {
			java.awt.Desktop.getDesktop().open(file);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Cannot open the data sheet " + file.getPath());
		}
	}


	/**
	 * Sets a part's reference from a text such as "R12": the prefix goes to part.reference and
	 * the trailing number to part.number; the Ref label of a one-gate part shows the text, each
	 * gate of a part with several gates shows it followed by the gate's designator.
	 */
	public static void assignName(Part part, String text) {
		int split = text.length();
		while (split > 0 && Character.isDigit(text.charAt(split - 1))) {
			split--;
		}
		part.reference = text.substring(0, split);
		part.number = split < text.length() ? Integer.parseInt(text.substring(split)) : 0;
		boolean several = gateCount(part.symbol) > 1;
		for (SymbolItem item : symbolItems(part.symbol)) {
			item.valueLabel.setText(several ? text + item.designator : text);
		}
	}

	/**
	 * The gate with that designator in the unit with that group name; null if none.
	 */
	public static SymbolItem findSymbol(ComponentSymbol symbol, String unitName, String gateName) {
		for (int i = 0; i < symbol.units.size(); i++) {
			SymbolGroup group = (SymbolGroup) symbol.units.get(i);
			if (!group.groupName.equals(unitName)) {
				continue;
			}
			for (int j = 0; j < group.items.size(); j++) {
				SymbolItem item = (SymbolItem) group.items.get(j);
				if (item.designator.equals(gateName)) {
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * True when two pin lists hold the same entries (same count, same texts, any order).
	 */
	public static boolean pinsMatch(ArrayList a, ArrayList b) {
		if (a.size() != b.size()) {
			return false;
		}
		ArrayList rest = new ArrayList(b);
		for (Object o : a) {
			if (!rest.remove(o)) {
				return false;
			}
		}
		return true;
	}


	/**
	 * Layer code of kind k (0 copper area, 1 trace, 3 conductor/pad) on conductor c: 0 top
	 * (16 + k), 1 bottom (21 + k), n + 2 inner n (layerCode(n, k)).
	 */
	public static int toLayerId(int conductor, int kind) {
		if (conductor == 0) {
			return 16 + kind;
		}
		if (conductor == 1) {
			return 21 + kind;
		}
		return layerCode(conductor - 2, kind);
	}


	// ---- schematic sheets (jalvonex.schematic) ----

	/** Names of the schematic layers, index = DrawItem.code. */
	private static final String[] SHEET_LAYER_NAMES = { "Body", "Text", "Pin", "Pin number", "Pin name",
			"Label", "Drawing", "Symbol", "Symbol text", "Note", "Bus", "Wire", "Junction", "Selection" };

	/**
	 * Display list of a schematic sheet: the layers 6 to 9 of the layer combo (drawing, the
	 * part symbols and their texts, notes), the bus 10 and the wire 11.
	 */
	public static ArrayList<DrawItem> loadLibraryList() {
		ArrayList<DrawItem> items = new ArrayList<DrawItem>();
		java.awt.Color[] colors = { new java.awt.Color(0, 0, 160), new java.awt.Color(160, 0, 0),
				new java.awt.Color(0, 120, 0), new java.awt.Color(120, 0, 120), new java.awt.Color(0, 0, 255),
				new java.awt.Color(0, 140, 0) };
		for (int code = 6; code <= 11; code++) {
			DrawItem item = new DrawItem(colors[code - 6], true, code);
			item.name = SHEET_LAYER_NAMES[code];
			item.selectedColor = java.awt.Color.red;
			items.add(item);
		}
		return items;
	}

	/** Name of schematic layer code. */
	public static String getLibraryName(int code) {
		return SHEET_LAYER_NAMES[code];
	}

	/** Fills names with the schematic layer names. */
	public static void loadNames(String[] names) {
		System.arraycopy(SHEET_LAYER_NAMES, 0, names, 0, Math.min(names.length, SHEET_LAYER_NAMES.length));
	}

	/** Folder of a package inside a project: its file name without ".zip" ("Std.zip" gives "Std"). */
	public static String libraryFolder(String libraryFile) {
		String name = new File(libraryFile.replace('\\', '/')).getName();
		return name.toLowerCase().endsWith(".zip") ? name.substring(0, name.length() - 4) : name;
	}

	public static void copyFile(File from, File to) {
		try {
			Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		} catch (Exception e) {
		}
	}

	/**
	 * Numbers the parts of a sheet 1, 2, 3... for each reference prefix, in key order.
	 */
	public static void annotateParts(Map parts) {
		java.util.HashMap<String, Integer> next = new java.util.HashMap<String, Integer>();
		for (Object key : new java.util.TreeSet(parts.keySet())) {
			Part part = (Part) parts.get(key);
			int number = next.getOrDefault(part.reference, 1);
			next.put(part.reference, number + 1);
			assignName(part, part.reference + number);
		}
	}



	/**
	 * Project archives (.prj) are zip files: TrueZIP opens them as archives from the start.
	 */
	static {
		de.schlichtherle.truezip.file.TConfig.get().setArchiveDetector(new de.schlichtherle.truezip.file.TArchiveDetector(
				de.schlichtherle.truezip.file.TArchiveDetector.ALL, "prj",
				new de.schlichtherle.truezip.fs.archive.zip.ZipDriver(de.schlichtherle.truezip.socket.sl.IOPoolLocator.SINGLETON)));
	}


	/**
	 * Whether every pin number of the symbol is the number of a pad of the footprint.
	 */
	public static boolean symbolMatches(ComponentSymbol symbol, FootprintData footprint) {
		ArrayList pads = new ArrayList();
		for (dalvofen.Footprint group : footprint.footprints) {
			for (dalvofen.PadStack pad : group.pads) {
				pads.add(pad.getName() + pad.pinNumber);
			}
		}
		return pads.containsAll(getPinNumbers(symbol));
	}

	/**
	 * Marks (or clears) every gate of a symbol as selected on the sheet.
	 */
	public static void markGroup(ComponentSymbol symbol, boolean marked) {
		for (SymbolItem item : symbolItems(symbol)) {
			item.showValue = marked;
		}
	}


	/**
	 * A part read from a package keeps the package's file name (libraryFile), under which the
	 * project stores a copy of its library entries.
	 */
	public static void ensureLibrary(Part part, String packagePath) {
		if (part.libraryFile.length() == 0) {
			part.libraryFile = new File(packagePath).getName();
		}
	}
}
