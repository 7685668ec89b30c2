package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import common.FileUtil;

// when triggered, open the "LIB" tool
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
		FileUtil.openTool("LIB");
	}
}
