/*
 * Tests the simulation side: settings saved by the settings dialog and read back by
 * SimSettingsLoader, SPICE netlists from a hand-built RC circuit, a source model edited in
 * SpiceDialog, and the parts of the shipped library package. Both netlist tests build their
 * circuit with rcCircuit, which fills the part and net maps that NetlistGenerator reads. The
 * library test copies the package into the working directory before reading parts, symbols and
 * models from it.
 */
package sim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import common.ComponentUtils;
import common.FileUtil;
import cytavel.ComponentSymbol;
import jalvonex.NetlistGenerator;
import jalvonex.SchematicNode;
import jalvonex.Symbol;
import welriren.Part;
import welriren.PartData;

public class SimTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void settingsSavedByTheDialogLoadBack()
	{
		// The dialog gets this directory and, on OK, leaves SimSetting.txt in it for load to read.
		String simDir = new File(folder.getRoot(), "amp_sim").getPath();
		SimSettingDialog dialog = new SimSettingDialog(new JFrame(), false, new ViewerSettings(), simDir);
		dialog.headerField.setText("* amp");
		dialog.tranStopField.setText("5m");
		dialog.acBox.setSelected(true);
		dialog.sweepTypeCombo.setSelectedItem(SettingKeys.OCTAVE);
		dialog.sweepSourceField.setText("V1");
		dialog.okButton.doClick();

		ViewerSettings loaded = new ViewerSettings();
		SimSettingsLoader.load(loaded, simDir + File.separator + "SimSetting.txt");
		assertEquals("* amp", loaded.header);
		assertEquals("5m", loaded.tranStop);
		assertTrue(loaded.acEnabled);
		assertEquals(SettingKeys.OCTAVE, loaded.sweepType);
		assertEquals("V1", loaded.sweepSource);

		// A dialog opened on the loaded settings shows the saved stop time again.
		SimSettingDialog reopened = new SimSettingDialog(new JFrame(), false, loaded, simDir);
		assertEquals("5m", reopened.tranStopField.getText());
		reopened.dispose();
	}

	@Test
	public void editedSpiceModelReachesTheNetlist()
	{
		Map parts = new HashMap();
		Map nets = new HashMap();
		Part v1 = rcCircuit(parts, nets);

		ArrayList partList = new ArrayList();
		SpiceDialog dialog = new SpiceDialog(new JFrame(), false, v1.resolved, v1, partList);
		// The five fields hold the five comma-separated sine parameters "0,1,1k,0,0"; setting
		// field 1 to 2 turns them into "0,2,1k,0,0".
		assertEquals(5, dialog.fields.length);
		dialog.fields[1].setText("2");
		dialog.okButton.doClick();
		// The result is written into pinData, and the new PartData the dialog put into partList
		// replaces the part's resolved model.
		FileUtil.applySpiceResult(v1.pinData, dialog.getResult());
		v1.resolved = (PartData)partList.get(0);
		dialog.dispose();

		assertEquals("0,2,1k,0,0", v1.pinData.get(0));
		String netlist = new NetlistGenerator(nets, parts, new ViewerSettings(), new ArrayList()).generateNetlist(new ViewerSettings());
		// V1's pin 1 is on net 1 and pin 2 on net 0, giving nodes 1 and 0 and the edited amplitude
		// 2.
		assertTrue(netlist, netlist.contains("V_V1 1 0 SIN(0 2 1k 0 0)"));
	}

	@Test
	public void netlistOfAnRcCircuitWithASource()
	{
		Map parts = new HashMap();
		Map nets = new HashMap();
		rcCircuit(parts, nets);
		ViewerSettings settings = new ViewerSettings();
		// With AC on and V1 as sweep source, V1's line gains "AC 1" ahead of its sine.
		settings.acEnabled = true;
		settings.sweepSource = "V1";
		NetlistGenerator generator = new NetlistGenerator(nets, parts, settings, new ArrayList());

		String netlist = generator.generateNetlist(settings);
		// Splitting into lines makes contains match whole lines only.
		ArrayList lines = new ArrayList(java.util.Arrays.asList(netlist.split("\n")));
		assertTrue(netlist, lines.contains("V_V1 1 0 AC 1 SIN(0 1 1k 0 0)"));
		assertTrue(netlist, lines.contains("R_R1 1 2 1k"));
		assertTrue(netlist, lines.contains("C_C1 2 0 1u IC=1V"));
		// ".END" has to be the very last line.
		assertEquals(".END", lines.get(lines.size() - 1));
	}

	@Test
	public void spiceToolbarLibrariesHoldPartsWithSymbolsAndModels() throws Exception
	{
		// the shipped package, put where the programs look for it (tests run in target/test-home)
		File shipped = new File("Library", "Standard LibraryV1.0.zip");
		// Library/ is created under the working directory if needed, and an older copy of the
		// package is replaced.
		shipped.getParentFile().mkdirs();
		java.nio.file.Files.copy(new File("../../Library", shipped.getName()).toPath(), shipped.toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		String zip = shipped.getAbsolutePath();

		String categories[] = {"Source", "Analogy", "Digital", "Test", "Meter"};
		for(int i = 0; i < categories.length; i++)
		{
			String lib = "Component/reserve/spice_" + categories[i] + ".lib";
			ArrayList names = ComponentUtils.readComponentNames(zip, lib);
			assertTrue(categories[i], names.size() > 0);
			// a two-pin part: each pin in its own place, and a click on its body selects it
			for(Object o : names)
			{
				String name = (String)o;
				Part p = ComponentUtils.readComponent(zip, lib, name);
				ComponentUtils.findComponent(zip, "", p);
				// Only two-pin parts are checked: their pins must be at different places, and
				// (200,20) lies inside the 400 x 60 body from (0,-30) to (400,30) that
				// SpiceLibraryMaker draws, so it selects the part held under key 0.
				if(FileUtil.getPinNumbers(p.symbol).size() == 2)
				{
					assertNotEquals(name, FileUtil.pinPosition(p.symbol, "1"), FileUtil.pinPosition(p.symbol, "2"));
					assertEquals(name, 1, FileUtil.selectParts(null, 200, 20, java.util.Collections.singletonMap(0, p), new jalvonex.ComponentModel()));
				}
			}
		}

		Part part = ComponentUtils.readComponent(zip, "Component/reserve/spice_Source.lib", "VSIN");
		ComponentUtils.findComponent(zip, "", part);
		// VSIN is symbol kind 4 with two pins, matching its row in SpiceLibraryMaker.
		assertEquals(4, part.symbol.kind);
		assertEquals(2, FileUtil.getPinNumbers(part.symbol).size());
		// In a model, symbolName and footprintName carry the model kind and its parameters, the
		// same way rcCircuit fills them.
		PartData model = FileUtil.loadModel(FileUtil.getLibraryPath("Standard LibraryV1.0.zip"), part.familyName, part.spiceName);
		assertNotNull(model);
		assertEquals("SINE", model.symbolName);
		assertEquals("0,1,1k,0,0", model.footprintName);
	}

	/**
	 * V1 (sine) from net 1 to ground, R1 1k from 1 to 2, C1 1u from 2 to ground, GND0 on net 0.
	 */
	private Part rcCircuit(Map parts, Map nets)
	{
		// V1 gets its sine model directly in resolved instead of from a library.
		Part v1 = part("V", 1, "Spice source", SpiceLibraryMaker.symbol("VSIN", "V", 4, ""));
		v1.resolved = new PartData();
		v1.resolved.path = "Independent source";
		v1.resolved.symbolName = "SINE";
		v1.resolved.footprintName = "0,1,1k,0,0";
		parts.put(Integer.valueOf(1), v1);
		parts.put(Integer.valueOf(2), part("R", 1, "Resistor", SpiceLibraryMaker.symbol("R", "R", 0, "1k")));
		parts.put(Integer.valueOf(3), part("C", 1, "Capacitor", SpiceLibraryMaker.symbol("C", "C", 0, "1u")));
		parts.put(Integer.valueOf(4), part("GND", 0, "Power Port", SpiceLibraryMaker.symbol("GND0", "GND", 1, "0")));
		// Net 0 is ground: V1 pin 2, C1 pin 2 and the GND part's single pin; net keys match the
		// node numbers in the expected netlist lines.
		nets.put(Integer.valueOf(0), net(new int[] {1, 3, 4}, new String[] {"2", "2", "1"}));
		nets.put(Integer.valueOf(1), net(new int[] {1, 2}, new String[] {"1", "1"}));
		nets.put(Integer.valueOf(2), net(new int[] {2, 3}, new String[] {"2", "1"}));
		return v1;
	}

	private Part part(String reference, int number, String type, ComponentSymbol symbol)
	{
		Part part = new Part();
		part.reference = reference;
		part.number = number;
		part.mainType = type;
		part.symbol = symbol;
		return part;
	}

	private Symbol net(int partKeys[], String pins[])
	{
		Symbol net = new Symbol();
		for(int i = 0; i < partKeys.length; i++)
			net.location.addChild(new SchematicNode(0.0, 0.0, partKeys[i], pins[i]));
		return net;
	}
}
