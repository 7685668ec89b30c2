package jalvonex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

/**
 * Acts on SchematicState.activeContext, the bus the menu was opened for.
 */
final class BusMenuActionListener implements ActionListener {
	private SchematicPanel panel;
	private ComponentModel model;
  
	BusMenuActionListener(SchematicPanel schematicPanel, ComponentModel m) {
		panel = schematicPanel;
		model = m;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		String act = e.getActionCommand();
		if (act.equals("Rename busName")) {
			// get(0) throws when busses is empty, so the command ends there.
			model.busses.get(0);
			String answer = (String) JOptionPane.showInputDialog(null, "Input new name", "Change name",
					JOptionPane.PLAIN_MESSAGE, null, null, SchematicState.activeContext.label.getText());
			if (answer != null && answer.length() > 0) {
				SchematicState.activeContext.label.setText(answer);
			}
		} else if (act.equals("Change busName size")) {
			model.busses.get(0);
			String dims = (String) JOptionPane.showInputDialog(null, "Input new size", "Change text size",
					JOptionPane.PLAIN_MESSAGE, null, null,
					Integer.valueOf(SchematicState.activeContext.label.getFontSize()));
			if (dims != null && dims.length() > 0) {
				try {
					// Non-numeric input shows a message and leaves the size unchanged.
					SchematicState.activeContext.label.setFontSize(Integer.parseInt(dims));
				} catch (Exception nfe) {
					JOptionPane.showMessageDialog(null, "Number format exception");
				}
			}
		} else if (act.equals("Delete segment")) {
			SchematicState sz = (SchematicState) model.busses.get(0);
			Map v = panel.buses;
			int vi = 0;
			SchematicNode n = SchematicState.secondaryStyle;
			SchematicNode p = SchematicState.primaryStyle;
			Bus bi = SchematicState.activeContext;
			// A segment is split off only if it is not a terminal one. The first leg leaves the rest
			// to this bus. Otherwise, if the detached node still has children, a new bus is stored
			// under the lowest free key from 0 to 999. If all of those are taken, it is not stored.
			if (n != null && p != null && !NetUtils.isTerminalSegment(bi, n, p)) {
				n.removeFromParent();
				bi.selected = false;
				if (p == bi.location && p.getChildCount() == 0) {
					bi.location = n;
					n.clearParent(null);
				} else if (n.getChildCount() != 0) {
					// the remaining part becomes a new bus in the first free slot
					bi = new Bus((byte) 0);
					bi.location = n;
					n.clearParent(null);
					for (int i = 0; i < 1000; i++) {
						if (v.containsKey(i) == false) {
							bi.fromIndex = i;
							v.put(i, bi);
							break;
						}
					}
				}
			} else if (bi.location.getChildCount() < 2 && v.containsValue(bi)) {
				Set s = v.keySet();
				Iterator it = s.iterator();
				while (it.hasNext()) {
					vi = ((Integer) it.next());
					// Bus does not override equals, so this finds the entry holding this exact
					// instance.
					if (((Bus) v.get(vi)).equals(bi)) {
						v.remove(vi);
						bi.selected = false;
						// Stopping right after the removal keeps the key iterator from being
						// advanced over a changed map.
						break;
					}
				}
			}
		} else if (act.equals("Delete bus")) {
			panel.deleteSelection();
			SchematicState.activeContext.selected = false;
		}
		panel.repaint();
	}
}
