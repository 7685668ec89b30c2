/*
 * Runs a design-rule clearance check over a board as soon as it is constructed, and shows the
 * report in a scrolling text window. The constructor takes the footprints, nets, copper areas,
 * board data and rule values from the given BoardPanel and builds a list of copper layer labels
 * from the names of the panel's drawing layers. For each label it runs the pad, via, trace and
 * copper checks with that layer's pad, trace and copper ids. The via-via, via-hole, via-board,
 * hole-hole and hole-board checks then run once for the whole board. Each check appends a PASS
 * line, or a FAIL line plus one line per failing pair, to the log, and adds a point to
 * board.selection for each failure so the final repaint can mark it. The static helpers at the end
 * measure gaps between circles, segments and four-corner pad outlines, and the pad helpers pick
 * among them by the pad's shape code.
 */
package tallavan;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import common.CircleShape;
import common.DrawItem;
import common.FileUtil;
import common.PathItem;
import common.SegmentItem;
import dalvofen.Footprint;
import dalvofen.FootprintData;
import dalvofen.PadLayer;
import dalvofen.PadStack;
import welriren.Part;
import cytavel.NetPin;

/**
 * A JFrame that does all of its work in the constructor. There is no public method, so creating an
 * instance is what runs every check, on the calling thread, before the constructor returns.
 */
public final class ClearanceChecker extends JFrame {

    /**
     * Threshold values, one per check. They are compared with measured gaps only after those gaps
     * are divided by 1000. The constructor replaces the default instance with panel.drcRules.
     */
    private DrcRules rules = new DrcRules();
    /**
     * Distinct layer labels, in first-seen order: "Top", "Bottom", or the first eight characters
     * of an inner layer name. Each entry drives one round of the per-layer checks in the
     * constructor.
     */
    private ArrayList layerNames = new ArrayList();
    /**
     * Holds the panel's layer list after it passes through ErrorReporter.copyList. It is read only
     * to collect layer names in the constructor.
     */
    private ArrayList items = new ArrayList();
    private Map parts = Collections.synchronizedMap(new HashMap()); // part name -> part
    /**
     * Net id to TraceGroup, set to panel.traces. The pad, via, trace and copper checks all read
     * the nets here.
     */
    private Map nets = Collections.synchronizedMap(new HashMap());
    /**
     * The text area shown in the frame. Every check appends its verdict line and its failure lines
     * here, in the order the constructor calls the checks.
     */
    private JTextArea log = new JTextArea();
    /**
     * Replaced by panel.board. It supplies the hole list and the outline, and its selection list
     * receives one marker point per failure for the panel to draw.
     */
    private BoardData board = new BoardData();
    /**
     * Copper areas by layer, set to panel.trackGroups.
     */
    private Map copper = Collections.synchronizedMap(new HashMap());

    /**
     * The field assignments below keep the panel's own map and board objects, since Java assigns
     * references. Markers added to board.selection are therefore the ones the panel repaints at
     * the end.
     */
    public ClearanceChecker(BoardPanel panel) {
        JScrollPane lp = new JScrollPane(this.log);
        this.parts = panel.footprints;
        this.items = ErrorReporter.copyList(panel.layerList);
        this.nets = panel.traces;
        this.board = panel.board;
        this.copper = panel.trackGroups;
        // The selection is cleared before any check runs, so the panel afterwards shows only the
        // markers found by this run.
        this.board.selection.clear();
        this.rules = panel.drcRules;
        // The frame is sized and shown before the checks start. Closing it disposes only this
        // window.
        super.setSize(800, 600);
        super.setVisible(true);
        super.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        super.add(lp);
        int count = this.items.size();

        // First pass: only drawing layers whose names contain Pad, Via, Copper or Trace contribute
        // a label. Several names on one physical layer collapse into one entry.
        for (int index = 0; index < count; ++index) {
            DrawItem item;
            String name = (item = (DrawItem) this.items.get(index)).name;

            if (name.contains("Pad") || (name.contains("Via")) || (name.contains("Copper")) || name.contains("Trace")) {
                // A Top name found when "Top" is already recorded falls through the Bottom and
                // Inner tests and changes nothing. Bottom behaves the same way.
                if (name.startsWith("Top") && !layerNames.contains("Top")) {
                    this.layerNames.add("Top");
                } else if (name.startsWith("Bottom") && !layerNames.contains("Bottom")) {
                    this.layerNames.add("Bottom");
                } else if (name.startsWith("Inner")) {
                    // Inner names are cut to eight characters, so all names that agree in their
                    // first eight characters give a single label. A name shorter than eight
                    // characters makes substring throw StringIndexOutOfBoundsException.
                    name = name.substring(0, 8);

                    if (!this.layerNames.contains(name)) {
                        this.layerNames.add(name);
                    }
                }
            }
        }

        // Second pass: one round of checks per recorded label, in the order the labels were found.
        count = this.layerNames.size();

        for (int index = 0; index < count; ++index) {
            String layerName = (String) this.layerNames.get(index);
            // -1 marks an id that was not set. A label that matches none of the three branches
            // keeps padLayerId at -1 and skips its whole round below.
            int padLayerId = -1;
            int traceLayerId = -1;
            int copperLayerId = -1;
            // Top and Bottom use fixed ids. The pad id is the key looked up in each padstack's
            // layers map, the trace id is compared with each trace node's layer field, and the
            // copper id is the key into the copper map.
            if (layerName.contains("Top")) {
                padLayerId = 19;
                traceLayerId = 17;
                copperLayerId = 16;
            } else if (layerName.contains("Bottom")) {
                padLayerId = 24;
                traceLayerId = 22;
                copperLayerId = 21;
            } else if (layerName.contains("Inner")) {
                int innerNumber;
                // An inner label's number comes from ErrorReporter.layerNumber. Two is subtracted,
                // and FileUtil.layerCode combines the result with 3, 1 and 0 to give the pad,
                // trace and copper ids.
                padLayerId = FileUtil.layerCode((innerNumber = ErrorReporter.layerNumber(layerName)) - 2, 3);
                traceLayerId = FileUtil.layerCode(innerNumber - 2, 1);
                copperLayerId = FileUtil.layerCode(innerNumber - 2, 0);
            }

            this.log.append("Scanning layer : " + layerName + "\n");
            // The pad checks need a pad id of zero or more. The pad-trace check also needs
            // traceLayerId above zero, but the via and trace checks further down run with whatever
            // traceLayerId holds.
            if (padLayerId >= 0) {
                this.checkPadPad(padLayerId);
                this.checkPadVia(padLayerId);
                if (traceLayerId > 0) {
                    this.checkPadTrace(padLayerId, traceLayerId);
                }

                this.preparePadItems();
                this.checkPadHole(padLayerId);
                this.checkPadBoard(padLayerId);
                // The via checks in this round compare vias with this layer's traces and copper.
                // The vias themselves are read from every net, whatever their layer.
                this.checkViaTrace(traceLayerId);
                this.checkViaCopper(copperLayerId);
                this.checkTraceTrace(traceLayerId);
                this.prepareHoleItems();
                this.checkTraceHole(traceLayerId);
                this.checkTraceBoard(traceLayerId);
                this.checkCopperCopper(copperLayerId);
                this.checkCopperHole(copperLayerId);
                this.checkCopperBoard(copperLayerId);
                this.log.append("\n");
            }
        }

        // The board-wide checks run once after all layers, because vias, holes and the outline are
        // not filtered by layer.
        this.checkViaVia();
        this.checkViaHole();
        this.checkViaBoard();
        this.checkHoleHole();
        this.checkHoleBoard();
        // The repaint lets the panel draw the selection markers gathered by the checks above.
        panel.repaint();
    }

    /**
     * Gathers one PadRef for each padstack, in every footprint of every part, that has an entry
     * under the given layer key. Parts whose footprint is null are skipped. The order follows the
     * parts map's key iteration. An empty result makes each pad check report PASS.
     */
    private ArrayList collectPads(int layer) {
        ArrayList pads = new ArrayList();
        Set footprintNames = this.parts.keySet();
        Iterator footprintIterator = footprintNames.iterator();

        while (footprintIterator.hasNext()) {
            Part part = (Part) this.parts.get((String) footprintIterator.next());
            FootprintData footprint;
            if ((footprint = part.footprint) != null) {
                ArrayList footprintParts = footprint.footprints;

                for (int j = 0; j < footprintParts.size(); ++j) {
                    Footprint footprintPart = (Footprint) footprintParts.get(j);
                    ArrayList padstacks = footprintPart.pads;

                    for (int k = 0; k < padstacks.size(); ++k) {
                        PadStack padstack = (PadStack) padstacks.get(k);
                        // The int layer is autoboxed to Integer for containsKey and get, so a
                        // padstack's layers map matches only if it is keyed by Integer.
                        if (padstack.layers.containsKey(layer)) {
                            PadLayer padLayer = (PadLayer) padstack.layers.get(layer);
                            // The PadRef keeps four things: the part for the centre lookup, the
                            // footprint data for its rotation and footprints list, the padstack
                            // for its name, and the layer entry for its shape and size.
                            PadRef padRef = new PadRef();
                            padRef.part = part;
                            padRef.footprint = footprint;
                            padRef.pad = padstack;
                            padRef.padLayer = padLayer;
                            pads.add(padRef);
                        }
                    }
                }
            }
        }

        return pads;
    }

    /**
     * Compares every unordered pair of pads on the layer exactly once, because j starts at i + 1.
     * The marker and the report name both pads, but only the first pad's centre is marked.
     */
    private void checkPadPad(int layer) {
        int errorCount = 0;

        try {
            ArrayList pads = this.collectPads(layer);
            String errorText = "";

            for (int i = 0; i < pads.size(); ++i) {
                PadRef pad1 = (PadRef) pads.get(i);
                // netOf scans every pin of every net, so pad1's net is looked up once per outer
                // step. pad2's net is still looked up for each pair.
                int net1 = this.netOf(pad1);

                for (int j = i + 1; j < pads.size(); ++j) {
                    PadRef pad2 = (PadRef) pads.get(j);
                    int net2 = this.netOf(pad2);
                    // The && binds tighter than ||, so a pair is checked when the nets differ or
                    // when both pads have no net. Example: nets 5 and 5 are skipped, 5 and 7 are
                    // checked, and -1 and -1 are checked.
                    if (net1 != net2 || net1 == -1 && net2 == -1) {
                        // padToPadGap returns a raw, unscaled gap. The sentinel comes back when a
                        // centre is missing, a shape code is unknown or the measurement throws,
                        // and such pairs are left out.
                        double gap = this.padToPadGap(pad1, pad2);
                        if (gap != -1.0E20) {
                            // Example: a raw gap of 150 becomes 0.15, which fails when
                            // rules.padPad is 0.2. An overlap between a round pad and a rectangle
                            // can give a negative raw gap, and that also fails.
                            double mm = gap / 1000.0d;
                            if (mm < rules.padPad) {
                                // This report uses four decimals, while the via-via, hole and
                                // board reports use three.
                                String dbl = FileUtil.formatNumber(mm, 4);
                                errorText = errorText + "    "
                                        + "Pad(" + FileUtil.getPartName(pad1.part) + ",Pin" + pad1.pad.getName() + ")"
                                        + "-"
                                        + "Pad(" + FileUtil.getPartName(pad2.part) + ",Pin" + pad2.pad.getName() + ")"
                                        + "=" + dbl + " FAIL\n";
                                ++errorCount;
                                Point2D errorPoint;
                                if ((errorPoint = ErrorReporter.padCenter(pad1.part, pad1.padLayer)) != null) {
                                    this.board.selection.add(errorPoint);
                                }
                            }
                        }
                    }
                }
            }

            // errorText is built up through the loops and appended once, after the verdict line,
            // so the failures are listed under the FAIL heading.
            if (errorCount == 0) {
                this.log.append("  Pad-Pad Clearance PASS\n");
            } else {
                this.log.append("  Pad-Pad Clearance FAIL\n");
                this.log.append(errorText + "\n");
            }
        } catch (Exception e) {
        }

    }

    /**
     * Returns the id of the first net found with a pin matching this pad's part name and pad name
     * and number, or -1 when no net lists it. Every call scans all nets and all their pins.
     */
    private int netOf(PadRef pad) {
        // The lookup key is the padstack name followed directly by its pinNumber, with no
        // separator. It must equal NetPin.pinName exactly, and the part name must equal
        // NetPin.partName.
        String partName = FileUtil.getPartName(pad.part);
        String padName = pad.pad.getName() + pad.pad.pinNumber;
        Iterator netIterator = this.nets.keySet().iterator();

        while (netIterator.hasNext()) {
            // Net keys are unboxed from Integer. The other net loops below read the keys the same
            // way.
            int netId = (Integer) netIterator.next();
            TraceGroup net = (TraceGroup) this.nets.get(netId);
            ArrayList pins = net.pins;

            for (int i = 0; i < pins.size(); ++i) {
                NetPin netPin = (NetPin) pins.get(i);
                // The first match wins, so a pin listed in two nets gets whichever net the key
                // iteration reaches first.
                if (netPin.pinName.equals(padName) && netPin.partName.equals(partName)) {
                    return netId;
                }
            }
        }

        return -1;
    }

    // -1.0E20 means the gap could not be measured
    private double padToCircleGap(PadRef padRef, CircleShape circle) {
        // Unlike padToPadGap, this returns a gap that is already divided by 1000 and clamped at
        // zero. Callers such as checkPadHole therefore compare it with the rule without scaling
        // again.
        CircleShape padCircle = new CircleShape();

        try {
            Point2D center;
            if ((center = ErrorReporter.padCenter(padRef.part, padRef.padLayer)) == null) {
                return -1.0E20;
            } else {
                // Round pad: a circle of half the diameter at the pad centre. Example: diameter
                // 600 at (0,0) against a hole of radius 250 at (1000,0) gives 1000 - 300 - 250 =
                // 450, returned as 0.45.
                if (padRef.padLayer.shape == 0) {
                    padCircle.radius = padRef.padLayer.diameter / 2.0d;
                    padCircle.setCenter(center.getX(), center.getY());
                    double gap = circleGap(circle, padCircle);
                    if (gap < 0.0d) {
                        gap = 0.0d;
                    }

                    return gap / 1000.0d;
                } else if (padRef.padLayer.shape == 1) {
                    double gap = this.polygonCircleMinGap(padShape(padRef), circle);
                    if (gap < 0.0d) {
                        gap = 0.0d;
                    }

                    return gap / 1000.0d;
                } else if (padRef.padLayer.shape == 4) {
                    double gap = this.polygonCircleSideGap(padShape(padRef), circle);
                    if (gap < 0.0d) {
                        gap = 0.0d;
                    }

                    return gap / 1000.0d;
                } else {
                    return -1.0E20;
                }
            }
        } catch (Exception e) {
            // An exception, such as padShape failing on a missing centre, gives the sentinel, so
            // the caller skips this pad.
            return -1.0E20;
        }
    }

    /**
     * Measures one pad against a closed polygon such as the board outline, and returns a scaled
     * gap clamped at zero, or the sentinel. Round pads use polygonCircleGap, which also subtracts
     * half the polygon's getLayer value. Rectangles use the smallest edge-to-edge distance.
     * Round-ended pads add the distance from each end centre.
     */
    private double padToPolygonGap(PadRef padRef, PathItem polygon) {
        CircleShape padCircle = new CircleShape();

        try {
            Point2D center;
            if ((center = ErrorReporter.padCenter(padRef.part, padRef.padLayer)) == null) {
                return -1.0E20;
            } else {
                double gap;
                double temp;
                if (padRef.padLayer.shape == 0) {
                    padCircle.radius = padRef.padLayer.diameter / 2.0d;
                    padCircle.setCenter(center.getX(), center.getY());
                    gap = polygonCircleGap(polygon, padCircle);
                    if (gap < 0.0d) {
                        gap = 0.0d;
                    }

                    return gap / 1000.0d;
                } else if (padRef.padLayer.shape == 1) {
                    gap = polygonMinGap(polygon, padShape(padRef));
                    if (gap < 0.0d) {
                        gap = 0.0d;
                    }

                    return gap / 1000.0d;
                } else if (padRef.padLayer.shape == 4) {
                    PathItem padPoly = padShape(padRef);
                    // min starts at 1.0E20, so the edge-to-edge distance replaces it whenever one
                    // is found. Otherwise the end-centre distances below decide alone.
                    double min = 1.0E20D;
                    if ((temp = polygonMinGap(polygon, padPoly)) < 1.0E20D) {
                        double someGap = temp;
                        min = someGap;
                    }

                    PathItem padOlly = padPoly;

                    Point2D corner0 = (Point2D) padPoly.points.get(0);
                    Point2D corner1 = (Point2D) padOlly.points.get(1);
                    Point2D corner2 = (Point2D) padOlly.points.get(2);
                    Point2D corner3 = (Point2D) padOlly.points.get(3);
                    // These are the midpoints of edges 0-1 and 2-3. In padShape those are the two
                    // edges of length width, so the midpoints are the centres of the rounded ends.
                    double first = (corner0.getX() + corner1.getX()) / 2.0D;
                    double second = (corner0.getY() + corner1.getY()) / 2.0D;
                    double third = (corner2.getX() + corner3.getX()) / 2.0D;
                    double fourth = (corner2.getY() + corner3.getY()) / 2.0D;
                    PathItem sameShape = padOlly;
                    corner0 = (Point2D) padPoly.points.get(0);
                    corner1 = (Point2D) sameShape.points.get(1);
                    corner2 = (Point2D) sameShape.points.get(2);
                    corner3 = (Point2D) sameShape.points.get(3);
                    double x0 = corner0.getX();
                    double x1 = corner1.getX();
                    double y0 = corner0.getY();
                    double y1 = corner1.getY();
                    corner2.getX();
                    corner3.getX();
                    corner2.getY();
                    corner3.getY();
                    // sUpdw is half the length of edge 0-1, which is the end radius. Example: a
                    // pad 400 wide gives sdw 400 and sUpdw 200.
                    double sdw = Math.sqrt((x0 - x1) * (x0 - x1) + (y0 - y1) * (y0 - y1));
                    double sUpdw = sdw / 2.0D;
                    int pointCount = polygon.points.size();

                    // Each polygon edge is visited, including the closing edge from the last point
                    // back to the first.
                    for (int i = 0; i < pointCount; ++i) {
                        Point2D p0 = (Point2D) polygon.points.get(i);
                        Point2D p1;
                        if (i == pointCount - 1) {
                            p1 = (Point2D) polygon.points.get(0);
                        } else {
                            p1 = (Point2D) polygon.points.get(i + 1);
                        }

                        Line2D.Double seg = new Line2D.Double(p0, p1);
                        double distSeg0 = Math.abs(seg.ptSegDist(first, second));
                        // The gap is the distance from an end centre to the edge, less half the
                        // polygon's getLayer value and the end radius. Example: a distance of
                        // 1200, getLayer 100 and radius 200 give 1200 - 50 - 200 = 950.
                        double gapA = distSeg0 - polygon.getLayer() / 2 - sUpdw;
                        if (gapA < min) {
                            min = gapA;
                        }

                        double distSeg1 = Math.abs(seg.ptSegDist(third, fourth));
                        double gapB = distSeg1 - polygon.getLayer() / 2 - sUpdw;
                        if (gapB < min) {
                            min = gapB;
                        }
                    }

                    // The clamp keeps an overlap from reporting a negative gap. The value is then
                    // scaled by 1/1000 like the other branches.
                    if (min < 0.0d) {
                        min = 0.0d;
                    }

                    gap = min;
                    if (min < 0.0d) {
                        gap = 0.0d;
                    }

                    return gap / 1000.0d;
                } else {
                    return -1.0E20;
                }
            }
        } catch (Exception e) {
            return -1.0E20;
        }
    }

    // pad shapes: 0 round, 1 rectangular, 4 rectangular with round ends
    private double padToPadGap(PadRef padRefA, PadRef padRefB) {
        // Returns the raw, unscaled gap between two pads by dispatching on both shape codes. Only
        // the round-round case is clamped at zero, inside circleGap. Other pairs may come back
        // negative when they overlap.
        CircleShape circleA = new CircleShape();
        CircleShape circleB = new CircleShape();

        try {
            Point2D centerA = ErrorReporter.padCenter(padRefA.part, padRefA.padLayer);
            Point2D centerB = ErrorReporter.padCenter(padRefB.part, padRefB.padLayer);
            // Both centres are needed. If either is missing, the result is the sentinel without
            // any shape being built.
            if (centerA != null && centerB != null) {
                if (padRefA.padLayer.shape == 0) {
                    circleA.radius = padRefA.padLayer.diameter / 2.0d;
                    circleA.setCenter(centerA.getX(), centerA.getY());
                    if (padRefB.padLayer.shape == 0) {
                        circleB.radius = padRefB.padLayer.diameter / 2.0d;
                        circleB.setCenter(centerB.getX(), centerB.getY());
                        return this.circleGap(circleA, circleB);
                    } else if (padRefB.padLayer.shape == 1) {
                        // Round pad against rectangle: the smallest distance from the circle
                        // centre to a rectangle edge, less the radius.
                        return this.polygonCircleMinGap(padShape(padRefB), circleA);
                    } else {
                        // Round pad against a round-ended pad: the rectangle edges and both end
                        // circles of pad B are considered.
                        return padRefB.padLayer.shape == 4 ? this.polygonCircleSideGap(padShape(padRefB), circleA) : -1.0E20;
                    }
                } else if (padRefA.padLayer.shape == 1) {
                    PathItem shapeA = padShape(padRefA);
                    if (padRefB.padLayer.shape == 0) {
                        circleB.radius = padRefB.padLayer.diameter / 2.0d;
                        circleB.setCenter(centerB.getX(), centerB.getY());
                        return this.polygonCircleMinGap(shapeA, circleB);
                    } else if (padRefB.padLayer.shape == 1) {
                        PathItem shapeBB = padShape(padRefB);
                        // Two rectangles: the smallest distance between any edge of one and any
                        // edge of the other. It is zero when edges cross.
                        return this.polygonGap(shapeA, shapeBB);
                    } else {
                        // polygonPolygonSideGap adds end circles only for its second argument, so
                        // the round-ended pad is passed second.
                        return padRefB.padLayer.shape == 4 ? this.polygonPolygonSideGap(shapeA, padShape(padRefB)) : -1.0E20;
                    }
                } else if (padRefA.padLayer.shape == 4) {
                    PathItem shapeA = padShape(padRefA);
                    if (padRefB.padLayer.shape == 0) {
                        circleB.radius = padRefB.padLayer.diameter / 2.0d;
                        circleB.setCenter(centerB.getX(), centerB.getY());
                        return this.polygonCircleSideGap(shapeA, circleB);
                    } else if (padRefB.padLayer.shape == 1) {
                        PathItem shapeBB = padShape(padRefB);
                        // The arguments are swapped against the branch above so that the
                        // round-ended pad A is still the second argument.
                        return this.polygonPolygonSideGap(shapeBB, shapeA);
                    } else if (padRefB.padLayer.shape == 4) {
                        PathItem shapeBB = padShape(padRefB);
                        PathItem a = shapeA;
                        PathItem b = shapeBB;
                        // Both pads have round ends. The code first measures each rectangle
                        // against the other's outline and end circles, calling
                        // polygonPolygonSideGap in both orders. It then measures each pad's end
                        // circles against the other pad with polygonCircleSideGap, which also
                        // covers end-to-end distance. The smallest value wins.
                        double min = 1.0E20D;
                        double gap1 = 0.0D;
                        double gap2 = 0.0D;
                        gap1 = this.polygonPolygonSideGap(b, a);
                        gap2 = this.polygonPolygonSideGap(a, b);
                        if (gap1 < 1.0E20D) {
                            min = gap1;
                        }

                        if (gap2 < min) {
                            min = gap2;
                        }

                        Point2D b0 = (Point2D) b.points.get(0);
                        Point2D b1 = (Point2D) b.points.get(1);
                        Point2D b2 = (Point2D) b.points.get(2);
                        Point2D b3 = (Point2D) b.points.get(3);
                        CircleShape circleB01 = new CircleShape();
                        // The end radius is half the length of edge 0-1, and it is reused for the
                        // end on edge 2-3. padShape makes those two edges the same length.
                        circleB01.radius = Math.sqrt((b0.getX() - b1.getX()) * (b0.getX() - b1.getX())
                                + (b0.getY() - b1.getY()) * (b0.getY() - b1.getY())) / 2.0D;
                        circleB01.setCenter((b0.getX() + b1.getX()) / 2.0D, (b0.getY() + b1.getY()) / 2.0D);
                        CircleShape circleB23 = new CircleShape();
                        circleB23.radius = circleB01.radius;
                        circleB23.setCenter((b2.getX() + b3.getX()) / 2.0D, (b2.getY() + b3.getY()) / 2.0D);
                        gap1 = this.polygonCircleSideGap(a, circleB01);
                        gap2 = this.polygonCircleSideGap(a, circleB23);
                        if (gap1 < min) {
                            min = gap1;
                        }

                        if (gap2 < min) {
                            min = gap2;
                        }

                        // The b0 to b3 variables are reused here for pad A's corners, to build A's
                        // end circles.
                        b0 = (Point2D) a.points.get(0);
                        b1 = (Point2D) a.points.get(1);
                        b2 = (Point2D) a.points.get(2);
                        b3 = (Point2D) a.points.get(3);
                        CircleShape circleA01 = new CircleShape();
                        circleA01.radius = Math.sqrt((b0.getX() - b1.getX()) * (b0.getX() - b1.getX())
                                + (b0.getY() - b1.getY()) * (b0.getY() - b1.getY())) / 2.0D;
                        circleA01.setCenter((b0.getX() + b1.getX()) / 2.0D, (b0.getY() + b1.getY()) / 2.0D);
                        CircleShape circleA23 = new CircleShape();
                        circleA23.radius = circleA01.radius;
                        circleA23.setCenter((b2.getX() + b3.getX()) / 2.0D, (b2.getY() + b3.getY()) / 2.0D);
                        gap1 = this.polygonCircleSideGap(b, circleA01);
                        gap2 = this.polygonCircleSideGap(b, circleA23);
                        if (gap1 < min) {
                            min = gap1;
                        }

                        if (gap2 < min) {
                            min = gap2;
                        }

                        return min;
                    } else {
                        return -1.0E20;
                    }
                } else {
                    return -1.0E20;
                }
            } else {
                return -1.0E20;
            }
        } catch (Exception e) {
            return -1.0E20;
        }
    }

    /**
     * Checks each pad on the layer against every via in another net, reading vias from the
     * nets. A pad with no net gets -1, so it is checked against vias of every net id
     * other than -1.
     */
    private void checkPadVia(int layer) {
        int errorCount = 0;
        ArrayList pads = this.collectPads(layer);
        String errorText = "";

        int netId;
        for (int i = 0; i < pads.size(); ++i) {
            PadRef pad = (PadRef) pads.get(i);
            // A pad with no net gets -1 here, so the comparison with each net key below lets every
            // real net's vias be checked.
            netId = this.netOf(pad);
            PadLayer padLayer = pad.padLayer;
            int padType = padLayer.shape;
            CircleShape padCircle = new CircleShape();
            PathItem padPoly = new PathItem();
            Point2D padCenter = ErrorReporter.padCenter(pad.part, pad.padLayer);
            // Rectangular and round-ended pads need a centre to build their outline, since
            // padShape reads it, so such pads are skipped when it is missing.
            if (padCenter == null && (padType == 1 || padType == 4)) {
                continue;
            }
            if (padType == 0) {
                padCircle.radius = pad.padLayer.diameter / 2.0D;
                if (padCenter != null) {
                    padCircle.setCenter(padCenter.getX(), padCenter.getY());
                }
            } else if (padType == 1 || padType == 4) {
                padPoly = padShape(pad);
            }

            // The whole net map is walked once per pad, so the work grows with pads times all
            // trace nodes.
            Set netIds = this.nets.keySet();
            Iterator it = netIds.iterator();

            while (it.hasNext()) {
                int otherNetId = (Integer) it.next();
                TraceGroup net = (TraceGroup) this.nets.get(otherNetId);
                if (otherNetId != netId) {
                    for (int j = 0; j < net.tracks.size(); ++j) {
                        TraceNode track = (TraceNode) net.tracks.get(j);
                        // nodes() enumerates the nodes of one track. Null entries are skipped by
                        // the test below.
                        Enumeration subsegs = track.nodes();

                        while (subsegs.hasMoreElements()) {
                            TraceNode seg = (TraceNode) subsegs.nextElement();
                            // A node of kind 2 is a via. Its circle uses half of via.diameter
                            // and the node's x and y.
                            if (seg != null && seg.kind == 2) {
                                CircleShape viaCircle = new CircleShape();
                                viaCircle.radius = seg.via.diameter / 2.0;
                                viaCircle.setCenter(seg.x, seg.y);
                                if (padType == 0) {
                                    // circleGap is clamped at zero. Example: pad radius 300 at
                                    // (0,0) and a via of diameter 400 at (800,0) give 800 - 300 -
                                    // 200 = 300, which is 0.3 after scaling.
                                    double gap = this.circleGap(padCircle, viaCircle);
                                    double mm = gap / 1000.0D;
                                    if (mm < this.rules.padVia) {
                                        String text = FileUtil.formatNumber(mm, 3);
                                        errorText = errorText + "    "
                                                + "Pad(" + FileUtil.getPartName(pad.part) + ",Pin" + pad.pad.getName() + ")"
                                                + "-"
                                                + "Via(" + FileUtil.formatNumber(seg.x / 1000.0D, 3) + ","
                                                + FileUtil.formatNumber(seg.y / 1000.0D, 3) + ")"
                                                + "=" + text + " FAIL\n";
                                        ++errorCount;
                                        if (padCenter != null) {
                                            // The pad centre is marked once for each failing via,
                                            // so one pad can add several identical points.
                                            this.board.selection.add(padCenter);
                                        }
                                    }
                                } else if (padType == 1) {
                                    // polygonCircleMinGap is not clamped. A via overlapping a
                                    // rectangle edge gives a negative gap, and that fails too.
                                    double gap = this.polygonCircleMinGap(padPoly, viaCircle);
                                    double mm = gap / 1000.0D;
                                    if (mm < this.rules.padVia && mm < this.rules.padVia) {
                                        String text = FileUtil.formatNumber(mm, 4);
                                        errorText = errorText + "    "
                                                + "Pad(" + FileUtil.getPartName(pad.part) + ",Pin" + pad.pad.getName() + ")"
                                                + "-"
                                                + "Via(" + FileUtil.formatNumber(seg.x / 1000.0D, 3) + ","
                                                + FileUtil.formatNumber(seg.y / 1000.0D, 3) + ")"
                                                + "=" + text + " FAIL\n";
                                        ++errorCount;
                                        if (padCenter != null) {
                                            this.board.selection.add(padCenter);
                                        }
                                    }
                                } else if (padType == 4) {
                                    // Round-ended pads use the end circles as well as the edges,
                                    // so a via near a rounded end is measured to that end.
                                    double gap = this.polygonCircleSideGap(padPoly, viaCircle);
                                    double mm = gap / 1000.0D;
                                    if (mm < this.rules.padVia && mm < this.rules.padVia) {
                                        String text = FileUtil.formatNumber(mm, 4);
                                        errorText = errorText + "    "
                                                + "Pad(" + FileUtil.getPartName(pad.part) + ",Pin" + pad.pad.getName() + ")"
                                                + "-"
                                                + "Via(" + FileUtil.formatNumber(seg.x / 1000.0D, 3) + ","
                                                + FileUtil.formatNumber(seg.y / 1000.0D, 3) + ")"
                                                + "=" + text + " FAIL\n";
                                        ++errorCount;
                                        if (padCenter != null) {
                                            this.board.selection.add(padCenter);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // As in the other checks, the failure lines are appended only after the FAIL heading.
        if (errorCount == 0) {
            this.log.append("  Pad-Via Clearance PASS\n");
        } else {
            this.log.append("  Pad-Via Clearance FAIL\n");
            this.log.append(errorText + "\n");
        }

    }

    /**
     * For each pad and each net, skips the net when the pad is one of its pins, then checks every
     * segment of that net's traces on traceLayerId. Gaps are scaled by 1/1000 per shape. Segments
     * whose ends or pad centre cannot be found get the sentinel and are ignored.
     */
    private void checkPadTrace(int padLayerId, int traceLayerId) {
        int errorCount = 0;
        ArrayList pads = this.collectPads(padLayerId);
        // This local String shadows the log field. Lines below that append to this.log write to
        // the text area, and log is the failure text.
        String log = "";

        for (int i = 0; i < pads.size(); ++i) {
            PadRef padRef = (PadRef) pads.get(i);
            Iterator elements = this.nets.keySet().iterator();
            while (elements.hasNext()) {
                int netId = (Integer) elements.next();
                TraceGroup net = (TraceGroup) this.nets.get(netId);
                String partName = FileUtil.getPartName(padRef.part);
                ArrayList footprintNets;
                // footprintNets is the footprint data's list of footprints. It is searched for the
                // padstack that owns this pad's layer entry.
                int count = (footprintNets = padRef.footprint.footprints).size();
                boolean isInPin = false;

                // a pad is not checked against the traces of its own net
                findPin:
                for (int k = 0; k < count; ++k) {
                    Footprint footprint = (Footprint) footprintNets.get(k);
                    ArrayList padstacks = footprint.pads;

                    for (int m = 0; m < padstacks.size(); ++m) {
                        PadStack padstack = (PadStack) padstacks.get(m);

                        for (Iterator layerIterator = padstack.layers.keySet().iterator(); layerIterator.hasNext(); ) {
                            int layerKey = (Integer) layerIterator.next();
                            PadLayer padLayer = (PadLayer) padstack.layers.get(layerKey);

                            // This is an identity comparison. The padstack holding the very
                            // PadLayer instance that collectPads took from padRef.pad supplies the
                            // pin name. If that instance were shared, the first padstack found
                            // would be used.
                            if (padLayer == padRef.padLayer) {
                                // The key is built the same way as in netOf: name and pinNumber
                                // joined with no separator.
                                String padName = padstack.getName() + padstack.pinNumber;
                                ArrayList netPins = net.pins;

                                for (int n = 0; n < netPins.size(); ++n) {
                                    NetPin netPin = (NetPin) netPins.get(n);
                                    if (netPin.partName.equals(partName) && netPin.pinName.equals(padName)) {
                                        isInPin = true;

                                        // The labelled break leaves all three search loops at the
                                        // first matching pin.
                                        break findPin;
                                    }
                                }
                            }
                        }
                    }
                }

                if (!isInPin) {
                    for (int j = 0; j < net.tracks.size(); ++j) {
                        // Each track of the net is enumerated node by node, and only nodes on
                        // traceLayerId are measured.
                        Enumeration e = ((TraceNode) net.tracks.get(j)).nodes();

                        while (e.hasMoreElements()) {
                            TraceNode seg;
                            // Each segment runs from this node to its parent. The root has no
                            // parent and is skipped. Endpoints of kind 0 are looked up with
                            // tracePoint from name and pinIndex; others use x and y.
                            if ((seg = (TraceNode) e.nextElement()).layer == traceLayerId) {
                                double someGap;
                                Point2D padCenter;
                                TraceNode nextSeg;
                                // A missing pad centre, a null node or a root node with no parent
                                // makes this segment unmeasurable.
                                if ((padCenter = ErrorReporter.padCenter(padRef.part, padRef.padLayer)) != null
                                        && seg != null && (nextSeg = seg.getParent()) != null) {
                                    Point2D pointA = new Point2D.Double();
                                    Point2D pointB = new Point2D.Double();
                                    if (seg.kind == 0) {
                                        pointA = ErrorReporter.tracePoint(this.parts, seg.name, seg.pinIndex);
                                    } else {
                                        pointA = new Point2D.Double(seg.x, seg.y);
                                    }

                                    if (nextSeg.kind == 0) {
                                        pointB = ErrorReporter.tracePoint(this.parts, nextSeg.name, nextSeg.pinIndex);
                                    } else {
                                        pointB = new Point2D.Double(nextSeg.x, nextSeg.y);
                                    }

                                    // tracePoint can return null for an unresolved pin, and the
                                    // segment is then skipped through the sentinel.
                                    if (pointA != null && pointB != null) {
                                        Line2D line = new Line2D.Double(pointA.getX(), pointA.getY(), pointB.getX(), pointB.getY());
                                        // Round pad: the distance from the centre to the segment,
                                        // less the pad radius and half the trace width, scaled and
                                        // clamped. Example: 700 away, diameter 600 and width 200
                                        // give (700 - 300 - 100) / 1000 = 0.3.
                                        if (padRef.padLayer.shape == 0) {
                                            double radius = padRef.padLayer.diameter / 2.0;
                                            if ((someGap = (Math.abs(line.ptSegDist(padCenter)) - radius - seg.width / 2.0) / 1000.0D) < 0.0D) {
                                                someGap = 0.0D;
                                            }
                                        } else if (padRef.padLayer.shape == 1) {
                                            // Rectangle: segmentPolygonGap is zero if the segment
                                            // crosses a pad edge. After half the width is taken
                                            // off, the value can go below zero and is left there.
                                            someGap = (Math.abs(segmentPolygonGap(pointA, pointB, padShape(padRef))) - seg.width / 2.0) / 1000.0D;
                                        } else if (padRef.padLayer.shape == 4) {
                                            PathItem padPoly = padShape(padRef);
                                            // Round-ended pad: start with the edge distance, then
                                            // take the distance from the segment to each end
                                            // centre less the end radius. The absolute value of
                                            // the smallest is used before the width is removed.
                                            double min = 1.0E20D;
                                            double temp;
                                            if ((temp = segmentPolygonGap(pointA, pointB, padPoly)) < 1.0E20D) {
                                                min = temp;
                                            }

                                            Point2D p0 = (Point2D) padPoly.points.get(0);
                                            Point2D p1 = (Point2D) padPoly.points.get(1);
                                            Point2D p2 = (Point2D) padPoly.points.get(2);
                                            Point2D p3 = (Point2D) padPoly.points.get(3);
                                            double x01 = (p0.getX() + p1.getX()) / 2.0D;
                                            double y01 = (p0.getY() + p1.getY()) / 2.0D;
                                            double x23 = (p2.getX() + p3.getX()) / 2.0D;
                                            double y23 = (p2.getY() + p3.getY()) / 2.0D;
                                            Line2D segLine = new Line2D.Double(pointA, pointB);
                                            // halfWidth is half the length of edge 0-1, the same
                                            // end radius the other round-ended helpers use.
                                            double halfWidth = Math.sqrt((p0.getX() - p1.getX()) * (p0.getX() - p1.getX())
                                                    + (p0.getY() - p1.getY()) * (p0.getY() - p1.getY())) / 2.0D;
                                            double gapA = Math.abs(segLine.ptSegDist(x01, y01)) - halfWidth;
                                            double gapB = Math.abs(segLine.ptSegDist(x23, y23)) - halfWidth;
                                            if (gapA < min) {
                                                min = gapA;
                                            }

                                            if (gapB < min) {
                                                min = gapB;
                                            }

                                            someGap = (Math.abs(min) - seg.width / 2.0) / 1000.0D;
                                        } else {
                                            someGap = -1.0E20D;
                                        }
                                    } else {
                                        someGap = -1.0E20D;
                                    }
                                } else {
                                    someGap = -1.0E20D;
                                }

                                double temp;
                                // Sentinel values are excluded before the comparison, since
                                // -1.0E20 would otherwise always be below the rule.
                                if ((temp = someGap) != -1.0E20D && temp < this.rules.padTrace) {
                                    String text = FileUtil.formatNumber(temp, 4);
                                    // The report names the net of the trace, not a position. The
                                    // marker below is at the pad centre, once per failing segment.
                                    log = log + "    " + "Pad(" + FileUtil.getPartName(padRef.part) + ",Pin" + padRef.pad.getName() + ")" + "-" + "Trace(Net" + Integer.toString(netId) + ")=" + text + " FAIL\n";
                                    ++errorCount;
                                    Point2D errorPoint;
                                    if ((errorPoint = ErrorReporter.padCenter(padRef.part, padRef.padLayer)) != null) {
                                        this.board.selection.add(errorPoint);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        if (errorCount == 0) {
            // The PASS line ends with an extra blank line, while the FAIL branch adds its blank
            // line after the failure text.
            this.log.append("  Pad-Trace Clearance PASS" + "\n\n");
        } else {
            this.log.append("  Pad-Trace Clearance FAIL\n");
            this.log.append(log + "\n");
        }

    }

    private void preparePadItems() {
        ArrayList padItems = new ArrayList();
        Set partser = this.parts.keySet();
        Iterator itera = partser.iterator();

        while (itera.hasNext()) {
            Part partx = (Part) this.parts.get((String) itera.next());
            FootprintData footprintDate;
            ArrayList padPart;
            if (partx.footprint == null) {
                continue;
            }
            int i = (padPart = (footprintDate = partx.footprint).footprints).size();

            for (int j = 0; j < i; ++j) {
                padPart.get(j);
                padItems.add(new PcbContext());
            }
        }

    }

    /**
     * Checks every pad on the layer against every board hole, with no net filter. padToCircleGap
     * already scales and clamps, so its result is compared with rules.padHole as it is.
     */
    private void checkPadHole(int layer) {
        int errorCount = 0;
        ArrayList pads = this.collectPads(layer);
        ArrayList holes = this.board.holes;
        String errorText = "";

        for (int i = 0; i < pads.size(); ++i) {
            PadRef padRef = (PadRef) pads.get(i);

            for (int j = 0; j < holes.size(); ++j) {
                Hole hole = (Hole) holes.get(j);
                CircleShape holeCircle = new CircleShape();
                // Each hole becomes a circle from its x, y and radius for the shared circle
                // helpers.
                holeCircle.setCenter(hole.x, hole.y);
                holeCircle.setRadius(hole.radius);
                double gap = this.padToCircleGap(padRef, holeCircle);
                if (gap != -1.0E20D && gap < this.rules.padHole) {
                    // The report gives the hole centre scaled to three decimals and the gap as d=,
                    // without a FAIL suffix.
                    errorText = errorText + "    " + "Pad(" + FileUtil.getPartName(padRef.part) + ",Pin" + padRef.pad.getName() + ")" + "-" + "Hole (" + FileUtil.formatNumber(holeCircle.centerX / 1000.0D, 3) + "," + FileUtil.formatNumber(holeCircle.centerY / 1000.0D, 3) + ")" + "  d=" + FileUtil.formatNumber(gap, 3) + "\n";
                    Point2D errorPoint;
                    if ((errorPoint = ErrorReporter.padCenter(padRef.part, padRef.padLayer)) != null) {
                        this.board.selection.add(errorPoint);
                    }

                    ++errorCount;
                }
            }
        }

        if (errorCount == 0) {
            this.log.append("  Pad-Hole Clearance PASS" + "\n\n");
        } else {
            this.log.append("  Pad-Hole Clearance FAIL\n");
            this.log.append(errorText + "\n");
        }

    }

    /**
     * Measures every pad on the layer against board.outline through padToPolygonGap and marks the
     * pad centre of each failure.
     */
    private void checkPadBoard(int layer) {
        int errorCount = 0;
        ArrayList pads = this.collectPads(layer);
        String errorText = "";

        for (int i = 0; i < pads.size(); ++i) {
            PadRef padRef = (PadRef) pads.get(i);
            // The result is already scaled. The sentinel from a missing centre or unknown shape is
            // skipped in the next test.
            double gap = this.padToPolygonGap(padRef, this.board.outline);
            if (gap != -1.0E20D && gap < this.rules.padBoard) {
                errorText = errorText + "    " + "Pad(" + FileUtil.getPartName(padRef.part) + ",Pin" + padRef.pad.getName() + ")" + "-" + "Board" + "    d=" + FileUtil.formatNumber(gap, 3) + "\n";
                Point2D errorPoint;
                if ((errorPoint = ErrorReporter.padCenter(padRef.part, padRef.padLayer)) != null) {
                    this.board.selection.add(errorPoint);
                }

                ++errorCount;
            }
        }

        if (errorCount == 0) {
            this.log.append("  Pad-Board Clearance PASS" + "\n\n");
        } else {
            this.log.append("  Pad-Board Clearance FAIL\n");
            this.log.append(errorText + "\n");
        }

    }

    /**
     * Compares each via with every via in another net. Both orders of a pair are visited, so each
     * close pair is counted twice and reported twice. Vias of the same net are never compared, and
     * no layer filter is applied.
     */
    private void checkViaVia() {
        this.log.append("Checking Via-Via clearance....");
        int errorCount = 0;
        String errorText = "";
        Set netIds = this.nets.keySet();
        Iterator netIterator = netIds.iterator();

        while (netIterator.hasNext()) {
            int netId = (Integer) netIterator.next();
            TraceGroup net = (TraceGroup) this.nets.get(netId);

            for (int i = 0; i < net.tracks.size(); ++i) {
                TraceNode track = (TraceNode) net.tracks.get(i);
                Enumeration subsegs = track.nodes();

                while (subsegs.hasMoreElements()) {
                    TraceNode seg = (TraceNode) subsegs.nextElement();
                    // Via nodes are those of kind 2. The circle takes half of via.diameter at the
                    // node's x and y.
                    if (seg != null && seg.kind == 2) {
                        CircleShape circleA = new CircleShape();
                        circleA.radius = seg.via.diameter / 2.0;
                        circleA.setCenter(seg.x, seg.y);
                        Set otherNetIds = this.nets.keySet();
                        Iterator otherIterator = otherNetIds.iterator();

                        while (otherIterator.hasNext()) {
                            int otherNetId = (Integer) otherIterator.next();
                            if (otherNetId != netId) {
                                TraceGroup OtherNet = (TraceGroup) this.nets.get(otherNetId);

                                for (int j = 0; j < OtherNet.tracks.size(); ++j) {
                                    Enumeration OtherEnum = ((TraceNode) OtherNet.tracks.get(j)).nodes();

                                    while (OtherEnum.hasMoreElements()) {
                                        TraceNode OtherSeg = (TraceNode) OtherEnum.nextElement();
                                        if (OtherSeg != null && OtherSeg.kind == 2) {
                                            CircleShape circleB = new CircleShape();
                                            circleB.radius = OtherSeg.via.diameter / 2.0;
                                            circleB.setCenter(OtherSeg.x, OtherSeg.y);
                                            // Example: vias of diameter 400 and 500 at (0,0) and
                                            // (700,0) give 700 - 200 - 250 = 250, which is 0.25
                                            // after scaling.
                                            double gap = this.circleGap(circleA, circleB);
                                            if (gap < 0.0d) {
                                                gap = 0.0d;
                                            }

                                            gap /= 1000.0D;
                                            if (gap < this.rules.viaVia) {
                                                ++errorCount;
                                                // The marker sits at the midpoint between the two
                                                // via centres.
                                                Point2D.Double middle = new Point2D.Double((circleA.centerX + circleB.centerX) / 2D,
                                                        (circleA.centerY + circleB.centerY) / 2D);
                                                this.board.selection.add(middle);
                                                errorText = errorText + "   " + "Via(" + FileUtil.formatNumber(circleA.centerX / 1000.0D, 3) + "," + FileUtil.formatNumber(circleA.centerY / 1000.0D, 3) + ")" + "-" + "Via(" + FileUtil.formatNumber(circleB.centerX / 1000.0D, 3) + "," + FileUtil.formatNumber(circleB.centerY / 1000.0D, 3) + ")" + "  d=" + FileUtil.formatNumber(gap, 3) + "\n";
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }


        }


        if (errorCount == 0) {
            this.log.append("  PASS" + "\n\n");
        } else {
            this.log.append("   FAIL\n");
            this.log.append(errorText + "\n");
        }

    }

    /**
     * The layer arrives as a double and is compared with each node's layer field. The int trace
     * ids from the constructor widen to it. Each via of every net is checked against every trace
     * segment of each other net on this layer.
     */
    private void checkViaTrace(double layer) {
        int errorCount = 0;
        this.log.append("  Via-Trace clearance....");
        String errorText = "";
        Set trackElements = this.nets.keySet();
        Iterator trackIterator = trackElements.iterator();

        while (trackIterator.hasNext()) {
            int netId = (Integer) trackIterator.next();
            TraceGroup net = (TraceGroup) this.nets.get(netId);

            for (int i = 0; i < net.tracks.size(); ++i) {
                TraceNode track = (TraceNode) net.tracks.get(i);
                Enumeration subseg = track.nodes();

                while (subseg.hasMoreElements()) {
                    TraceNode seg = (TraceNode) subseg.nextElement();
                    // Only via nodes start a search. Every other net is then walked in full for
                    // segments on the layer.
                    if (seg != null && seg.kind == 2) {
                        CircleShape circleVia = new CircleShape();
                        circleVia.radius = seg.via.diameter / 2.0;
                        circleVia.setCenter(seg.x, seg.y);
                        Set OtherTrackElements = this.nets.keySet();
                        Iterator trackIterator2 = OtherTrackElements.iterator();

                        while (trackIterator2.hasNext()) {
                            int netIdIterator = (Integer) trackIterator2.next();
                            if (netIdIterator != netId) {
                                TraceGroup OtherNet = (TraceGroup) this.nets.get(netIdIterator);

                                for (int j = 0; j < OtherNet.tracks.size(); ++j) {
                                    Enumeration OtherTrace = ((TraceNode) OtherNet.tracks.get(j)).nodes();

                                    while (OtherTrace.hasMoreElements()) {
                                        TraceNode lineSeg;
                                        double gap;
                                        if ((lineSeg = (TraceNode) OtherTrace.nextElement()) != null && lineSeg.layer == layer) {
                                            TraceNode nextSeg;
                                            // A segment runs from a node to its parent. Root nodes
                                            // have no parent and are skipped.
                                            if (lineSeg != null && (nextSeg = lineSeg.getParent()) != null) {
                                                Point2D pointA = new Point2D.Double();
                                                Point2D pointB = new Point2D.Double();
                                                if (lineSeg.kind == 0) {
                                                    pointA = ErrorReporter.tracePoint(this.parts, lineSeg.name, lineSeg.pinIndex);
                                                } else {
                                                    pointA = new Point2D.Double(lineSeg.x, lineSeg.y);
                                                }

                                                if (nextSeg.kind == 0) {
                                                    pointB = ErrorReporter.tracePoint(this.parts, nextSeg.name, nextSeg.pinIndex);
                                                } else {
                                                    pointB = new Point2D.Double(nextSeg.x, nextSeg.y);
                                                }

                                                if (pointA != null && pointB != null) {
                                                    Line2D.Double line = new Line2D.Double(pointA.getX(), pointA.getY(), pointB.getX(), pointB.getY());
                                                    // The gap is the distance from the via centre to the
                                                    // segment, less half the trace width and the via
                                                    // radius, then scaled and clamped. Example: 600
                                                    // away, width 200 and via radius 200 give (600 - 100
                                                    // - 200) / 1000 = 0.3.
                                                    if ((gap = (Math.abs(line.ptSegDist(circleVia.centerX, circleVia.centerY))
                                                            - lineSeg.width / 2.0 - circleVia.radius) / 1000.0D) < 0.0D) {
                                                        gap = 0.0D;
                                                    }
                                                } else {
                                                    gap = -1.0E20D;
                                                }
                                            } else {
                                                gap = -1.0E20D;
                                            }

                                            if (gap != -1.0E20D && gap < rules.viaTrace) {
                                                String text = FileUtil.formatNumber(gap, 3);
                                                // The net id in the report is the trace's net, not
                                                // the via's.
                                                errorText = errorText + "    " + "Via(" + FileUtil.formatNumber(circleVia.centerX / 1000.0D, 3) + "," + FileUtil.formatNumber(circleVia.centerY / 1000.0D, 3) + ")" + "-" + "Trace(Net" + Integer.toString(netIdIterator) + ")=" + text + " FAIL\n";
                                                ++errorCount;
                                                // The marker is the via centre, once per failing
                                                // segment.
                                                Point2D.Double errorMidPoint = new Point2D.Double(circleVia.centerX, circleVia.centerY);
                                                this.board.selection.add(errorMidPoint);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        if (errorCount == 0) {
            this.log.append("  PASS" + "\n\n");
        } else {
            this.log.append("  FAIL\n");
            this.log.append(errorText + "\n");
        }

    }

    /**
     * Checks vias against the copper areas of this layer, skipping shapes with the
     * via's own net id. Copper with netId -1 is checked against vias of every other net.
     */
    private void checkViaCopper(int layer) {
        // Vias from every net are read, and each one is compared with the copper areas stored
        // under this layer's copper id.
        this.log.append("  Via-Copper clearance....");
        int errorCount = 0;
        String errorText = "";
        Set trackElements = this.nets.keySet();
        Iterator footPrints = trackElements.iterator();

        while (footPrints.hasNext()) {
            int netId = (Integer) footPrints.next();
            TraceGroup thisNet = (TraceGroup) this.nets.get(netId);

            for (int i = 0; i < thisNet.tracks.size(); ++i) {
                TraceNode track = (TraceNode) thisNet.tracks.get(i);
                Enumeration trackEnum = track.nodes();

                while (trackEnum.hasMoreElements()) {
                    TraceNode seg = (TraceNode) trackEnum.nextElement();
                    if (seg != null && seg.kind == 2) {
                        CircleShape viaCircle = new CircleShape();
                        viaCircle.radius = seg.via.diameter / 2.0;
                        viaCircle.setCenter(seg.x, seg.y);
                        // The copper map is keyed by layer id. The int layer is autoboxed to
                        // Integer for get.
                        Map traceList = this.copper;
                        ArrayList traceElementList;
                        // A layer with no copper areas is skipped and passes.
                        if ((traceElementList = (ArrayList) traceList.get(layer)) != null) {
                            int size = traceElementList.size();
                            for (int j = 0; j < size; ++j) {
                                // From here on, this local named copper hides the copper field
                                // inside the loop.
                                SegmentItem copper;
                                if ((copper = (SegmentItem) traceElementList.get(j)).netId != netId) {
                                    PathItem copperPoly = new PathItem();
                                    // The new PathItem shares the copper area's point list instead
                                    // of copying it, and the helpers below only read it.
                                    copperPoly.points = copper.points;
                                    // polygonCircleGap covers every edge, including the closing
                                    // one. It subtracts the via radius and half of the new
                                    // PathItem's getLayer value.
                                    double gap = polygonCircleGap(copperPoly, viaCircle);
                                    if (gap < 0.0d) {
                                        gap = 0.0d;
                                    }

                                    gap /= 1000.0D;
                                    if (gap < this.rules.viaCopper) {
                                        FileUtil.formatNumber(gap, 3);
                                        errorText = errorText + "    " + "Via(" + FileUtil.formatNumber(viaCircle.centerX / 1000.0D, 3) + "," + FileUtil.formatNumber(viaCircle.centerY / 1000.0D, 3) + ")" + "-" + "Copper" + "   d=" + FileUtil.formatNumber(gap, 3) + "\n";
                                        ++errorCount;
                                        // The marker is the via centre, once for each copper area
                                        // that fails.
                                        Point2D.Double errorPoint = new Point2D.Double(viaCircle.centerX, viaCircle.centerY);
                                        this.board.selection.add(errorPoint);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        if (errorCount == 0) {
            this.log.append("  PASS" + "\n\n");
        } else {
            this.log.append("   FAIL\n");
            this.log.append(errorText + "\n");
        }
    }

    /**
     * Checks every via of every net against every hole, with no net or layer filter.
     */
    private void checkViaHole() {
        this.log.append("   Via-Hole clearance....");
        int errorCount = 0;
        String errorText = "";
        ArrayList holes = this.board.holes;
        Set netIds = this.nets.keySet();
        Iterator netIterator = netIds.iterator();

        while (netIterator.hasNext()) {
            int netId = (Integer) netIterator.next();
            TraceGroup net = (TraceGroup) this.nets.get(netId);

            for (int i = 0; i < net.tracks.size(); ++i) {
                TraceNode track = (TraceNode) net.tracks.get(i);

                Enumeration subseg = track.nodes();

                while (subseg.hasMoreElements()) {
                    TraceNode trace;
                    if ((trace = (TraceNode) subseg.nextElement()) != null && trace.kind == 2) {
                        CircleShape circleVia = new CircleShape();
                        circleVia.radius = trace.via.diameter / 2.0;
                        circleVia.setCenter(trace.x, trace.y);

                        for (int j = 0; j < holes.size(); ++j) {
                            Hole hole = (Hole) holes.get(j);
                            CircleShape circleHole = new CircleShape();
                            circleHole.setCenter(hole.x, hole.y);
                            circleHole.setRadius(hole.radius);
                            // Example: a via of diameter 400 at (0,0) and a hole of radius 300 at
                            // (900,0) give 900 - 200 - 300 = 400, which is 0.4 after scaling.
                            double gap = this.circleGap(circleVia, circleHole);
                            if (gap < 0.0D) {
                                gap = 0.0D;
                            }

                            gap /= 1000.0D;
                            if (gap < this.rules.viaHole) {
                                ++errorCount;
                                // The marker sits at the midpoint between the via and hole
                                // centres.
                                Point2D.Double viaHolePoint = new Point2D.Double((circleVia.centerX + circleHole.centerX) / 2.0D,
                                        (circleVia.centerY + circleHole.centerY) / 2.0D);
                                this.board.selection.add(viaHolePoint);
                                errorText = errorText + "   " + "Via(" + FileUtil.formatNumber(circleVia.centerX / 1000.0D, 3) + "," + FileUtil.formatNumber(circleVia.centerY / 1000.0D, 3) + ")" + "-" + "Hole(" + FileUtil.formatNumber(circleHole.centerX / 1000.0D, 3) + "," + FileUtil.formatNumber(circleHole.centerY / 1000.0D, 3) + ")  d=" + FileUtil.formatNumber(gap, 3) + "\n";
                            }
                        }
                    }
                }
            }
        }

        if (errorCount == 0) {
            this.log.append("  PASS" + "\n\n");
        } else {
            this.log.append("   FAIL\n");
            this.log.append(errorText + "\n");
        }


    }

    /**
     * Checks each via against the board outline. polygonCircleGap includes the closing edge and
     * half the outline's getLayer value.
     */
    private void checkViaBoard() {
        this.log.append("Checking Via-Board clearance....");
        int errorCount = 0;
        String errorText = "";
        PathItem boardOutline = this.board.outline;
        ArrayList circleVias = new ArrayList();
        Set netIds = this.nets.keySet();
        Iterator netIterator = netIds.iterator();

        while (netIterator.hasNext()) {
            int netId = (Integer) netIterator.next();
            TraceGroup net = (TraceGroup) this.nets.get(netId);
            for (int i = 0; i < net.tracks.size(); ++i) {
                TraceNode track = (TraceNode) net.tracks.get(i);
                double gap;
                Enumeration subseg = track.nodes();
                while (subseg.hasMoreElements()) {
                    TraceNode seg = (TraceNode) subseg.nextElement();
                    if (seg != null && seg.kind == 2) {
                        CircleShape viaCircle = new CircleShape();
                        viaCircle.radius = seg.via.diameter / 2.0;
                        viaCircle.setCenter(seg.x, seg.y);
                        // Example: a via of radius 200 whose centre is 1000 from the nearest
                        // outline edge, with outline getLayer 100, gives 1000 - 200 - 50 = 750,
                        // which is 0.75.
                        if ((gap = this.polygonCircleGap(boardOutline, viaCircle)) < 0.0D) {
                            gap = 0.0D;
                        }

                        gap /= 1000.0D;
                        if (gap < this.rules.viaBoard) {
                            ++errorCount;
                            Point2D.Double viaPoint = new Point2D.Double(viaCircle.centerX, viaCircle.centerY);
                            this.board.selection.add(viaPoint);
                            errorText = errorText + "   " + "Via(" + FileUtil.formatNumber(viaCircle.centerX / 1000.0D, 3) + "," + FileUtil.formatNumber(viaCircle.centerY / 1000.0D, 3) + ")" + "-" + "Board" + "   d=" + FileUtil.formatNumber(gap, 3) + "\n";
                        }
                    }
                }
            }
        }

        if (errorCount == 0) {
            this.log.append("  PASS" + "\n\n");
        } else {
            this.log.append("   FAIL\n");
            this.log.append(errorText + "\n");
        }

    }

    /**
     * Compares each trace segment on the layer with every segment of another net on the same
     * layer. Pairs are visited from both sides, so each close pair is reported twice. The marker
     * goes at the midpoint of the first segment.
     */
    private void checkTraceTrace(int layer) {
        int errorCount = 0;
        this.log.append("  Trace-Trace clearance....");
        String errorText = "";
        Set footprintsSet = this.nets.keySet();
        Iterator footprintssIterator = footprintsSet.iterator();

        while (footprintssIterator.hasNext()) {
            int netId = (Integer) footprintssIterator.next();
            TraceGroup traceNet = (TraceGroup) this.nets.get(netId);

            for (int i = 0; i < traceNet.tracks.size(); ++i) {
                TraceNode segment = (TraceNode) traceNet.tracks.get(i);
                Enumeration subsegments = segment.nodes();

                while (subsegments.hasMoreElements()) {
                    TraceNode seg = (TraceNode) subsegments.nextElement();
                    TraceNode nextSeg;
                    // Root nodes have no parent and form no segment. Only segments whose starting
                    // node is on this layer are checked.
                    if (seg != null && (nextSeg = seg.getParent()) != null && seg.layer == layer) {
                        Point2D pointA;
                        if (seg.kind == 0) {
                            pointA = ErrorReporter.tracePoint(this.parts, seg.name, seg.pinIndex);
                        } else {
                            pointA = new Point2D.Double(seg.x, seg.y);
                        }

                        Point2D pointB;
                        if (nextSeg.kind == 0) {
                            pointB = ErrorReporter.tracePoint(this.parts, nextSeg.name, nextSeg.pinIndex);
                        } else {
                            pointB = new Point2D.Double(nextSeg.x, nextSeg.y);
                        }

                        // A segment whose pin end cannot be resolved by tracePoint is left out of
                        // the comparison altogether.
                        if (pointA != null && pointB != null) {
                            Set otherNetSet = this.nets.keySet();
                            Iterator otherNetIterator = otherNetSet.iterator();

                            while (otherNetIterator.hasNext()) {
                                int otherNetId = (Integer) otherNetIterator.next();
                                // Only other nets are searched, so segments of the same net never
                                // fail against each other.
                                if (otherNetId != netId) {
                                    TraceGroup secondNet = (TraceGroup) this.nets.get(otherNetId);

                                    for (int j = 0; j < secondNet.tracks.size(); ++j) {
                                        TraceNode otherSeg = (TraceNode) secondNet.tracks.get(j);
                                        Enumeration otherSubsegments = otherSeg.nodes();

                                        while (otherSubsegments.hasMoreElements()) {
                                            TraceNode subSeg = (TraceNode) otherSubsegments.nextElement();
                                            TraceNode otherNextSeg;
                                            if (subSeg != null && (otherNextSeg = subSeg.getParent()) != null && subSeg.layer == layer) {
                                                Point2D otherPointA;
                                                Point2D otherPointB;
                                                double gap;
                                                if (subSeg.kind == 0) {
                                                    otherPointA = ErrorReporter.tracePoint(this.parts, subSeg.name, subSeg.pinIndex);
                                                } else {
                                                    otherPointA = new Point2D.Double(subSeg.x, subSeg.y);
                                                }

                                                if (otherNextSeg.kind == 0) {
                                                    otherPointB = ErrorReporter.tracePoint(this.parts, otherNextSeg.name, otherNextSeg.pinIndex);
                                                } else {
                                                    otherPointB = new Point2D.Double(otherNextSeg.x, otherNextSeg.y);
                                                }

                                                if (otherPointA != null && otherPointB != null) {
                                                    // Centreline distance less both half widths, then
                                                    // clamped and scaled. Example: 500 apart, widths 200
                                                    // and 300 give 500 - 100 - 150 = 250, which is 0.25.
                                                    gap = this.segmentPairGap(pointA, pointB, otherPointA, otherPointB);
                                                    gap = Math.abs(gap);
                                                    gap = gap - seg.width / 2.0d - subSeg.width / 2.0d;
                                                    if (gap < 0.0) {
                                                        gap = 0.0;
                                                    }

                                                    gap /= 1000.0D;
                                                    if (gap < this.rules.traceTrace) {
                                                        ++errorCount;
                                                        // The marker is the midpoint of the first segment,
                                                        // so the second report of the same pair marks the
                                                        // other segment.
                                                        double cx = (pointA.getX() + pointB.getX()) / 2.0;
                                                        double cy = (pointA.getY() + pointB.getY()) / 2.0;
                                                        errorText = errorText + "     " + "Trace-Trace at (" + FileUtil.formatNumber(cx / 1000.0D, 3) + "," + FileUtil.formatNumber(cy / 1000.0D, 3) + ")" + "   d=" + FileUtil.formatNumber(gap, 3) + "\n";
                                                        this.board.selection.add(new Point2D.Double(cx, cy));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if (errorCount == 0) {
            this.log.append("  PASS" + "\n\n");
        } else {
            this.log.append("  FAIL\n");
            this.log.append(errorText + "\n");
        }
    }

    private void prepareHoleItems() {
        ArrayList holeItems = new ArrayList();
        Set parter = this.parts.keySet();
        Iterator iter = parter.iterator();

        while (iter.hasNext()) {
            String key = (String) iter.next();
            Part value = (Part) this.parts.get(key);
            FootprintData footDat;
            ArrayList footPrint;
            if (value.footprint == null) {
                continue;
            }
            int s = (footPrint = (footDat = value.footprint).footprints).size();

            for (int i = 0; i < s; ++i) {
                footPrint.get(i);
                holeItems.add(new PcbContext());
            }
        }
    }

    /**
     * Checks each trace segment on the layer against every hole, for traces of all nets.
     */
    private void checkTraceHole(int layer) {
        int errorCount = 0;
        String errorText = "";
        this.log.append("  Trace-Hole clearance....");
        ArrayList holes = this.board.holes;
        Set netSet = this.nets.keySet();
        Iterator netIterator = netSet.iterator();

        while (netIterator.hasNext()) {
            int netId = (Integer) netIterator.next();
            TraceGroup traceNet = (TraceGroup) this.nets.get(netId);

            for (int i = 0; i < traceNet.tracks.size(); ++i) {
                TraceNode segment = (TraceNode) traceNet.tracks.get(i);
                Enumeration subsegments = segment.nodes();

                while (subsegments.hasMoreElements()) {
                    TraceNode seg = (TraceNode) subsegments.nextElement();
                    TraceNode nextSeg;
                    // The layer is compared before the parent is read. Only segments whose
                    // starting node lies on this layer are measured.
                    if (seg != null && seg.layer == layer && (nextSeg = seg.getParent()) != null) {
                        Point2D pointA;
                        if (seg.kind == 0) {
                            pointA = ErrorReporter.tracePoint(this.parts, seg.name, seg.pinIndex);
                        } else {
                            pointA = new Point2D.Double(seg.x, seg.y);
                        }

                        Point2D pointB;
                        if (nextSeg.kind == 0) {
                            pointB = ErrorReporter.tracePoint(this.parts, nextSeg.name, nextSeg.pinIndex);
                        } else {
                            pointB = new Point2D.Double(nextSeg.x, nextSeg.y);
                        }

                        if (pointA != null && pointB != null) {
                            // The segment line is built once and reused for every hole.
                            Line2D.Double line = new Line2D.Double(pointA, pointB);
                            for (int j = 0; j < holes.size(); ++j) {
                                Hole hole = (Hole) holes.get(j);
                                CircleShape circleHole = new CircleShape();
                                circleHole.setCenter(hole.x, hole.y);
                                circleHole.setRadius(hole.radius);
                                // The gap is the distance from the hole centre to the segment,
                                // less half the trace width and the hole radius. Example: 900
                                // away, width 200 and radius 500 give 900 - 100 - 500 = 300, which
                                // is 0.3.
                                double gap = line.ptSegDist(circleHole.centerX, circleHole.centerY);
                                gap = Math.abs(gap) - seg.width / 2.0 - circleHole.radius;
                                if (gap < 0.0) {
                                    gap = 0.0;
                                }
                                gap = Math.abs(gap) / 1000.0D;
                                if (gap < this.rules.traceHole) {
                                    ++errorCount;

                                    // The marker and the reported position are the hole centre,
                                    // not the trace.
                                    Point2D.Double viaPoint = new Point2D.Double(circleHole.centerX, circleHole.centerY);
                                    this.board.selection.add(viaPoint);
                                    errorText = errorText
                                            + "     " + "Trace-hole at (" + FileUtil.formatNumber(circleHole.centerX / 1000.0D, 3) + "," + FileUtil.formatNumber(circleHole.centerY / 1000.0D, 3) + ")"
                                            + "   d=" + FileUtil.formatNumber(gap, 3)
                                            + "\n";
                                }
                            }
                        }
                    }
                }
            }
        }
        if (errorCount == 0) {
            this.log.append("  PASS" + "\n\n");
        } else {
            this.log.append("  FAIL\n");
            this.log.append(errorText + "\n");
        }

    }

    /**
     * Checks each trace segment on the layer against board.outline. segmentBoardGap already
     * subtracts half the trace width and half the outline's getLayer value, so the result only
     * needs scaling and clamping.
     */
    private void checkTraceBoard(int layer) {
        int errorCount = 0;
        String errorText = "";
        this.log.append("  Trace-Board clearance....");

        Set netSet = this.nets.keySet();
        Iterator netIterator = netSet.iterator();

        while (netIterator.hasNext()) {
            int netId = (Integer) netIterator.next();
            TraceGroup traceNet = (TraceGroup) this.nets.get(netId);

            for (int i = 0; i < traceNet.tracks.size(); ++i) {
                TraceNode segment = (TraceNode) traceNet.tracks.get(i);
                Enumeration subsegments = segment.nodes();

                while (subsegments.hasMoreElements()) {
                    TraceNode seg = (TraceNode) subsegments.nextElement();
                    TraceNode nextSeg;
                    if (seg != null && seg.layer == layer && (nextSeg = seg.getParent()) != null) {
                        Point2D pointA;
                        if (seg.kind == 0) {
                            pointA = ErrorReporter.tracePoint(this.parts, seg.name, seg.pinIndex);
                        } else {
                            pointA = new Point2D.Double(seg.x, seg.y);
                        }

                        Point2D pointB;
                        if (nextSeg.kind == 0) {
                            pointB = ErrorReporter.tracePoint(this.parts, nextSeg.name, nextSeg.pinIndex);
                        } else {
                            pointB = new Point2D.Double(nextSeg.x, nextSeg.y);
                        }

                        if (pointA != null && pointB != null) {
                            // If the outline has no points, segmentBoardGap returns 1.0E20. That
                            // scales to 1.0E17 and passes.
                            double gap = this.segmentBoardGap(this.board.outline, pointA, pointB, seg.width);
                            gap /= 1000.0D;
                            if (gap < 0.0) {
                                gap = 0.0;
                            }
                            if (gap < this.rules.traceBoard) {
                                ++errorCount;
                                // The marker is the segment midpoint. The report line carries only
                                // the distance, not the position.
                                Point2D.Double viaPoint = new Point2D.Double((pointA.getX() + pointB.getX()) / 2.0D,
                                        (pointA.getY() + pointB.getY()) / 2.0D);
                                this.board.selection.add(viaPoint);
                                errorText = errorText + "     Trace-board" + "    d=" + FileUtil.formatNumber(gap, 3) + "\n";
                            }
                        }
                    }
                }
            }
        }
        if (errorCount == 0) {
            this.log.append("  PASS" + "\n\n");
        } else {
            this.log.append("  FAIL\n");
            this.log.append(errorText + "\n");
        }

    }

    /**
     * Compares each unordered pair of copper areas on the layer once. A layer with no entry in the
     * copper map passes.
     */
    private void checkCopperCopper(int layer) {
        int errorCount = 0;
        String errorText = "";
        this.log.append("  Copper-Copper clearance....");
        Map traceMap = this.copper;
        ArrayList traces;
        if ((traces = (ArrayList) traceMap.get(layer)) != null) {
            int size = traces.size();

            // The outer loop stops one short, because the inner loop starting at i + 1 covers the
            // last area.
            for (int i = 0; i < size - 1; ++i) {
                SegmentItem copper1;
                copper1 = (SegmentItem) traces.get(i);

                for (int j = i + 1; j < size; ++j) {
                    SegmentItem copper2 = (SegmentItem) traces.get(j);
                    // Same-net pairs are skipped unless both net ids are negative. Example: nets 3
                    // and 3 are skipped, while 3 and 4, or -1 and -1, are checked.
                    if (copper1.netId != copper2.netId || copper1.netId < 0 && copper2.netId < 0) {
                        PathItem copper1Poly = new PathItem();
                        PathItem copper2Poly = new PathItem();
                        copper1Poly.points = copper1.points;
                        copper2Poly.points = copper2.points;

                        // This is the raw edge-to-edge distance, with no widths subtracted. Since
                        // segmentPairGap is never negative, the result is zero or more and is zero
                        // when edges cross.
                        double gap = this.polygonMinGap(copper1Poly, copper2Poly);
                        gap = gap / 1000.0D;
                        if (gap < rules.copperCopper) {
                            ++errorCount;
                            errorText = errorText + "  d=" + FileUtil.formatNumber(gap, 3) + "\n";
                            // The first point of each area is added to the selection as the
                            // Point2D object itself.
                            Point2D p1 = (Point2D) copper1Poly.points.get(0);
                            Point2D p2 = (Point2D) copper2Poly.points.get(0);
                            this.board.selection.add(p1);
                            this.board.selection.add(p2);
                        }
                    }
                }
            }
        }
        if (errorCount == 0) {
            this.log.append("  PASS" + "\n\n");
        } else {
            this.log.append("  FAIL\n");
            this.log.append(errorText + "\n");
        }

    }

    /**
     * Checks every copper area on the layer against every hole, with no net filter. A layer with
     * no copper entry passes.
     */
    private void checkCopperHole(int layer) {
        int errorCount = 0;
        String errorText = "";
        this.log.append("  Copper-Hole clearance....");

        Map traceMap = this.copper;
        ArrayList traces = (ArrayList) traceMap.get(layer);
        ArrayList holes = this.board.holes;
        if (traces != null) {
            int size = traces.size();

            for (int i = 0; i < size; ++i) {
                SegmentItem copper = (SegmentItem) traces.get(i);
                PathItem copperPoly = new PathItem();
                copperPoly.points = copper.points;

                for (int j = 0; j < holes.size(); ++j) {
                    Hole hole = (Hole) holes.get(j);
                    CircleShape holeCircle = new CircleShape();
                    holeCircle.setCenter(hole.x, hole.y);
                    holeCircle.setRadius(hole.radius);
                    // The gap is not clamped, so a hole overlapping an area's edge is reported
                    // with a negative d.
                    double gap = polygonCircleGap(copperPoly, holeCircle);
                    gap = gap / 1000.0D;
                    if (gap < this.rules.copperHole) {
                        ++errorCount;
                        errorText = errorText + "  d=" + FileUtil.formatNumber(gap, 3) + "\n";
                        // The marker is the hole centre, once per failing area.
                        Point2D.Double viaPoint = new Point2D.Double(holeCircle.centerX, holeCircle.centerY);
                        this.board.selection.add(viaPoint);
                    }
                }
            }
        }

        if (errorCount == 0) {
            this.log.append("  PASS" + "\n\n");
        } else {
            this.log.append("  FAIL\n");
            this.log.append(errorText + "\n");
        }
    }

    private void checkCopperBoard(int layer) {
        int errorCount = 0;
        String errorText = "";
        this.log.append("  Copper-Board clearance....");

        Map traceMap = this.copper;
        ArrayList traces;
        if ((traces = (ArrayList) traceMap.get(layer)) != null) {
            int size = traces.size();

            for (int i = 0; i < size; ++i) {
                SegmentItem copper = (SegmentItem) traces.get(i);
                PathItem copperPoly = new PathItem();
                copperPoly.points = copper.points;
                // The absolute edge-to-edge distance, less half of the area's own getLayer value
                // and half of the outline's. Example: edges 2000 apart, area getLayer 200 and
                // outline getLayer 100 give 2000 - 100 - 50 = 1850, which is 1.85.
                double gap = Math.abs(this.polygonMinGap(copperPoly, this.board.outline)) - copper.getLayer() / 2 - this.board.outline.getLayer() / 2;
                gap = gap / 1000.0D;

                if (gap < 0.0D) {
                    gap = 0.0D;
                }

                if (gap < rules.copperBoard) {
                    ++errorCount;
                    errorText = errorText + "  d=" + FileUtil.formatNumber(gap, 3) + "\n";
                    // The marker is a new point at the area's first vertex.
                    Point2D.Double copperPoint = new Point2D.Double(((Point2D) copperPoly.points.get(0)).getX(), ((Point2D) copperPoly.points.get(0)).getY());
                    this.board.selection.add(copperPoint);
                }
            }
        }
        if (errorCount == 0) {
            this.log.append("  PASS" + "\n\n");
        } else {
            this.log.append("  FAIL\n");
            this.log.append(errorText + "\n");
        }

    }

    /**
     * Compares every unordered pair of board holes once, with no layer or net involved.
     */
    private void checkHoleHole() {
        this.log.append("Checking Hole-hole clearance....");
        int errorCount = 0;
        String errorText = "";
        ArrayList holes = this.board.holes;

        // Fewer than two holes leave both loops empty, and the check passes.
        for (int i = 0; i < holes.size() - 1; ++i) {
            Hole hole = (Hole) holes.get(i);
            CircleShape circle1 = new CircleShape();
            circle1.setCenter(hole.x, hole.y);
            circle1.setRadius(hole.radius);

            for (int j = i + 1; j < holes.size(); ++j) {
                Hole hole2 = (Hole) holes.get(j);
                CircleShape circle2 = new CircleShape();
                circle2.setCenter(hole2.x, hole2.y);
                circle2.setRadius(hole2.radius);

                // Example: holes of radius 300 and 200 at (0,0) and (1000,0) give 1000 - 300 - 200
                // = 500, which is 0.5.
                double gap = this.circleGap(circle1, circle2);
                gap = gap / 1000.0D;
                gap = Math.abs(gap);
                if (gap < this.rules.holeHole) {
                    double cx = (circle1.centerX + circle2.centerX) / 2.0;
                    double cy = (circle1.centerY + circle2.centerY) / 2.0;
                    // The marker and the reported position are the midpoint between the two hole
                    // centres.
                    this.board.selection.add(new Point2D.Double(cx, cy));
                    errorText = errorText + "   " + "Error at (" + FileUtil.formatNumber(cx / 1000.0D, 3) + "," + FileUtil.formatNumber(cy / 1000.0D, 3) + ")  d=" + FileUtil.formatNumber(gap, 3) + "\n";
                    ++errorCount;
                }
            }
        }
        if (errorCount == 0) {
            this.log.append("  PASS" + "\n\n");
        } else {
            this.log.append("   FAIL\n");
            this.log.append(errorText + "\n");
        }

    }

    /**
     * Checks each hole against board.outline, using every outline edge and half the outline's
     * getLayer value.
     */
    private void checkHoleBoard() {
        this.log.append("Checking Hole-Board clearance....");
        int errorCount = 0;
        String errorText = "";
        ArrayList holes = this.board.holes;
        PathItem boardOutline = this.board.outline;
        for (int i = 0; i < holes.size(); ++i) {
            Hole hole = (Hole) holes.get(i);
            CircleShape holeCircle = new CircleShape();
            holeCircle.setCenter(hole.x, hole.y);
            holeCircle.setRadius(hole.radius);
            // Example: a hole of radius 500 whose centre is 2000 from the nearest edge, with
            // outline getLayer 0, gives 1500, which is 1.5 after scaling.
            double gap = this.polygonCircleGap(boardOutline, holeCircle);
            gap = gap / 1000.0D;
            if (gap < 0.0) {
                gap = 0.0;
            }
            if (gap < this.rules.holeBoard) {
                this.board.selection.add(new Point2D.Double(holeCircle.centerX, holeCircle.centerY));
                errorText = errorText
                        + "   " + "Error at (" + FileUtil.formatNumber(holeCircle.centerX / 1000.0D, 3) + "," + FileUtil.formatNumber(holeCircle.centerY / 1000.0D, 3) + ")  d=" + FileUtil.formatNumber(gap, 3)
                        + "\n";
                ++errorCount;
            }
        }

        if (errorCount == 0) {
            this.log.append("  PASS" + "\n\n");
        } else {
            this.log.append("   FAIL\n");
            this.log.append(errorText + "\n");
        }

    }

    /**
     * Builds the pad's four-corner outline around its centre. The corners are at (-w/2,+h/2),
     * (+w/2,+h/2), (+w/2,-h/2) and (-w/2,-h/2) from the centre, so edges 0-1 and 2-3 have length
     * width and the helpers treat their midpoints as round-end centres. The points then go through
     * FileUtil.rotatePath with the footprint rotation and FileUtil.updatePath. Example: centre
     * (1000,0), width 400 and height 1000 give (800,500), (1200,500), (1200,-500) and (800,-500)
     * before rotation.
     */
    private static PathItem padShape(PadRef padRef) {
        PathItem shape = new PathItem();
        Point2D center = ErrorReporter.padCenter(padRef.part, padRef.padLayer);
        double width = padRef.padLayer.width;
        double height = padRef.padLayer.height;
        double cx = center.getX();
        double cy = center.getY();
        shape.width = 1;
        shape.points.add(new Point2D.Double(cx - width / 2.0, cy + height / 2.0));
        shape.points.add(new Point2D.Double(cx + width / 2.0, cy + height / 2.0));
        shape.points.add(new Point2D.Double(cx + width / 2.0, cy - height / 2.0));
        shape.points.add(new Point2D.Double(cx - width / 2.0, cy - height / 2.0));
        FileUtil.rotatePath(shape, padRef.footprint.rotation);

        FileUtil.updatePath(shape);
        return shape;
    }

    /**
     * Centre distance less both radii, clamped at zero, in raw units.
     */
    private static double circleGap(CircleShape ca, CircleShape cb) {
        double ax = ca.centerX;
        double ay = ca.centerY;
        double bx = cb.centerX;
        double by = cb.centerY;
        double ra = ca.radius;
        double rb = cb.radius;
        // Example: centres (0,0) and (1000,0) with radii 300 and 200 give 500. Circles that touch
        // or overlap give 0.
        double gap = Math.sqrt((bx - ax) * (bx - ax) + (by - ay) * (by - ay)) - ra - rb;
        if (gap < 0.0) {
            gap = 0.0;
        }
        return gap;
    }

    /**
     * The smallest distance between the edges of two four-corner outlines. It reads exactly four
     * points from each, so fewer points throw and extra points are ignored. The result is never
     * negative.
     */
    private static double polygonGap(PathItem pa, PathItem pb) {
        Point2D p1, p2, q1, q2;
        double gap;
        double min = 1.0E20;
        // The edge from point 3 back to point 0 closes each outline.
        for (int i = 0; i < 4; ++i) {
            p1 = (Point2D) pa.points.get(i);
            p2 = (Point2D) ((i == 3) ? pa.points.get(0) : pa.points.get(i + 1));
            for (int j = 0; j < 4; ++j) {
                q1 = (Point2D) pb.points.get(j);
                q2 = (Point2D) ((j == 3) ? pb.points.get(0) : pb.points.get(j + 1));
                gap = segmentPairGap(p1, p2, q1, q2);
                if (gap < min) {
                    min = gap;
                }
            }
        }
        return min;
    }

    /**
     * The smallest gap between one trace segment and any outline edge, the closing edge included.
     * Half the outline's getLayer value and half the trace width are subtracted. If anything in
     * the loop throws, the smallest value found so far, or 1.0E20, is returned.
     */
    private static double segmentBoardGap(PathItem outline, Point2D p1, Point2D p2, double width) {
        double min = 1.0E20;
        int n = outline.points.size();
        try {
            for (int i = 0; i < n; ++i) {
                Point2D b1 = (Point2D) outline.points.get(i);
                Point2D b2 = (Point2D) ((i == n - 1) ? outline.points.get(0) : outline.points.get(i + 1));
                double sd;
                double gap;
                // Example: the segment 1000 from an edge, outline getLayer 100 and width 200 give
                // 1000 - 50 - 100 = 850.
                if ((gap = (sd = Math.abs(segmentPairGap(b1, b2, p1, p2))) - outline.getLayer() / 2 - width / 2.0) < min) {
                    min = gap;
                }
            }
        } catch (Exception e) {
        }

        return min;
    }

    /**
     * The smallest, over all n edges including the closing edge, of centre-to-edge distance less
     * the circle radius and half of pp's getLayer value. It is not clamped, and a polygon with no
     * points returns 1.0E20.
     */
    private static double polygonCircleGap(PathItem pp, CircleShape pc) {
        double min = 1.0E20;
        int n = pp.points.size();

        for (int i = 0; i < n; ++i) {
            Point2D p1 = (Point2D) ((i == n - 1) ? pp.points.get(0) : pp.points.get(i + 1));
            Point2D p0 = (Point2D) pp.points.get(i);
            Line2D.Double seg;
            double gap;

            // The negated test keeps min when this edge is not closer, so min only ever decreases.
            if (!((gap = Math.abs((seg = new Line2D.Double(p0, p1)).ptSegDist(pc.centerX, pc.centerY)) - pc.radius - pp.getLayer() / 2) < min)) {
                gap = min;
            }

            min = gap;
        }

        return min;
    }

    /**
     * The smallest distance between any edge of pp, closing edge included, and the edges of pq. It
     * stays 1.0E20 when either polygon has no points, and it is zero when edges cross.
     */
    private static double polygonMinGap(PathItem pp, PathItem pq) {
        Point2D p0 = new Point2D.Double();
        Point2D p1 = new Point2D.Double();
        Point2D q0 = new Point2D.Double();
        Point2D q1 = new Point2D.Double();
        double min = 1.0E20;
        int np = pp.points.size();
        int nq = pq.points.size();

        // Every pair of edges is measured, so the cost grows with the product of the two point
        // counts.
        for (int i = 0; i < np; ++i) {
            p0 = (Point2D) pp.points.get(i);
            p1 = (Point2D) ((i == np - 1) ? pp.points.get(0) : pp.points.get(i + 1));

            for (int j = 0; j < nq; ++j) {
                q0 = (Point2D) pq.points.get(j);
                // the closing edge pairs the first point with the last one read before
                if (j == nq - 1) {
                    q0 = (Point2D) pq.points.get(0);
                } else {
                    q1 = (Point2D) pq.points.get(j + 1);
                }
                double gap;
                if ((gap = Math.abs(segmentPairGap(p0, p1, q0, q1))) < min) {
                    min = gap;
                }
            }
        }

        return min;
    }

    /**
     * The smallest distance from the circle centre to the four edges of a four-corner outline,
     * less the radius. It is not clamped, so a circle overlapping an edge gives a negative value.
     */
    private static double polygonCircleMinGap(PathItem pp, CircleShape pc) {
        double min = 1.0E20;

        for (int i = 0; i < 4; ++i) {
            Point2D p0 = (Point2D) pp.points.get(i);
            Point2D p1 = (Point2D) ((i == 3) ? pp.points.get(0) : pp.points.get(i + 1));
            Line2D.Double seg;
            double gap;
            // Example: an edge from (0,0) to (1000,0) and a circle at (500,300) of radius 100 give
            // 200.
            if ((gap = Math.abs((seg = new Line2D.Double(p0, p1)).ptSegDist(pc.centerX, pc.centerY)) - pc.radius) < min) {
                min = gap;
            }
        }

        return min;
    }

    /**
     * Treats pp as a rectangle with round ends. It returns the smaller of the edge gap and the
     * clamped gaps from the circle to the two end circles centred on edges 0-1 and 2-3.
     */
    private static double polygonCircleSideGap(PathItem pp, CircleShape pc) {
        double min = 1.0E20;
        double gap;
        if ((gap = polygonCircleMinGap(pp, pc)) < 1.0E20) {
            min = gap;
        }

        Point2D p0 = (Point2D) pp.points.get(0);
        Point2D p1 = (Point2D) pp.points.get(1);
        Point2D p2 = (Point2D) pp.points.get(2);
        Point2D p3 = (Point2D) pp.points.get(3);
        CircleShape c01 = new CircleShape();
        // The end radius is half the length of edge 0-1. Example: an edge 400 long gives ends of
        // radius 200.
        c01.radius = Math.sqrt((p0.getX() - p1.getX()) * (p0.getX() - p1.getX()) + (p0.getY() - p1.getY()) * (p0.getY() - p1.getY())) / 2.0D;
        c01.setCenter((p0.getX() + p1.getX()) / 2.0D, (p0.getY() + p1.getY()) / 2.0D);
        CircleShape c23 = new CircleShape();
        c23.radius = c01.radius;
        c23.setCenter((p2.getX() + p3.getX()) / 2.0D, (p2.getY() + p3.getY()) / 2.0D);
        double gap1 = circleGap(pc, c01);
        double gap2 = circleGap(pc, c23);
        if (gap1 < min) {
            min = gap1;
        }

        if (gap2 < min) {
            min = gap2;
        }

        return min;
    }

    /**
     * Treats pq as a rectangle with round ends and measures pp's edges against pq's edges and
     * against both of pq's end circles. Ends on pp are not considered, which is why padToPadGap
     * calls this in both orders for two round-ended pads.
     */
    private static double polygonPolygonSideGap(PathItem pp, PathItem pq) {
        Point2D q0 = (Point2D) pq.points.get(0);
        Point2D q1 = (Point2D) pq.points.get(1);
        Point2D q2 = (Point2D) pq.points.get(2);
        Point2D q3 = (Point2D) pq.points.get(3);
        double min = 1.0E20;
        double gap;
        if ((gap = polygonGap(pp, pq)) < 1.0E20) {
            min = gap;
        }

        CircleShape c01 = new CircleShape();
        c01.radius = Math.sqrt((q0.getX() - q1.getX()) * (q0.getX() - q1.getX()) + (q0.getY() - q1.getY()) * (q0.getY() - q1.getY())) / 2.0D;
        c01.setCenter((q0.getX() + q1.getX()) / 2.0D, (q0.getY() + q1.getY()) / 2.0D);
        CircleShape c23 = new CircleShape();
        c23.radius = c01.radius;
        c23.setCenter((q2.getX() + q3.getX()) / 2.0D, (q2.getY() + q3.getY()) / 2.0D);
        // The end circles of pq are compared with pp's four edges only, and these two results are
        // not clamped.
        double gap1 = polygonCircleMinGap(pp, c01);
        double gap2 = polygonCircleMinGap(pp, c23);
        if (gap1 < min) {
            min = gap1;
        }

        if (gap2 < min) {
            min = gap2;
        }

        return min;
    }

    /**
     * The distance between two line segments: zero if they cross or touch, otherwise the smallest
     * distance from an endpoint of one to the other segment. Example: (0,0)-(10,0) and
     * (0,5)-(10,5) give 5.
     */
    private static double segmentPairGap(Point2D p0, Point2D p1, Point2D q0, Point2D q1) {
        Line2D seg1 = new Line2D.Double(p0, p1);
        Line2D seg2 = new Line2D.Double(q0, q1);
        double min = 1.0E20;
        // Line2D treats both lines as finite segments, so intersectsLine is true only when the
        // segments themselves meet.
        if (seg1.intersectsLine(seg2)) {
            return 0.0D;
        } else {
            double gap;
            // ptSegDist is never negative. The first endpoint distance therefore always replaces
            // the 1.0E20 start.
            if ((gap = seg2.ptSegDist(p0)) < 1.0E20) {
                min = gap;
            }

            if ((gap = seg2.ptSegDist(p1)) < min) {
                min = gap;
            }

            if ((gap = seg1.ptSegDist(q0)) < min) {
                min = gap;
            }

            if ((gap = seg1.ptSegDist(q1)) < min) {
                min = gap;
            }

            return min;
        }
    }

    /**
     * The smallest distance from a segment to the four edges of a four-corner outline, the closing
     * edge q3-q0 included. It is zero when the segment crosses any edge.
     */
    private static double segmentPolygonGap(Point2D p1, Point2D p2, PathItem polygon) {
        double min = 1.0E20;
        Point2D q0 = (Point2D) polygon.points.get(0);
        Point2D q1 = (Point2D) polygon.points.get(1);
        Point2D q2 = (Point2D) polygon.points.get(2);
        Point2D q3 = (Point2D) polygon.points.get(3);
        Line2D side = new Line2D.Double(q3, q0);
        // Example: a segment from (0,-200) to (0,200) against a square whose nearest edge is the
        // line x = 300 gives 300.
        double gapSegment1 = segmentPairGap(p1, p2, q0, q1);
        double gapSegment2 = segmentPairGap(p1, p2, q1, q2);
        double gapSegment3 = segmentPairGap(p1, p2, q2, q3);
        double gapSegment4 = segmentPairGap(p1, p2, q3, q0);
        if (gapSegment1 < 1.0E20) {
            min = gapSegment1;
        }

        if (gapSegment2 < min) {
            min = gapSegment2;
        }

        if (gapSegment3 < min) {
            min = gapSegment3;
        }

        if (gapSegment4 < min) {
            min = gapSegment4;
        }
        return min;
    }


}
