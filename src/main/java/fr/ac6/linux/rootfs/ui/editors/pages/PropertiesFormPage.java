/*
 * Eclipse form-editor page that shows a rootfs project's name, version and description and its
 * output image settings, and writes edits back to the project. init takes the project from the
 * owning RootfsManifestEditor. createFormContent then builds three sections and calls initialize
 * to copy project values into the widgets. The Apply button and doSave both run performApply,
 * which copies widget values into the project and saves it through RootfsManager. The widget
 * fields are shared by building, loading and applying, so initialize and performApply rely on
 * createFormContent having run first.
 */
package fr.ac6.linux.rootfs.ui.editors.pages;

import fr.ac6.linux.rootfs.core.RootfsManager;
import fr.ac6.linux.rootfs.core.RootfsProject;
import fr.ac6.linux.rootfs.core.contents.IRootfsFormat;
import fr.ac6.linux.rootfs.ui.RootfsUIMessages;
import fr.ac6.linux.rootfs.ui.editors.RootfsManifestEditor;

import java.util.Iterator;
import java.util.TreeSet;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * The page is also registered as an IPageChangedListener, but its pageChanged handler is empty and
 * reacts to nothing.
 */
public class PropertiesFormPage extends FormPage implements IPageChangedListener {

	/**
	 * Page id used by the single-argument constructor.
	 */
	private static final String PAGE_ID = "fr.ac6.linux.rootfs.ui.editors.pages.propertiesFormPage"; //$NON-NLS-1$

	/**
	 * Project being edited, set in init; while it is null, initialize leaves every widget
	 * untouched.
	 */
	private RootfsProject rootfs;
	private FormToolkit toolkit;
	private ScrolledForm form;

	private Text nameText;
	private Text descText;
	private Text versionText;
	private Spinner sizeSpinner;
	private Button oneImageRadio;
	private Button splittedRadio;
	
	/**
	 * One check box per entry of formatList, in the set's iteration order; each button's data
	 * holds the format name that both getOutputFormats and initOutputFormats match on.
	 */
	private Button formatButtons[];
	
	/**
	 * Filled once per page from the manager's output formats; the TreeSet orders them by natural
	 * ordering, which also sets the check box order, and drops entries that compare as equal.
	 */
	private TreeSet<IRootfsFormat> formatList = new TreeSet<IRootfsFormat>(RootfsManager.getDefault().getOutputFormats());

	public PropertiesFormPage(FormEditor editor, String id, String title) {
		super(editor, id, title);
	}

	public PropertiesFormPage(FormEditor editor) {
		this(editor, PAGE_ID, RootfsUIMessages.RootfsEditor_PropertiesEditorPage_title);
	}

	@Override
	public void pageChanged(PageChangedEvent event) {

	}

	@Override
	protected void createFormContent(IManagedForm mform) {
		
		// The toolkit is kept in a field because the private area builders use the field rather
		// than a parameter.
		super.createFormContent(mform);

		toolkit = mform.getToolkit();
		form = mform.getForm();

		form.setText(RootfsUIMessages.RootfsEditor_PropertiesEditorPage_title);
		form.getBody().setLayout(new GridLayout());

		// The call order fixes the vertical order of the sections in the body's one-column grid.
		createGeneralSection(form, toolkit);
		createImageSection(form, toolkit);
		createButtonSection(form, toolkit);
		
		// Must come after the builders, since it writes into the widgets they create.
		initialize();
	}
	
	protected void createGeneralSection(final Composite parent, final FormToolkit toolkit) {
		// The parent is cast to ScrolledForm, so passing any other composite throws
		// ClassCastException.
		final Section section = toolkit.createSection(((ScrolledForm) parent).getBody(), Section.TWISTIE | Section.DESCRIPTION);
		section.setActiveToggleColor(toolkit.getHyperlinkGroup().getActiveForeground());
		section.setToggleColor(toolkit.getColors().getColor(IFormColors.SEPARATOR));
		toolkit.createCompositeSeparator(section);

		final Composite composite = toolkit.createComposite(section, SWT.WRAP);
		final GridLayout gl = new GridLayout(1, false);
		composite.setLayout(gl);

		createGeneralPropsArea(composite, new GridData(SWT.FILL, SWT.TOP, true, true, 1, 1));

		toolkit.paintBordersFor(composite);

		section.setText("General");
		section.setDescription("Edit Rootfs project general properties");
		section.setClient(composite);
		section.setExpanded(true);
		section.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}
	
	protected void createImageSection(final Composite parent, final FormToolkit toolkit) {
		final Section section = toolkit.createSection(((ScrolledForm) parent).getBody(), Section.TWISTIE | Section.DESCRIPTION);
		section.setActiveToggleColor(toolkit.getHyperlinkGroup().getActiveForeground());
		section.setToggleColor(toolkit.getColors().getColor(IFormColors.SEPARATOR));
		toolkit.createCompositeSeparator(section);

		final Composite composite = toolkit.createComposite(section, SWT.WRAP);
		final GridLayout gl = new GridLayout(1, false);
		composite.setLayout(gl);

		createImagePropArea(composite, new GridData(SWT.FILL, SWT.TOP, true, true, 1, 1));

		toolkit.paintBordersFor(composite);

		section.setText("Output");
		section.setDescription("Select output image setting");
		section.setClient(composite);
		section.setExpanded(true);
		section.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}

	/**
	 * Lays out label/field pairs in a two-column grid; fields start empty and are filled by
	 * initialize.
	 */
	private void createGeneralPropsArea(final Composite parent, GridData griddata) {
		
		final Composite composite = toolkit.createComposite(parent, SWT.NONE);
		
		composite.setLayoutData(griddata);
		composite.setLayout(new GridLayout(2, false));
		
		toolkit.createLabel(composite, "Name:"); //$NON-NLS-1$
		nameText = toolkit.createText(composite, "", SWT.BORDER);
		nameText.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true, 1, 1));

		toolkit.createLabel(composite, "Version:"); //$NON-NLS-1$
		versionText = toolkit.createText(composite, "", SWT.BORDER);
		versionText.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true, 1, 1));
		
		toolkit.createLabel(composite, "Description:"); //$NON-NLS-1$
		descText = toolkit.createText(composite, "", SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
		GridData gd = new GridData(SWT.FILL, SWT.TOP, true, true, 1, 1);
		// A 50-pixel minimum height keeps several lines of the multi-line description visible.
		gd.minimumHeight = 50;
		descText.setLayoutData(gd);
	}
	
	private void createImagePropArea(final Composite parent, GridData griddata) {
		
		final Composite composite = toolkit.createComposite(parent, SWT.NONE);
		
		composite.setLayoutData(griddata);
		// Three columns put the label and both radio buttons on one row.
		composite.setLayout(new GridLayout(3, false));

		Label imageFormatLabel = new Label(composite, SWT.NONE);
		imageFormatLabel.setText("Output format:");
		
		oneImageRadio = new Button(composite, SWT.RADIO);
		oneImageRadio.setText("One image");

		// SWT sends a selection event to both the newly selected and the deselected radio, so each
		// listener reads its own button's state; choosing One image enables the format check boxes
		// and the size spinner.
		oneImageRadio.addSelectionListener( new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				boolean selection = oneImageRadio.getSelection();
				for (Button btn : formatButtons) {
					btn.setEnabled(selection);
				}
				sizeSpinner.setEnabled(selection);
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		splittedRadio = new Button(composite, SWT.RADIO);
		splittedRadio.setText("Splitted images (fstab)");
		
		splittedRadio.addSelectionListener( new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Here the enablement is inverted: selecting split images disables the format
				// checks and the spinner.
				boolean selection = splittedRadio.getSelection();
				for (Button btn : formatButtons) {
					btn.setEnabled(!selection);
				}
				sizeSpinner.setEnabled(!selection);
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// Created on the section's composite rather than the radio row's composite, so the format
		// and size groups sit below the radios.
		Composite propComposite = toolkit.createComposite(parent, SWT.NONE);

		propComposite.setLayoutData(griddata);
		propComposite.setLayout(new GridLayout(2, false));
		propComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Group imageFormatGrp = new Group(propComposite, SWT.NONE);
		imageFormatGrp.setText("Format");
		imageFormatGrp.setBackground(propComposite.getBackground());
		imageFormatGrp.setForeground(propComposite.getForeground());
		// Four equal-width columns, so the format check boxes wrap onto a new row after every
		// fourth one.
		imageFormatGrp.setLayout(new GridLayout(4, true));
		imageFormatGrp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Sized from formatList, with i advanced once per format so each slot is filled exactly
		// once.
		formatButtons = new Button[formatList.size()];
		int i = 0;
		
		for (IRootfsFormat format : formatList) {
			formatButtons[i] = new Button(imageFormatGrp, SWT.CHECK);
			formatButtons[i].setData(format.getName());
			formatButtons[i].setText(format.getLabel());
			i++;
		}
		
		Group imageSizeGrp = new Group(propComposite, SWT.NONE);
		imageSizeGrp.setText("Size");
		imageSizeGrp.setBackground(propComposite.getBackground());
		imageSizeGrp.setForeground(propComposite.getForeground());
		imageSizeGrp.setLayout(new GridLayout(2, false));
		imageSizeGrp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		sizeSpinner = new Spinner(imageSizeGrp, SWT.NONE);
		sizeSpinner.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The minimum stays at the Spinner default of 0, giving a range of 0 to 1,000,000,000,
		// shown in KB.
		sizeSpinner.setMaximum(1000000000);
		
		Label sizeLabel = new Label(imageSizeGrp, SWT.NONE);
		sizeLabel.setText("KB");		
	}
	
	private void createButtonSection(final Composite parent, final FormToolkit toolkit) {
		// An untitled section that only holds the button bar, aligned to the right edge of the
		// form.
		final Section section = toolkit.createSection(((ScrolledForm) parent).getBody(), Section.NO_TITLE | Section.NO_TITLE_FOCUS_BOX);
		section.setActiveToggleColor(toolkit.getHyperlinkGroup().getActiveForeground());
		section.setToggleColor(toolkit.getColors().getColor(IFormColors.SEPARATOR));

		final Composite composite = toolkit.createComposite(section, SWT.WRAP);

		final GridLayout gl = new GridLayout(1, false);
		composite.setLayout(gl);

		createButtonArea(composite);

		section.setClient(composite);
		section.setExpanded(true);
		section.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
	}
	
	private void createButtonArea(final Composite parent) {
		final Composite buttonBar = toolkit.createComposite(parent, SWT.NONE);
		buttonBar.setLayout(new GridLayout(2, false));
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
		buttonBar.setLayoutData(gd);
		
		// Looks up the localized button labels for the JFace keys defaults and apply, in that
		// order.
		String label[] = JFaceResources.getStrings(new String[] { "defaults", "apply" });
		Button defaultsButton = toolkit.createButton(buttonBar, label[0], SWT.PUSH);
		Dialog.applyDialogFont(defaultsButton);

		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		defaultsButton.setLayoutData(data);

		defaultsButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				performDefaults();
			}
		});

		Button applyButton = toolkit.createButton(buttonBar, label[1], SWT.PUSH);
		Dialog.applyDialogFont(applyButton);

		data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		applyButton.setLayoutData(data);

		applyButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				performApply();
			}
		});
	}

	/**
	 * Reloads the widgets from the project, discarding unsaved edits.
	 */
	public void performDefaults() {
		initialize();
	}

	public void performApply() {
		// SafeRunnable catches exceptions thrown by the setters or the save and reports them,
		// instead of letting them reach the button's selection handler.
		SafeRunnable.run(new SafeRunnable() {

			@Override
			public void run() {
				rootfs.setName(nameText.getText());
				rootfs.setDescription(descText.getText());
				rootfs.setVersion(versionText.getText());
				rootfs.setOutputFormat(getOutputFormats());
				// Stored as the spinner's text under output_size; initialize parses it back with
				// Integer.parseInt.
				rootfs.getProperties().put("output_size", sizeSpinner.getText());
				RootfsManager.saveRootfsProject(rootfs);
			}
		});
	}

	/**
	 * Copies project values into the widgets; it runs after the widgets are built and again
	 * whenever defaults are restored.
	 */
	public void initialize() {
		if (rootfs != null) {
			nameText.setText(rootfs.getName());
			versionText.setText(rootfs.getVersion());
			descText.setText(rootfs.getDescription());
			if (rootfs.getProperties().get("output_size") != null) {
				// A missing output_size key leaves the spinner unchanged, and a non-numeric value
				// throws NumberFormatException.
				sizeSpinner.setSelection(Integer.parseInt(rootfs.getProperties().get("output_size")));
			}
			initOutputFormats(rootfs);
		}
	}
	
	/*
	 * Builds the output format value: the selected formats joined by ';',
	 * "splitted" for split images, or an empty string if nothing is selected.
	 */
	private String getOutputFormats() {
		// Example: with One image chosen and the check boxes named b and a selected, the sorted
		// TreeSet yields a;b; with no check box selected the result is an empty string.
		String format = "";
		if (oneImageRadio.getSelection()) {
			StringBuilder strBuilder = new StringBuilder();
			TreeSet<String> formats = new TreeSet<>();
			
			// The TreeSet both sorts the names and drops duplicates before they are joined.
			for (Button btn : formatButtons) {
				if (btn.getSelection()) {
					formats.add((String)btn.getData());
				}
			}
			for (Iterator<String> it = formats.iterator(); it.hasNext();) {
				strBuilder.append(it.next());
				if (it.hasNext()) {
					strBuilder.append(";");
				}
			}
			format = strBuilder.toString();
		} else if (splittedRadio.getSelection()) {
			format = "splitted";
		}
		return format;
	}
	
	/**
	 * Any stored value other than exactly splitted is treated as one image; getOutputFormat must
	 * not return null, because equals is called on it.
	 */
	private void initOutputFormats(RootfsProject rootfs) {
		// Start from the saved choice only: radios, checks and their enablement
		boolean splitted = rootfs.getOutputFormat().equals("splitted");
		oneImageRadio.setSelection(!splitted);
		splittedRadio.setSelection(splitted);
		// Clearing every check first means formats absent from the saved value end up unchecked.
		for (Button btn : formatButtons) {
			btn.setSelection(false);
			btn.setEnabled(!splitted);
		}
		sizeSpinner.setEnabled(!splitted);
		
		if (rootfs.getOutputFormat().equals("splitted")) {
			splittedRadio.setSelection(true);
		} else {
			oneImageRadio.setSelection(true);
			// Each saved name is compared with every button's data; a name that matches no known
			// format selects nothing and is ignored.
			String[] outputFormats = RootfsManager.getOutputFormats(rootfs);
			for (String format : outputFormats) {
				for (Button btn : formatButtons) {
					if (btn.getData().equals(format)) {
						btn.setSelection(true);
					}
				}
			}
		}
	}
	
	@Override
	public void init(IEditorSite site, IEditorInput input) {
		super.init(site, input);
		RootfsManifestEditor editor = (RootfsManifestEditor) getEditor();
		rootfs = editor.getRootfs();
	}

	/**
	 * Saving just applies the current widget values; the progress monitor is not used.
	 */
	public void doSave(final IProgressMonitor monitor) {
		performApply();
	}

}
