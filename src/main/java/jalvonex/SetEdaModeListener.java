package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SetEdaModeListener implements ActionListener {
	SetEdaModeListener(schematic owner)
	{
	}
	public final void actionPerformed(ActionEvent event)
	{
		// Sets the fixed mode "EDA"; the owner argument is not kept.
		common.FileUtil.setEdaMode("EDA");
	}
}
