package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import common.FileUtil;

// when triggered, check for a library update ("LIB")
final class LibraryUpdateListener implements ActionListener
{
	/**
	 * The editor argument is not kept; the action depends only on the tool name.
	 */
	LibraryUpdateListener(schematic editor)
	{
	}

	public final void actionPerformed(ActionEvent e)
	{
		FileUtil.checkForUpdate("LIB");
	}
}
