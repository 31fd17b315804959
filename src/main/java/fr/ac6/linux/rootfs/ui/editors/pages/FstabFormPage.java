package fr.ac6.linux.rootfs.ui.editors.pages;

import fr.ac6.linux.rootfs.RootfsPlugin;
import fr.ac6.linux.rootfs.core.RootfsManager;
import fr.ac6.linux.rootfs.core.RootfsProject;
import fr.ac6.linux.rootfs.core.contents.IRootfsFormat;
import fr.ac6.linux.rootfs.core.fstab.FileSystem;
import fr.ac6.linux.rootfs.core.fstab.Fstab;
import fr.ac6.linux.rootfs.core.fstab.IFileSystem;
import fr.ac6.linux.rootfs.parsers.FstabParser;
import fr.ac6.linux.rootfs.ui.RootfsUIMessages;
import fr.ac6.linux.rootfs.ui.dialogs.EditFsDialog;
import fr.ac6.linux.rootfs.ui.editors.RootfsManifestEditor;
import fr.ac6.linux.rootfs.utils.RootfsVariableHelper;
import fr.ac6.utils.swt.SortTableItemListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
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
 * Implements the Fstab FormPage.
 */
//TODO Fix table scrolling when hitting tab inside an editor (editText, editSpinner and formatCombo) 
public class FstabFormPage extends FormPage implements IPageChangedListener {
	/**
	 * ID of this form page.
	 * Used by classical Eclipse classes to determine what page id is selected in the generic toolbar and menu.
	 */
	private static final String PAGE_ID = "fr.ac6.linux.rootfs.ui.editors.pages.fstabFormPage"; //$NON-NLS-1$
	
	/**
	 * Column positions are fixed: 0 device, 1 mount point, 2 type, 3 options, 4 dump, 5 pass, 6
	 * size. The mouse handler, initialize, getFileSystem and isItemValid all index by these
	 * positions.
	 */
	private static final String DEVICE_COLUMN_NAME = "Device";
	private static final String MOUNT_POINT_COLUMN_NAME = "Mount point";
	private static final String TYPE_COLUMN_NAME = "Type";
	private static final String OPTIONS_COLUMN_NAME = "Options";
	private static final String DUMP_COLUMN_NAME = "Dump";
	private static final String PASS_COLUMN_NAME = "Pass";
	private static final String SIZE_COLUMN_NAME = "Size (KB)";
	
	private static final String ADD_BUTTON = "Add";
	private static final String EDIT_BUTTON = "Edit";
	private static final String UP_BUTTON = "Up";
	private static final String DOWN_BUTTON = "Down";
	private static final String DELETE_BUTTON = "Delete";
	
	private IProject project;
	private Fstab fstab;
	private RootfsProject rootfs;

	// Widgets
	private FormToolkit toolkit;
	private ScrolledForm form;
	private Table fstabTable;
	private TableEditor tableEditor;
	private Text editText;
	private Spinner editSpinner;
	private Combo formatCombo;
	
	/**
	 * Row index of the last click that opened an in-place editor, -1 before any click. The delete
	 * action compares it with the removed row.
	 */
	private int selectedLine = -1;
	
	/**
	 * Constructor to use by the page.
	 * 
	 * @param editor the rootfsEditor containing this page.
	 */
	public FstabFormPage(FormEditor editor) {
		this(editor, PAGE_ID, RootfsUIMessages.RootfsEditor_FstabEditorPage_title);
	}

	/**
	 * Constructor to use by the page.
	 * 
	 * @param id the page ID
	 * @param title the localized page title
	 */
	public FstabFormPage(FormEditor editor, String id, String title) {
		super(editor, id, title);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.forms.editor.FormPage#createFormContent(org.eclipse.ui.forms.IManagedForm)
	 */
	protected void createFormContent(IManagedForm managedForm) {
		super.createFormContent(managedForm);
		
		// Kept in fields because createTableArea and createButtonsArea use the toolkit field.
		toolkit = managedForm.getToolkit();
		form = managedForm.getForm();
		
		// Define the form title
		form.setText(RootfsUIMessages.RootfsEditor_FstabEditorPage_title);
		form.getBody().setLayout(new GridLayout());

		// Create Section Editor's Tree
		createEditorTreeSection(form, toolkit);

		// Fill the table
		initialize();
	}
	
	/**
	 * Creates the section skeleton Editor Tree.
	 * 
	 * @param parent the parent scrolled form
	 * @param toolkit the FormToolkit
	 */
	protected void createEditorTreeSection(Composite parent, FormToolkit toolkit) {
		// Create Section
		Section section = toolkit.createSection(((ScrolledForm) parent).getBody(), Section.TWISTIE | Section.DESCRIPTION);
		section.setActiveToggleColor(toolkit.getHyperlinkGroup().getActiveForeground());
		section.setToggleColor(toolkit.getColors().getColor(IFormColors.SEPARATOR));

		// Create section composite
		toolkit.createCompositeSeparator(section);
		// Two columns: the table grabs the free space and the buttons sit to its right.
		Composite composite = toolkit.createComposite(section, SWT.WRAP);
		composite.setLayout(new GridLayout(2, false));

		// Create area composite
		createTableArea(composite, new GridData(SWT.FILL, SWT.FILL, true, true));
		createButtonsArea(composite, new GridData(SWT.END, SWT.TOP, false, true));
		toolkit.paintBordersFor(composite);

		// Sets section composite
		section.setText("File System Table");
		section.setDescription("Edit the file system disk partition");
		section.setClient(composite);
		section.setExpanded(true);
		section.setLayoutData(new GridData(GridData.FILL_BOTH));
	}
	
	private void createTableArea(Composite parent, GridData layoutData) {
		Composite composite = toolkit.createComposite(parent, SWT.NONE);
		composite.setLayoutData(layoutData);
		composite.setLayout(new GridLayout());

		// Create and configure the table
		fstabTable = new Table(composite, SWT.BORDER);
		fstabTable.setLayoutData(new GridData(GridData.FILL_BOTH));
		fstabTable.setHeaderVisible(true);
		fstabTable.setLinesVisible(true);
		
		// One shared TableEditor, so at most one in-place editor exists; the next mouse down
		// disposes the previous one first.
		tableEditor = new TableEditor(fstabTable);
		tableEditor.horizontalAlignment = SWT.LEFT;
		tableEditor.grabHorizontal = true;
		 
		// A click opens an editor suited to the column: a combo for type (2), a spinner for dump,
		// pass and size (4 to 6), and text otherwise. Every keystroke writes the row back and
		// saves the fstab and the rootfs properties.
		fstabTable.addMouseListener(new MouseAdapter(){
			@Override
			public void mouseDown(MouseEvent event) {
				 // Remove any existing editor
				Control old = tableEditor.getEditor();
				if (old != null) {
					old.dispose();
				}
				 
				 // Determine where the mouse click happened
				Point pt = new Point(event.x, event.y);
	 
				// Determine which row was selected
				TableItem item = fstabTable.getItem(pt);
				// A click below the last row opens no editor.
				if (item == null) 
					return;
	 
				// Determine which column was selected
				int column = -1;
				// The column stays -1 when the point lies in no cell bounds.
				for (int i = 0, n = fstabTable.getColumnCount(); i < n; i++) {
					Rectangle rect = item.getBounds(i);
					if (rect.contains(pt)) {
						// This is the selected column
						column = i;
						break;
					}
				}
	 
				selectedLine = fstabTable.getSelectionIndex();
				
				// Depending of selected column...
				if (column == 2) {
					// ... and it is the "Type" column, choose the combo box editor
					formatCombo = new Combo(fstabTable, SWT.DROP_DOWN);
					// First, physical image formats
					for (IRootfsFormat phyFormat : new TreeSet<IRootfsFormat>(RootfsManager.getDefault().getOutputFormats())) {
						formatCombo.add(phyFormat.getName());
					}
					// Then, virtual image formats
					for (IRootfsFormat virtFormat : new TreeSet<IRootfsFormat>(RootfsManager.getDefault().getVirtualFormats())) {
						formatCombo.add(virtFormat.getName());
					}
					formatCombo.setForeground(item.getForeground());
					// The text is set before the listener is added, so opening the editor does not
					// trigger a save.
					formatCombo.setText(item.getText(column));
					formatCombo.setForeground(item.getForeground());
					formatCombo.setFocus();
					tableEditor.setEditor(formatCombo, item, column);
					
					// Synchronize each modification done in formatCombo
					final int col = column;
					formatCombo.addModifyListener(new ModifyListener() {
						public void modifyText(ModifyEvent ev)
						{							
							// Modifying this value
							item.setText(col, formatCombo.getText());
								
							// Saving Fstab file
							saveFstab();
						}
					});
				} else if (column == 4 || column == 5 || column == 6) {
					// ... and it is a number column, choose the Spinner editor
					editSpinner = new Spinner(fstabTable, SWT.NONE);
					// Sizes are in KB, so the maximum of 1000000000 KB is about 954 GiB. The
					// spinner minimum stays at its default, so negative values cannot be entered.
					editSpinner.setMaximum(1000000000);
					editSpinner.setForeground(item.getForeground());
					// An empty cell leaves the spinner at its default. A non-empty cell must hold
					// a decimal integer, or parseInt throws.
					if (!item.getText(column).isEmpty())
						editSpinner.setSelection(Integer.parseInt(item.getText(column)));
					editSpinner.setForeground(item.getForeground());
					editSpinner.setFocus();
					tableEditor.minimumWidth = editSpinner.getBounds().width;
					tableEditor.setEditor(editSpinner, item, column);
					
					// Synchronize each modification done in editSpinner
					final int col = column;
					editSpinner.addModifyListener(new ModifyListener() {
						public void modifyText(ModifyEvent ev)
						{							
							// Modifying this value
							item.setText(col, editSpinner.getText());
								
							// Saving Fstab file
							saveFstab();
						}
					});
				} else {
					// ... and it is a string column, then choose the Text editor
					editText = new Text(fstabTable, SWT.NONE);
					editText.setForeground(item.getForeground());
					editText.setText(item.getText(column));
					editText.setForeground(item.getForeground());
					// All text is selected, so typing replaces the old value.
					editText.selectAll();
					editText.setFocus();
					tableEditor.minimumWidth = editText.getBounds().width;
					tableEditor.setEditor(editText, item, column);
					
					// Synchronize each modification done in editText
					final int col = column;
					editText.addModifyListener(new ModifyListener() {
						public void modifyText(ModifyEvent ev)
						{							
							// Modifying this value
							item.setText(col, editText.getText());
								
							// Saving Fstab file
							saveFstab();
						}
					});
				}
				
				// TODO Fix Me : when TAB is pressed, instead of moving focus to the next editor, go to the next column of the current line
				// Listen to traversal keys on the current editor
				tableEditor.getEditor().addTraverseListener(new TraverseListener(){
					public void keyTraversed(TraverseEvent e) {
						int keyCode = e.keyCode;
					}
				});
			}
		});
		
		// Creates table columns
		TableColumn column;

		column = new TableColumn(fstabTable, SWT.LEFT, 0);
		column.setText(DEVICE_COLUMN_NAME);
		column.setWidth(130);

		column = new TableColumn(fstabTable, SWT.LEFT, 1);
		column.setText(MOUNT_POINT_COLUMN_NAME);
		column.setWidth(130);

		column = new TableColumn(fstabTable, SWT.LEFT, 2);
		column.setText(TYPE_COLUMN_NAME);
		column.setWidth(90);

		column = new TableColumn(fstabTable, SWT.LEFT, 3);
		column.setText(OPTIONS_COLUMN_NAME);
		column.setWidth(250);

		column = new TableColumn(fstabTable, SWT.LEFT, 4);
		column.setText(DUMP_COLUMN_NAME);
		column.setWidth(75);

		column = new TableColumn(fstabTable, SWT.LEFT, 5);
		column.setText(PASS_COLUMN_NAME);
		column.setWidth(75);

		column = new TableColumn(fstabTable, SWT.LEFT, 6);
		column.setText(SIZE_COLUMN_NAME);
		column.setWidth(80);
	}
	
	private void createButtonsArea(Composite parent, GridData layoutData) {
		Composite composite = toolkit.createComposite(parent, SWT.NONE);
		composite.setLayoutData(layoutData);
		composite.setLayout(new GridLayout());
		createButton(composite, ADD_BUTTON, ADD_BUTTON, new GridData(SWT.FILL, SWT.TOP, true, true), new AddFsListener());
		createButton(composite, EDIT_BUTTON, EDIT_BUTTON, new GridData(SWT.FILL, SWT.TOP, true, true), new EditFsListener());
		createButton(composite, UP_BUTTON, UP_BUTTON, new GridData(SWT.FILL, SWT.TOP, true, true), new UpFsListener());
		createButton(composite, DOWN_BUTTON, DOWN_BUTTON, new GridData(SWT.FILL, SWT.TOP, true, true), new DownFsListener());
		createButton(composite, DELETE_BUTTON, DELETE_BUTTON, new GridData(SWT.FILL, SWT.TOP, true, true), new DeleteFsListener());
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.forms.editor.FormPage#init(org.eclipse.ui.IEditorSite, org.eclipse.ui.IEditorInput)
	 */
	public void init(IEditorSite site, IEditorInput input) {
		// addPage calls this method after RootfsManifestEditor.init has run, so the editor fields
		// are already filled. The cast requires this page to live in a RootfsManifestEditor.
		super.init(site, input);
		RootfsManifestEditor manifestEditor = (RootfsManifestEditor) getEditor();
		this.fstab = manifestEditor.getFstab();
		this.rootfs = manifestEditor.getRootfs();
		this.project = manifestEditor.getProject();
	}
	
	/**
	 * A null tooltip, layout or listener just skips that setting.
	 */
	public Button createButton(Composite composite, String text, String toolTip, GridData gridData, SelectionListener selectionListener) {
		Button button = toolkit.createButton(composite, text, SWT.PUSH);
		if (toolTip != null) button.setToolTipText(toolTip);
		if (gridData != null) button.setLayoutData(gridData);
		if (selectionListener != null) button.addSelectionListener(selectionListener);
		return button;
	}
	
	/**
	 * Initializes this Fstab page
	 */
	public void initialize() {		
		// Nothing to show without a parsed fstab
		if (this.fstab == null) return;

		// Adding each file system one by one
		for (IFileSystem fs : this.fstab.getListFileSystem()) {
			TableItem item = new TableItem(fstabTable, SWT.NONE);
			// The parsed object is attached to the row, but saveFstab rebuilds file systems from
			// the row texts instead.
			item.setData(fs);
			item.setText(0, fs.getName());
			item.setText(1, fs.getMountPoint());
			item.setText(2, fs.getType());
			item.setText(3, fs.getOptions());
			item.setText(4, fs.getDump());
			item.setText(5, fs.getPass());
			
			// Define the volume size only for non virtual file system
			if (fs.isNonVirtual() && rootfs.getProperties().get(RootfsVariableHelper.getFsSizeVarname(fs.getMountPoint())) != null) {
				item.setText(6, rootfs.getProperties().get(RootfsVariableHelper.getFsSizeVarname(fs.getMountPoint())));
			}
		}
	}
	
	/**
	 * Rebuilds the whole fstab from the table rows in display order. Rows failing isItemValid stay
	 * in the table but are left out of the file. Two rows with the same mount point share one size
	 * property, and the later row wins.
	 */
	private void saveFstab() {
		ArrayList<IFileSystem> listFs = new ArrayList<IFileSystem>();
		
		// Fetching each file system contained on this table
		for (TableItem item : fstabTable.getItems()) {
			if (isItemValid(item)) {
				// Creating IFileSystem object
				IFileSystem fs = getFileSystem(item);
				listFs.add(fs);
				if (fs.isNonVirtual()) {
					// Written even when the size cell is empty, so the property then holds an
					// empty string.
					this.rootfs.getProperties().put(RootfsVariableHelper.getFsSizeVarname(fs.getMountPoint()), item.getText(6));
				}
			}
		}
			
		// Adding this list of file systems to Fstab object 
		this.fstab.setListFileSystem(listFs);
		
		// Writing fstab Object
		SafeRunnable.run(new SafeRunnable() {
			// The fstab is written first. If that throws, the .rootfs properties are not saved.
			// SafeRunnable handles other exceptions instead of letting them reach the SWT
			// listener.
			public void run() {
				// Write Fstab on disk
				try {
					FstabParser.write(project, fstab);
					
					// Write .rootfs on disk
					RootfsManager.saveRootfsProps(rootfs);
				} catch (IOException | CoreException e) {
					RootfsPlugin.errorDialog(getPartControl().getShell(), "Fstab save error", "Cannot write the fstab of " + project.getName(), e);
					e.printStackTrace();
				}
			}
		});
	}

	/*
	 * The file system that a table row shows.
	 */
	private IFileSystem getFileSystem(TableItem item) {
		// Built only from columns 0 to 5. The size in column 6 is not part of the file system.
		IFileSystem fs = new FileSystem(item.getText(0));
		fs.setMountPoint(item.getText(1));
		fs.setType(item.getText(2));
		fs.setOptions(item.getText(3));
		fs.setDump(item.getText(4));
		fs.setPass(item.getText(5));
		return fs;
	}

	/**
	 * A row is valid when columns 0 to 5 are all non-empty; the size is optional.
	 */
	private boolean isItemValid(TableItem item) {
		if (item.getText(0).isEmpty() || item.getText(1).isEmpty() || item.getText(2).isEmpty() || item.getText(3).isEmpty() || item.getText(4).isEmpty() || item.getText(5).isEmpty()) {
			return false;
		}
		return true;
	}
	
	public class AddFsListener implements SelectionListener {
		public void widgetDefaultSelected(SelectionEvent ev) {
		}

		public void widgetSelected(SelectionEvent ev) {
			// The placeholder row has an empty type, so saves skip it until a type is chosen. No
			// save happens here.
			TableItem item = new TableItem(fstabTable, SWT.NONE);
			item.setText(0, "/dev/unknown");
			item.setText(1, "/mount_pts");
			item.setText(2, "");
			item.setText(3, "defaults");
			item.setText(4, "0");
			item.setText(5, "0");
		}
	}
	
	public class DeleteFsListener implements SelectionListener {
		public void widgetDefaultSelected(SelectionEvent ev) {
		}

		public void widgetSelected(SelectionEvent ev) {
    		// Nothing happens without a selection.
    		int selectionIndex = fstabTable.getSelectionIndex();
    		if (selectionIndex > -1) {
				fstabTable.remove(selectionIndex);
				saveFstab();
				
				// Destroy editor, if any, to avoid a table column edition on a non existing row
				if (selectedLine == selectionIndex) {
					if (editText != null) {
						editText.dispose();
					}
					
					if (editSpinner != null) {
						editSpinner.dispose();
					}
					
					if (formatCombo != null) {
						formatCombo.dispose();
					}
				}
			}
		}
	}
	
	public class EditFsListener implements SelectionListener {
		public void widgetSelected(SelectionEvent e) {
			Table table = fstabTable;
		    int idx = table.getSelectionIndex();
		    if (idx > -1) {
		    	// Destroy editor, if any
				if (editText != null) {
					editText.dispose();
				}
				
				if (editSpinner != null) {
					editSpinner.dispose();
				}
				
		    	// Fetching the selected item to edit
		        TableItem selectedItem = table.getItem(idx);
		        // The dialog works on a copy built from the row. Its fields are copied back to the
		        // row only after OK.
		        IFileSystem fs = getFileSystem(selectedItem);
		        String size = selectedItem.getText(6);
		        
	    		EditFsDialog dialog = new EditFsDialog(getPartControl().getShell(), fs, size);
	    		int exitCode = dialog.open();
	    		
	    		// Saving this edition if it is valid
	    		if (exitCode == Dialog.OK) {
					selectedItem.setText(0, fs.getName());
					selectedItem.setText(1, fs.getMountPoint());
					selectedItem.setText(2, fs.getType());
					selectedItem.setText(3, fs.getOptions());
					selectedItem.setText(4, fs.getDump());
					selectedItem.setText(5, fs.getPass());
					
					// Define the volume size only for non virtual file system
					if (fs.isNonVirtual()) {
						selectedItem.setText(6, dialog.getSize());
					}
					
					// Saving Fstab file
					saveFstab();
	    		}
		    }
		}

		public void widgetDefaultSelected(SelectionEvent e) {
			// Nothing to do
		}
	}
	
	public class UpFsListener implements SelectionListener {
		public void widgetDefaultSelected(SelectionEvent ev) {
		}

		public void widgetSelected(SelectionEvent ev) {
			Table table = fstabTable;
		    int idx = table.getSelectionIndex();
		    // Nothing happens for the first row or when there is no selection (-1).
		    if (idx > 0) {
		    	// Destroy editor, if any
				if (editText != null) {
					editText.dispose();
				}
				
				if (editSpinner != null) {
					editSpinner.dispose();
				}
				
				if (formatCombo != null) {
					formatCombo.dispose();
				}
				
		    	// Swapping selected item with its previous item
		        TableItem currentItem = table.getItem(idx);
		        SortTableItemListener.replaceTableItem(table, currentItem, table.getColumnCount(), idx - 1);
		        // The selection follows the moved row, so repeated clicks keep moving it up.
		        table.setSelection(idx - 1);
		        
				// Saving Fstab file
				saveFstab();
		    }
		}
	}
	
	public class DownFsListener implements SelectionListener {
		public void widgetDefaultSelected(SelectionEvent ev) {
		}

		public void widgetSelected(SelectionEvent ev) {
			Table table = fstabTable;
		    int idx = table.getSelectionIndex();
		    // Nothing happens for the last row or when there is no selection.
		    if (idx > -1 && idx < (table.getItemCount() - 1)) {
		    	// Destroy editor, if any
				if (editText != null) {
					editText.dispose();
				}
				
				if (editSpinner != null) {
					editSpinner.dispose();
				}
				
		    	// Swapping selected item with its next item
		        TableItem currentItem = table.getItem(idx + 1);
		        // Moving down is done by moving the next row up into the selected index; the
		        // selection then follows to idx + 1.
		        SortTableItemListener.replaceTableItem(table, currentItem, table.getColumnCount(), idx);
		        table.setSelection(idx + 1);
		        
				// Saving Fstab file
				saveFstab();
		    }
		}
	}

	@Override
	public void pageChanged(PageChangedEvent event) {
	}
}
