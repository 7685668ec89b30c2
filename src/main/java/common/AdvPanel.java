/*
 * Builds a two-tab Swing panel that rotates downloaded HTML adverts and shows an auto-scrolling
 * supplier directory. run() drives it on its own thread. It syncs files from the server into
 * basePath, loads the advert index and the supplier tree, and fills the filter combos. After that,
 * every 1.5-second tick moves between the advert tab and a slowly scrolling supplier tab. The
 * current advert position is kept in adv.log, which showCurrentAdv and the navigation listeners
 * read and rewrite, so each step starts from the last stored index. The listener classes share
 * this panel's package-private fields and call refreshHtmlView to re-render the filtered, shuffled
 * supplier list.
 */
package common;

import java.awt.BorderLayout;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;

public final class AdvPanel extends JPanel implements Runnable
{
	private JPanel bottomPanel;
	private JPanel	filterPanel;
	private JPanel	 navPanel;
	/**
	 * Supplier tab: filter controls on top and the scrolling HTML list below; the resize listeners
	 * reset its divider.
	 */
	JSplitPane supplierSplit;
	/**
	 * Advert tab: the prev/next bar sits above the advert page.
	 */
	JSplitPane advSplit;
	JTabbedPane tabs;
	JCheckBox byCountryBox;
	JCheckBox byTypeBox;
	private JComboBox countryCombo;
	JComboBox typeCombo;
	JComboBox subtypeCombo;
	private JButton	 nextButton;
	private JButton	prevButton;
	JTextField indexField;
	/**
	 * Lines of adv/index.txt other than TimeStamp lines; the text before the first comma of each
	 * is an HTML file name in the adv folder.
	 */
	ArrayList advList;
	/**
	 * Maps a country name to the number of supplier roots naming it. The combo labels are built
	 * from these counts, and refreshHtmlView rebuilds the same labels to match the selection.
	 */
	private Map countryCounts;
	/**
	 * Root nodes parsed from supplier.txt, one per supplier block.
	 */
	private ArrayList supplierRoots;
	/**
	 * One node per distinct type, compared case-insensitively, with subtype names as children;
	 * populateTypeCombo rebuilds it.
	 */
	ArrayList supplierNodes;
	JEditorPane advPane;
	private JEditorPane supplierPane;
	/**
	 * Set false while a navigation button handler loads a page and back to true afterwards.
	 */
	boolean ready;
	private JScrollPane supplierScroll;
	boolean filterByCountry;
	boolean filterByType;
	/**
	 * True while run() is auto-scrolling the supplier tab; false while the advert tab is showing.
	 */
	boolean scrollingSupplier;
	/**
	 * Loop ticks spent scrolling; once past 150, run() returns to the advert tab.
	 */
	int scrollTicks;
	/**
	 * Loop ticks spent on the advert tab; once past 30, run() switches to the supplier tab.
	 */
	int idleTicks;
	String basePath;
	public AdvPanel()
	{
		bottomPanel = new JPanel();
		filterPanel = new JPanel();
		navPanel = new JPanel();
		supplierSplit = new JSplitPane();
		advSplit = new JSplitPane();
		tabs = new JTabbedPane();
		byCountryBox = new JCheckBox();
		byTypeBox = new JCheckBox();
		countryCombo = new JComboBox();
		typeCombo = new JComboBox();
		subtypeCombo = new JComboBox();
		nextButton = new JButton(">>");
		prevButton = new JButton("<<");
		indexField = new JTextField("");
		advList = new ArrayList();
		countryCounts = Collections.synchronizedMap(new HashMap());
		supplierRoots = new ArrayList();
		supplierNodes = new ArrayList();
		advPane = new JEditorPane();
		supplierPane = new JEditorPane();
		ready = true;
		filterByCountry = false;
		filterByType = false;
		scrollingSupplier = false;
		scrollTicks = 0;
		idleTicks = 0;
		// Every file path is built from this folder joined with File.separator.
		basePath = FileUtil.getHomeDir() +File.separator + "adv";
		JTree	tree = new JTree();
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
		layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
		.addGap(0,400,Short.MAX_VALUE)
		);
		layout.setVerticalGroup(
		layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
		.addGap(0,434,Short.MAX_VALUE)
		);
		String	mp3Path = FileUtil.getHomeDir() + "\\ID\\type.ID";
		
		// Replaces the GroupLayout set above; only the tab pane is added, and it fills the center.
		setLayout(new BorderLayout());
		add(tabs,java.awt.BorderLayout.CENTER);
		// Tab 0 is the advert view and tab 1 the supplier view; run() and the listeners switch
		// tabs by these indices.
		tabs.addTab("adv",this.advSplit);
		tabs.addTab("Supplier",this.supplierSplit);
		this.supplierSplit.addComponentListener(new common.SupplierResizeListener(this));
		this.advSplit.addComponentListener(new common.AdvResizeListener(this));
		this.nextButton.addActionListener(new common.NextAdvListener(this));
		this.prevButton.addActionListener(new common.PrevAdvListener(this));
		this.byCountryBox.addActionListener(new common.ByCountryListener(this));
		this.byTypeBox.addActionListener(new common.ByTypeListener(this));
		this.typeCombo.addActionListener(new common.TypeComboListener(this));
		this.subtypeCombo.addActionListener(new common.SubtypeComboListener(this));
		this.tabs.addChangeListener(new common.TabChangeListener(this));
		this.advSplit.setOrientation(JSplitPane.VERTICAL_SPLIT);
		this.advSplit.setTopComponent(this.navPanel);
		this.navPanel.add(prevButton);
		this.navPanel.add(nextButton);
		this.navPanel.add(indexField);
		// Absolute positioning puts the three controls in one 24-pixel row starting 5 pixels down.
		// The row ends at 29, just above the 30-pixel divider that the resize listeners set.
		this.navPanel.setLayout(null);
		this.prevButton.setBounds(5,5,55,24);
		this.indexField.setBounds(65,5,45,24);
		this.nextButton.setBounds(115,5,55,24);
		this.advPane.setEditable(false);
		JScrollPane advScroll = new JScrollPane(this.advPane);
		this.advSplit.setBottomComponent(advScroll);
		// The supplier tab's filter panel and HTML pane are only assembled later in run(), so that
		// tab stays empty until the thread starts.
		HTMLEditorKit kit = new HTMLEditorKit();
		this.advPane.setEditorKit(kit);
		Document doc = kit.createDefaultDocument();
		this.advPane.setDocument(doc);
	}
	/**
	 * Brings the local adv folder up to date with the server. It returns false when the server
	 * gives no timestamp, when no index entry lies inside the adv folder, or on any exception. It
	 * returns true when the timestamps already match or at least one entry was fetched. run()
	 * keeps calling it every 451 ticks until it returns true.
	 */
	private boolean syncAdvFiles()
	{
		String timeStamp = ServerClient.getAdvTime();
		String localIndexPath = this.basePath +File.separator + "adv" + File.separator + "index.txt";
		String ts1 = ServerClient.readTimeStamp(localIndexPath);
		boolean flag = false;
		if (timeStamp.length() <= 0)
		{
			return false;
			
		}
		timeStamp = FileUtil.normalize(timeStamp);
		ts1 = FileUtil.normalize(ts1);
		if (ts1.equalsIgnoreCase(timeStamp))
		{
			return	true; //files already synced
		}
		String urlPath = ServerClient.getAdvUrlPath();
		 localIndexPath  = this.basePath + File.separator + "adv" + File.separator + "index.txt";
		String	remoteIndexPath = urlPath +"/" +"index.txt";
		try
		{
			String	gotIndex = FileUtil.downloadText(remoteIndexPath); //download index file from server 
			String localFPath;
			// An empty download leaves the old index.txt in place, and its entries are still
			// fetched below.
			if (gotIndex.length() > 0)
			{
				FileUtil.writeText(localIndexPath,gotIndex);
			}
			// Read back from disk, so the loop uses the file just written, or the previous one if
			// nothing came back.
			ArrayList indexList = AdvPanel.readIndexLines(localIndexPath);
			 for (int i = 0; i < indexList.size(); ++i)
			 {
				 remoteIndexPath = urlPath +"/" +(String)indexList.get(i);
				 localFPath =  this.basePath + File.separator + "adv" + File.separator + (String)indexList.get(i);
				// Only entries that resolve under basePath's adv folder are written; an entry like
				// "../x.html" is skipped.
				if ((localFPath.length() > 0) && isInsideFolder(this.basePath + File.separator + "adv", localFPath))
				{
					String gotFile = FileUtil.downloadText(remoteIndexPath); //download file from server
					if (gotFile.length() > 0)
					{
						FileUtil.writeText(localFPath,gotFile);
					}
					// Set even when this file's download was empty, so one in-folder entry is
					// enough for a true result.
					flag = true;
				}
			 }
			 if (!flag)
			 {
				return false;
			 }
			 return true;
		}
		catch (Exception e)
		{
			return false;
		}
		
	}
	/**
	 * Compares the adv server timestamp with the one stored in supplier.txt. An empty download
	 * keeps the old file and returns false.
	 */
	private boolean syncSupplierFiles()
	{
		String timeStamp = ServerClient.getAdvTime();
		String localSupplierPath = this.basePath +File.separator + "Supplier" + File.separator + "supplier.txt";	
		String ts1 = ServerClient.readTimeStamp(localSupplierPath);
		if (timeStamp.length() <= 0)
		{
			return	false;
		}
		timeStamp = FileUtil.normalize(timeStamp);
		ts1 = FileUtil.normalize(ts1);
		if(timeStamp.equalsIgnoreCase(ts1))
		{
			return	true; //return as nothing is changed 
		}
		// Only supplier.txt is fetched, and it comes from the supplier URL path rather than the
		// advert one.
		String	supplierFilePath = ServerClient.getAdvSupplierUrlPath();
		String remotePath = supplierFilePath +"/supplier.txt";
		String newData;
		try
		{
			newData = FileUtil.downloadText(remotePath);
			if (newData.length() <= 0)
			{
				return false;
			}
			 String	newIndexPath = this.basePath +File.separator + "Supplier" + File.separator + "supplier.txt"; 
			 FileUtil.writeText(newIndexPath,newData);
			
		}
		catch (Exception e)
		{
			return false;
		}
		return true;
	}
	/**
	 * Resolves both paths with getCanonicalPath, which removes .. segments, then requires the
	 * target to start with the folder plus a separator. So adv/../x.html fails, a sibling such as
	 * advX fails, and the folder itself fails. Any I/O error counts as outside.
	 */
	private static boolean isInsideFolder(String folder, String path)
	{
		try
		{
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		}
		catch (Exception e)
		{
			return false;
		}
	}
	/**
	 * Splits the file at newlines and drops lines starting with TimeStamp. String.split discards
	 * trailing empty strings, so a final newline adds no entry, but blank lines in the middle are
	 * kept.
	 */
	private static ArrayList readIndexLines(String path)
	{
		ArrayList lines = new ArrayList();
		String fileContent = FileUtil.readText(path);
		String[] ln =fileContent.split("\n");
		for (int i = 0; i < ln.length; ++i)
		{
			String item = ln[i];
			if (item.startsWith("TimeStamp"))
			{
				continue;
			}
			lines.add(item); //html file name 
		}
		return lines;
	}
	/**
	 * Returns the integer after the first AdvCount: prefix, so AdvCount:4 gives 4. A missing file,
	 * no such line, or a non-numeric value all give -1, which callers step to 0.
	 */
	public static int readAdvCount(String logPath)
	{
		FileInputStream fstream = null;
		try
		{
			fstream = new FileInputStream(logPath);
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine;
			String strValue;
			while ((strLine = br.readLine()) != null)
			{
				if (strLine.startsWith("AdvCount:"))
				{
					 // 9 is the length of the AdvCount: prefix.
					 strValue = strLine.substring(9);
					int value = Integer.parseInt(strValue);
					in.close();
					br.close();
					fstream.close();
					return value;
				}
			}
			in.close();
			br.close();
			fstream.close();
			fstream = null;
		}
		catch (Exception e)
		{
			return -1;
		}
		return -1;
	}
	/**
	 * Overwrites the whole log with the single line AdvCount:n and no trailing newline, so
	 * readAdvCount finds it on the first line. Write errors are swallowed.
	 */
	public static void writeAdvCount(int count,String logPath)
	{	
		StringBuilder b = new StringBuilder();
		try
		{
			BufferedWriter out = new BufferedWriter(new FileWriter(logPath));
			PrintWriter pw = new PrintWriter(out);
			b.append("AdvCount:");
			b.append(Integer.toString(count));
			pw.print(b.toString());
			pw.close();
			out.close();
		}
		catch (Exception e)
		{
			return;
		}
	}
	/**
	 * Parses supplier.txt into one tree per supplier. The first line is skipped, and a line <Name>
	 * opens a root. Following lines become children until a </end or </Type line. A <Type> line
	 * opens a Type node whose lines up to </Type become items, and name#note gives an item a
	 * child. Example: <Acme>, country:France, <Type>, Food->Fruit,fruit.html#fresh, </Type>,
	 * </end> yields Acme with children country:France and Type. Type holds Food->Fruit,fruit.html,
	 * which has the child fresh. A missing file gives an empty list.
	 */
	private static ArrayList loadSupplierTree(String localPath)
	{
		 File f;
		 String	data;
		 String[] lines;
		 String[] subLines;
		 String	entry;
		 ApplicationStartup supplierTreeRoot;
		 ApplicationStartup typeNode;
		 ApplicationStartup	itemnode;
		 ApplicationStartup	 itemSubNode;
		 ArrayList list;
		 list	 = new ArrayList();
		
		f = new File(localPath);
		if (f.exists())
		{
			 try
			 {
				data = FileUtil.readText(localPath);
				lines = data.split("\n");
				for(int i = 1; i < lines.length; ++i)
				{
					entry = lines[i];
					if ((!entry.startsWith("<")) || (!entry.contains(">")))
					{
						continue;
					}
					// Cuts off the leading < and everything from the last >, so <Acme> gives Acme.
					entry = entry.substring(1,entry.lastIndexOf(">"));
					supplierTreeRoot = new ApplicationStartup(entry,0); //root
					list.add(supplierTreeRoot);
					// The j bound only caps the iterations; progress comes from ++i. Reading past
					// the last line throws ArrayIndexOutOfBoundsException, which the catch below
					// swallows, keeping the roots built so far.
					for (int j = 0; j <lines.length; ++j)
					{
						++i;
						entry = lines[i];
						if (entry == null)
						{
							break;
						}
						if (entry.startsWith("</end"))
						{
							break;
						}
						if (entry.startsWith("</Type"))
						{
							break;
						}
						if (entry.startsWith("<Type>"))
						{
							typeNode = new ApplicationStartup("Type",1); //typeNode
							supplierTreeRoot.add(typeNode);
							for (int k = 0; k < lines.length; ++k)
							{
								++i;
								entry = lines[i];
								if (entry == null)
								{
									break;
								}
								if (entry.startsWith("</Type"))
								{
									break;
								}
								// Item lines are split on #. One part makes a leaf and two parts
								// make a leaf with a note child; three or more parts are dropped.
								subLines = entry.split("#");
								if (subLines.length == 2)
								{
									itemnode = new ApplicationStartup(subLines[0],2);
									itemSubNode = new ApplicationStartup(subLines[1],3);
									itemnode.add(itemSubNode);
									typeNode.add(itemnode);
								}
								else if (subLines.length == 1)
								{
									itemnode = new ApplicationStartup(subLines[0],2);
									typeNode.add(itemnode);
								}
							}
						}
						else if (entry.startsWith("</end"))
						{
							break;
						}
						else
						{
							// Any other line, such as country:France, becomes a direct child of
							// the root, where countCountries and the country filter look for it.
							itemnode = new ApplicationStartup(entry,1);
							supplierTreeRoot.add(itemnode);
						}
					}
				}
				
			}
			catch (Exception e)
			{
				//silent exception
			}
		}
		 return list;
	}
	/**
	 * Records type key with optional subtype data in supplierNodes, matching keys
	 * case-insensitively. A new key gets a level-0 node, plus a subtype child when data is
	 * non-empty. For an existing key, empty data does nothing. Otherwise the subtype is appended,
	 * unless the node's first child has the same name as the node.
	 */
	private void addSupplierEntry(String key, String data)
	{
		 ApplicationStartup item;
		boolean existFlag = false;
		for(int i = 0; i < supplierNodes.size(); ++i)
		{
			item = (ApplicationStartup)supplierNodes.get(i);
			if (item.name.equalsIgnoreCase(key)) //item name
			{
				existFlag = true;
				break;
			}
		}
		if (existFlag)
		{
			ApplicationStartup	parent = null;
			ApplicationStartup child = null;
			for (int i = 0; i < supplierNodes.size(); ++i)
			{
				item = (ApplicationStartup)supplierNodes.get(i);
				if (item.name.equalsIgnoreCase(key)) //item	name
				{
					parent = item;
					break;
				}
			}
			if ((parent == null) || (data.length() <= 0))
			{
				return;
			}
			existFlag = false;
			for (int j = 0; j < supplierNodes.size(); ++j)
			{
				item = (ApplicationStartup)supplierNodes.get(j);
				if (item.name.equalsIgnoreCase(key))
				{
					if (item.getChildCount() > 0)
					{
						
						child = (ApplicationStartup)item.getFirstChild();
						if (child.name.equalsIgnoreCase(item.name)) //child node == parent node
						{
							existFlag = true;
							break;
						}
					}
					break;
				}
			}
			if (!existFlag)
			{
				parent.add(new ApplicationStartup(data,1));	
			}
			return;	
		}	
		else
		{
			 //not exist => create new item parent
			ApplicationStartup parent = new ApplicationStartup(key,0);
			supplierNodes.add(parent);
			if (data.length() > 0)
			{
				parent.add(new ApplicationStartup(data,1));
			}
			return;
		}
	}
	/**
	 * Rebuilds countryCounts and the country combo from supplierRoots. Only each root's first
	 * country: child counts, because the break ends its scan, and the 8-character prefix is cut
	 * off. Labels read name (count), so two roots with country:France give France (2). HashMap
	 * order decides the combo order.
	 */
	private void countCountries()
	{
		countryCounts.clear();
		countryCombo.removeAllItems();
		for(int i = 0; i < this.supplierRoots.size(); ++i)
		{
			ApplicationStartup sn = (ApplicationStartup)supplierRoots.get(i);
			for(int j = 0; j <sn.getChildCount(); ++j)
			{
				ApplicationStartup item = (ApplicationStartup)sn.getChildAt(j);
				String str;
				if (!item.name.startsWith("country:"))
				{
					continue;
				}
				str = item.name;
				str = str.substring(8);
				if (countryCounts.containsKey(str))
				{
					int count = (Integer)countryCounts.get(str);
					++count;
					countryCounts.put(str,count);
				}
				else
				{
					countryCounts.put(str,1);
				}
				break;
			}
		}
		for (Iterator iterator = countryCounts.keySet().iterator(); iterator.hasNext(); )
		{
			String item = (String)iterator.next();
			String str = item +" ("+ Integer.toString(((Integer)countryCounts.get(item)).intValue()) +")";
			countryCombo.addItem(str);
		}
		
	}
	/**
	 * Rebuilds supplierNodes and the type combo from every child whose name starts with Type. Each
	 * item name is cut at its first comma and split on ->. So Food->Fruit,fruit.html records type
	 * Food with subtype Fruit, and a plain Food records the type alone. Names with more than one
	 * -> are skipped.
	 */
	private void populateTypeCombo()
	{
		supplierNodes.clear();
		typeCombo.removeAllItems();
		for (int i = 0; i < supplierRoots.size(); ++i)
		{
			ApplicationStartup sn = (ApplicationStartup)supplierRoots.get(i);
			for (int j = 0; j < sn.getChildCount(); ++j)
			{
				ApplicationStartup childNode = (ApplicationStartup)sn.getChildAt(j);
				if (childNode.name.startsWith("Type"))
				{
					ApplicationStartup subChild;
					for(int k = 0; k < childNode.getChildCount(); ++k)
					{
						subChild = (ApplicationStartup)childNode.getChildAt(k);
						String[] str1 = subChild.name.split(",");
						String str;
						String[] str2;
						if (str1.length > 0)
						{
							str = str1[0];
							str2 = str.split("->");
							if (str2.length == 1) //type only
							{
								addSupplierEntry(str2[0],"");
							}
							else if (str2.length == 2) //type->subtype
							{
								addSupplierEntry(str2[0],str2[1]);
							}
						}
					}
				}
			}
		}
		for(int i = 0; i < this.supplierNodes.size(); ++i)
		{
			ApplicationStartup item = (ApplicationStartup)supplierNodes.get(i);
			typeCombo.addItem(item.name);
		}
	}
	/**
	 * With the type filter off or no type selected, it returns selectionSet itself rather than a
	 * copy. Otherwise it keeps, once each and in order, every root with a Type entry whose type
	 * equals the selection, ignoring case. A type->subtype entry also needs the selected subtype
	 * to match, unless that subtype is null, empty or the text null. A type-only entry matches
	 * whatever subtype is selected.
	 */
	private ArrayList filterEntries(ArrayList selectionSet)
	{
		 ArrayList results = new ArrayList();
		if (!filterByType)
		{
			return selectionSet;
		}
		String type = (String)this.typeCombo.getSelectedItem();
		String subtype = (String)this.subtypeCombo.getSelectedItem();
		if (type == null)
		{
			return selectionSet;
		}
		for (int i = 0; i < selectionSet.size(); ++i)
		{
			ApplicationStartup sn = (ApplicationStartup)selectionSet.get(i);
			String[] entries;
			boolean stopFlag = false;
			for(int j = 0; ((j < sn.getChildCount()) && (!stopFlag)); ++j)
			{
				ApplicationStartup item = (ApplicationStartup)sn.getChildAt(j);
				if (item.name.startsWith("Type"))
				{
					for (int k = 0; k < item.getChildCount(); ++k)
					{
						ApplicationStartup child = (ApplicationStartup)item.getChildAt(k);
						if ((entries = child.name.split(",")).length > 0) 
						{	
							String typeStr = entries[0];
							String[] typeStrParts = typeStr.split("->");
							if (typeStrParts.length == 1)
							{
								if (type.equalsIgnoreCase(typeStrParts[0]))
								{
									results.add(sn);
									stopFlag = true; //another item
									break;
								}
							}
							else if (typeStrParts.length == 2)
							{
								if ((type.equalsIgnoreCase(typeStrParts[0])) && (((subtype == null) || (subtype.length() == 0) || (subtype.equalsIgnoreCase("null"))) || (subtype.equalsIgnoreCase(typeStrParts[1]))))
								{
									results.add(sn);
									stopFlag = true;
									break;
								}
							}
						}		
					}
				}
			}
		}
		return results;
	}
	/**
	 * Re-renders the supplier pane in order: optional country filter, then filterEntries, then
	 * shuffleList, then an HTML page built by string concatenation. run() calls it at start and
	 * each time scrolling wraps, and the filter checkbox listeners call it too.
	 */
	final void refreshHtmlView()
	{
		ApplicationStartup sn;
		String htmlString;
		boolean stopFlag;
		ArrayList subList;
		ArrayList roots = this.supplierRoots;
		 AdvPanel panel = this;
		 ArrayList selectedItems = new ArrayList();
		int numSelectedItems;
		String cntrStr;
		Object source;
		// The country match compares the full combo label, count included, such as France (2). It
		// therefore relies on countryCounts still holding the counts the combo was built from.
		if (panel.filterByCountry && (cntrStr = (String)panel.countryCombo.getSelectedItem()) != null)
		{
			for (numSelectedItems = 0; numSelectedItems < roots.size();++numSelectedItems)
			{
				sn = (ApplicationStartup)roots.get(numSelectedItems);
				stopFlag = false;
				for (int i = 0; (i < sn.getChildCount()) && (!stopFlag); ++i)
				{
					 ApplicationStartup item = (ApplicationStartup)sn.getChildAt(i);
					 String str = "";
					if (item.name.startsWith("country:"))
					{
						str = item.name.substring(8);
						if (panel.countryCounts.containsKey(str))
						{
							String countryLabel = str + " (" + Integer.toString(((Integer)panel.countryCounts.get(str)).intValue()) + ")";
							if (cntrStr.equalsIgnoreCase(countryLabel))
							{
								selectedItems.add(sn);
								stopFlag = true;
								break;
							}
						}
					}
				}
			}
			source = selectedItems;

		}
		else
		{
			source = roots;
		}
		// When neither filter applies, subList is supplierRoots itself, and the shuffle reorders
		// it in place.
		subList = filterEntries((ArrayList)source);
		shuffleList(subList);
		String tempStr;
		htmlString = "<HTML>\n<head>\n<style>\nbody {background-color:#BCF5A9;}\np {color:#FF4000;font-weight: bold; font-size:9px;}\na {color:blue;font-size:8px;}\n</style>\n</head>\n<body>\n";
		for (int j = 0;j < subList.size(); ++j)
		{
			sn = (ApplicationStartup)subList.get(j);
			htmlString = htmlString + "<p>"+ sn.name +"<br>\n";
			ApplicationStartup childNode;
			ArrayList areaData = new ArrayList();
			for (int i = 0; i < sn.getChildCount(); ++i)
			{
				childNode = (ApplicationStartup)sn.getChildAt(i);
				// Matches Type exactly here, while the filters accept any name starting with Type.
				// Only Type children add the closing </p>, so a root without one leaves its
				// paragraph open.
				if (childNode.name.equals("Type"))
				{
					numSelectedItems = childNode.getChildCount();
					tempStr = "";
					ApplicationStartup grandChild;
					String[] typeParts;
					for (int k = 0; k < numSelectedItems; ++k)
					{
						grandChild = (ApplicationStartup)childNode.getChildAt(k);
						typeParts = grandChild.name.split(",");
						// A single comma part becomes plain text. Otherwise the second part
						// becomes the href and any further parts are dropped, so
						// Food->Fruit,fruit.html links the text Food->Fruit to fruit.html.
						if (typeParts.length == 1)
						{
							tempStr = tempStr + "&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp"+ typeParts[0] +"<br>\n";
						}
						else //name,url pair becomes a link
						{
							tempStr = tempStr + "&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp"+ "<a href="+ typeParts[1] +">"+ typeParts[0] +"</a>"+ "<br>\n";
						}
					}
					htmlString = htmlString + tempStr +"</p>\n";
				}
				
			}
		}
		htmlString = htmlString + "</body>\n</HTML>";
		supplierPane.setText(htmlString);
	}
	/**
	 * Advances to the next advert. It reads the stored index, adds one and wraps to 0 past the end
	 * of advList: stored 2 with three adverts gives 0, and a missing log (-1) also gives 0. The
	 * file named before the first comma is loaded into a fresh HTML document, and the new index is
	 * saved and shown in indexField. Nothing happens while advList is empty.
	 */
	private void showCurrentAdv()
	{
		int advCount = readAdvCount(this.basePath +File.separator + "adv" + File.separator + "adv.log");
		if (this.advList.size() > 0)
		{
			 advCount++;
			 if (advCount >= this.advList.size())
			 {
				advCount = 0;
			 }
			 String[] lines = ((String)this.advList.get(advCount)).split(",");
			 if (lines.length > 0)
			 {
				String fPath = this.basePath +File.separator + "adv" + File.separator+ lines[0];
				String data = FileUtil.readText(fPath);
				HTMLEditorKit kit = new HTMLEditorKit();
				Document doc = kit.createDefaultDocument();
				this.advPane.setDocument(doc);
				this.advPane.setText(data);
				AdvPanel.writeAdvCount(advCount,this.basePath +File.separator + "adv" + File.separator + "adv.log");
				this.indexField.setText(Integer.toString(advCount));
			 }
		}
	}
	/**
	 * Loops forever, one tick per 1.5-second sleep plus the work done. Each sync block runs on the
	 * first tick and again whenever its counter wraps to 0, but only until its sync returns true;
	 * after that run() never reloads the data. The rest of each tick drives the tab rotation.
	 * About 31 idle ticks (roughly 46 s) on the advert tab switch to the supplier tab, and about
	 * 151 scrolling ticks (roughly 226 s) switch back.
	 */
	public final void run()
	{
		boolean advSynced = false;
		boolean supplierSynced = false;
		int adv = 0;
		int supplier = 0;
		while (true)
		{
			// init
			if (!advSynced && adv == 0)
			{
				advSynced = syncAdvFiles(); //check if remote adv has changed
				// The index is read even when the sync fails, so a previously downloaded set still
				// shows.
				advList = AdvPanel.readIndexLines(this.basePath +File.separator + "adv" + File.separator + "index.txt"); //read adv list from index
				showCurrentAdv();
			}
			if (!supplierSynced && supplier == 0)
			{
				supplierSynced = syncSupplierFiles();
				this.supplierRoots = AdvPanel.loadSupplierTree(this.basePath + File.separator + "Supplier" + File.separator + "supplier.txt");
				countCountries();
				populateTypeCombo();
				this.supplierSplit.setOrientation(JSplitPane.VERTICAL_SPLIT);
				this.supplierSplit.setDividerLocation(120);
				this.supplierSplit.setTopComponent(filterPanel);
				this.supplierSplit.setBottomComponent(bottomPanel);
				this.filterPanel.add(countryCombo);
				this.filterPanel.add(subtypeCombo);
				this.filterPanel.add(typeCombo);
				this.filterPanel.add(byCountryBox);
				this.filterPanel.add(byTypeBox);
				this.filterPanel.setLayout(null);
				this.byCountryBox.setText("ByCountry");
				this.byTypeBox.setText("ByType");
				this.byCountryBox.setBounds(3, 3, 80, 22);
				this.byTypeBox.setBounds(3, 28, 80, 22);
				this.countryCombo.setBounds(85, 3, 140, 21);
				this.typeCombo.setBounds(85, 28, 140, 21);
				this.subtypeCombo.setBounds(85, 53, 140, 21);
				new JEditorPane();
				this.supplierPane.setEditable(false);
				this.supplierScroll = new JScrollPane(this.supplierPane);
				this.supplierSplit.setBottomComponent(this.supplierScroll);
				HTMLEditorKit kit = new HTMLEditorKit();
				this.supplierPane.setEditorKit(kit);
				Document doc = kit.createDefaultDocument();
				this.supplierPane.setDocument(doc);
				refreshHtmlView();
				// Keeps a second link listener from being added when this block runs again after a
				// failed sync.
				if (this.supplierPane.getHyperlinkListeners().length == 0)
				{
					this.supplierPane.addHyperlinkListener(new SupplierLinkListener(this));
				}
			}
			// The counters wrap after 450 and 500, so the sync blocks retry every 451 and 501
			// ticks, about 11 and 12.5 minutes of sleep.
			adv = adv >= 450 ? 0 : adv + 1;
			supplier = supplier >= 500 ? 0 : supplier + 1;
			if (scrollingSupplier)
			{
				++scrollTicks;
				idleTicks = 0;
				if (scrollTicks > 150)
				{
					scrollingSupplier = false;
					scrollTicks = 0;
					this.tabs.setSelectedIndex(0);
				}
				else if (supplierScroll != null)
				{
					javax.swing.JScrollBar vBar = supplierScroll.getVerticalScrollBar();
					int maxPix = vBar.getMaximum();
					// Scrolls only when the content is taller than the viewport, one pixel per
					// tick. Reaching the bottom jumps back to the top and reshuffles the list
					// through refreshHtmlView.
					if (supplierScroll.getHeight() < maxPix)
					{
						int vValue = vBar.getValue() + 1;
						if (vValue + supplierScroll.getHeight() >= maxPix)
						{
							vValue = 0;
							refreshHtmlView();
						}
						vBar.setValue(vValue);
					}
				}
			}
			else
			{
				++idleTicks;
				scrollTicks = 0;
				if (idleTicks > 30)
				{
					scrollingSupplier = true;
					idleTicks = 0;
					// Selecting tab 1 also fires TabChangeListener, which sets the same scrolling
					// state. The advert is advanced here while the supplier tab is on screen.
					this.tabs.setSelectedIndex(1);
					showCurrentAdv();
				}
			}
			try
			{
				Thread.sleep(1500L);
			}
			catch (Exception e) {}
		}
		
	}
	/**
	 * Randomly reorders data in place. It removes random elements until the list is empty,
	 * collecting them in draw order, then copies them back. Math.random() stays below 1, so rNum
	 * stays within 0..size-1; an empty list is left as is.
	 */
	private static void shuffleList(ArrayList data)
	{
		ArrayList shuffled = new ArrayList();
		
		while (0 < data.size())
		{
			int rNum = (int)(Math.random() * data.size());
			shuffled.add(data.get(rNum));
			data.remove(rNum);
		}
		data.clear();
		for (int i = 0; i < shuffled.size(); ++i)
		{
			data.add(shuffled.get(i));
		}
	}
}
