/*
 * Dialog that edits one fstab file system entry. createDialogArea fills a two-column form from the
 * given IFileSystem and a separate size string. okPressed writes the edited values back into that
 * same object before closing. Dump, pass and size appear as spinners but are stored as strings.
 * Size can be edited and is read back only for non-virtual file systems, and callers fetch it with
 * getSize after OK.
 */
package fr.ac6.linux.rootfs.ui.dialogs;

import fr.ac6.linux.rootfs.core.RootfsManager;
import fr.ac6.linux.rootfs.core.contents.IRootfsFormat;
import fr.ac6.linux.rootfs.core.fstab.IFileSystem;

import java.util.TreeSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.SelectionDialog;

public class EditFsDialog extends SelectionDialog {
	private static final String DEVICE_LABEL =			"Device:"; //$NON-NLS-1$
	private static final String MOUNT_POINT_LABEL =		"Mount point:"; //$NON-NLS-1$
	private static final String TYPE_LABEL =			"Type:"; //$NON-NLS-1$
	private static final String OPTIONS_LABEL =			"Options:"; //$NON-NLS-1$
	private static final String DUMP_LABEL =			"Dump:"; //$NON-NLS-1$
	private static final String PASS_LABEL =			"Pass:"; //$NON-NLS-1$
	private static final String SIZE_LABEL =			"Size (KB):"; //$NON-NLS-1$

	private Text deviceNameText;
	private Text mountPointText;
	private Combo formatCombo;
	private Text optsText;
	private Spinner dumpSpinner;
	private Spinner passSpinner;
	private Spinner sizeSpinner;
	/**
	 * Entry being edited; it is changed in place only when OK is pressed.
	 */
	private IFileSystem fs;
	/**
	 * Size in KB as text; it is replaced by the spinner value on OK for non-virtual entries.
	 */
	private String size;

	public EditFsDialog(Shell parentShell, IFileSystem fs, String size) {
		super(parentShell);
		this.fs = fs;
		this.size = size;

		setHelpAvailable(false);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Label label;
		Composite composite = new Composite(parent, SWT.NONE);

		composite.setLayoutData(new GridData(GridData.FILL_BOTH));


		GridLayout layout = new GridLayout(2, false);

		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		composite.setLayout(layout);

		// One GridData instance is shared by every field, so all of them stretch horizontally in
		// the second column.
		GridData griddata = new GridData(SWT.FILL, SWT.CENTER, true, false);

		label = new Label(composite, SWT.NONE);
		label.setText(DEVICE_LABEL);
		deviceNameText = new Text(composite, SWT.BORDER);
		deviceNameText.setText(fs.getName());
		deviceNameText.setLayoutData(griddata);

		label = new Label(composite, SWT.NONE);
		label.setText(MOUNT_POINT_LABEL);
		mountPointText = new Text(composite, SWT.BORDER);
		mountPointText.setText(fs.getMountPoint());
		mountPointText.setLayoutData(griddata);

		label = new Label(composite, SWT.NONE);
		label.setText(TYPE_LABEL);

		formatCombo = new Combo(composite, SWT.BORDER | SWT.READ_ONLY);
		// The TreeSet sorts the output formats by their natural ordering and drops duplicates.
		// Physical formats are listed first, then virtual ones, each group sorted separately.
		for (IRootfsFormat phyFormat : new TreeSet<IRootfsFormat>(RootfsManager.getDefault().getOutputFormats())) {
			formatCombo.add(phyFormat.getName());
		}

		for (IRootfsFormat virtFormat : new TreeSet<IRootfsFormat>(RootfsManager.getDefault().getVirtualFormats())) {
			formatCombo.add(virtFormat.getName());
		}

		formatCombo.setText(fs.getType());
		formatCombo.setLayoutData(griddata);

		label = new Label(composite, SWT.NONE);
		label.setText(OPTIONS_LABEL);
		optsText = new Text(composite, SWT.BORDER);
		optsText.setText(fs.getOptions());
		optsText.setLayoutData(griddata);

		label = new Label(composite, SWT.NONE);
		label.setText(DUMP_LABEL);
		dumpSpinner = new Spinner(composite, SWT.BORDER);
		dumpSpinner.setLayoutData(griddata);
		dumpSpinner.setMaximum(1000000000);
		// Assumes the stored dump value is a decimal integer; parseInt throws
		// NumberFormatException otherwise.
		dumpSpinner.setSelection(Integer.parseInt(fs.getDump()));

		label = new Label(composite, SWT.NONE);
		label.setText(PASS_LABEL);
		passSpinner = new Spinner(composite, SWT.BORDER);
		passSpinner.setLayoutData(griddata);
		passSpinner.setMaximum(1000000000);
		passSpinner.setSelection(Integer.parseInt(fs.getPass()));

		label = new Label(composite, SWT.NONE);
		label.setText(SIZE_LABEL);
		sizeSpinner = new Spinner(composite, SWT.BORDER);
		sizeSpinner.setLayoutData(griddata);
		sizeSpinner.setMaximum(1000000000);

		if (fs.isNonVirtual()) {
			// A null or empty size leaves the spinner at its default of 0.
			if (size != null && !size.isEmpty()) {
				sizeSpinner.setSelection(Integer.parseInt(size));
			}
		} else {
			// Virtual file systems have no size, so the field is disabled and okPressed ignores
			// it.
			sizeSpinner.setEnabled(false);
		}

		return composite;
	}

	/**
	 * @return the size, as edited when the dialog was closed with OK
	 */
	public String getSize() {
		// Until OK is pressed on a non-virtual entry, this returns the string passed to the
		// constructor.
		return size;
	}

	@Override
	protected void okPressed() {
		fs.setName(deviceNameText.getText());
		fs.setMountPoint(mountPointText.getText());
		fs.setType(formatCombo.getText());
		fs.setOptions(optsText.getText());
		// The spinner text is stored, so a selection of 2 is saved as "2".
		fs.setDump(dumpSpinner.getText());
		fs.setPass(passSpinner.getText());

		if (fs.isNonVirtual()) {
			size = sizeSpinner.getText();
		}

		// Called last so the fields are read before the dialog closes with the OK code.
		super.okPressed();
	}
}
