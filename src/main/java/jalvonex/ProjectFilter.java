package jalvonex;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and project files (*.prj) in the open and save dialogs.
 */
final class ProjectFilter extends FileFilter {
	ProjectFilter(schematic owner)
	{
	}
	public final boolean accept(File file)
	{
		return file.isDirectory() || file.getName().toLowerCase().endsWith(".prj");
	}
	public final String getDescription()
	{
		return "Schematic project (*.prj)";
	}
}
