/*
 * Edits the manufacturer list stored in a library package: the combo picks the package, loadNames
 * shows its names, and Add and Remove each read the list from the package, change it, save it back
 * and reload the view. The window disposes on close and shows itself at the end of the
 * constructor.
 */
package welriren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

import common.ComponentUtils;
import common.FileUtil;

/**
 * The manufacturer window: the manufacturer list (ID/manu.id) of a package, with Add and Remove.
 * Shows itself when created.
 */
public class ManufacturerFrame extends JFrame {
	private static final long serialVersionUID = 1L;

	JComboBox packageCombo = new JComboBox();
	DefaultListModel listModel = new DefaultListModel();
	JList nameList = new JList(listModel);
	private JScrollPane listScroll = new JScrollPane(nameList);
	private JLabel packageLabel = new JLabel("Library package:");
	private JButton addButton = new JButton("Add");
	private JButton removeButton = new JButton("Remove");

	public ManufacturerFrame() {
		setTitle("Manufacturers");
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setLayout(null);
		add(packageLabel);
		add(packageCombo);
		add(listScroll);
		add(addButton);
		add(removeButton);
		packageLabel.setBounds(10, 10, 150, 24);
		packageCombo.setBounds(10, 35, 260, 24);
		listScroll.setBounds(10, 70, 260, 420);
		addButton.setBounds(280, 70, 90, 24);
		removeButton.setBounds(280, 100, 90, 24);
		FileUtil.loadPackageCombo(packageCombo);
		packageCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				loadNames();
			}
		});
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String name = FileUtil.promptInput("Input new Manu. Name");
				// A cancelled or empty prompt changes nothing.
				if (name != null && name.length() > 0) {
					ArrayList<String> names = ComponentUtils.readManufacturers(FileUtil.selectedPackage(packageCombo));
					// A name already present is not added twice, and sorting keeps the saved list
					// in String order, e.g. adding "B" to [C, A] saves [A, B, C].
					if (!names.contains(name)) {
						names.add(name);
					}
					Collections.sort(names);
					ComponentUtils.saveManufacturers(FileUtil.selectedPackage(packageCombo), names);
					loadNames();
				}
			}
		});
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String name = (String) nameList.getSelectedValue();
				if (name != null) {
					ArrayList<String> names = ComponentUtils.readManufacturers(FileUtil.selectedPackage(packageCombo));
					// Only the first equal entry is removed; the list is reread from the package,
					// so it follows the saved file rather than the view.
					names.remove(name);
					ComponentUtils.saveManufacturers(FileUtil.selectedPackage(packageCombo), names);
					loadNames();
				}
			}
		});
		// Selecting index 0 fires the combo listener, so the first package's names are listed on
		// opening.
		if (packageCombo.getItemCount() > 0) {
			packageCombo.setSelectedIndex(0);
		}
		setSize(400, 550);
		setVisible(true);
	}

	/**
	 * Lists the manufacturers of the selected package.
	 */
	void loadNames() {
		// The model is cleared first so switching packages does not mix two lists.
		listModel.clear();
		for (String name : ComponentUtils.readManufacturers(FileUtil.selectedPackage(packageCombo))) {
			listModel.addElement(name);
		}
	}
}
