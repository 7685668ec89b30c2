/*
 * Turns a schematic's component and part maps into SPICE netlist text, plus meter probe and .SAVE
 * strings. The constructor first maps each net name (the text of a kind-1 part found under a
 * component's location tree) to the component IDs it covers, and nodeName later reads that map to
 * name every pin's node. generateNetlist deep-copies each part, resolves its model and dispatches
 * on the symbol kind to one builder per element, then appends the collected .MODEL/.SUBCKT cards
 * and .END. Meter builders add spec strings to the list shared with the caller, and
 * collectMeterNames parses that list, so it needs the list filled first. Detected problems such as
 * floating pins or bad values are appended as text to errorLog.
 */
package jalvonex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import common.FileUtil;
import welriren.ComponentTypeNames;
import welriren.Part;
import welriren.PartData;
import welriren.SourceTypes;
import sim.SettingsFormat;
import sim.ViewerSettings;
import cytavel.SymbolGroup;
import cytavel.ComponentSymbol;
import cytavel.Pin;
import cytavel.SymbolItem;

// Generate Spice Netlist
public final class NetlistGenerator
{
    /**
     * Replaced by the constructor argument; the source builders read this field for acEnabled and
     * sweepSource.
     */
    private ViewerSettings analysis = new ViewerSettings();
    /**
     * Component ID (Integer) to Symbol; each Symbol's location is the root of the node tree that
     * the constructor and buildSaveStatement walk, and this map is passed to FileUtil.findJunction
     * for every pin lookup.
     */
    private Map components = Collections.synchronizedMap(new HashMap());
    /**
     * Part key (Integer) to Part; the keys are the node ids found in the location trees and also
     * the ids handed to findJunction when a part's pins are resolved.
     */
    private Map parts = Collections.synchronizedMap(new HashMap());
    /**
     * Net name to an ArrayList of Integer component IDs, filled only by the constructor; nodeName
     * searches it by value, so an ID listed under two names resolves to whichever name the map
     * iteration reaches first.
     */
    private Map nodeNames = Collections.synchronizedMap(new HashMap());
    /**
     * Distinct .MODEL/.SUBCKT card texts gathered by buildModelCard during one generateNetlist run
     * and written just before .END.
     */
    private ArrayList subcktLines = new ArrayList();
    private ArrayList libraryEntries = new ArrayList();
    private String libraryPath = "";
    /**
     * Text accumulator for every problem this class detects; messages are only appended and never
     * cleared here, so it holds output from all calls made on this instance.
     */
    String errorLog = "";
    /**
     * The same list object the caller passes in: meter builders add spec strings to it and
     * collectMeterNames reads them back, so the caller sees every addition.
     */
    private ArrayList meterSpecs = new ArrayList();

    /**
     * Stores the maps by reference, locates the standard library archive, then builds nodeNames.
     * Example: if component 3's location tree holds a node whose id keys a kind-1 part with text
     * VOUT, nodeNames gets VOUT -> [3], and nodeName(3) later returns VOUT.
     */
    public NetlistGenerator(Map comps, Map partsList, ViewerSettings analysis, ArrayList meterList)
    {
        // cache components and parts
        components = comps;
        this.analysis = analysis;
        parts = partsList;

        // read library archive file
        libraryEntries = FileUtil.getLibraryFiles();
        // An empty path means no standard library was found among the entries; construction still
        // continues, leaving only a message in errorLog.
        libraryPath = FileUtil.findStandardLibrary(libraryEntries);
        if(libraryPath.length() <= 0)
        {
            errorLog += " Error ! --Standard LibraryVx.x.zip not found, where x.x is the verion\n";
        }

        // meter specifications shared with the caller
        meterSpecs = meterList;

        // update node names
        Integer compItr;
        SchematicNode trunk;

        // Every descendant of each component's location is scanned, not only the first named one,
        // so one component can be registered under several net names.
        for(Iterator i = comps.keySet().iterator(); i.hasNext();)
        {
            compItr = ((Integer)i.next()).intValue();
            Symbol symbol = (Symbol)comps.get(compItr);
            trunk = symbol.location;
            Enumeration ancestors = trunk.enumerateDescendants();
            do
            {
                // The do loop ends only through this break, once the enumeration is exhausted.
                if(!ancestors.hasMoreElements())
                    break;
                SchematicNode node = (SchematicNode)ancestors.nextElement();
                // Only non-negative ids are treated as keys into parts.
                if(node.id >= 0)
                {
                    Part part = (Part)parts.get(Integer.valueOf(node.id));
                    // Kind 1 parts are the ones whose first symbol text is taken as a net name.
                    if(part.symbol.kind == 1)
                    {
                        String jctName = FileUtil.getSymbolText(part.symbol, 0, 0);
                        if(nodeNames.containsKey(jctName))
                        {
                            ArrayList comIDs = (ArrayList)nodeNames.get(jctName);
                            // contains compares against the autoboxed Integer, so a component is
                            // listed once per name however often it appears under that name.
                            if(!comIDs.contains(compItr))
                                comIDs.add(Integer.valueOf(compItr));
                        } else
                        {
                            ArrayList comIDs = new ArrayList();
                            comIDs.add(Integer.valueOf(compItr));
                            nodeNames.put(jctName, comIDs);
                        }
                    }
                }
            } while(true);
        }

    }

    // .SAVE V1 R1 R2 RL
    public final String buildSaveStatement()
    {
        // Builds one .SAVE line listing, per component, the first net name found under its
        // location tree and then the component's own text, each name once in first-seen order.
        // Example: components with net N1/text R1 and net N1/text C1 give ".SAVE N1 R1 C1".
        String command = ".SAVE ";

        // get model names
        Collections.synchronizedMap(new HashMap());
        ArrayList entries = new ArrayList();
        Integer compID;
        SchematicNode trunk;
        // Component order, and so the order of names on the line, follows the keySet iteration of
        // the components map.
        for(Iterator o = components.keySet().iterator(); o.hasNext();  )
        {
            compID = ((Integer)o.next()).intValue();
            Symbol symbol = (Symbol)components.get(compID);
            String modelName = symbol.text;
            trunk = symbol.location;
            Enumeration ancestors = trunk.enumerateDescendants();
            do
            {
                if(!ancestors.hasMoreElements())
                    break;
                SchematicNode node = (SchematicNode)ancestors.nextElement();
                if(node.id >= 0)
                {
                    Part part = (Part)parts.get(Integer.valueOf(node.id));
                    if(part.symbol.kind == 1)
                    {
                        String jctName = FileUtil.getSymbolText(part.symbol, 0, 0);
                        if(!entries.contains(jctName))
                            entries.add(jctName);
                        // Only the first kind-1 descendant counts; this break leaves the do loop,
                        // not the for loop, so the component's own text is still added below.
                        break;
                    }
                }
            } while(true);
            // The same list also deduplicates model names against net names, so a name used for
            // both appears once.
            if(!entries.contains(modelName))
                entries.add(modelName);
        }

        for(int i = 0; i < entries.size(); i++)
            command += (String)entries.get(i) + " ";

        // Drops the last separator; with no components ".SAVE " becomes ".SAVE".
        if(command.endsWith(" "))
            command = command.substring(0, command.length() - 1);
        return command;

    }

    public final String collectMeterNames()
    {
        // Rebuilds the analysis meter lists from meterSpecs and returns the probe expressions (not
        // the labels) joined by spaces. Example: spec "Ameter,A1,N3,0,1" stores "A1,V(N3)", and
        // the returned text holds V(N3).
        String message = "";
        // Clearing first means repeated calls do not duplicate entries.
        analysis.ameterEntries.clear();
        analysis.powerMeterEntries.clear();
        analysis.otherMeterEntries.clear();

        // collect Ameter and VoltMeter entries
        // Ameter,name,pin1,pin2,value
        for(int i = 0; i < meterSpecs.size(); i++)
        {
            String spec = (String)meterSpecs.get(i);
            String fields[] = spec.split(",");
            try
            {
                // A spec needs at least four comma fields; a shorter one throws
                // ArrayIndexOutOfBoundsException, which the empty catch swallows, so that spec is
                // skipped. Only Ameter and VoltMeter specs are read here; PowerMeter specs are
                // passed over.
                if(fields[0].equalsIgnoreCase("Ameter"))
                {
                    String label = fields[1];
                    String pin1 = fields[2];
                    String pin2 = fields[3];
                    // Node 0 is ground, so its term is dropped: pins (N2, 0) give V(N2), (0, N2)
                    // give {-V(N2)}, (N1, N2) give {V(N1)-V(N2)}, and (0, 0) keeps the literal
                    // {V(0)-V(0)}. Braces wrap every form except the single-node V(x).
                    if(pin1.equalsIgnoreCase("0") && pin2.equalsIgnoreCase("0"))
                        analysis.ameterEntries.add(label + "," + "{V(0)-V(0)}");
                    else
                    if(pin1.equalsIgnoreCase("0") && !pin2.equalsIgnoreCase("0"))
                        analysis.ameterEntries.add(label + "," + "{-V(" + pin2 + ")}");
                    else
                    if(!pin1.equalsIgnoreCase("0") && pin2.equalsIgnoreCase("0"))
                        analysis.ameterEntries.add(label + "," + "V(" + pin1 + ")");
                    else
                    if(!pin1.equalsIgnoreCase("0") && !pin2.equalsIgnoreCase("0"))
                        analysis.ameterEntries.add(label + "," + "{V(" + pin1 + ")" + "-V(" + pin2 + ")}");
                } else
                if(fields[0].equalsIgnoreCase("VoltMeter"))
                {
                    String label = fields[1];
                    String pin1 = fields[2];
                    String pin2 = fields[3];
                    // VoltMeter specs use the same four-way mapping and go into the same
                    // ameterEntries list, so both meter types share one list and one output loop.
                    if(pin1.equalsIgnoreCase("0") && pin2.equalsIgnoreCase("0"))
                        analysis.ameterEntries.add(label + "," + "{V(0)-V(0)}");
                    else
                    if(pin1.equalsIgnoreCase("0") && !pin2.equalsIgnoreCase("0"))
                        analysis.ameterEntries.add(label + "," + "{-V(" + pin2 + ")}");
                    else
                    if(!pin1.equalsIgnoreCase("0") && pin2.equalsIgnoreCase("0"))
                        analysis.ameterEntries.add(label + "," + "V(" + pin1 + ")");
                    else
                    if(!pin1.equalsIgnoreCase("0") && !pin2.equalsIgnoreCase("0"))
                        analysis.ameterEntries.add(label + "," + "{V(" + pin1 + ")" + "-V(" + pin2 + ")}");
                }
            }
            catch(Exception e) { }
        }

        // Ameter.Voltmeter
        for(int i = 0; i < analysis.ameterEntries.size(); i++)
        {
            // Each entry is label,expression and the expression holds no comma, so fields[1] is
            // the whole expression.
            String fields[] = ((String)analysis.ameterEntries.get(i)).split(",");
            message += fields[1] + " ";
        }

        if(message.endsWith(" "))
            message = message.substring(0, message.length() - 1);

        // Powermeter
        for(int i = 0; i < analysis.powerMeterEntries.size(); i++)
        {
            String fields[] = ((String)analysis.powerMeterEntries.get(i)).split(",");
            message += fields[1] + " ";
        }

        if(message.endsWith(" "))
            message = message.substring(0, message.length() - 1);
        return message;

    }

    public final String generateNetlist(ViewerSettings analysis)
    {
        // Accumulates element lines in parts-map iteration order, each followed by a newline, then
        // appends the collected cards and ".END".
        String allNets = "";
        // Reset so cards from an earlier call are not written again.
        subcktLines.clear();

        // add parts
        Part part;
        for(Iterator i1 = parts.keySet().iterator(); i1.hasNext();)
        {
            int partId = ((Integer)i1.next()).intValue();
            // Any exception while handling one part is swallowed by the catch at the end of this
            // try, dropping that part's whole line while the loop goes on with the next part.
            try
            {
                Object partClone = parts.get(Integer.valueOf(partId));
                // The assignments to resolved below go to the object that deepCopy returns, not to
                // the entry held in parts.
                part = (Part)FileUtil.deepCopy(partClone);

                if(part.symbol != null)
                {
                    ComponentSymbol smb = part.symbol;
                    // The library path is looked up by the part's libraryFile among the entries
                    // read in the constructor.
                    String libPath = FileUtil.findLibraryPath(libraryEntries, part.libraryFile);
                    // A model edited on the part (Edit spice model) is kept; otherwise the library's.
                    if(part.resolved == null)
                        part.resolved = FileUtil.loadModel(libPath, part.familyName, part.spiceName);

                    // voltage and current sources
                    if(smb.kind == 4)
                    {
                        // For kind 4 parts the resolved model's path and symbolName pick the
                        // builder; a null model or an unmatched name leaves interNet empty, and an
                        // empty line is still appended.
                        PartData pd = part.resolved;
                        String interNet = "";
                        if(pd != null)
                        {
                            // Independent sources are split by waveform name; the controlled
                            // sources below are matched by symbolName alone, whatever their path.
                            if(pd.path.equals(SourceTypes.independentSource))
                            {
                                // Only the sine builder receives the analysis parameter; the other
                                // source builders read the analysis field instead.
                                if(pd.symbolName.equals(SourceTypes.sine))
                                    interNet = buildSineSource(analysis, part, pd, partId);
                                else
                                if(pd.symbolName.equals(SourceTypes.dc))
                                    interNet = buildDcSource(part, partId);
                                else
                                if(pd.symbolName.equals(SourceTypes.pulse))
                                    interNet = buildPulseSource(part, pd, partId);
                                else
                                if(pd.symbolName.equals(SourceTypes.fm))
                                    interNet = buildFmSource(part, partId);
                                else
                                if(pd.symbolName.equals(SourceTypes.am))
                                    interNet = buildAmSource(part, partId);
                                else
                                if(pd.symbolName.equals(SourceTypes.pwl))
                                    interNet = buildPwlSource(part, partId);
                                else
                                if(pd.symbolName.equals(SourceTypes.exp))
                                    interNet = buildExpSource(part, partId);
                                else
                                if(pd.symbolName.equals(SourceTypes.transientNoise))
                                    interNet = buildNoiseVoltage(part, partId);
                                else
                                if(pd.symbolName.equals(SourceTypes.randomNoise))
                                    interNet = buildVoltageSource(part, partId);
                            } else
                            if(pd.symbolName.equals(SourceTypes.vcvs))
                                interNet = buildDependentVoltage(part, partId);
                            else
                            if(pd.symbolName.equals(SourceTypes.vccs))
                                interNet = buildVoltageControlledCurrent(part, partId);
                            else
                            if(pd.symbolName.equals(SourceTypes.cccs))
                                interNet = buildCurrentControlledCurrent(part, partId);
                            else
                            if(pd.symbolName.equals(SourceTypes.ccvs))
                                interNet = buildCurrentControlledVoltage(part, partId);
                        }
                        allNets = allNets + interNet + "\n";

                    } else
                    if(smb.kind == 5)
                    {
                        // Kind 5 parts add nothing to the netlist.
                        allNets += "";

                    } else
                    // meters
                    if(smb.kind == 6)
                    {
                        // The ammeter and power meter builders both return an element line and
                        // also add a spec to meterSpecs.
                        allNets = allNets + buildAmeter(part, partId, meterSpecs) + "\n";
                    } else
                    if(smb.kind == 7)
                    {
                        // Voltmeters only add a spec string; they produce no netlist line.
                        addVoltMeter(part, partId, meterSpecs);
                    } else
                    if(smb.kind == 8)
                    {
                        allNets = allNets + buildPowerMeter(part, partId, meterSpecs) + "\n";
                    } else
                    if(smb.kind == 0)
                    {
                        // predefined components
                        String spiceType = part.mainType.toUpperCase();
                        // Type names are compared after upper-casing both sides, so the match
                        // ignores case.
                        if(spiceType.equals(ComponentTypeNames.resistorType.toUpperCase()))
                        {
                            allNets = allNets + buildResistor(part, partId) + "\n";
                        } else
                        if(spiceType.equals(ComponentTypeNames.capacitorType.toUpperCase()))
                        {
                            allNets = allNets + buildCapacitor(part, partId) + "\n";
                        } else
                        if(spiceType.equals(ComponentTypeNames.inductorType.toUpperCase()))
                        {
                            allNets = allNets + buildInductor(part, partId) + "\n";
                        } else
                        {
                            // This local shadows the libraryPath field and uses
                            // FileUtil.getLibraryPath rather than findLibraryPath; it is only used
                            // when resolved is still null after the load above.
                            String libraryPath = FileUtil.getLibraryPath(part.libraryFile);
                            PartData pd = part.resolved != null ? part.resolved : FileUtil.loadModel(libraryPath, part.familyName, part.spiceName);
                            // Any other kind-0 part is written through its model card; with no
                            // model the part is left out without a message.
                            if(pd != null)
                                allNets = allNets + buildModelCard(subcktLines, part, pd, partId) + "\n";
                        }

                    }
                }
            }
            catch(Exception exception) { }
        }

        // Cards come after all element lines, each once, in the order buildModelCard first met
        // them.
        for(int i = 0; i < subcktLines.size(); i++) { allNets += (String)subcktLines.get(i) + "\n"; }

        allNets += ".END\n";
        return allNets;

    }

    private String buildModelCard(ArrayList lineTable, Part part, PartData modelDark, int sheetID)
    {
        // Writes one element line per unit node entry from getPinNodes and registers the model
        // text in lineTable. Returns an empty string with a log message when the model is null or
        // the pin sequence is empty or "NULL".
        String SpiceCommand = "";
        String elemName = FileUtil.getPartName(part);

        if(modelDark == null)
        {
            errorLog += (new StringBuilder()).append(" ").append(elemName).append(" ---SPICE model NULL").toString();
            return "";
        }

        // Bridge rectifiers backed by a .MODEL card are left out, and nothing is logged for them.
        if(part.mainType.equalsIgnoreCase(ComponentTypeNames.bridgeRectifierType) && modelDark.footprintName.toUpperCase().startsWith(".MODEL"))
            return "";

        if(part.spicePinSeq.equalsIgnoreCase("NULL") || part.spicePinSeq.length() <= 0)
        {
            errorLog += (new StringBuilder()).append(" ").append(elemName).append(" ---SPICE pins sequency not defined").toString();
            return "";
        }

        String targetCard = modelDark.footprintName.toUpperCase();
        // ".SUBCKT name nodes" and ".MODEL name TYPE(...)": the name goes on the element line,
        // the type picks the element letter. The card itself is written once before ".END".
        String cardTokens[] = modelDark.footprintName.trim().split("[\\s(]+");
        // Tokens come from splitting on runs of whitespace or '('. Example: ".MODEL D1N4148
        // D(IS=2.5n)" gives [.MODEL, D1N4148, D, IS=2.5n)], so modelType is D and leftTokens
        // D1N4148; for ".SUBCKT LM741 1 2 3" leftTokens is LM741.
        String modelType = cardTokens.length > 2 ? cardTokens[2] : "";
        String leftTokens = cardTokens.length > 1 ? cardTokens[1] : "";
        // The duplicate check is on the exact card text, so parts sharing one model write it once.
        if(!lineTable.contains(modelDark.footprintName))
            lineTable.add(modelDark.footprintName);

        // Each entry is a node list ending in a space, so the model or subcircuit name can follow
        // directly.
        ArrayList powerPins = getPinNodes(part, sheetID);
        for(int i = 0; i < powerPins.size(); i++)
        {
            String nodeEntry = (String)powerPins.get(i);

            // subckt
            if(targetCard.startsWith(".SUBCKT"))
            {
                // Subcircuit calls get an X_ prefix with the subcircuit name after the nodes, one
                // line per unit.
                SpiceCommand += "X_" + elemName + " " + nodeEntry + " " + leftTokens + "\n";
            }
            // model
            else if(targetCard.startsWith(".MODEL"))
            {
                // The model type token picks the element letter prefix; a type not listed here
                // adds only a newline for that unit.
                if(modelType.equalsIgnoreCase("D"))
                    SpiceCommand = SpiceCommand + "D_" + elemName + " " + nodeEntry + leftTokens;
                else if(modelType.equalsIgnoreCase("NPN"))
                    SpiceCommand = SpiceCommand + "Q_" + elemName + " " + nodeEntry + leftTokens;
                else if(modelType.equalsIgnoreCase("PNP"))
                    SpiceCommand = SpiceCommand + "Q_" + elemName + " " + nodeEntry + leftTokens;
                else if(modelType.equalsIgnoreCase("NMOS"))
                {
                    // # drain gate source bulk model
                    String tokens[] = nodeEntry.split(" ");
                    // split drops the trailing empty string, so the last token is the third node,
                    // which is repeated as the fourth (bulk) node. Example: "N1 N2 N3 " becomes
                    // "N1 N2 N3 N3 ".
                    nodeEntry = nodeEntry + tokens[tokens.length - 1] + " ";
                    SpiceCommand = SpiceCommand + "M_" + elemName + " " + nodeEntry + leftTokens;
                } else if(modelType.equalsIgnoreCase("PMOS"))
                {
                    // # drain gate source bulk model
                    String tokens[] = nodeEntry.split(" ");
                    // Same bulk-node repetition as the NMOS branch.
                    nodeEntry = nodeEntry + tokens[tokens.length - 1] + " ";
                    SpiceCommand = SpiceCommand + "M_" + elemName + " " + nodeEntry + leftTokens;
                }
                else if(modelType.equalsIgnoreCase("NMF"))
                    SpiceCommand = SpiceCommand + "Z_" + elemName + " " + nodeEntry + leftTokens;
                else if(modelType.equalsIgnoreCase("PMF"))
                    SpiceCommand = SpiceCommand + "Z_" + elemName + " " + nodeEntry + leftTokens;
                else if(modelType.equalsIgnoreCase("PJF"))
                    SpiceCommand = SpiceCommand + "J_" + elemName + " " + nodeEntry + leftTokens;
                else if(modelType.equalsIgnoreCase("NJF"))
                    SpiceCommand = SpiceCommand + "J_" + elemName + " " + nodeEntry + leftTokens;
                else if(modelType.equalsIgnoreCase("SW"))
                    SpiceCommand = SpiceCommand + "SW_" + elemName + " " + nodeEntry + leftTokens;
                else if(modelType.equalsIgnoreCase("CSW"))
                    SpiceCommand = SpiceCommand + "W_" + elemName + " " + nodeEntry + leftTokens;
                else if(modelType.equalsIgnoreCase("URC"))
                    SpiceCommand = SpiceCommand + "U_" + elemName + " " + nodeEntry + leftTokens;
                else if(modelType.equalsIgnoreCase("LTRA"))
                    SpiceCommand = SpiceCommand + "O_" + elemName + " " + nodeEntry + leftTokens;
                SpiceCommand += "\n";
            }
        }

        return SpiceCommand;

    }

    // return node names for each unit of the part, following its SPICE pin order
    private ArrayList getPinNodes(Part part, int sheet)
    {
        // get pins
        ArrayList pins = FileUtil.getUnitNames(part);

        // pin sequency list
        String pinOrderList[] = part.spicePinSeq.split(":");

        // node entries
        ArrayList nodeEntries = new ArrayList();

        // Unit names end in a letter A, B, ...; its offset from 'A' (65) selects a colon-separated
        // group of spicePinSeq, and that group's comma-separated pin numbers give the node order.
        // Example: spicePinSeq "3,2,1:5,6,7" and unit U1B select group 1, pins 5, 6, 7.
        for(int i = 0; i < pins.size(); i++)
        {
            String pinName = (String)pins.get(i);
            char ch = pinName.charAt(pinName.length() - 1);
            FileUtil.describePart(part);
            ArrayList offsets = new ArrayList();
            // unit letter A, B, ... selects the pin order group
            int phaseIndex = ch - 65;
            String natNode = "";
            // This indexing sits outside the try, so a unit letter beyond the groups throws out of
            // this method and, through buildModelCard, makes generateNetlist skip the part.
            String sequencies[] = pinOrderList[phaseIndex].split(",");
            try
            {
                for(int j = 0; j < sequencies.length; j++)
                {
                    // The sheet argument is the part's key in parts, passed on as findJunction's
                    // id.
                    int jctLoc = FileUtil.findJunction(components, sheet, sequencies[j]);

                    // get name
                    if(jctLoc >= 0)
                    {
                        natNode = natNode + nodeName(jctLoc) + " ";
                    } else
                    {
                        // An unresolved pin is logged and left out of the node list, which
                        // shortens that unit's line.
                        errorLog += (new StringBuilder()).append(" ").append(pinName).append(" ").append(sequencies[j]).append(" is floating").toString();
                    }
                }

                nodeEntries.add(natNode);
            }
            catch(Exception e) { }
        }

        return nodeEntries;

    }

    private String buildInductor(Part part, int sheetID)
    {
        // Builds "L_<name> <nodes> <value>" from the first symbol text. The literal text "null" or
        // any exception gives an empty string, and pins that do not resolve are skipped without a
        // message.
        String command = "";
        try
        {
            // value of inductance
            ComponentSymbol symbol = part.symbol;
            String elemValue = FileUtil.getSymbolText(symbol, 0, 0);
            if(elemValue.equals("null"))
            {
                return "";
            } else
            {
                String elementName = FileUtil.getPartName(part);
                ArrayList pins = FileUtil.getPinNumbers(symbol);
                command = "L_" + FileUtil.getPartName(part);
                command = command + " ";
                for(int i = 0; i < pins.size(); i++)
                {
                    String pinId = (String)pins.get(i);

                    // locate component
                    int jctLoc = FileUtil.findJunction(components, sheetID, pinId);

                    // get name
                    if(jctLoc >= 0)
                        command = command + nodeName(jctLoc) + " ";
                }

                command = command + formatValue(elemValue, "INDUCTOR");
                return command;
            }
        }
        catch(Exception exception)
        {
            return "";
        }
    }

    private String buildAmeter(Part part, int sheetID, ArrayList meters)
    {
        // The ammeter is written as a resistor named R_Ameter_<name> with the symbol text as
        // value, and its spec Ameter,name,node1,node2,value is added to meters unless the same
        // text is already there.
        String command = "";
        try
        {
            // value of Ameter
            ComponentSymbol symbol = part.symbol;
            String elemValue = FileUtil.getSymbolText(symbol, 0, 0);
            if(elemValue.equals("null"))
            {
                return "";
            } else
            {
                String elementName = FileUtil.getPartName(part);
                ArrayList pins = FileUtil.getPinNumbers(symbol);
                command = "R_Ameter_" + FileUtil.getPartName(part);
                command = command + " ";
                String pinEntries[] = new String[2];
                for(int i = 0; i < pins.size(); i++)
                {
                    String pinId = (String)pins.get(i);
                    int jctLoc = FileUtil.findJunction(components, sheetID, pinId);
                    if(jctLoc >= 0)
                    {
                        String jctName = nodeName(jctLoc);
                        command += jctName + " ";
                        // Pin 1 fills the first node slot; every other pin number writes the
                        // second slot.
                        if(pinId.equalsIgnoreCase("1"))
                            pinEntries[0] = jctName;
                        else
                            pinEntries[1] = jctName;
                    }
                }

                // The spec is built before formatValue runs, so it keeps the raw symbol text as
                // its value.
                String meterSpec = "Ameter," + elementName + "," + pinEntries[0] + "," + pinEntries[1] + "," + elemValue;
                command = command + formatValue(elemValue, "RES");
                if(!meters.contains(meterSpec))
                    meters.add(meterSpec);
                return command;
            }
        }
        catch(Exception exception)
        {
            return "";
        }
    }

    private String buildPowerMeter(Part part, int sheetID, ArrayList meters)
    {
        // Like buildAmeter, it writes an R_Ameter_ resistor, but across pins 1 and 2 only; pins 3
        // and 4 are kept solely in the spec PowerMeter,name,n1,n2,value,n3,n4.
        String command = "";
        try
        {
            // value of PowerMeter
            ComponentSymbol symbol = part.symbol;
            String elemValue = FileUtil.getSymbolText(symbol, 0, 0);
            if(elemValue.equals("null"))
            {
                return "";
            } else
            {
                String elementName = FileUtil.getPartName(part);
                ArrayList pins = FileUtil.getPinNumbers(symbol);
                command = "R_Ameter_" + FileUtil.getPartName(part);
                command = command + " ";
                String pinEntries[] = new String[4];
                for(int i = 0; i < pins.size(); i++)
                {
                    String pinId = (String)pins.get(i);
                    int jctLoc = FileUtil.findJunction(components, sheetID, pinId);
                    if(jctLoc >= 0)
                    {
                        String jctName = nodeName(jctLoc);
                        // Each pin number 1 to 4 has its own slot; other numbers are not recorded
                        // in the spec.
                        if(pinId.equalsIgnoreCase("1"))
                            pinEntries[0] = jctName;
                        else
                        if(pinId.equalsIgnoreCase("2"))
                            pinEntries[1] = jctName;
                        else
                        if(pinId.equalsIgnoreCase("3"))
                            pinEntries[2] = jctName;
                        else
                        if(pinId.equalsIgnoreCase("4"))
                            pinEntries[3] = jctName;
                        if(pinId.equals("1") || pinId.equals("2"))
                            command += jctName + " ";
                    }
                }

                command = command + formatValue(elemValue, "RES");
                String meterSpec = "PowerMeter," + elementName + "," + pinEntries[0] + "," + pinEntries[1] + "," + elemValue + "," + pinEntries[2] + "," + pinEntries[3];
                if(!meters.contains(meterSpec))
                    meters.add(meterSpec);
                return command;
            }
        }
        catch(Exception exception)
        {
            return "";
        }
    }

    private void addVoltMeter(Part part, int sheetID, ArrayList meters)
    {
        // Records VoltMeter,name,node1,node2 in meters and writes no element; a "null" value or
        // any exception returns without adding anything.
        try
        {
            // value of VoltMeter
            ComponentSymbol symbol = part.symbol;
            String elemValue = FileUtil.getSymbolText(symbol, 0, 0);
            if(elemValue.equals("null"))
            {
                return;
            } else
            {
                String elementName = FileUtil.getPartName(part);
                ArrayList pins = FileUtil.getPinNumbers(symbol);
                String pinEntries[] = new String[2];
                for(int i = 0; i < pins.size(); i++)
                {
                    String pinId = (String)pins.get(i);
                    int jctLoc = FileUtil.findJunction(components, sheetID, pinId);
                    if(jctLoc >= 0)
                    {
                        String jctName = nodeName(jctLoc);
                        // Same slot rule as the ammeter: pin 1 first, any other pin second.
                        if(pinId.equalsIgnoreCase("1"))
                            pinEntries[0] = jctName;
                        else
                            pinEntries[1] = jctName;
                    }
                }

                String meterSpec = "VoltMeter," + elementName + "," + pinEntries[0] + "," + pinEntries[1];
                if(!meters.contains(meterSpec))
                    meters.add(meterSpec);
                return;
            }
        }
        catch(Exception exception)
        {
            return;
        }
    }

    private String buildResistor(Part part, int sheetID)
    {
        // Same shape as buildInductor with an R_ prefix and RES formatting. Example: text 4.7k on
        // nodes N1 and N2 gives R_<name> N1 N2 followed by what SettingsFormat.formatResistance
        // returns for 4.7k.
        String command = "";
        try
        {
            // value of resistance
            ComponentSymbol symbol = part.symbol;
            String elemValue = FileUtil.getSymbolText(symbol, 0, 0);
            if(elemValue.equals("null"))
            {
                return "";
            } else
            {
                String elementName = FileUtil.getPartName(part);
                ArrayList pins = FileUtil.getPinNumbers(symbol);
                command = "R_" + FileUtil.getPartName(part);
                command = command + " ";
                for(int i = 0; i < pins.size(); i++)
                {
                    String pinId = (String)pins.get(i);

                    // locate component
                    int jctLoc = FileUtil.findJunction(components, sheetID, pinId);

                    // get name
                    if(jctLoc >= 0)
                        command = command + nodeName(jctLoc) + " ";
                }

                command = command + formatValue(elemValue, "RES");
                return command;
            }
        }
        catch(Exception exception)
        {
            return "";
        }
    }

    private String buildCapacitor(Part part, int sheetID)
    {
        String command = "";
        try
        {
            // value of capacitor
            ComponentSymbol symbol = part.symbol;
            String elemValue = FileUtil.getSymbolText(symbol, 0, 0);
            // Unlike the resistor and inductor builders, an empty value is rejected here as well
            // as "null".
            if(elemValue.equals("null") || elemValue.length() <= 0)
            {
                return "";
            } else
            {
                String elementName = FileUtil.getPartName(part);
                ArrayList pins = FileUtil.getPinNumbers(symbol);
                command = "C_" + FileUtil.getPartName(part);
                command = command + " ";
                for(int i = 0; i < pins.size(); i++)
                {
                    String pinId = (String)pins.get(i);

                    // locate component
                    int jctLoc = FileUtil.findJunction(components, sheetID, pinId);

                    // get name
                    if(jctLoc >= 0)
                        command = command + nodeName(jctLoc) + " ";
                }

                command = command + formatValue(elemValue, "CAP");
                // command already starts with C_, so this test always passes and every capacitor
                // line ends with IC=1V, even when formatValue returned an empty string.
                if(command.length() > 0)
                    command = command + " IC=1V";
                return command;
            }
        }
        catch(Exception exception)
        {
            return "";
        }
    }

    private String nodeName(int location)
    {
        // Linear search over every name's ID list; the cost grows with the total number of
        // registered IDs.
        for(Iterator i = nodeNames.keySet().iterator(); i.hasNext();)
        {
            String nodeName = (String)i.next();
            ArrayList locationList = (ArrayList)nodeNames.get(nodeName);
            for(int k = 0; k < locationList.size(); k++)
            {
                int loc = ((Integer)locationList.get(k)).intValue();
                if(loc == location)
                    return nodeName;
            }

        }

        // With no registered name, the node is named by its number: 0 becomes N0, 7 becomes 7.
        if(location == 0)
            return "N" + Integer.toString(location);
        else
            return Integer.toString(location);
    }

    // E_V1 out- in- in+ out+ 1
    // e3 0 op vvp 1
    private String buildDependentVoltage(Part part, int sheetID)
    {
        // pin names
        ComponentSymbol symbol = part.symbol;
        // Writes E_<name>, the nodes in symbol pin order, then the resolved model's footprintName
        // text verbatim; generateNetlist only calls it when resolved is non-null.
        ArrayList pins = FileUtil.getPinNumbers(symbol);

        String command = "E_" + FileUtil.getPartName(part);
        command = command + " ";
        for(int i = 0; i < pins.size(); i++)
        {
            String pinId = (String)pins.get(i);

            // locate component
            int jctLoc = FileUtil.findJunction(components, sheetID, pinId);

            // get name
            if(jctLoc >= 0)
                command = command + nodeName(jctLoc) + " ";
        }

        command += part.resolved.footprintName;
        return command;

    }

    // V_V5 N3 0 DC 0v TRNOISE(1 1m 1 1)
    private String buildNoiseVoltage(Part part, int sheetID)
    {
        // pin names
        ComponentSymbol symbol = part.symbol;
        ArrayList pins = FileUtil.getPinNumbers(symbol);
        String elemName = FileUtil.getPartName(part);

        String command = "V_" + elemName + " ";
        for(int i = 0; i < pins.size(); i++)
        {
            String pinId = (String)pins.get(i);

            // locate component
            int jctLoc = FileUtil.findJunction(components, sheetID, pinId);

            // get name
            if(jctLoc >= 0)
                command = command + nodeName(jctLoc) + " ";
        }

        // footprintName must hold at least four comma-separated values; fewer throws out to
        // generateNetlist, which drops the part. Example: "1,1m,1,1" gives DC 0 TRNOISE(1 1m 1 1).
        String defaultValues[] = part.resolved.footprintName.split(",");
        command += "DC 0 TRNOISE(";
        command = command + defaultValues[0] + " ";
        command = command + defaultValues[1] + " ";
        command = command + defaultValues[2] + " ";
        command = command + defaultValues[3] + ")";
        return command;

    }

    private String buildVoltageSource(Part part, int sheetID)
    {
        // pin names
        ComponentSymbol symbol = part.symbol;
        ArrayList pins = FileUtil.getPinNumbers(symbol);

        String command = "V_" + FileUtil.getPartName(part);
        command = command + " ";
        for(int i = 0; i < pins.size(); i++)
        {
            String pinId = (String)pins.get(i);

            // locate component
            int jctLoc = FileUtil.findJunction(components, sheetID, pinId);

            // get name
            if(jctLoc >= 0)
                command = command + nodeName(jctLoc) + " ";
        }

        // Used for the random-noise source: the model's footprintName is appended verbatim after
        // the nodes.
        command += part.resolved.footprintName;
        return command;

    }

    // GVICCS ic 0 value = {(v_Vic +v_cpdd_tri_1 + v_cpdd_tri_2) * V_Vsensor}
    private String buildVoltageControlledCurrent(Part part, int sheetID)
    {
        // pin names
        ComponentSymbol symbol = part.symbol;
        ArrayList pins = FileUtil.getPinNumbers(symbol);

        String command = "G_" + FileUtil.getPartName(part);
        command = command + " ";
        for(int i = 0; i < pins.size(); i++)
        {
            String pinId = (String)pins.get(i);

            // locate component
            int jctLoc = FileUtil.findJunction(components, sheetID, pinId);

            // get name
            if(jctLoc >= 0)
                command = command + nodeName(jctLoc) + " ";
        }

        // A G_ element with footprintName appended verbatim, as in the E_ builder.
        command += part.resolved.footprintName;
        return command;

    }

    // HFLUX VHFLUX 0 VOID 1
    // V_HFLUX phi_1 phi_3 0v
    // V_VHFLUX n5 n1 0v
    // H1 phi_1 phi_3 V_HFLUX 1
    // H2 n5 n1 V_VHFLUX 1
    private String buildCurrentControlledVoltage(Part part, int sheetID)
    {
        // Needs exactly four pins: the first two follow the H_ element and the last two follow the
        // V_<name> line it refers to; any other pin count returns only "H_<name> ".
        String command = "";

        // pin names
        ComponentSymbol symbol = part.symbol;
        ArrayList pins = FileUtil.getPinNumbers(symbol);

        // net name
        command = "H_" + FileUtil.getPartName(part);
        command = command + " ";
        int pinCount = pins.size();
        if(pinCount == 4)
        {
            for(int i = 0; i < 2; i++)
            {
                String pinId = (String)pins.get(i);
                int jctLoc = FileUtil.findJunction(components, sheetID, pinId);
                if(jctLoc >= 0)
                    command = command + nodeName(jctLoc) + " ";
            }

            // Example: for a part named X with pins on N1, N2, N3, N4 and footprintName 1 the
            // result is "H_X N1 N2 V_X 1", a newline, then "V_X N3 N4".
            command = command + "V_" + FileUtil.getPartName(part) + " " + part.resolved.footprintName + "\n";
            command = command + "V_" + FileUtil.getPartName(part) + " ";
            for(int i = 2; i < 4; i++)
            {
                String pinId = (String)pins.get(i);
                int jctLoc = FileUtil.findJunction(components, sheetID, pinId);
                if(jctLoc >= 0)
                    command = command + nodeName(jctLoc) + " ";
            }

            // Removes the space left after the last node of the second line.
            if(command.endsWith(" "))
                command = command.substring(0, command.length() - 1);
        }
        return command;

    }

    // FFLUX V_NET2 0 VOID 1
    // V_NET2 phi_1 phi_3 0v
    // F_FFLUX phi_1 phi_3 V_NET2
    private String buildCurrentControlledCurrent(Part part, int sheetID)
    {
        // Same four-pin, two-line layout as buildCurrentControlledVoltage with an F_ prefix,
        // returned as one string with an embedded newline.
        String command = "";

        // pin names
        ComponentSymbol symbol = part.symbol;
        ArrayList pins = FileUtil.getPinNumbers(symbol);

        // net name
        command = "F_" + FileUtil.getPartName(part);
        command = command + " ";
        int pinCount = pins.size();
        if(pinCount == 4)
        {
            for(int i = 0; i < 2; i++)
            {
                String pinId = (String)pins.get(i);
                int jctLoc = FileUtil.findJunction(components, sheetID, pinId);
                if(jctLoc >= 0)
                    command = command + nodeName(jctLoc) + " ";
            }

            command = command + "V_" + FileUtil.getPartName(part) + " " + part.resolved.footprintName + "\n";
            command = command + "V_" + FileUtil.getPartName(part) + " ";
            for(int i = 2; i < 4; i++)
            {
                String pinId = (String)pins.get(i);
                int jctLoc = FileUtil.findJunction(components, sheetID, pinId);
                if(jctLoc >= 0)
                    command = command + nodeName(jctLoc) + " ";
            }

            if(command.endsWith(" "))
                command = command.substring(0, command.length() - 1);
        }
        return command;

    }

    private String buildSineSource(ViewerSettings analysis, Part part, PartData modelDark, int sheetID)
    {
        String command = "";

        // get pins
        ComponentSymbol symbol = part.symbol;
        ArrayList pins = FileUtil.getPinNumbers(symbol);
        String elemName = FileUtil.getPartName(part);

        String elementName = "V_" + elemName + " ";
        for(int i = 0; i < pins.size(); i++)
        {
            String pinId = (String)pins.get(i);

            // locate component
            int jctLoc = FileUtil.findJunction(components, sheetID, pinId);

            // get name
            if(jctLoc >= 0)
                elementName = elementName + nodeName(jctLoc) + " ";
        }

        // footprintName holds five comma-separated values; the third goes through
        // SettingsFormat.formatFrequency and the rest are copied.
        String varList[] = modelDark.footprintName.split(",");
        // acEnabled comes from the field while sweepSource comes from the parameter, matched
        // against the part name without the V_ prefix. Example: part V1 with sweepSource V1 gives
        // "V_V1 N1 N2 AC 1 SIN(...)".
        if(this.analysis.acEnabled && analysis.sweepSource.equals(elemName))
            elementName += "AC 1 ";
        command += elementName + "SIN(";
        command = command + varList[0] + " ";
        command = command + varList[1] + " ";
        command = command + SettingsFormat.formatFrequency(varList[2]) + " ";
        command = command + varList[3] + " ";
        command = command + varList[4] + ")";
        return command;

    }

    private String buildDcSource(Part part, int sheetID)
    {
        // get pins
        ComponentSymbol symbol = part.symbol;
        ArrayList pins = FileUtil.getPinNumbers(symbol);

        String elementName = "V_" + FileUtil.getPartName(part) + " ";
        for(int i = 0; i < pins.size(); i++)
        {
            String pinId = (String)pins.get(i);

            // locate component
            int jctLoc = FileUtil.findJunction(components, sheetID, pinId);

            // get name
            if(jctLoc >= 0)
                elementName = elementName + nodeName(jctLoc) + " ";
        }

        // The DC value is the text of the first item's attribute label in the first unit, not the
        // model; an empty units or items list throws out to generateNetlist.
        SymbolGroup group = (SymbolGroup)symbol.units.get(0);
        SymbolItem label = (SymbolItem)group.items.get(0);
        return elementName + "DC " + label.attributeLabel.getText();
    }

    // V_V2 in1 0 EXP(0,5V 0VOLT 0ms 1ns 1s 1s)
    // V_V2 in1 0 EXP(0,5V 0VOLT 0ms 1ns 1s 1ns)
    // V_V2 in1 0 EXP(0,0v 4VOLTS  1ms 1ms 1ms 4ms)
    private String buildExpSource(Part part, int sheetID)
    {
        String command = "";

        // get pins
        ComponentSymbol symbol = part.symbol;
        ArrayList pins = FileUtil.getPinNumbers(symbol);
        String elemName = FileUtil.getPartName(part);

        String elementName = "V_" + elemName + " ";
        for(int i = 0; i < pins.size(); i++)
        {
            String pinId = (String)pins.get(i);

            // locate component
            int jctLoc = FileUtil.findJunction(components, sheetID, pinId);

            // get name
            if(jctLoc >= 0)
                elementName = elementName + nodeName(jctLoc) + " ";
        }

        // Six comma-separated values become the EXP arguments in order; fewer throw out to
        // generateNetlist.
        String varList[] = part.resolved.footprintName.split(",");
        if(analysis.acEnabled && analysis.sweepSource.equals(elemName))
            elementName += "AC 1 ";
        command += elementName + "EXP(";
        command = command + varList[0] + " ";
        command = command + varList[1] + " ";
        command = command + varList[2] + " ";
        command = command + varList[3] + " ";
        command = command + varList[4] + " ";
        command = command + varList[5] + ")";
        return command;

    }

    private String buildPulseSource(Part part, PartData modelDark, int sheetID)
    {
        String command = "";

        // get pins
        ComponentSymbol symbol = part.symbol;
        ArrayList pins = FileUtil.getPinNumbers(symbol);
        String elemName = FileUtil.getPartName(part);

        // update node entry
        String elementName = "V_" + elemName + " ";
        for(int i = 0; i < pins.size(); i++)
        {
            String pinId = (String)pins.get(i);

            // locate component
            int jctLoc = FileUtil.findJunction(components, sheetID, pinId);

            // get name
            if(jctLoc >= 0)
                elementName = elementName + nodeName(jctLoc) + " ";
        }

        // Unlike the other waveform builders, this one guards against a null model and catches its
        // own errors, returning an empty string; seven values are needed.
        if(modelDark != null)
        {
            try
            {
                String varList[] = modelDark.footprintName.split(",");
                if(analysis.acEnabled && analysis.sweepSource.equals(elemName))
                    elementName += "AC 1 ";
                command += elementName + "PULSE(";
                command = command + varList[0] + " ";
                command = command + varList[1] + " ";
                command = command + varList[2] + " ";
                command = command + varList[3] + " ";
                command = command + varList[4] + " ";
                command = command + varList[5] + " ";
                command = command + varList[6] + ")";
                return command;
            }
            catch(Exception e)
            {
                return "";
            }
        }
        return "";
    }

    // am1 10 0 am(10v 10v 4k 1k 0)
    private String buildAmSource(Part part, int sheetID)
    {
        String command = "";

        // get pins
        ComponentSymbol symbol = part.symbol;
        ArrayList pins = FileUtil.getPinNumbers(symbol);
        String elemName = FileUtil.getPartName(part);

        // update node entry
        String elementName = "V_" + elemName + " ";
        for(int i = 0; i < pins.size(); i++)
        {
            String pinId = (String)pins.get(i);

            // locate component
            int jctLoc = FileUtil.findJunction(components, sheetID, pinId);

            // get name
            if(jctLoc >= 0)
                elementName = elementName + nodeName(jctLoc) + " ";
        }

        // Five values; the third and fourth go through formatFrequency.
        String varList[] = part.resolved.footprintName.split(",");
        if(analysis.acEnabled && analysis.sweepSource.equals(elemName))
            elementName += "AC 1 ";
        command += elementName + "AM(";
        command = command + varList[0] + " ";
        command = command + varList[1] + " ";
        command = command + SettingsFormat.formatFrequency(varList[2]) + " ";
        command = command + SettingsFormat.formatFrequency(varList[3]) + " ";
        command = command + varList[4] + ")";
        return command;

    }

    private String buildFmSource(Part part, int sheetID)
    {
        String command = "";

        // get pins
        ComponentSymbol symbol = part.symbol;
        ArrayList pins = FileUtil.getPinNumbers(symbol);
        String elemName = FileUtil.getPartName(part);

        // update node entry
        String elementName = "V_" + elemName + " ";
        for(int i = 0; i < pins.size(); i++)
        {
            String pinId = (String)pins.get(i);

            // locate component
            int jctLoc = FileUtil.findJunction(components, sheetID, pinId);

            // get name
            if(jctLoc >= 0)
                elementName = elementName + nodeName(jctLoc) + " ";
        }

        // Five values written as SFFM(...), with the third and fifth passed through
        // formatFrequency.
        String varList[] = part.resolved.footprintName.split(",");
        if(analysis.acEnabled && analysis.sweepSource.equals(elemName))
            elementName += "AC 1 ";
        command += elementName + "SFFM(";
        command = command + varList[0] + " ";
        command = command + varList[1] + " ";
        command = command + SettingsFormat.formatFrequency(varList[2]) + " ";
        command = command + varList[3] + " ";
        command = command + SettingsFormat.formatFrequency(varList[4]) + ")";
        return command;

    }

    private String buildPwlSource(Part part, int sheetID)
    {
        String command = "";

        // get pins
        ComponentSymbol symbol = part.symbol;
        ArrayList pins = FileUtil.getPinNumbers(symbol);
        String elemName = FileUtil.getPartName(part);

        // update node entry
        String elementName = "V_" + elemName + " ";
        for(int i = 0; i < pins.size(); i++)
        {
            String pinId = (String)pins.get(i);

            // locate component
            int jctLoc = FileUtil.findJunction(components, sheetID, pinId);

            // get name
            if(jctLoc >= 0)
                elementName = elementName + nodeName(jctLoc) + " ";
        }

        // Any number of values is accepted and joined by spaces. Example: "0,0,1m,5" gives PWL(0 0
        // 1m 5) r=0 td=0.
        String varList[] = part.resolved.footprintName.split(",");
        if(analysis.acEnabled && analysis.sweepSource.equals(elemName))
            elementName += "AC 1 ";
        command += elementName + "PWL(";
        for(int i = 0; i < varList.length; i++)
            command += varList[i] + " ";

        // Trims the last space so the closing parenthesis follows the final value directly.
        if(command.endsWith(" "))
            command = command.substring(0, command.length() - 1);
        command += ")";
        command += " r=0 td=0";
        return command;

    }

    private String formatValue(String value, String unit)
    {
        // Returns the SPICE text for a CAP, RES or INDUCTOR value, or an empty string, logging
        // when the number check fails. Only the first comma field before any backslash or slash is
        // used. Example: "10uF/50V" is cut to 10uF before formatting.
        String num = value;

        // cut at backslash
        int pos = value.indexOf("\\");
        // pos > 0 means a separator in the very first position is not cut.
        if(pos > 0)
            num = num.substring(0, pos);

        // cut at slash
        pos = num.indexOf("/");
        if(pos > 0)
            num = num.substring(0, pos);

        String fields[] = num.split(",");
        if(fields.length > 0)
        {
            String part1 = fields[0];

            // capacitor
            if(unit.equals("CAP"))
            {
                // This first pass only validates: the unit letter and everything from the first
                // scale letter on are removed, and the remainder must be a number. Example: 4.7uF
                // -> 4.7u -> 4.7.
                String dumy = part1;

                // trim unit
                if(part1.contains("F"))
                    dumy = dumy.substring(0, dumy.indexOf("F"));
                else
                if(dumy.contains("f"))
                    dumy = dumy.substring(0, dumy.indexOf("f"));

                // unit number
                if(dumy.contains("p"))
                    dumy = dumy.substring(0, dumy.indexOf("p"));
                else
                if(dumy.contains("n"))
                    dumy = dumy.substring(0, dumy.indexOf("n"));
                else
                if(dumy.contains("u"))
                    dumy = dumy.substring(0, dumy.indexOf("u"));
                else
                if(dumy.contains("m"))
                    dumy = dumy.substring(0, dumy.indexOf("m"));
                else
                if(dumy.contains("k"))
                    dumy = dumy.substring(0, dumy.indexOf("k"));
                else
                if(dumy.contains("K"))
                    dumy = dumy.substring(0, dumy.indexOf("K"));
                else
                if(dumy.contains("M"))
                    dumy = dumy.substring(0, dumy.indexOf("M"));
                else
                if(dumy.contains("T"))
                    dumy = dumy.substring(0, dumy.indexOf("T"));

                // get number
                if(SettingsFormat.isNumber(dumy))
                {
                    // The second pass builds the result from the original text, cut at the last F
                    // or f.
                    dumy = part1;
                    String dumy1 = part1;
                    String suffixes[] = {
                        "p", "n", "u", "m", "k", "K", "M", "G", "T"
                    };

                    // trim unit
                    if(dumy1.contains("F"))
                        dumy1 = dumy1.substring(0, dumy1.lastIndexOf("F"));
                    else
                    if(dumy1.contains("f"))
                        dumy1 = dumy1.substring(0, dumy1.lastIndexOf("f"));

                    // find suffix
                    for(int i = 0; i < 9; i++)
                    {
                        String suffix = suffixes[i];
                        // The M test does not depend on suffix, so any M wins on the first
                        // iteration and becomes MEG. Example: 2.2MF gives 2.2MEG; 100nF gives
                        // 100n, keeping the scale letter.
                        if(dumy1.contains("M"))
                            return dumy1.substring(0, dumy1.lastIndexOf("M")) + "MEG";
                        // Otherwise the first listed suffix present decides, and the text up to
                        // and including its last occurrence is returned.
                        if(dumy1.contains(suffix))
                            return dumy1.substring(0, dumy1.lastIndexOf(suffix) + 1);
                    }

                    // nothing found
                    if(SettingsFormat.isNumber(dumy1))
                        return dumy1;
                    else
                        return "";
                } else
                {
                    errorLog += (new StringBuilder()).append("Error capacitor value ").append(part1).append("\n").toString();
                }
            } else
            if(unit.equals("RES"))
            {
                // RES validation skips the unit-letter step: the text is cut at the first scale
                // letter, the rest must be numeric, and SettingsFormat.formatResistance then
                // formats the full text.
                String dumy = part1;

                // trim unit
                if(dumy.contains("p"))
                    dumy = dumy.substring(0, dumy.indexOf("p"));
                else
                if(dumy.contains("n"))
                    dumy = dumy.substring(0, dumy.indexOf("n"));
                else
                if(dumy.contains("u"))
                    dumy = dumy.substring(0, dumy.indexOf("u"));
                else
                if(dumy.contains("m"))
                    dumy = dumy.substring(0, dumy.indexOf("m"));
                else
                if(dumy.contains("k"))
                    dumy = dumy.substring(0, dumy.indexOf("k"));
                else
                if(dumy.contains("K"))
                    dumy = dumy.substring(0, dumy.indexOf("K"));
                else
                if(dumy.contains("M"))
                    dumy = dumy.substring(0, dumy.indexOf("M"));
                else
                if(dumy.contains("T"))
                    dumy = dumy.substring(0, dumy.indexOf("T"));

                // get number
                if(SettingsFormat.isNumber(dumy))
                {
                    return SettingsFormat.formatResistance(part1);
                } else
                {
                    errorLog += (new StringBuilder()).append("Error resistor value ").append(part1).append("\n").toString();
                }
            } else
            if(unit.equals("INDUCTOR"))
            {
                // h or H is removed first, then the scale letter, as in the capacitor check.
                String dumy = part1;

                // trim unit
                if(part1.contains("h"))
                    dumy = dumy.substring(0, dumy.indexOf("h"));
                else
                if(dumy.contains("H"))
                    dumy = dumy.substring(0, dumy.indexOf("H"));

                // unit number
                if(dumy.contains("p"))
                    dumy = dumy.substring(0, dumy.indexOf("p"));
                else
                if(dumy.contains("n"))
                    dumy = dumy.substring(0, dumy.indexOf("n"));
                else
                if(dumy.contains("u"))
                    dumy = dumy.substring(0, dumy.indexOf("u"));
                else
                if(dumy.contains("m"))
                    dumy = dumy.substring(0, dumy.indexOf("m"));
                else
                if(dumy.contains("k"))
                    dumy = dumy.substring(0, dumy.indexOf("k"));
                else
                if(dumy.contains("K"))
                    dumy = dumy.substring(0, dumy.indexOf("K"));
                else
                if(dumy.contains("M"))
                    dumy = dumy.substring(0, dumy.indexOf("M"));
                else
                if(dumy.contains("T"))
                    dumy = dumy.substring(0, dumy.indexOf("T"));

                // get number
                if(SettingsFormat.isNumber(dumy))
                {
                    return SettingsFormat.formatInductance(part1);
                } else
                {
                    errorLog += (new StringBuilder()).append("Error indcutor value ").append(part1).append("\n").toString();
                }
            }
        }
        // Reached for an unknown unit or after a failed capacitor, resistor or inductor check.
        return "";
    }

    public final boolean hasMeter()
    {
        // Returns true at the first part whose symbol kind is 6, 7 or 8; parts without a symbol
        // are skipped.
        for(Iterator i = parts.keySet().iterator(); i.hasNext();)
        {
            int partId = ((Integer)i.next()).intValue();
            Part part = (Part)parts.get(partId);
            if(part.symbol != null)
            {
                if(part.symbol.kind == 7)
                    return true;
                if(part.symbol.kind == 8)
                    return true;
                if(part.symbol.kind == 6)
                    return true;
            }
        }

        // Logged only when no part of a meter kind was found.
        errorLog += "Error ! No Ameter, VoltMeter or PowerMeter in Schematic !";
        return false;
    }

    public final void checkFloatingPins()
    {
        // Checks every pin shown on each part's symbol and logs each one that findJunction cannot
        // place, once per unit name of the part.
        for(Iterator iterator = parts.keySet().iterator(); iterator.hasNext();)
        {
            int ItemNum = ((Integer)iterator.next()).intValue();
            Part part = (Part)parts.get(Integer.valueOf(ItemNum));
            ArrayList partTexts = FileUtil.getUnitNames(part);
            for(int i = 0; i < partTexts.size(); i++)
            {
                String partText = (String)partTexts.get(i);
                ComponentSymbol symbol = part.symbol;
                ArrayList allPinNumbers = new ArrayList();
                // Pins are gathered from all units of the symbol, so each unit name repeats the
                // same check; a part with no symbol has no pins and logs nothing.
                if(symbol != null)
                {
                    ArrayList units = symbol.units;
                    for(int k = 0; k < units.size(); k++)
                    {
                        SymbolGroup group = (SymbolGroup)units.get(k);
                        ArrayList allItems = group.items;
                        for(int m = 0; m < allItems.size(); m++)
                        {
                            SymbolItem label = (SymbolItem)allItems.get(m);
                            // Only items with showName set contribute pins; each of their shapes
                            // is cast to Pin, so a shape of another type throws out of this
                            // method.
                            if(label.showName)
                            {
                                ArrayList shapes = label.shapes;
                                for(int p = 0; p < shapes.size(); p++)
                                {
                                    Pin pin = (Pin)shapes.get(p);
                                    String pinNumber = pin.pinNumber.getText();
                                    if(!allPinNumbers.contains(pinNumber))
                                        allPinNumbers.add(pinNumber);
                                }

                            }
                        }

                    }

                }
                String pinNumber = "";
                ArrayList JunctionList = new ArrayList();
                Map metaModule = Collections.synchronizedMap(new HashMap());
                for(int m = 0; m < allPinNumbers.size(); m++)
                {
                    pinNumber = (String)allPinNumbers.get(m);
                    // As in the builders, the part's key is passed as findJunction's id.
                    int jctLoc = FileUtil.findJunction(components, ItemNum, pinNumber);
                    if(jctLoc < 0)
                    {
                        errorLog += (new StringBuilder()).append(" ").append(partText).append(":Pin ").append(pinNumber.toString()).append(" is floating").append("\n").toString();
                    }
                }

            }

        }

    }

}
