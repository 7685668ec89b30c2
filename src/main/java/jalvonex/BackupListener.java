package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BackupListener implements ActionListener
{
	// schematic editor referenced
	private schematic editor;

	// create using reference to editor
	BackupListener(schematic schematic_)
	{
		editor = schematic_;
	}

	// save a backup copy of the project
	public final void actionPerformed(ActionEvent e)
	{
		String projectName_=editor.projectName;
		int i=projectName_.toLowerCase().lastIndexOf(".prj");
		// i>0 requires a name before the extension; e.g. Amp.PRJ is saved as Amp_bak1.prj,
		// replacing any earlier backup. Names without .prj are not backed up.
		if(i>0)
		{
			// backup
			projectName_=editor.projectName.substring(0, i)+"_bak1"+".prj";
			editor.saveProjectToName(editor.projectDir, projectName_);
		}
	}
}
