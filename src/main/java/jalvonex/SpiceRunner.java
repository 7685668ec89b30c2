/*
 * Checks the schematic sheets, then on its own thread writes SPICE netlists, runs the xyce
 * simulator and shows the results in a viewer window. run first calls validateSetup, which looks
 * for a ground net named "0", the AC sweep source and library models for parts, and then checks
 * that xyce.exe exists in the SPICE directory. If nothing failed, it derives a _sim directory from
 * the project file and builds a netlist from sheet 0 with NetlistGenerator. For each enabled
 * analysis it writes data.cir and runSpice.bat, runs them and streams the output to the console.
 */
package jalvonex;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import common.FileUtil;
import welriren.ComponentTypeNames;
import welriren.Part;
import welriren.PartData;
import sim.SettingKeys;
import sim.ViewerSettingFrame;
import sim.ViewerSettings;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

public final class SpiceRunner extends Thread
{
	/**
	 * Error text shared by the checks: validatePartValues clears and refills it, and validateSetup
	 * appends the sweep message and copies it into its report.
	 */
	private String errorLog="";

	// the frame's sheets, settings, project and console
	private JTabbedPane sheetTabs;
	private ViewerSettings settings;
	private String projectDir;
	private String projectFile;
	private JTextArea consoleOutput;

	public SpiceRunner(JTabbedPane sheetTabs, ViewerSettings settings, String projectDir, String projectFile, JTextArea consoleOutput)
	{
		this.sheetTabs=sheetTabs;
		this.settings=settings;
		this.projectDir=projectDir;
		this.projectFile=projectFile;
		this.consoleOutput=consoleOutput;
	}


	// run through all parts and check to see that family, part exists
	private boolean validatePartValues()
	{
		// Cleared on each call, so the text passed back through errorLog lists only the parts
		// found missing in this pass.
		errorLog="";
		int errorCount=0;

		JTabbedPane sheetTabs=this.sheetTabs;
		for(int i=0;i<sheetTabs.getTabCount();i++)
		{
			SchematicPanel schPanel = (SchematicPanel)sheetTabs.getComponentAt(i);

			Map partMap=schPanel.wireTool.parts;
            Set set=partMap.keySet();
            for(Iterator iterator=set.iterator(); iterator.hasNext();)
            {
            	Integer intId=(Integer)iterator.next();
                Part part = (Part)partMap.get(intId.intValue());

				// Only parts whose family is not "NULL" (in any case) are looked up. A missing
				// model adds text such as R1--family component not found, built from reference and
				// number.
				if(part.familyName!=null && !part.familyName.equalsIgnoreCase("NULL"))
				{
					PartData partData=FileUtil.loadModel(FileUtil.getLibraryPath(part.libraryFile), part.familyName, part.componentName); // part name valid
					if(partData==null)
					{
						errorLog+=part.reference+Integer.toString(part.number)+"--"+
							part.familyName+" "+part.componentName+" not found";
						errorCount++;
					}
				}
				else if(part.mainType.equalsIgnoreCase(ComponentTypeNames.resistorType)||
					part.mainType.equalsIgnoreCase(ComponentTypeNames.capacitorType)||
					part.mainType.equalsIgnoreCase(ComponentTypeNames.inductorType)||
					part.symbol.kind==6 ||
					part.symbol.kind==8 ||
					part.symbol.kind==7)
				{
				}
				else if(part.mainType.equalsIgnoreCase("Power Port"))
				{
				}
            }
		}

		if(errorCount>0)
			return false;	// errors found
		else
			return true;	// no errors


	}

	// check that AC sweep source exists, traverse all pins on schematic, look for "0" connection
	private boolean validateSetup()
	{
		String errors="";
		int errorCount=0;

		// found 0 node somewhere
		boolean found0=false;

		JTabbedPane sheetTabs=this.sheetTabs;
		String netName="";

		for(int i=0;i<sheetTabs.getTabCount();i++)
		{
			SchematicPanel schPanel = (SchematicPanel)sheetTabs.getComponentAt(i);

            // Ground symbols are read from schPanel.parts here, whereas validatePartValues reads
            // schPanel.wireTool.parts.
            for(Iterator iterator=schPanel.parts.keySet().iterator(); iterator.hasNext();)
			{
                int intId=((Integer)iterator.next()).intValue();
                Part part = (Part)schPanel.parts.get(intId);

				// symbol kind 1 is a ground symbol
				if(part.symbol!=null && part.symbol.kind==1)
				{
					netName=FileUtil.getSymbolText(part.symbol, 0, 0);		// get the net name on ground
					// Only a ground whose symbol text is exactly "0" counts; grounds labelled
					// "GND" on every sheet still produce the No GND0 error.
					if(netName.equals("0"))
					{
						found0=true;
					}
				}
			}
		}

		if(!found0)
		{
			errors+="  No GND0 specified !"+"\n\n";
			errorCount++;
		}

		ViewerSettings settings=this.settings;
		if(settings.acEnabled)
		{
			// does the designated sweep source exist
			boolean sweepOK=false;
			String source=settings.sweepSource;
			sweepOK=hasSweepSource(source);

			if(!sweepOK)
			{
				errorLog=errorLog+"Sweep source errors --no such source"+" "+source+"\n";
			}

			if(!sweepOK)
			{
				errors+="  "+errorLog+"\n\n";
				errorCount++;
			}
		}


		// Part checking runs last because it clears errorLog, which the sweep message above has
		// already been copied from.
		if(!validatePartValues())
		{
			errors+="  "+errorLog+"\n\n";
			errorCount++;
		}


		// check for errors
		if(errorCount>0)
		{
			JTextArea consoleOutput=this.consoleOutput;
			// setText replaces the console contents with every collected message. The result is
			// true when errors were found, the reverse of validatePartValues.
			consoleOutput.setText(errors);
			return true;
		}
		else
		{
			return false;
		}
	}



	// run thread
	public final void run()
	{
		// project name
		String projectName="";
		String simDir="";

		// all parts in project
		Map subCkts=null;
		Map schPartMap=null;
		ArrayList globalNets=new ArrayList();

		// preprocess netlist
		NetlistGenerator netListGenerator=null;

		// validate setup, check that there is a 0 node, and that the parts are valid
		boolean hasErrors=validateSetup();

		// check SPICE executable
		ViewerSettings settings=this.settings;
		// The SPICE directory comes from FileUtil and is stored in settings; writeAndRunNetlist
		// later puts it on the batch file's path.
		settings.spicePath=FileUtil.getSpiceDir();
		String xyce=FileUtil.getSpiceDir()+"\\xyce.exe";


		File sFile=new File(xyce);
		// A missing xyce.exe sets hasErrors even when validation passed, so nothing is simulated,
		// and its message replaces any validation report on the console.
		if(!sFile.exists())
		{
		    hasErrors=true;
			JTextArea consoleOutput=this.consoleOutput;
			consoleOutput.setText("SPICE path "+settings.spicePath+" not find");
		}


		// if everything is OK, let's go ....
		if(!hasErrors)
		{
			// validate setup again
			if(!hasErrors)
			{
				// Validation is repeated here, and a failure stops the run before any directory,
				// viewer or netlist work.
				if(validateSetup())
				{
					hasErrors=true;
				}
			}



			// create directories for simulation
			if(!hasErrors)
			{
				String projectDir=this.projectDir;
				String projectFile=this.projectFile;
				String projectName_=projectDir+"\\"+projectFile;
				// The joined path is uppercased before the extension test, so amp.prj matches.
				// With C:\work and amp.prj, simDir becomes C:\WORK\AMP_SIM; without the extension
				// simDir stays empty.
				projectName_=projectName_.toUpperCase();
				if(projectName_.endsWith(".PRJ"))
				{
					simDir=projectName_.substring(0, projectName_.length()-4)+"_sim";
					projectName=projectName_.substring(0, projectName_.length()-4)+"_sim"+"\\"+"SimSetting.txt";

				}

				// The viewer is shown before any simulation runs and is filled afterwards by
				// loadTransient, loadAc and loadSettings.
				ViewerSettingFrame viewer = new ViewerSettingFrame(settings,simDir,consoleOutput);
				viewer.setVisible(true);
				viewer.setSize(1000,720);


				// normalize netlist
				JTabbedPane sheetTabs=this.sheetTabs;
				// Only the first sheet's nets and parts feed the netlist.
				SchematicPanel schPanel = (SchematicPanel)sheetTabs.getComponentAt(0);
				subCkts=schPanel.wireTool.nets;
				try
				{
					// Footprints are set on the map that FileUtil.deepCopy returns. Any exception
					// leaves schPartMap null, so no generator is built and run returns after a
					// console note.
					schPartMap=(Map)FileUtil.deepCopy(schPanel.wireTool.parts);
					resolvePartFields(schPartMap);
				}
				catch(Exception ignore)
				{
					schPartMap=null;
				}

				Map netTable=new java.util.HashMap();
				netTable.clear();
				if(schPartMap!=null)
					netListGenerator=new NetlistGenerator(subCkts, schPartMap, settings, globalNets);
				if(netListGenerator==null)
				{
					this.consoleOutput.append("\n\nUnable to prepare the parts for the netlist\n");
					return;
				}

				java.util.List twoTerminals=null;

				// The netlist body is generated once and shared by both analyses;
				// collectMeterNames supplies the names placed after each .PRINT line.
				String netlist = netListGenerator.generateNetlist(settings);
				String meterability = netListGenerator.collectMeterNames();
				netListGenerator.buildSaveStatement();

				// check for errors
				netListGenerator.checkFloatingPins();
				netListGenerator.hasMeter();
				// Any text left in the generator's errorLog after the floating-pin and meter
				// checks goes to the console and blocks simulation.
				String consoleText = ((netListGenerator.errorLog.length()>0) ? netListGenerator.errorLog+"\n\n" : null);

				if(consoleText!=null)
				{
					hasErrors=true;
					JTextArea consoleOutput=this.consoleOutput;
					consoleOutput.append("\n\n");
					consoleOutput.append(consoleText);
					consoleOutput.setVisible(true);
				}

				if(!hasErrors)
				{
					String command="";

					// run transient simulation
					if(settings.tranEnabled)
					{
						// For example, tranStep 1u, tranStop 10m and tranStart 0 give .TRAN 1u 10m
						// 0, followed by a CSV print to Tran.out and then the netlist.
						command=settings.header+"\n";
						command=command+".TRAN "+settings.tranStep+" "+settings.tranStop+" "+settings.tranStart+"\n";
						command=command+".PRINT TRAN FORMAT=CSV FILE=Tran.out "+meterability+"\n";

						String calNetCLIST = command+netlist;
						this.writeAndRunNetlist(calNetCLIST, simDir);	// write & run SPICE
						// Tran.out is loaded straight after its run, before the AC run writes
						// data.cir again in the same directory.
						viewer.loadTransient(simDir+"\\"+"Tran.out");
					}


					// run AC sweep
					command=settings.header+"\n";
					if(settings.acEnabled && schPartMap!=null)
					{
						boolean hasSweepParameter=false;
						String source=settings.sweepSource;
						// This uses the map built from sheet 0, while hasSweepSource scans every
						// sheet. A missing source only shows a dialog and skips the AC run.
						hasSweepParameter=FileUtil.containsSource(source, schPartMap);
						
						if(!hasSweepParameter)
						{
							String message="AC sweep source in setup ("+source+") not exist. AC analysis disable."+"\n";
							JOptionPane.showMessageDialog(null, message);

						}
						else
						{
							command=command+".AC ";

							// sweepType selects OCT, DEC or LIN, and any other value leaves the
							// keyword out. With DECADE, acPoints 10, acStart 1 and acStop 1e6 the
							// line reads .AC DEC 10 1 1e6.
							if(settings.sweepType.equals(SettingKeys.OCTAVE))
							{
								command=command+"OCT ";
							}
							else if(settings.sweepType.equals(SettingKeys.DECADE))
							{
								command=command+"DEC ";
							}
							else if(settings.sweepType.equals(SettingKeys.LINEAR))
							{
								command=command+"LIN ";
							}

							command=command+settings.acPoints+" "+settings.acStart+" "+settings.acStop+"\n";
							command=command+"\n";
							command=command+".PRINT AC FORMAT=CSV FILE=AC.out "+meterability+"\n";

							command=command+netlist;

							this.writeAndRunNetlist(command, simDir); // write & run SPICE
							viewer.loadAc(simDir+"\\"+"AC.out");

						}
					}


					// load viewer
					viewer.loadSettings(settings, simDir);
			}
			}
		}
	}


	/**
	 * Sets each part's footprint from the standard library found among FileUtil's library files,
	 * changing the Part objects in the map in place. A part whose family or component is "NULL" in
	 * any case keeps its footprint.
	 */
	private void resolvePartFields(Map partMap)
	{
		String libraryPaths = FileUtil.findStandardLibrary(FileUtil.getLibraryFiles());
        Set set=partMap.keySet();
        for(Iterator iterator=set.iterator(); iterator.hasNext();)
        {
        	Integer intId=(Integer)iterator.next();
            Part part = (Part)partMap.get(intId.intValue());

			if(!part.familyName.equalsIgnoreCase("NULL") &&
				!part.componentName.equalsIgnoreCase("NULL"))
			{
				part.footprint = FileUtil.loadFootprint(libraryPaths, part.familyName, part.componentName);
			}

		}

	}



	// write netlist and batch file, then run SPICE
	private void writeAndRunNetlist(String netlist, String runDir)
	{
		// Every call writes the same data.cir and runSpice.bat in runDir, so each analysis
		// replaces the previous one's files.
		String fileName = runDir+"\\data.cir";

		// create SPICE directory for simulation
		File simDir = new File(runDir);
		if(!simDir.exists())
		{
			// mkdirs also creates missing parent folders; its result is not checked, so a failure
			// shows up as the write error below.
			simDir.mkdirs();		// create directory structure
		}

		// write netlist file
		try
		{
			File dataFile = new File(fileName);		// netlist file
			Writer writer = new BufferedWriter(new FileWriter(dataFile));
			PrintWriter printwriter = new PrintWriter(writer);
			printwriter.println(netlist);
			printwriter.close();
			writer.close();
		}
		catch (Exception exception)
		{
			// If the netlist cannot be written, the batch file is neither written nor run.
			this.consoleOutput.append("Unable to write netlist "+fileName+"\n");
			return;
		}


		// write and run shell script
		String scriptCode="";

		ViewerSettings settings=this.settings;
		// The batch file puts the SPICE directory on the path so that the bare xyce command
		// resolves, then moves to runDir and deletes outputs of earlier runs before starting xyce.
		scriptCode="set path="+settings.spicePath+"\n";
		scriptCode=scriptCode+"del data.cir"+"\n";
		// The old outputs are deleted after the change to runDir. data.cir is not deleted there, as
		// it is the netlist written above.
		scriptCode=scriptCode+"cd/"+"\n";
		scriptCode=scriptCode+"cd "+runDir+"\n";
		scriptCode=scriptCode+"del *.prn"+"\n";
		scriptCode=scriptCode+"del out.log"+"\n";
		scriptCode=scriptCode+"del *.tmp"+"\n";

		scriptCode=scriptCode+"xyce data.cir";

		fileName = runDir+"\\runSpice.bat";
		File shellFile = new File(fileName);		// batch file

		try
		{
			Writer writer = new BufferedWriter(new FileWriter(shellFile));
			PrintWriter printwriter = new PrintWriter(writer);
			printwriter.println(scriptCode);
			printwriter.close();
			writer.close();
		}
		catch (Exception exception)
		{
		}


		// run SPICE
		try
		{
			String fileToRun=runDir+"\\runSpice.bat";
			String command = fileToRun;

	      	// exec starts the batch file by its path and returns while the process is still
	      	// running.
	      	Process process = Runtime.getRuntime ().exec (command);
			ProcessWaiter processWaiter=new ProcessWaiter(process);

			BufferedReader in = new BufferedReader (new InputStreamReader (process.getInputStream ()));
			String line;

			// Standard output is copied to the console line by line until the stream closes, and
			// only then does waitFor wait for the exit; an interrupt during that wait is ignored.
			while ((line = in.readLine ()) != null)
			{
				if(line.endsWith("\n"))
				{
					line=line.substring(0, line.length()-1);
				}

				JTextArea consoleOutput=this.consoleOutput;
				consoleOutput.append(line+"\n");
			}

			try
			{
				process.waitFor();
			}
			catch (InterruptedException e)
			{
			}
			in.close();
			process.getOutputStream().close();
			process.getErrorStream().close();

		}
		catch (Exception e)
		{
			// A failure while starting or reading the process is reported on the console instead
			// of ending the thread.
			this.consoleOutput.append("SPICE run failed: "+e.getMessage()+"\n");
		}

	}


	// check whether any part on any sheet has the given sweep source value
	private boolean hasSweepSource(String sweepSource)
	{
		JTabbedPane sheetTabs=this.sheetTabs;

		int i=0;
		// Returns true at the first part on any sheet whose FileUtil.getPartName matches, ignoring
		// case; with no sheets or no match it returns false.
		while(i<sheetTabs.getTabCount())
		{
			SchematicPanel schPanel = (SchematicPanel)sheetTabs.getComponentAt(i);

			for(Iterator iterator=schPanel.parts.keySet().iterator(); iterator.hasNext();)
			{
				int intId=((Integer)iterator.next()).intValue();
				Part part = (Part)schPanel.parts.get(intId);
				String value=FileUtil.getPartName(part);

				if(value.equalsIgnoreCase(sweepSource))
				{
					return true;
				}
			}
			i++;
		}
		return false;

	}


}
