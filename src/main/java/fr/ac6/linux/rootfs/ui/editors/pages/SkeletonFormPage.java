/*
 * Builds a form-editor page that shows the skeleton folder from the project's source folder as a
 * tree with name, ownership and permission columns, next to a panel of mode check boxes and user
 * and group ID fields. init records the edited file's project, and createFormContent must run
 * after it because the viewer input, the column providers and the context menu listeners all
 * receive that project. Selecting a tree item loads its rootfs entry through RootfsManager and
 * turns the octal mode into check box states. Apply reverses that conversion and saves the same
 * mode and IDs for every selected item. The viewer, the check boxes and the text fields are fields
 * shared by these handlers.
 */
package fr.ac6.linux.rootfs.ui.editors.pages;

import static fr.ac6.linux.rootfs.IRootfsConstants.SKELETON_FOLDER;
import static fr.ac6.linux.rootfs.IRootfsConstants.SOURCE_FOLDER;

import fr.ac6.linux.rootfs.core.RootfsManager;
import fr.ac6.linux.rootfs.core.contents.IRootfsFile;
import fr.ac6.linux.rootfs.ui.RootfsUIMessages;
import fr.ac6.linux.rootfs.ui.editors.pages.listeners.AddFileSelectionListener;
import fr.ac6.linux.rootfs.ui.editors.pages.listeners.AddFolderSelectionListener;
import fr.ac6.linux.rootfs.ui.editors.pages.listeners.DeleteSelectionListener;
import fr.ac6.linux.rootfs.ui.editors.pages.listeners.NewFolderSelectionListener;
import fr.ac6.linux.rootfs.ui.editors.pages.listeners.RefreshListener;
import fr.ac6.linux.rootfs.ui.editors.pages.viewer.FileViewComparator;
import fr.ac6.linux.rootfs.ui.editors.pages.viewer.FilesViewContentProvider;
import fr.ac6.linux.rootfs.ui.editors.pages.viewer.FilesViewLabelProvider;
import fr.ac6.linux.rootfs.ui.editors.pages.viewer.FilesViewOwnershipProvider;
import fr.ac6.linux.rootfs.ui.editors.pages.viewer.FilesViewPermissionProvider;

import java.io.File;
import java.io.FilenameFilter;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * This class provides a UI to control the rootfs skeleton content inside
 * Eclipse.<br>
 * The editor propose to edit files permission and ownership in an eclipse way
 * 
 */
public class SkeletonFormPage extends FormPage implements IPageChangedListener {

    // Page ID
    private static final String PAGE_ID = "fr.ac6.linux.rootfs.ui.editors.pages.skeletonFormPage"; //$NON-NLS-1$

    /** Menu item for refresh */
    public static final String MENU_ITEM_REFRESH = "Refresh";

    /** Menu item for add a file */
    public static final String MENU_ITEM_ADD_FILE = "Add File";

    /** Menu item for create a new folder */
    public static final String MENU_ITEM_NEW_FOLDER = "New Folder";

    /** Menu item for add a folder */
    public static final String MENU_ITEM_ADD_FOLDER = "Add Folder";

    /** Menu item for delete a file */
    public static final String MENU_ITEM_DEL = "Delete";

    // Global data area
    /** Rootfs resources linked to the rootfs edited */
    private IProject rootfsProject;
    /**
     * Set in createFormContent from the managed form; the area-building methods create their
     * widgets through this toolkit field, so they must run after it is assigned.
     */
    private FormToolkit toolkit;
    private ScrolledForm form;

    // Page elements
    // Refresh
    private Button refreshBtn;

    // Add File
    private Button addfileBtn;

    // Add Folder
    private Button addfolderBtn;
    private Button delBtn;
    private Menu menu;
    private MenuItem addFile;
    private MenuItem newFolder;
    private MenuItem addFolder;
    /**
     * delItem is kept so the menu listener can enable or disable it each time the menu opens.
     */
    private MenuItem delItem;

    // Edit
    private Button bUserRead;
    private Button bUserWrite;
    private Button bUserExec;
    private Button bGroupRead;
    private Button bGroupWrite;
    private Button bGroupExec;
    private Button bOthersRead;
    private Button bOthersWrite;
    private Button bOthersExec;
    /**
     * Special mode bits, held at positions 0 to 2 of the 12-character bit string, ahead of the
     * nine read/write/exec bits at positions 3 to 11 that the check boxes above map to.
     */
    private Button bSuid;
    private Button bSgid;
    private Button bSsticky;
    /**
     * Owner IDs as free text; Apply stores an empty field as "0".
     */
    private Text tUserId;
    private Text tGroupId;

    /**
     * Writes the panel's values to every selected file except the top item.
     */
    private Button bApply;

    // Viewer
    private TreeViewer viewer;

    /**
     * Default constructor<br>
     * 
     * @param editor
     *            the editor parent
     */
    public SkeletonFormPage(FormEditor editor) {
	// Uses the fixed page ID and the localized skeleton page title.
	this(editor, PAGE_ID, RootfsUIMessages.RootfsEditor_SkeletonEditorPage_title);
    }

    /**
     * Constructs the page with the given editor.
     * 
     * @param editor
     *            the editor parent
     * @param id
     *            - the id
     * @param title
     *            - the page title
     */
    public SkeletonFormPage(FormEditor editor, String id, String title) {
	super(editor, id, title);
    }

    @Override
    protected void createFormContent(IManagedForm mform) {
	super.createFormContent(mform);
	// Kept in fields because createButtonsArea and createEditArea use the toolkit field rather
	// than a parameter.
	toolkit = mform.getToolkit();
	form = mform.getForm();

	form.setText(RootfsUIMessages.RootfsEditor_SkeletonEditorPage_title);
	// The body needs a GridLayout so the section's FILL_BOTH grid data can make it take the whole
	// page.
	form.getBody().setLayout(new GridLayout());

	// By now init has set rootfsProject, which the tree section needs for its input and providers.
	createEditorTreeSection(form, toolkit);

    }

    /**
     * Create the main area to control the skeleton content
     * 
     * @param parent
     *            the parent composite
     * @param toolkit
     *            the form toolkit
     */
    protected void createEditorTreeSection(Composite parent, FormToolkit toolkit) {

	// parent must be the page's ScrolledForm, since it is cast to reach its body; the twistie
	// style lets the user collapse the section.
	Section section = toolkit.createSection(((ScrolledForm) (parent)).getBody(), ExpandableComposite.TWISTIE | Section.DESCRIPTION);

	section.setActiveToggleColor(toolkit.getHyperlinkGroup().getActiveForeground());
	section.setToggleColor(toolkit.getColors().getColor(IFormColors.SEPARATOR));

	toolkit.createCompositeSeparator(section);
	Composite treeComposite = toolkit.createComposite(section, SWT.WRAP);

	// Two columns: the tree on the left grabs the spare width, and the edit panel on the right
	// keeps its natural width at the top.
	treeComposite.setLayout(new GridLayout(2, false));
	createTreeViewerArea(treeComposite, new GridData(SWT.FILL, SWT.TOP, true, true, 1, 1));
	createButtonsArea(treeComposite, new GridData(SWT.RIGHT, SWT.TOP, false, true));

	// Makes the toolkit draw a border around the tree, a direct child of this composite.
	toolkit.paintBordersFor(treeComposite);

	section.setText("Tree view");
	section.setDescription("Control the rootfs and edit the file properties");
	section.setClient(treeComposite);
	// Starts expanded so the tree shows without a click on the twistie.
	section.setExpanded(true);
	section.setLayoutData(new GridData(GridData.FILL_BOTH));
    }

    /**
     * Create the tree viewer area
     * 
     * @param composite
     *            the parent composite
     * @param griddata
     *            the grid data associated
     */
    private void createTreeViewerArea(Composite composite, GridData griddata) {
	// Multi-selection lets Apply change several files at once, while the panel shows only the
	// clicked item.
	viewer = new TreeViewer(composite, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
	// Keeps the tree at least 450 pixels tall; when the editor is smaller, the scrolled form
	// scrolls instead.
	griddata.minimumHeight = 450;
	viewer.getTree().setLayoutData(griddata);
	viewer.getTree().setHeaderVisible(true);
	viewer.setContentProvider(new FilesViewContentProvider());
	viewer.setComparator(new FileViewComparator());

	// create the columns for the viewer
	TreeViewerColumn nameColumn = new TreeViewerColumn(viewer, SWT.NULL);
	nameColumn.getColumn().setText("Name");
	nameColumn.getColumn().setWidth(200);
	// Each column's provider is wrapped in a DelegatingStyledCellLabelProvider so it can draw
	// styled text.
	nameColumn.setLabelProvider(new DelegatingStyledCellLabelProvider(new FilesViewLabelProvider()));

	TreeViewerColumn ownershipColumn = new TreeViewerColumn(viewer, SWT.NULL);
	ownershipColumn.getColumn().setText("Ownership");
	ownershipColumn.getColumn().setWidth(50);
	// The ownership and permission providers receive the project, so rootfsProject must already be
	// set when this method runs.
	ownershipColumn.setLabelProvider(new DelegatingStyledCellLabelProvider(new FilesViewOwnershipProvider(rootfsProject)));

	TreeViewerColumn permissionColumn = new TreeViewerColumn(viewer, SWT.NULL);
	permissionColumn.getColumn().setText("Permission");
	permissionColumn.getColumn().setWidth(50);
	permissionColumn.setLabelProvider(new DelegatingStyledCellLabelProvider(new FilesViewPermissionProvider(rootfsProject)));

	// Create the context menu

	Tree tree = (Tree) viewer.getControl();

	// createMenu hands the viewer to each action listener, so it must run after viewer is assigned
	// above.
	menu = createMenu(composite);
	menu.addMenuListener(new MenuListener() {

	    @Override
	    public void menuHidden(MenuEvent e) {
	    }

	    // Runs on every opening of the menu: Delete is enabled only when something is selected and
	    // the first selected item is not the top item; the other selected items are not checked
	    // here.
	    @Override
	    public void menuShown(MenuEvent e) {

		// The root item cannot be deleted
		if ((viewer.getTree().getSelectionCount() != 0) && (!viewer.getTree().getSelection()[0].equals(viewer.getTree().getItem(0)))) {
		    delItem.setEnabled(true);
		} else {
		    delItem.setEnabled(false);
		}
	    }
	});
	// The menu is attached to the tree control, so it opens over the tree.
	tree.setMenu(menu);

	tree.addSelectionListener(new SelectionListener() {

	    @Override
	    public void widgetDefaultSelected(SelectionEvent e) {
	    }

	    @Override
	    public void widgetSelected(SelectionEvent e) {

		// e.item is the item just clicked; with several items selected, the panel still shows only
		// this one.
		TreeItem item = (TreeItem) e.item;
		TreeItem rootItem = viewer.getTree().getItem(0);

		// The first top-level item, compared by identity, stands for the skeleton folder itself:
		// its fields are cleared and disabled so it cannot be edited.
		if (item == rootItem) {
		    updateEditArea(null, false);
		} else if ((item.getData() != null) && (item.getData() instanceof File)) {

		    // A null result makes updateEditArea clear the fields but keep them enabled; in that
		    // case Apply creates the entry.
		    IRootfsFile rootfsFile = RootfsManager.getRootfsFile((File) (item.getData()), rootfsProject, new NullProgressMonitor());

		    updateEditArea(rootfsFile, true);

		}

	    }
	});

	// Set the data
	viewer.setInput(new File(rootfsProject.getLocation().toString(), SOURCE_FOLDER).listFiles(new FilenameFilter() {

	    // Keeps only the entry named SKELETON_FOLDER, so the viewer input holds at most that one
	    // directory.
	    @Override
	    public boolean accept(File dir, String name) {
		return (name.equals(SKELETON_FOLDER));
	    }
	}));

	// Opens the tree two levels deep when the page is created.
	viewer.expandToLevel(2);
    }

    /**
     * Create the context menu and set the actions associated
     * 
     * @param parent
     *            the parent composite
     * @return the menu created
     */

    private Menu createMenu(Composite parent) {
	// Items appear in this order: Add File, New Folder, Add Folder, Delete, Refresh; each listener
	// receives the viewer and the project.
	Menu menu = new Menu(parent);

	addFile = addMenuItem(menu, MENU_ITEM_ADD_FILE, new AddFileSelectionListener(viewer, rootfsProject), SWT.PUSH);

	newFolder = addMenuItem(menu, MENU_ITEM_NEW_FOLDER, new NewFolderSelectionListener(viewer, rootfsProject), SWT.PUSH);

	addFolder = addMenuItem(menu, MENU_ITEM_ADD_FOLDER, new AddFolderSelectionListener(viewer, rootfsProject), SWT.PUSH);
	delItem = addMenuItem(menu, MENU_ITEM_DEL, new DeleteSelectionListener(viewer, rootfsProject), SWT.PUSH);
	addMenuItem(menu, MENU_ITEM_REFRESH, new RefreshListener(viewer, rootfsProject), SWT.PUSH);

	return menu;
    }

    /**
     * Create button section
     * 
     * @param parent
     *            the parent composite
     * @param griddata
     *            the grid data to use
     */
    private void createButtonsArea(Composite parent, GridData griddata) {

	// Wrapper composite that gives the edit panel its own single-column grid in the right-hand
	// cell.
	Composite composite = toolkit.createComposite(parent, SWT.NONE);
	composite.setLayoutData(griddata);
	composite.setLayout(new GridLayout());

	// Edit Area
	createEditArea(composite, new GridData(SWT.FILL, SWT.TOP, true, true));

    }

    /**
     * Create the edit area,
     * 
     * @param parent
     * @param griddata
     */
    private void createEditArea(Composite parent, GridData griddata) {

	/*********** Permission Section ***********************/
	Section permissionSection = toolkit.createSection(parent, ExpandableComposite.EXPANDED);

	permissionSection.setText("Permissions");
	toolkit.createCompositeSeparator(permissionSection);
	// Permission Area

	Composite permissionComposite = toolkit.createComposite(permissionSection, SWT.NONE);
	permissionComposite.setLayoutData(griddata);
	// Four columns: a row label followed by Read, Write and Exec check boxes, so widgets must be
	// created row by row in this order to line up under the header labels.
	permissionComposite.setLayout(new GridLayout(4, false));

	// Label
	toolkit.createLabel(permissionComposite, "Type");

	// Read column
	toolkit.createLabel(permissionComposite, "Read");

	// Write column
	toolkit.createLabel(permissionComposite, "Write");

	// Exec column
	toolkit.createLabel(permissionComposite, "Exec");

	// User permission Area
	toolkit.createLabel(permissionComposite, "User");
	bUserRead = toolkit.createButton(permissionComposite, null, SWT.CHECK);
	bUserWrite = toolkit.createButton(permissionComposite, null, SWT.CHECK);
	bUserExec = toolkit.createButton(permissionComposite, null, SWT.CHECK);

	// Group permission Area
	toolkit.createLabel(permissionComposite, "Group");
	bGroupRead = toolkit.createButton(permissionComposite, null, SWT.CHECK);
	bGroupWrite = toolkit.createButton(permissionComposite, null, SWT.CHECK);
	bGroupExec = toolkit.createButton(permissionComposite, null, SWT.CHECK);

	// Others permission Area
	toolkit.createLabel(permissionComposite, "Others");
	bOthersRead = toolkit.createButton(permissionComposite, null, SWT.CHECK);
	bOthersWrite = toolkit.createButton(permissionComposite, null, SWT.CHECK);
	bOthersExec = toolkit.createButton(permissionComposite, null, SWT.CHECK);

	// Suid
	GridData gDataSuid = new GridData(GridData.FILL_HORIZONTAL);
	// The label spans three columns so that its check box lands in the fourth, Exec, column; the
	// same holds for the two rows below.
	gDataSuid.horizontalSpan = 3;

	Label lSuid = toolkit.createLabel(permissionComposite, "Set User id");
	bSuid = toolkit.createButton(permissionComposite, null, SWT.CHECK);
	lSuid.setLayoutData(gDataSuid);

	// Sgid
	GridData gDataSgid = new GridData(GridData.FILL_HORIZONTAL);
	gDataSgid.horizontalSpan = 3;

	Label lSgid = toolkit.createLabel(permissionComposite, "Set Group id");
	bSgid =

	toolkit.createButton(permissionComposite, null, SWT.CHECK);

	lSgid.setLayoutData(gDataSgid);

	// Ssticky
	GridData gDataSsticky = new GridData(GridData.FILL_HORIZONTAL);
	gDataSsticky.horizontalSpan = 3;

	Label lSsticky = toolkit.createLabel(permissionComposite, "Set Sticky bit");
	bSsticky = toolkit.createButton(permissionComposite, null, SWT.CHECK);

	lSsticky.setLayoutData(gDataSsticky);

	permissionSection.setClient(permissionComposite);

	/**************** Ownership Section ***************************/
	Section ownershipSection = toolkit.createSection(parent, ExpandableComposite.EXPANDED);

	ownershipSection.setText("Ownership");
	toolkit.createCompositeSeparator(ownershipSection);
	Composite ownershipComposite = toolkit.createComposite(ownershipSection, SWT.WRAP);

	GridLayout layoutOwnership = new GridLayout();
	layoutOwnership.numColumns = 2;
	ownershipComposite.setLayout(layoutOwnership);

	// User ID
	toolkit.createLabel(ownershipComposite, "User ID: ");

	// Both ID fields start empty; updateEditArea fills them from the selected entry.
	tUserId = toolkit.createText(ownershipComposite, "", SWT.BORDER);
	tUserId.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

	// Group ID
	toolkit.createLabel(ownershipComposite, "Group ID: ");

	tGroupId = toolkit.createText(ownershipComposite, "", SWT.BORDER);
	tGroupId.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

	ownershipSection.setClient(ownershipComposite);

	// The Apply button sits below both sections in its own composite.
	Composite applyComposite = toolkit.createComposite(parent, SWT.NONE);
	applyComposite.setLayoutData(griddata);
	applyComposite.setLayout(new GridLayout(1, false));

	bApply = toolkit.createButton(applyComposite, "Apply", SWT.PUSH);

	bApply.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	bApply.addSelectionListener(new SelectionListener() {

	    @Override
	    public void widgetDefaultSelected(SelectionEvent e) {
	    }

	    @Override
	    public void widgetSelected(SelectionEvent e) {

		// Applies to every selected item, not only the one shown in the panel, so one click gives
		// several files the same mode and IDs.
		TreeItem[] items = viewer.getTree().getSelection();
		TreeItem rootItem = viewer.getTree().getItem(0);
		for (TreeItem item : items) {

		    // The top item and items without File data are skipped.
		    if ((item != rootItem) && (item.getData() != null) && (item.getData() instanceof File)) {
			IRootfsFile rootfsFile = RootfsManager.getRootfsFile((File) (item.getData()), rootfsProject, new NullProgressMonitor());
			if (rootfsFile == null) {
			    // Need to create a new rootfs file
			    rootfsFile = RootfsManager.newRootfsFile((File) (item.getData()), rootfsProject);
			}
			// getMode always returns four octal digits; for example, set-group-id plus rwxr-x---
			// gives "2750".
			String mode = getMode();
			String uID = tUserId.getText().isEmpty() ? "0" : tUserId.getText();
			String gID = tGroupId.getText().isEmpty() ? "0" : tGroupId.getText();

			rootfsFile.setMode(mode);
			rootfsFile.setUID(uID);
			rootfsFile.setGID(gID);
			// Each file is saved on its own, with a NullProgressMonitor so no progress is
			// reported.
			RootfsManager.saveRootfsFile(rootfsFile, rootfsProject, new NullProgressMonitor());
		    }
		}
		// Refreshes the viewer so the ownership and permission columns are redrawn after the save.
		viewer.refresh();

	    }
	});

    }

    /**
     * This method updates the button state from the Rootfs file parameter
     * 
     * @param rootfsFile
     *            the Rootfs file used to retrieve the permission
     * @param canEdit
     *            to indicate if the fields can be edited (true) or if they need
     *            to be greyed (false)
     */
    private void updateEditArea(IRootfsFile rootfsFile, boolean canEdit) {

	if (rootfsFile != null) {
	    // The mode needs at least three characters for modeOctalToBinary; a three-digit mode such
	    // as "755" becomes "111101101000", so its nine permission bits sit at positions 0 to 8.
	    String binMode = modeOctalToBinary(rootfsFile.getMode());
	    if (rootfsFile.getMode().length() == 3) {
		char[] permissionChar = binMode.toCharArray();
		// A three digit mode carries no special bits
		bSuid.setSelection(false);
		bSgid.setSelection(false);
		bSsticky.setSelection(false);
		if (permissionChar[0] == '1') {
		    bUserRead.setSelection(true);
		} else {
		    bUserRead.setSelection(false);
		}
		if (permissionChar[1] == '1') {
		    bUserWrite.setSelection(true);
		} else {
		    bUserWrite.setSelection(false);

		}
		if (permissionChar[2] == '1') {
		    bUserExec.setSelection(true);
		} else {
		    bUserExec.setSelection(false);
		}
		if (permissionChar[3] == '1') {
		    bGroupRead.setSelection(true);
		} else {
		    bGroupRead.setSelection(false);
		}
		if (permissionChar[4] == '1') {
		    bGroupWrite.setSelection(true);
		} else {
		    bGroupWrite.setSelection(false);
		}
		if (permissionChar[5] == '1') {
		    bGroupExec.setSelection(true);
		} else {
		    bGroupExec.setSelection(false);
		}
		if (permissionChar[6] == '1') {
		    bOthersRead.setSelection(true);
		} else {
		    bOthersRead.setSelection(false);
		}
		if (permissionChar[7] == '1') {
		    bOthersWrite.setSelection(true);
		} else {
		    bOthersWrite.setSelection(false);
		}
		if (permissionChar[8] == '1') {
		    bOthersExec.setSelection(true);
		} else {
		    bOthersExec.setSelection(false);
		}

	    } else if (rootfsFile.getMode().length() == 4) {
		// A four-digit mode such as "4755" becomes "100111101101": positions 0 to 2 are
		// set-user-id, set-group-id and sticky, and positions 3 to 11 are the nine permissions.
		char[] permissionChar = binMode.toCharArray();

		if (permissionChar[0] == '1') {
		    bSuid.setSelection(true);
		} else {
		    bSuid.setSelection(false);
		}
		if (permissionChar[1] == '1') {
		    bSgid.setSelection(true);
		} else {
		    bSgid.setSelection(false);
		}
		if (permissionChar[2] == '1') {
		    bSsticky.setSelection(true);
		} else {
		    bSsticky.setSelection(false);
		}
		if (permissionChar[3] == '1') {
		    bUserRead.setSelection(true);
		} else {
		    bUserRead.setSelection(false);

		}

		if (permissionChar[4] == '1') {
		    bUserWrite.setSelection(true);
		} else {
		    bUserWrite.setSelection(false);
		}
		if (permissionChar[5] == '1') {
		    bUserExec.setSelection(true);
		} else {
		    bUserExec.setSelection(false);
		}
		if (permissionChar[6] == '1') {
		    bGroupRead.setSelection(true);
		} else {
		    bGroupRead.setSelection(false);
		}
		if (permissionChar[7] == '1') {
		    bGroupWrite.setSelection(true);
		} else {
		    bGroupWrite.setSelection(false);
		}
		if (permissionChar[8] == '1') {
		    bGroupExec.setSelection(true);
		} else {
		    bGroupExec.setSelection(false);
		}
		if (permissionChar[9] == '1') {
		    bOthersRead.setSelection(true);
		} else {
		    bOthersRead.setSelection(false);
		}
		if (permissionChar[10] == '1') {
		    bOthersWrite.setSelection(true);
		} else {
		    bOthersWrite.setSelection(false);
		}
		if (permissionChar[11] == '1') {
		    bOthersExec.setSelection(true);
		} else {
		    bOthersExec.setSelection(false);
		}
	    }
	    // The IDs are loaded for every mode length; a mode whose length is neither three nor four
	    // leaves the check boxes as they were.
	    tUserId.setText(rootfsFile.getUID());
	    tGroupId.setText(rootfsFile.getGID());
	} else {
	    // No entry: every box and field is cleared.
	    bSuid.setSelection(false);
	    bSgid.setSelection(false);
	    bSsticky.setSelection(false);
	    bUserRead.setSelection(false);
	    bUserWrite.setSelection(false);
	    bUserExec.setSelection(false);
	    bGroupRead.setSelection(false);
	    bGroupWrite.setSelection(false);
	    bGroupExec.setSelection(false);
	    bOthersRead.setSelection(false);
	    bOthersWrite.setSelection(false);
	    bOthersExec.setSelection(false);
	    tUserId.setText("");
	    tGroupId.setText("");

	}
	// canEdit controls only the enabled state: the top item passes false, and a file item passes
	// true even when it has no entry yet.
	bSuid.setEnabled(canEdit);
	bSgid.setEnabled(canEdit);
	bSsticky.setEnabled(canEdit);
	bUserRead.setEnabled(canEdit);
	bUserWrite.setEnabled(canEdit);
	bUserExec.setEnabled(canEdit);
	bGroupRead.setEnabled(canEdit);
	bGroupWrite.setEnabled(canEdit);
	bGroupExec.setEnabled(canEdit);
	bOthersRead.setEnabled(canEdit);
	bOthersWrite.setEnabled(canEdit);
	bOthersExec.setEnabled(canEdit);
	tUserId.setEnabled(canEdit);
	tGroupId.setEnabled(canEdit);
    }

    /**
     * Returns the octal mode of a file according to the UI
     * 
     * @return the octal mode of the file
     */
    private String getMode() {
	// Fills a 12-character bit string, with positions 0 to 2 for set-user-id, set-group-id and
	// sticky and positions 3 to 11 for user, group and others read/write/exec, in the same order
	// that updateEditArea reads them.
	String mode = "000000000000";
	char[] modeChar = mode.toCharArray();
	if (bSuid.getSelection()) {
	    modeChar[0] = '1';

	} else {
	    modeChar[0] = '0';
	}

	if (bSgid.getSelection()) {
	    modeChar[1] = '1';
	} else {
	    modeChar[1] = '0';
	}

	if (bSsticky.getSelection()) {
	    modeChar[2] = '1';
	} else {
	    modeChar[2] = '0';
	}

	if (bUserRead.getSelection()) {
	    modeChar[3] = '1';
	} else {
	    modeChar[3] = '0';
	}
	if (bUserWrite.getSelection()) {
	    modeChar[4] = '1';
	} else {
	    modeChar[4] = '0';
	}
	if (bUserExec.getSelection()) {
	    modeChar[5] = '1';
	} else {
	    modeChar[5] = '0';
	}
	if (bGroupRead.getSelection()) {
	    modeChar[6] = '1';
	} else {
	    modeChar[6] = '0';
	}
	if (bGroupWrite.getSelection()) {
	    modeChar[7] = '1';
	} else {
	    modeChar[7] = '0';
	}
	if (bGroupExec.getSelection()) {
	    modeChar[8] = '1';
	} else {
	    modeChar[8] = '0';
	}
	if (bOthersRead.getSelection()) {
	    modeChar[9] = '1';
	} else {
	    modeChar[9] = '0';
	}
	if (bOthersWrite.getSelection()) {
	    modeChar[10] = '1';
	} else {
	    modeChar[10] = '0';
	}
	if (bOthersExec.getSelection()) {
	    modeChar[11] = '1';
	} else {
	    modeChar[11] = '0';
	}

	// For example, user read/write with group and others read gives "000110100100", which converts
	// to "0644".
	return modeBinaryToOctal(String.valueOf(modeChar));

    }

    @Override
    public void init(IEditorSite site, IEditorInput input) {

	super.init(site, input);
	// Only a file editor input sets rootfsProject, which the tree input, the columns and the menu
	// actions all depend on.
	if (input instanceof IFileEditorInput) {
	    rootfsProject = ((IFileEditorInput) (input)).getFile().getProject();
	}

    }

    /**
     * Creates a button within the given parent composite layouting it with the
     * given GridData, and adding the given SelectionListener
     */

    public Button createButton(Composite composite, String name, String tooltip, GridData griddata, SelectionListener listener) {
	// Always a push button made by the page toolkit, so toolkit must be set first; tooltip,
	// griddata and listener are optional and skipped when null.
	Button btn = toolkit.createButton(composite, name, SWT.PUSH);
	if (tooltip != null) {
	    btn.setToolTipText(tooltip);
	}

	if (griddata != null) {
	    btn.setLayoutData(griddata);
	}
	if (listener != null) {
	    btn.addSelectionListener(listener);
	}

	return btn;
    }

    /**
     * Adds a Menu Item to a Menu
     * 
     * @param parentMenu
     *            - the Menu to associate the Item with
     * @param label
     *            - the label to add to the Item
     * @param listener
     *            - the listener for the Item
     * @param style
     *            - the style to use (ie. SWT.PUSH, etc.)
     */

    public MenuItem addMenuItem(Menu parentMenu, String label, SelectionListener listener, int style) {
	// style is passed straight to SWT, and a null listener leaves the item without an action.
	MenuItem mItem = new MenuItem(parentMenu, style);
	mItem.setText(label);
	if (listener != null) {
	    mItem.addSelectionListener(listener);
	}
	return mItem;

    }

    @Override
    public void pageChanged(PageChangedEvent event) {
    }

    /**
     * Convert octal value mode into binary
     * 
     * @param octalMode
     *            the octal value
     * @return the binary value
     */
    private String modeOctalToBinary(String octalMode) {
	// Splits the mode into four digits, where the last takes everything after index 3 and is empty
	// for a three-digit mode. Each digit 1 to 7 maps to its three bits; anything else, including
	// "0", the empty string or "8", stays "000". The result always has 12 characters, for example
	// "0644" gives "000110100100". Input shorter than three characters makes substring throw.
	String[] binaryVal = { "000", "000", "000", "000" };
	String[] val = { octalMode.substring(0, 1), octalMode.substring(1, 2), octalMode.substring(2, 3), octalMode.substring(3) };
	for (int i = 0; i < 4; i++) {
	    if (val[i].equals("1")) {
		binaryVal[i] = "001";
	    }
	    if (val[i].equals("2")) {
		binaryVal[i] = "010";
	    }
	    if (val[i].equals("3")) {
		binaryVal[i] = "011";
	    }
	    if (val[i].equals("4")) {
		binaryVal[i] = "100";
	    }
	    if (val[i].equals("5")) {
		binaryVal[i] = "101";
	    }
	    if (val[i].equals("6")) {
		binaryVal[i] = "110";
	    }
	    if (val[i].equals("7")) {
		binaryVal[i] = "111";
	    }
	}

	return (binaryVal[0] + binaryVal[1] + binaryVal[2] + binaryVal[3]);
    }

    /*
     * Convert binary into mode value
     */
    private String modeBinaryToOctal(String binaryMode) {
	// Reads four 3-bit groups, the last being whatever follows index 9, and maps each to its octal
	// digit; any group that doesn't match, including "000", gives "0". The result always has four
	// digits, for example "100111101101" gives "4755".
	String[] val = { "0", "0", "0", "0" };
	String[] binaryVal = { binaryMode.substring(0, 3), binaryMode.substring(3, 6), binaryMode.substring(6, 9), binaryMode.substring(9) };
	for (int i = 0; i < 4; i++) {
	    if (binaryVal[i].equals("001")) {
		val[i] = "1";
	    }
	    if (binaryVal[i].equals("010")) {
		val[i] = "2";
	    }
	    if (binaryVal[i].equals("011")) {
		val[i] = "3";
	    }
	    if (binaryVal[i].equals("100")) {
		val[i] = "4";
	    }
	    if (binaryVal[i].equals("101")) {
		val[i] = "5";
	    }
	    if (binaryVal[i].equals("110")) {
		val[i] = "6";
	    }
	    if (binaryVal[i].equals("111")) {
		val[i] = "7";
	    }
	}

	return (val[0] + val[1] + val[2] + val[3]);
    }
}
