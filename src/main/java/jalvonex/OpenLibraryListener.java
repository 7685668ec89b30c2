package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import common.FileUtil;

// when triggered, check for a library update ("LIB")
final class OpenLibraryListener implements ActionListener
{
	/**
	 * The editor argument is not kept; the action depends only on the tool name.
	 */
	OpenLibraryListener(schematic editor)
	{
	}

	public final void actionPerformed(ActionEvent e)
	{
		FileUtil.setEdaMode("LIB");
	}
}
