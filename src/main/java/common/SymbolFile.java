/*
 * Stores component symbols as tagged text in an entry of a zip archive, and converts them to and
 * from ComponentSymbol objects. An entry holds a header line, then blocks running from <SYMBOL> to
 * </SYMBOL>, and ends with </End>; the line after each <SYMBOL> is the part number. loadSymbol and
 * findSymbol scan an entry for a part number and pass the matching block to parseSymbol, which
 * builds gate arrays, labels, shapes and pins. encodeSymbol writes the same layout back, and
 * updateSymbolFile and filterSymbols rewrite whole entries through TrueZIP, writing with the GROW
 * option and then unmounting so the archive on disk is updated. Smaller helpers select a node in a
 * Swing tree by its slash-joined path, and load library settings into a combo box and a
 * SymbolLibrary.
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

import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JComboBox;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import cytavel.ComponentSymbol;
import cytavel.Pin;
import cytavel.SymbolGroup;
import cytavel.SymbolItem;
import cytavel.SymbolLibrary;

/**
 * Instances carry editing state for one symbol: shape lists, origin, bounds, selection, last point
 * and a modified flag. The static methods take all their input as arguments and never touch this
 * state.
 */
public class SymbolFile {

	public ArrayList gateArrays;
	public ArrayList circles;
	public ArrayList texts;
	public double originX = 0;
	public double originY = 0;
	/**
	 * The four bounds default to -1,000,000,000 and 1,000,000,000 on both axes until setBounds
	 * replaces them.
	 */
	public double minX = -1000000000;
	public double maxX = 1000000000;
	public double minY = -1000000000;
	public double maxY = 1000000000;
	public ArrayList arcs;
	public ArrayList pins;
	public VertexHandle selected = null;
	public Point2D lastPoint;
	public boolean modified = false;

	public SymbolFile() {
		arcs = new ArrayList();
		pins = new ArrayList();
		gateArrays = new ArrayList();
		circles = new ArrayList();
		texts = new ArrayList();
		lastPoint = new Point2D.Double();
	}
	
	/**
	 * Stores all four limits as given; nothing checks that a minimum lies below its maximum.
	 */
	public final void setBounds(double minX, double maxX, double minY, double maxY) {
		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;
	}
	/**
	 * 遍历节点得到所有的Symbol，然后在tree里面设置选中的节点
	 */
	public static DefaultMutableTreeNode selectTreeNode(String message, JTree treeObj, DefaultTreeModel treeModel) {
		// 获得根节点
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();
		// Preorder visits the root first, so a message equal to the root's own path selects the
		// root. When nothing matches, the root is returned and the tree's selection is left as it
		// was.
		Enumeration enumeration = root.preorderEnumeration();
		// 遍历root的子节点
		DefaultMutableTreeNode node = root;
		while (enumeration.hasMoreElements()) {
			DefaultMutableTreeNode newNode = (DefaultMutableTreeNode) enumeration.nextElement();
			// 获取节点的路径
			TreePath path = new TreePath(((DefaultTreeModel) treeObj.getModel()).getPathToRoot(newNode));
			// TreePath.toString gives "[Lib, Group, R1]" for a three-level path. The steps below
			// strip the brackets and join the names with "/" into "Lib/Group/R1", which is then
			// compared with message, ignoring case.
			String pStr = path.toString();
			// 去掉路径字符串两端的方括号，再用", "分割得到各级节点的名称
			pStr = pStr.substring(1, pStr.length() - 1);
			String[] strs = pStr.split(", ");
			// 以节点名称作为生成路径的依据
			String nodeStr = "";
			for (int i = 0; i < strs.length; i++) {
				nodeStr += strs[i] + "/";
			}
			// 去点路径后面的"/"
			if (nodeStr.endsWith("/")) {
				nodeStr = nodeStr.substring(0, nodeStr.length() - 1);
			}
			if (nodeStr.equalsIgnoreCase(message)) {
				treeObj.setSelectionPath(path);
				treeObj.scrollPathToVisible(path);
				node = newNode;
				break;
			}
		}
		return node;
	}

	/**
	 *设置Library的信息，当前组件的名字，所在的库的名字和entryName
	 */
	public static void loadLibraryInfo(String message, JComboBox combo, SymbolLibrary library) {
		// Each substring offset equals the length of its key, e.g. 12 for "PackageList:" and 11 for
		// "SYMPackage:". A later line with the same key overwrites the earlier value.
		String content = FileUtil.readText((FileUtil.getHomeDir() + java.io.File.separator + message));
		// Lines are matched by prefix in file order. The SYMPackage selection therefore works
		// against whatever the combo holds at that moment, which is what an earlier PackageList
		// line put there.
		String[] strs = content.split("\n");
		for (int i = 0; i < strs.length; i++) {
			String newLine = strs[i];
			if (newLine.startsWith("PackageList:")) {
				// 用packageList里面的库填充下拉框
				String data = newLine.substring(12);
				String[] newStr = data.split(",");
				FileUtil.fillCombo(newStr, combo);
			} else if (newLine.startsWith("SYMPackage:")) {
				// 这一步是选择需要用哪一个库
				String libraryName = newLine.substring(11);
				// 将结果赋值给library的包名
				library.packageName = libraryName;
				// With a separator, packageName keeps the full path and only the last segment is
				// selected in the combo. Without one, the first combo item is selected and
				// replaces packageName; an empty combo leaves the raw value.
				int index = libraryName.lastIndexOf(java.io.File.separator);
				if (index >= 0) {
					try{
						libraryName = libraryName.substring(index + 1);
						// An exception from the selection is swallowed, and packageName keeps the
						// full path set above.
						combo.setSelectedItem(libraryName);
					} catch (Exception huh) {
					}
				} else {  // 路径中没有分隔符就选择第一个
					if (combo.getItemCount() > 0) {
						combo.setSelectedIndex(0);
						library.packageName = String.valueOf(combo.getItemAt(0));
					}
				}
			} else if (newLine.startsWith("SYMLib:")) {
				String entryName = newLine.substring(7);
				library.entryName = entryName;
			} else if (newLine.startsWith("SYMName:")) {
				String compName = newLine.substring(8);
				library.componentName = compName;
			}
		}
	}

	/**
	 * 将符号文件的文件头写入压缩包中的文件
	 */
	public static void writeTextFile(String file, String name) {
		// Writes only the header line and a newline, so calling this on an existing entry leaves
		// that entry holding the header alone. Every exception is swallowed.
		Writer writer1 = null;
		TConfig config = null;
		String lastTxt = FileHeaders.symbolHeader + "\n";
		try {
			TFile itemFile = new TFile(file + "/" + name);
			config = TConfig.get();
			// TConfig.push opens a configuration scope for this thread. The GROW option applies to
			// writes made until config.close() pops that scope in the finally block.
			config = TConfig.push();
			config.setOutputPreferences(config.getOutputPreferences().set(FsOutputOption.GROW));
			try {
				writer1 = new TFileWriter(itemFile);
				writer1.write(lastTxt);
				writer1.flush();
			} catch (Exception huh) {
			} finally {
				try {
					writer1.close();
				} catch (Exception noo) {
				}
			}
		} finally {
			try {
				config.close();
			} catch (Exception exc) {
			}
		}
		try {
			// Unmounting commits the pending write into the archive file on disk; until then the
			// change can stay held in TrueZIP's virtual file system.
			TVFS.umount();
		} catch (Exception huh) {
		}
	}

	/**
	 * 读取压缩包中文件name里面所有符号的名字
	 */
	public static ArrayList listSymbolNames(String file, String name) {
		// For each <SYMBOL> line, the line that follows it (the part number that encodeSymbol
		// writes there) is collected. Reading stops at </End> or at the end of the stream, and any
		// error returns the names gathered so far.
		ZipFile zipFile = null;
		BufferedReader bufferedReader = null;
		InputStream inputStream = null;
		InputStreamReader reader = null;
		ArrayList itemlist = new ArrayList();
		try {
			zipFile = new ZipFile(file);
			ZipEntry item = FileUtil.findEntry(zipFile, name);
			inputStream = zipFile.getInputStream(item);
			reader = new InputStreamReader(inputStream);
			bufferedReader = new BufferedReader(reader);
			String str;
			while ((str = bufferedReader.readLine()) != null) {
				if (!str.startsWith("<SYMBOL>")) {
					if (str.startsWith("</End>")) {
						break;
					}
				} else {
					// A <SYMBOL> on the very last line makes readLine return null, and that null
					// is added to the list.
					str = bufferedReader.readLine();
					itemlist.add(str);
				}
			}
		} catch (Exception exc) {
		}
		FileUtil.closeAll(inputStream, bufferedReader, reader, zipFile);
		return itemlist;
	}

	/**
	 * The header line is skipped. Each <SYMBOL> line is followed by a part-number line, which is
	 * compared with compName ignoring case. The matching block is rebuilt as the part number, its
	 * following lines and </SYMBOL>, then given to parseSymbol. Returns null when no complete
	 * matching block is found, and also on any exception.
	 */
	public static ComponentSymbol findSymbol(String file, String name, String compName) {
		ZipFile zipFile = null;
		BufferedReader bufferedReader = null;
		InputStream inputStream = null;
		InputStreamReader reader = null;
		ComponentSymbol compSymbol = null;
		try {
			zipFile = new ZipFile(file);
			ZipEntry zipentry = FileUtil.findEntry(zipFile, FileUtil.toEntryName(name));
			inputStream = zipFile.getInputStream(zipentry);
			reader = new InputStreamReader(inputStream);
			bufferedReader = new BufferedReader(reader);
			bufferedReader.readLine();
			String txt;
			while ((txt = bufferedReader.readLine()) != null) {
				if (txt.startsWith("<SYMBOL>")) {
					String serialNum = bufferedReader.readLine();
					if (serialNum.equalsIgnoreCase(compName)) {
						String llcs = serialNum + "\n";
						String buff;
						int i = 0;
						// The 100000 cap limits the lines gathered for one symbol. A block that
						// hits the cap, or meets </End> before </SYMBOL>, is abandoned and the
						// outer scan carries on with the next line.
						while (i < 100000 && (buff = bufferedReader.readLine()) != null && !buff.equals("</End>")) {
							if (buff.equals("</SYMBOL>")) {
								llcs += buff;
								ComponentSymbol symbol = parseSymbol(llcs);
								compSymbol = symbol;
								FileUtil.closeAll(inputStream, bufferedReader, reader, zipFile);
								return compSymbol;
							} else {
								llcs = llcs + buff + "\n";
								i++;
							}
						}
					}
					// Lines of a non-matching block fall through to the outer loop, which ignores
					// any line that is neither <SYMBOL> nor </End>.
					continue;
				}
				if (txt.startsWith("</End>")) {
					break;
				}
			}
			FileUtil.closeAll(inputStream, bufferedReader, reader, zipFile);
			return compSymbol;
		} catch (Exception exc) {
			FileUtil.closeAll(inputStream, bufferedReader, reader, zipFile);
		}
		return compSymbol;
	}
	
	/**
	 * 根据zip压缩文件的路径生成树，返回树中每个节点对应的字符串
	 */
	public static ArrayList symbolsFromTree(String root) {
		// The result holds FileUtil.nodePath of every node of the tree built by
		// FileUtil.buildTree, the root included, in preorder.
		ArrayList symList = new ArrayList();
		DefaultMutableTreeNode node;
		DefaultMutableTreeNode tree = FileUtil.buildTree(root, "SYMBOL");
		Enumeration enumeration = tree.preorderEnumeration();
		while (enumeration.hasMoreElements()) {
			node = (DefaultMutableTreeNode) enumeration.nextElement();
			String serialNum = FileUtil.nodePath(node);
			symList.add(serialNum);
		}
		return symList;
	}

/**
 * 判断是否是文件夹，是文件夹就返回true
 * path是传过来的根路径(路径+zip文件名)，subdir是节点的路径
 */
	public static boolean isDirectory(String path, String subdir) {
		// Returns false on any exception. A leading slash on the normalized subdir avoids a
		// doubled separator when joining.
		boolean success = false;
		String str = FileUtil.normalizePath(subdir);
		try {
			String s1;
			// Example: with path "lib.zip" and a normalized subdir of "a/b", s1 is "lib.zip/a/b".
			// A normalized "/a/b" gives the same string, because its own slash serves as the
			// separator.
			if (str.startsWith("/")) {
				s1 = path + str;
			} else {
				s1 = path + "/" + str;
			}
			TFile itemFile = new TFile(s1);
			if (itemFile.isDirectory() == false) {
				success = false;
			} else {
				success = true;
			}
		} catch (Exception e) {
			success = false;
		} 
		return success;
	}

	/**
	 * 在压缩文件file中从文件名为name中找加载compName的符号symbolName
	 */
	public static ComponentSymbol loadSymbol(String file, String name, String compName) {
		// Works the same way as findSymbol. The block text starts with the matched part-number
		// line, because parseSymbol reads strs[0] as partNumber and strs[1] as the name.
		ZipFile zipFile = null;
		BufferedReader bufferedReader = null;
		InputStream inputStream = null;
		InputStreamReader reader = null;
		ComponentSymbol compSymbol = null; 
		try {
			zipFile = new ZipFile(file);
			ZipEntry zipentry = FileUtil.findEntry(zipFile, FileUtil.toEntryName(name));
			inputStream = zipFile.getInputStream(zipentry);
			reader = new InputStreamReader(inputStream);
			bufferedReader = new BufferedReader(reader);
			// Discards the header line written by writeTextFile.
			bufferedReader.readLine();
			String str;
			while ((str = bufferedReader.readLine()) != null) {
				if (str.startsWith("<SYMBOL>")) { // 如果是<SYMBOL>查看符号库的名字是否是想要的
					String serialNum = bufferedReader.readLine();
					if (serialNum.equalsIgnoreCase(compName)) {
						String llcs = serialNum + "\n";
						String buff;
						int i = 0;
						while (i < 100000 && (buff = bufferedReader.readLine()) != null && !buff.equals("</End>")) {
							if (buff.equals("</SYMBOL>")) {
								llcs += buff;
								// compSymbol就是将能读到所有信息都解析成了格式化的符号
								ComponentSymbol symbol = parseSymbol(llcs);
								compSymbol = symbol;
								FileUtil.closeAll(inputStream, bufferedReader, reader, zipFile);
								return compSymbol;
							}
							llcs = llcs + buff + "\n";
							i++;
						}
					}
					continue;
				}
				if (str.startsWith("</End>")) {
					break;
				}
			}
			FileUtil.closeAll(inputStream, bufferedReader, reader, zipFile);
			return compSymbol;
		} catch (Exception exc) {
			FileUtil.closeAll(inputStream, bufferedReader, reader, zipFile);
		}
		return compSymbol;
	}

	public static ComponentSymbol parseSymbol(String llcs) {
		ComponentSymbol compSymbol = new ComponentSymbol();
		String[] strs;
		int i;
		int groupCount;
		boolean finish;
		int j;
		SymbolGroup newGroup;
		SymbolItem newItem;
		try {
			// The first four lines are fixed. They are the part number, the name, five display
			// flags joined by "$" (showPins, showReference, visible, showValue, showName, e.g.
			// "true$false$true$true$false") and the integer kind. A failure here returns a symbol
			// holding only the fields read so far.
			strs = llcs.split("\n");
			i = 0;
			// 设置PartNumber
			compSymbol.partNumber = strs[i];
			i ++;    // 设置simbolName
			compSymbol.name = strs[i];
			i ++;
			String[] tag = strs[i].split("\\$");
			compSymbol.showPins = Boolean.parseBoolean(tag[0]);
			compSymbol.showReference = Boolean.parseBoolean(tag[1]);
			compSymbol.visible = Boolean.parseBoolean(tag[2]);
			compSymbol.showValue = Boolean.parseBoolean(tag[3]);
			compSymbol.showName = Boolean.parseBoolean(tag[4]);
			i ++;   
			compSymbol.kind = Integer.parseInt(strs[i]);
			i ++;
			groupCount = -1;
			finish = false;
			j = 0;
		} catch (Exception ex) {
			return compSymbol;
		}
		// Each pass consumes one top-level line. Only <GateArray> and </SYMBOL> act; other lines
		// are skipped, and at most 1000 passes run. Reading past the end of strs throws, which
		// breaks out and returns the symbol as built so far.
		while (j < 1000) {
			try {
				String serialNum = strs[i];
				i ++;
				if (serialNum.equals("<GateArray>")) {
					// groupCount is 0 for the first gate array, which reuses the group and item
					// already held at index 0 of units. Each later array adds a new group holding
					// one new item.
					groupCount ++;
					// 栅极阵列读取
					String str = "";
					int k = 0;
					while (k < 10000) {
						String buff = strs[i];
						i ++;
						// Reaching </End before </GateArray> drops this array's lines. Parsing
						// then ends right after the inner loop.
						if (buff == null || buff.startsWith("</End")) {
							finish = true;
							break;
						}
						if (buff.startsWith("</GateArray>")) {
							// 读到结束符时<GateArray>包含的内容都在str里面
							// Gate读取、确定Pin的布局的位置
							try {
								// str holds every line between <GateArray> and </GateArray>, each
								// ending in a newline. An error while reading one array prints a
								// message, and the outer loop still moves on to the next line.
								String[] strs2 = str.split("\n");
								if (groupCount == 0) {
									newGroup = (SymbolGroup) compSymbol.units.get(0);
									newItem = (SymbolItem) ((SymbolGroup) compSymbol.units.get(0)).items.get(0);
								} else {
									newGroup = new SymbolGroup();
									newItem = new SymbolItem();
									newGroup.items.add(newItem);
									compSymbol.units.add(newGroup);
								}
								int num = strs2.length;
								for (int l = 0; l < num; l++) {
									String newString;
									String[] strs3;
									String[] strs4;
									String[] strs5;
									String[] strs6;
									String[] strs7;
									String[] strs8;
									newString = strs2[l];
									if (newString.startsWith("ArrayName:")) {
										if (newString != null && newString.length() > 0) {
											// 栅极阵列的名字
											strs3 = newString.split(":");
											if (strs3.length >= 2) {
												newGroup.groupName = strs3[1];
											}
										}
									} else if (newString.startsWith("GateName:")) {
										if (newString != null && newString.length() > 0) {
											strs4 = newString.split(":");
											if (strs4.length >= 2) {
												newItem.designator = strs4[1];
											}
										}
									} else if (newString.startsWith("PartName:")) {
										if (newString != null && newString.length() > 0) {
											strs5 = newString.split(":");
											if (strs5.length >= 2) {
												// Label fields are
												// text$fontSize$rotation$x$y$editable, the layout
												// encodeSymbol writes, e.g. "R1$12$0.0$5$-10$true".
												// setPosition receives x and then y.
												strs6 = strs5[1].split("\\$");
												// 标签总是设置在第一个栅极阵列的第一个Item上
												SymbolItem firstItem = (SymbolItem) ((SymbolGroup) compSymbol.units.get(0)).items.get(0);
												firstItem.partLabel.setText(strs6[0]);
												firstItem.partLabel.setFontSize(Integer.parseInt(strs6[1]));
												firstItem.partLabel.setRotation(Double.parseDouble(strs6[2]));
												firstItem.partLabel.setPosition(Integer.parseInt(strs6[3]), Integer.parseInt(strs6[4]));
												firstItem.partLabel.editable = Boolean.parseBoolean(strs6[5]);
											}
										}
									} else if (newString.startsWith("Ref:")) {
										if (newString != null && newString.length() > 0) {
											strs5 = newString.split(":");
											if (strs5.length >= 2) {
												strs7 = strs5[1].split("\\$");
												SymbolItem firstItem = (SymbolItem) ((SymbolGroup) compSymbol.units.get(0)).items.get(0);
												firstItem.valueLabel.setText(strs7[0]);
												firstItem.valueLabel.setFontSize(Integer.parseInt(strs7[1]));
												firstItem.valueLabel.setRotation(Double.parseDouble(strs7[2]));
												firstItem.valueLabel.setPosition(Integer.parseInt(strs7[3]), Integer.parseInt(strs7[4]));
												firstItem.valueLabel.editable = Boolean.parseBoolean(strs7[5]);
											}
										}
									} else if (newString.startsWith("Attribut:")) {
										if (newString != null && newString.length() > 0) {
											strs5 = newString.split(":");
											if (strs5.length >= 2) {
												strs8 = strs5[1].split("\\$");
												SymbolItem firstItem = (SymbolItem) ((SymbolGroup) compSymbol.units.get(0)).items.get(0);
												firstItem.attributeLabel.setText(strs8[0]);
												firstItem.attributeLabel.setFontSize(Integer.parseInt(strs8[1]));
												firstItem.attributeLabel.setRotation(Double.parseDouble(strs8[2]));
												firstItem.attributeLabel.setPosition(Integer.parseInt(strs8[3]), Integer.parseInt(strs8[4]));
												firstItem.attributeLabel.editable = Boolean.parseBoolean(strs8[5]);
											}
										}
									} else if (newString.startsWith("<PolygonList>")) {
										str = "";
										l ++;
										String line;
										// Polygon lines keep their newlines and the final one is
										// trimmed, so parseValueMap gets one polygon per line. The
										// 1000 bound applies to the index into strs2, not to a
										// count of lines. After the loop, the for statement's own
										// l++ steps over the closing tag.
										int i1 = l;
										while (i1 < 1000) {
											line = strs2[i1] + "\n";
											if (!line.startsWith("</PolygonList")) {
												str = str + line;
												l ++;
												i1 ++;
											} else {
												break;
											}
										}
										if (str.endsWith("\n")) {
											str = str.substring(0, str.length() - 1);
										}
										parseValueMap(newItem, str);
									} else if (newString.startsWith("<ArcList>")) {
										str = "";
										l ++;
										String line;
										int k1 = l;
										while (k1 < 1000) {
											line = strs2[k1];
											if (!line.startsWith("</ArcList")) {
												// Lines are joined here with no separator, and the
												// same holds for the circle, text and pin lists
												// below. The helper therefore receives them as one
												// line.
												str = str + line;
												l ++;
												k1 ++;
											} else {
												break;
											}
										}
										parseLabelMap(newItem, str);
									} else if (newString.startsWith("<CircleList>")) {
										str = "";
										l ++;
										String line;
										int k1 = l;
										while (k1 < 1000) {
											line = strs2[k1];
											if (!line.startsWith("</CircleList")) {
												str = str + line;
												l ++;
												k1 ++;
											} else {
												break;
											}
										}
										parseProperties(newItem, str);
									} else if (newString.startsWith("<TextList>")) {
										str = "";
										l ++;
										String line;
										int k1 = l;
										while (k1 < 1000) {
											line = strs2[k1];
											if (!line.startsWith("</TextList")) {
												str = str + line;
												l ++;
												k1 ++;
											} else {
												break;
											}
										}
										if (str != null && str.length() > 0) {
											FileUtil.addTexts(str, newItem.properties);
										}
									// 一个个栅极输入的信号
									} else if (newString.startsWith("<PinList>")) {
										str = "";
										l ++;
										String line;
										int k1 = l;
										while (k1 < 5000) {
											line = strs2[k1];
											if (!line.startsWith("</PinList")) {
												str = str + line;
												l ++;
												k1 ++;
											} else {
												break;
											}
										}
										// parsePins needs the group as well as the item, because
										// each ':' segment after the first becomes a further item
										// of that group.
										parsePins(newGroup, newItem, str);
									}
								}
							} catch (Exception noo) {
								System.out.println("reading GateArrayList error");
							}
							break;
						}
						// Every line before </GateArray> is kept with a trailing newline; at most
						// 10000 lines are gathered for one array.
						str = str + buff + "\n";
						k ++;
					}
				} else if (serialNum.equals("</SYMBOL>")) {
					// The display flags are applied only at </SYMBOL>, after all gate arrays have
					// been read.
					FileUtil.applyShowReference(compSymbol, compSymbol.showReference);
					FileUtil.applyShowPins(compSymbol, compSymbol.showPins);
					FileUtil.applyVisible(compSymbol, compSymbol.visible);
					FileUtil.applyShowValue(compSymbol, compSymbol.showValue);
					FileUtil.applyShowName(compSymbol, compSymbol.showName);
					int num = compSymbol.units.size();
					for (int l = 0; l < num; l++) {
						newGroup = (SymbolGroup) compSymbol.units.get(l);
						for (int k1 = 0; k1 < newGroup.items.size(); k1++) {
							newItem = (SymbolItem) newGroup.items.get(k1);
							// Each item's part label text is replaced by partNumber, overriding
							// any PartName text read earlier.
							newItem.partLabel.setText(compSymbol.partNumber);
						}
					}
					return compSymbol;
				}
			} catch (Exception ex) {
				break;
			}
			// finish is set only by </End inside a gate array. The symbol is then returned without
			// the flag and part-label steps done at </SYMBOL>.
			if (finish) {
				return compSymbol;
			}
			j += 1;
		}
		return compSymbol;
	}

	private static void parseProperties(SymbolItem newItem, String str) {
		// Each line of str goes to FileUtil.addCircles; null or empty input adds nothing.
		if (str == null || str.length() <= 0) {
		} else { 
			String[] strs = str.split("\n");
			int i = 0;
			while (i < strs.length) {
				FileUtil.addCircles(strs[i], newItem.properties);
				i += 1;
			}
		}
	}

	public static void parsePins(SymbolGroup item, SymbolItem parent, String source) {
		int k1, j, k;
		if (source == null || source.length() <= 0) {
		} else {
			// Each line of source holds ':'-separated segments. Segment 0 uses encodePins' layout:
			// showPinNames, then 17 "$"-fields per pin (prefix, suffix, number x, y, font size,
			// rotation, name, name x, y, font size, rotation, pin x, y, length, number, direction,
			// name size). It builds the pins of parent. Each later segment uses encodePinNames'
			// layout and becomes a deep copy of parent added to item.
			String[] strs = source.split("\n");
			for (int i = 0; i < strs.length; i++) {
				String[] strs2 = strs[i].split(":");
				for (j = 0; j < strs2.length; j++) {
					String[] strs3;
					// Segment 0 must come first on the line, because the copies made for later
					// segments take their pins from parent.
					if (j != 0) {
						if (j > 0) {
							strs3 = strs2[j].split("\\$");
							try {
								// The copy starts with parent's pins and positions; only
								// showPinNames, the designator and, per pin, the prefix, suffix
								// and name are overwritten. Example: "false$U1B$A$null$CLK" on a
								// one-pin parent gives designator U1B, pin number text "A" and pin
								// name CLK.
								SymbolItem newItem = (SymbolItem) FileUtil.deepCopy(parent);
								newItem.showPinNames = Boolean.parseBoolean(strs3[0]);
								for (k = 1; k < strs3.length; k++) {
									try {
										newItem.designator = strs3[k++];
										int num = newItem.shapes.size();
										for (k1 = 0; k1 < num; k1++) {
											Pin pin = (Pin) newItem.shapes.get(k1);
											pin.numberPrefix = strs3[k++];
											pin.numberSuffix = strs3[k++];
											// The literal "null" is the placeholder the encoders
											// write for an empty value, and it is turned back into
											// an empty string here.
											if (pin.numberPrefix.equals("null")) {
												pin.numberPrefix = "";
											}
											if (pin.numberSuffix.equals("null")) {
												pin.numberSuffix = "";
											}

											String num2 = pin.numberPrefix + pin.numberSuffix;
											pin.pinNumber.setText(num2);
											String name = strs3[k++];
											if (name.length() <= 0 || name.equals("null")) {
												pin.pinName.setText("");
											} else {
												pin.pinName.setText(name);
											}
										}
										item.items.add(newItem);
									}
									catch (Exception huh) {
									}
								}
							}
							catch (Exception ex) {
							}
						}
					} else {
						strs3 = strs2[j].split("\\$");
						parent.showPinNames = Boolean.parseBoolean(strs3[0]);
						// i2 advances through exactly 17 fields per pin. Example:
						// "true$1$null$0$0$8$0.0$VCC$5$0$8$0.0$10.0$20.0$30$1$0$8" gives one pin
						// numbered "1" named VCC at (10.0, 20.0). The last field is read without
						// ++, and the i2++ after add moves on to the next pin.
						int i2 = 1;
						while (i2 < strs3.length) {
							Pin pin2 = new Pin();
							pin2.numberPrefix = strs3[i2++];
							pin2.numberSuffix = strs3[i2++];
							if (pin2.numberPrefix.equals("null")) {
								pin2.numberPrefix = "";
							}
							if (pin2.numberSuffix.equals("null")) {
								pin2.numberSuffix = "";
							}

							String num2 = pin2.numberPrefix + pin2.numberSuffix;
							pin2.pinNumber.setText(num2);
							pin2.pinNumber.setPosition(Integer.parseInt(strs3[i2++]), Integer.parseInt(strs3[i2++]));
							pin2.pinNumber.setFontSize(Integer.parseInt(strs3[i2++]));
							pin2.pinNumber.setRotation(Double.parseDouble(strs3[i2++]));
							String num3 = strs3[i2++];
							if (num3.length() <= 0 || num3.equals("null")) {
								pin2.pinName.setText("");
							} else {
								pin2.pinName.setText(num3);
							}
							pin2.pinName.setPosition(Integer.parseInt(strs3[i2++]), Integer.parseInt(strs3[i2++]));
							pin2.pinName.setFontSize(Integer.parseInt(strs3[i2++]));
							pin2.pinName.setRotation(Double.parseDouble(strs3[i2++]));
							pin2.setPosition(Double.parseDouble(strs3[i2++]), Double.parseDouble(strs3[i2++]));
							pin2.setLength(Integer.parseInt(strs3[i2++]));
							pin2.setNumber(Integer.parseInt(strs3[i2++]));
							pin2.setDirection(Integer.parseInt(strs3[i2++]));
							pin2.setNameSize(Integer.parseInt(strs3[i2]));
							parent.shapes.add(pin2);
							i2++;
						}
					}
				}
			}
		}
	}

	public static void parseLabelMap(SymbolItem newItem, String str) {
		if (str == null || str.length() <= 0) {
		} else {
			// Each line of str is handed to FileUtil.addArcs; null or empty input adds nothing.
			String[] strs = str.split("\n");
			int i = 0;
			while (i < strs.length) {
				FileUtil.addArcs(strs[i], newItem.properties);
				i ++;
			}
		}	
	}

	
	public static void parseValueMap(SymbolItem newItem, String str) {
		if (str == null || str.length() <= 0) {
		} else {
			// Each line goes to FileUtil.addPolygons, which is why parseSymbol keeps newlines
			// between polygon lines.
			String[] strs = str.split("\n");
			int i = 0;
			while (i < strs.length) {
				FileUtil.addPolygons(strs[i], newItem.properties);
				i ++;
			}
		}
	}

/**
 * 将子符号的栅极名字、Pin编号和Pin名字编码成字符串
 */
	public static String encodePinNames(SymbolItem newItem) {
		// Produces the short layout that parsePins reads for later segments: showPinNames, the
		// designator, then prefix, suffix and name per pin, with "null" for any empty value.
		// Example: designator "U1B" and one pin with prefix "A", an empty suffix and name "CLK"
		// give "true$U1B$A$null$CLK". With no pins, only the flag is written, e.g. "true".
		String str = Boolean.toString(newItem.showPinNames) + "$";
		ArrayList itemList = newItem.shapes;
		int size = itemList.size();
		if (size > 0) {
			str += newItem.designator + "$";
			for (int i = 0; i < size; i++) {
				Pin pin = (Pin) itemList.get(i);
				String num = pin.pinName.getText();
				if (pin.numberPrefix.length() > 0) {
					str += pin.numberPrefix + "$";
				} else {
					str += "null$";
				}
				if (pin.numberSuffix.length() > 0) {
					str += pin.numberSuffix + "$";
				} else {
					str += "null$";
				}
				if (num.length() > 0) {
					str += num + "$";
				} else {
					str += "null$";
				}	    
			}
			str = str.substring(0, str.length() - 1);
		}
		if (str.endsWith("$")) {
			str = str.substring(0, str.length() - 1);
		}
		return str;		
	}

	/**
	 * 将一个item下面所有Pin的信息编码成字符串
	 */
	public static String encodePins(SymbolItem item) {
		ArrayList itemList;
		int size;
		// Writes the segment-0 layout that parsePins reads: showPinNames followed by 17 fields per
		// pin. Prefix, suffix and name become "null" when empty, and the trailing "$" is dropped,
		// so an item without pins encodes as just "true" or "false".
		String str = Boolean.toString(item.showPinNames) + "$";
		itemList = item.shapes;
		size = itemList.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				Pin pin = (Pin) itemList.get(i);
				if (pin.numberPrefix.length() > 0) {
					str += pin.numberPrefix + "$";
				} else {
					str += "null$";
				}
				if (pin.numberSuffix.length() > 0) {
					str += pin.numberSuffix + "$";
				} else {
					str += "null$";
				}
				str = str + Integer.toString(pin.pinNumber.x) +
				"$" + Integer.toString(pin.pinNumber.y) + "$" + Integer.toString(pin.pinNumber.getFontSize()) + "$" +
				Double.toString(pin.pinNumber.getRotation()) + "$";
				String num = pin.pinName.getText();
				// A pin name that literally reads "null" is written like an empty one, and
				// parsePins turns both into an empty name.
				if (num.length() > 0 && (!num.equals("null"))) {
					str += num;
				} else {
					str += "null";
				}	    
				str += "$" + Integer.toString(pin.pinName.x) + "$" + Integer.toString(pin.pinName.y) +
				"$" + Integer.toString(pin.pinName.getFontSize()) + "$" + Double.toString(pin.pinName.getRotation()) + "$";
				str = str + Double.toString(pin.getX()) + "$" + Double.toString(pin.getY()) + "$" + Integer.toString(pin.getLength()) +
				"$" + Integer.toString(pin.getNumber()) + "$" + Integer.toString(pin.getDirection()) + "$" + 
				Integer.toString(pin.getNameSize()) + "$";
			}
			str = str.substring(0, str.length() - 1);
		}
		if (str.endsWith("$")) {
			str = str.substring(0, str.length() - 1);
		}
		return str;		
	}
	
	/**
	 * 将ComponentSymbol编码成<SYMBOL>和</SYMBOL>之间的文本
	 * 先编码添加ComponentSymbol里面的数据，比如PartNumber和SymbolName
	 * 在添加GateArray里面的内容，最后对Pin和Pin的属性标签进行编码，最终形成
	 * 完整的Symbol
	 */
	public static String encodeSymbol(ComponentSymbol compSymbol) {
		// Part number, name, the five flags and kind come first, in the order parseSymbol reads
		// them; everything after them is tagged.
		String str = "<SYMBOL>\n" + compSymbol.partNumber + "\n";
		str += compSymbol.name + "\n";
		str += Boolean.toString(compSymbol.showPins) + "$" + Boolean.toString(compSymbol.showReference) + "$" + 
		Boolean.toString(compSymbol.visible) + "$" + Boolean.toString(compSymbol.showValue) + "$" +
		Boolean.toString(compSymbol.showName) + "\n";
		str += Integer.toString(compSymbol.kind) + "\n";

		ArrayList GateArrayList = compSymbol.units;
		SymbolGroup item = null;
		int size = compSymbol.units.size();
		for (int i = 0; i < size; i++) {
			str = str + "<GateArray>\n";
			item = (SymbolGroup) GateArrayList.get(i);
			ArrayList itemList = item.items;
			// Labels, shapes and the full pin layout come from the group's first item only. The
			// other items contribute just their encodePinNames segments on the same PinList line.
			if (itemList.size() > 0) {
				SymbolItem newItem = (SymbolItem) itemList.get(0);
				TextItem text = newItem.partLabel;
				TextItem value = newItem.valueLabel;
				TextItem attr = newItem.attributeLabel;
				str = str + "ArrayName:" + item.groupName + "\n";
				str = str + "GateName:" + newItem.designator + "\n";
				str = str + "PartName:" + text.getText() + "$" + Integer.toString(text.getFontSize()) +
				"$" + Double.toString(text.getRotation()) + "$" + Integer.toString(text.x) + "$" +
				Integer.toString(text.y) + "$" + Boolean.toString(text.editable) + "\n";
				str = str + "Ref:" + value.getText() + "$" + Integer.toString(value.getFontSize()) +
				"$" + Double.toString(value.getRotation()) + "$" + Integer.toString(value.x) + "$" +
				Integer.toString(value.y) + "$" + Boolean.toString(value.editable) + "\n";
				str = str + "Attribut:" + attr.getText() + "$" + Integer.toString(attr.getFontSize()) +
				"$" + Double.toString(attr.getRotation()) + "$" + Integer.toString(attr.x) + "$" +
				Integer.toString(attr.y) + "$" + Boolean.toString(attr.editable) + "\n";
				str = str + FileUtil.encodeShapes(newItem.properties);
				str += "<PinList>\n";
				str = str + encodePins(newItem) + ":";
				for (int j = 1; j < itemList.size(); j++) {
					newItem = (SymbolItem) itemList.get(j);
					str = str + encodePinNames(newItem) + ":";
				}
				// Drops the trailing ':' so the pin list is one line, e.g. "<full pins>:<item 1
				// names>:<item 2 names>".
				str = str.substring(0, str.length() - 1) + "\n";
			}
			// The closing tags are written even for a group with no items, in which case no
			// opening <PinList> or fields come before them.
			str = str + "</PinList>\n";
			str = str + "</GateArray>\n";
		}
		str = str + "</SYMBOL>";
		return str;	
	}
	
	/**
	 * 在压缩包中的文件上添加、删除或者替换Symbol，文件不存在时先创建
	 * mode "add", "delete", "replace".
	 */
	public static void updateSymbolFile(String file, String name, ComponentSymbol compSymbol, 
								   								String mode) {
		// ZipFile is opened only to look the entry up. If the entry is missing, writeTextFile
		// first creates it holding just the header. The archive is closed before TrueZIP reads the
		// entry through the file + "/" + entry path.
		ZipFile zipFile = null;
		BufferedReader bufferedReader = null;
		DataInputStream dInStream = null;
		TConfig config = null;
		TFileInputStream inFileStream = null;
		Writer writer = null;
		String filename = name;
		String lastTxt = "";
		try {
			zipFile = new ZipFile(file);
			ZipEntry item = FileUtil.findEntry(zipFile, filename);
			if (item != null) {
				filename = FileUtil.toEntryName(item.getName());
			} else {
				writeTextFile(file, filename);
			}
			try {
				zipFile.close();
			}
			catch (Exception exception) {
			}
			TFile itemFile = new TFile(file + "/" + filename);
			inFileStream = new TFileInputStream(itemFile);
			dInStream = new DataInputStream(inFileStream);
			bufferedReader = new BufferedReader(new InputStreamReader(dInStream));
			// The first line is the header and is written back unchanged. If the entry is empty,
			// or mode is not add, delete or replace, lastTxt stays empty and nothing is written.
			String temp = bufferedReader.readLine();
			String llcs = temp + "\n";
			lastTxt = "";
			// add copies every line before </End>, then appends the new block and a fresh </End>.
			// It does not check whether the part number is already present.
			if (temp != null && mode.equalsIgnoreCase("add")) {
				while ((temp = bufferedReader.readLine()) != null) {
					if (temp.startsWith("</End>")) {      				
						break;
					} 
					lastTxt += temp + "\n";
				}
				lastTxt = llcs + lastTxt;
				lastTxt += encodeSymbol(compSymbol) + "\n</End>";
			} else if (temp != null && mode.equalsIgnoreCase("delete")) {
				// delete drops every block whose part-number line equals compSymbol.partNumber
				// ignoring case, reading through its </SYMBOL> line. Other blocks are copied:
				// their first two lines here, the rest through the plain copy branch.
				while ((temp = bufferedReader.readLine()) != null) {
					if (temp.startsWith("</End>")) {
						break;
					}
					if (!temp.startsWith("<SYMBOL>")) {
						lastTxt += temp + "\n";
					} else {
						String symbolName = bufferedReader.readLine();
						
						if (!symbolName.equalsIgnoreCase(compSymbol.partNumber)) { 
							lastTxt += temp + "\n" + symbolName + "\n";
							continue;
						}
						while ((temp = bufferedReader.readLine()) != null) {
							if (temp.startsWith("</SYMBOL>")) {
								break;
							}
							if (temp.startsWith("/End")) {    
								break; 
							}  	 
						}
					}
				}
				// delete ends the text with "</End>\n", while add and replace end with "</End>"
				// and no newline.
				lastTxt = llcs + lastTxt + "</End>\n";         		   
			} else if (temp != null && mode.equalsIgnoreCase("replace")) {
				// replace swaps each matching block, in place, for the freshly encoded symbol; if
				// none matched, the encoding is appended before </End>. Example: with blocks R1
				// and C2, replacing C2 keeps R1 first and writes the new C2 where the old one was.
				boolean foundSymbol = false; 
				while ((temp = bufferedReader.readLine()) != null) {
					if (temp.startsWith("</End>")) {
						break;
					}
					if (!temp.startsWith("<SYMBOL>")) {
						lastTxt += temp + "\n";
					} else {
						String symbolName = bufferedReader.readLine();
						if (!symbolName.equalsIgnoreCase(compSymbol.partNumber)) {
							lastTxt += temp + "\n" + symbolName + "\n";
							continue;
						}
						while ((temp = bufferedReader.readLine()) != null) {
							if (temp.startsWith("</SYMBOL>")) {
								foundSymbol = true;
								break;
							}
							if (temp.startsWith("/End")) {     
								foundSymbol = true;
								break;
							}
						}
						lastTxt += encodeSymbol(compSymbol) + "\n";
					}	   
				}	
				if (!foundSymbol) {
					lastTxt += encodeSymbol(compSymbol) + "\n";
				}
				lastTxt = llcs + lastTxt + "</End>"; 
			}
			try {
				bufferedReader.close();
			} catch (Exception huh) {
			} 
			try {
				dInStream.close();
			} catch (Exception huh) {
			} 
			try {
				inFileStream.close();
			} catch (Exception huh) {
			}
			
			// The whole entry text is written in one go through TFileWriter, with GROW set inside
			// a pushed TConfig, as in writeTextFile.
			if (lastTxt.length() > 0) {
			try {
				writer = null;
				config = null;
				TFile itemFile2 = new TFile(file + "/" + filename);
				config = TConfig.get();
				config = TConfig.push();
				config.setOutputPreferences(config.getOutputPreferences().set(FsOutputOption.GROW));
				try {
					writer = new TFileWriter(itemFile2);
					writer.write(lastTxt);
					writer.flush();
				} catch (Exception huh) { 
				} finally {
					try {
						writer.close();
					} catch (Exception noo) {
					}
				}
			}
			finally {
				try {
					config.close();
				} catch (Exception exc) {
				}
			}
			}
		} catch (Exception huh) {
			// On failure only the TrueZIP input stream is closed here; the archive is still
			// unmounted below.
			try {
				if (inFileStream != null) {
					inFileStream.close();
				}
			} catch (Exception noo) {
			}
		}
		
		try {
			TVFS.umount();
		}
		catch (Exception huh) {
		}		
	}
	
/**
 * 将srcfile压缩包中name文件里名字在keepList中的符号复制到desfile压缩包中的同名文件
 */	 
	public static void filterSymbols(String srcfile, String desfile,  
							  String name, ArrayList keepList) {
		ZipFile zipFile = null;
		TFileInputStream inFileStream = null;
		DataInputStream dInStream = null;
		BufferedReader inb = null;
		String lastTxt = "";
		String filename = "";
		TFile srcItem = null;	
		try {
			// Keeps the lines outside symbol blocks, plus every block whose part number
			// FileUtil.containsItem finds in keepList. The result goes to an entry with the same
			// path in desfile. The </End> line itself is not copied.
			zipFile = new ZipFile(srcfile);
			ZipEntry item = FileUtil.findEntry(zipFile, name);
			if (item != null) {
				filename = item.getName();
				srcItem = new TFile(srcfile + "/" + filename);
				inFileStream = new TFileInputStream(srcItem);
				dInStream = new DataInputStream(inFileStream);
				inb = new BufferedReader(new InputStreamReader(dInStream));
				String temp, llcs;
				while ((temp = inb.readLine()) != null) {
					if (temp.startsWith("</End>")) {
						break;
					} 
					if (!temp.startsWith("<SYMBOL>")) {
						lastTxt += temp + "\n";
						continue;
					}
					// For a kept block, only <SYMBOL> and the part number are added here. Its
					// remaining lines reach lastTxt through the plain copy branch on later passes.
					llcs = inb.readLine();
					if (!FileUtil.containsItem(keepList, llcs)) {
						// A dropped block is consumed through its </SYMBOL> line, so none of its
						// lines is copied.
						while ((temp = inb.readLine()) != null) {
							if (temp.startsWith("</SYMBOL>")) {       				      
								break;
							} 
							if (temp.startsWith("/End")) {      				      
								break; 
							}    
						}
					} else {
						lastTxt += temp + "\n";
						lastTxt += llcs + "\n";
					}
				}
			}
		} catch (Exception noo) {
		}
		try {
			if (inb != null) {
				inb.close();
			}
		} catch (Exception exception) {
		}	
		try {
			if (dInStream != null) {
				dInStream.close();
			}
		} catch (Exception exception) {
		}	
		try {
			if (inFileStream != null) {
				inFileStream.close();
			}
		}  catch (Exception exception) {
		}	
		try {
			if (zipFile != null) {
				zipFile.close();
			}
		}  catch (Exception exception) {
		}	
		
		Writer writer = null;
		TConfig config = null;
		TFile desItem = null;	
		// Nothing is written when the source entry was missing or had no text before </End>. The
		// source streams and archive are already closed at this point.
		if (lastTxt.length() > 0 && filename.length() > 0) {
			try {
				desItem = new TFile(desfile + "/" + filename);
				config = TConfig.get();
				config = TConfig.push();
				config.setOutputPreferences(config.getOutputPreferences().set(FsOutputOption.GROW));
				try {
					writer = new TFileWriter(desItem);
					writer.write(lastTxt);
					writer.flush();
				} catch (Exception huh) {
				} finally {
					try {
						writer.close();
					} catch (Exception noo) {
					}
				}
			} finally {
				try {
					config.close();
				} catch (Exception exception) {
				}	
			}
		}

		// Each archive is unmounted through the file used with it, which commits the write to
		// desfile.
		try {    
			if (srcItem != null) {
				TVFS.umount(srcItem);
			}
		}  catch (Exception e) {
		}	
		try {    
			if (desItem != null) {
				TVFS.umount(desItem);
			}
		}  catch (Exception e) {
		}
	}
}
