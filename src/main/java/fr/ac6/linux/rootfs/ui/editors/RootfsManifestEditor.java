/*
 * Backs a multi-page form editor for a rootfs project opened from a workspace file. Initialization
 * resolves the file's project, looks up its rootfs model and parses its fstab, keeping all three
 * in fields. Pages such as the fstab page read these fields through the getters during their own
 * init. The pages are built in addPages and also registered as page-change listeners; save actions
 * do nothing and Save As is refused.
 */
package fr.ac6.linux.rootfs.ui.editors;

import fr.ac6.linux.rootfs.RootfsPlugin;
import fr.ac6.linux.rootfs.core.RootfsManager;
import fr.ac6.linux.rootfs.core.RootfsProject;
import fr.ac6.linux.rootfs.core.fstab.Fstab;
import fr.ac6.linux.rootfs.parsers.FstabParser;
import fr.ac6.linux.rootfs.ui.editors.pages.FstabFormPage;
import fr.ac6.linux.rootfs.ui.editors.pages.PropertiesFormPage;
import fr.ac6.linux.rootfs.ui.editors.pages.SkeletonFormPage;

import java.io.IOException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IShowEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class RootfsManifestEditor extends FormEditor implements IShowEditorInput {

	public static final String EDITOR_ID = "fr.ac6.linux.rootfs.ui.editors.rootfsManifestEditor"; //$NON-NLS-1$

	private SkeletonFormPage skeletonFormPage;
	private PropertiesFormPage propsFormPage;
	private FstabFormPage fstabFormPage;
	
	/**
	 * These three are set by init from the input file and stay null when the input is not a file
	 * input; the setters replace them without any reparsing.
	 */
	private IProject project;
	private RootfsProject rootfs;
	private Fstab fstab;

	/**
	 * Creates the Rootfs - manifest form editor.
	 */
	public RootfsManifestEditor() {
		super();
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		super.init(site, input);
		
		// Only an input whose persistable element is an IFileEditorInput fills the fields, so
		// other inputs leave the pages with null project, rootfs and fstab.
		IPersistableElement peristableElement = input.getPersistable();
		if (peristableElement instanceof IFileEditorInput) {
			IFileEditorInput fileEditorInput = (IFileEditorInput) peristableElement;
			project = fileEditorInput.getFile().getProject();

			if (project != null) {
				rootfs = RootfsManager.getRootfsProject(project);

				// Parse project's fstab
				try {
					// On an IOException the failure is logged and fstab stays null, so the fstab
					// page's initialize shows no rows.
					fstab = FstabParser.parseFstab(project);
				} catch (IOException e) {
					RootfsPlugin.logException(e, "Parse /etc/fstab",
							"Cannot parse " + project.getName() + " fstab");
					e.printStackTrace();
				}
			}
			else {
				RootfsPlugin.logErrorMessage("Cannot open this project");
			}
		}
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}

	public RootfsProject getRootfs() {
		return rootfs;
	}

	public void setRootfs(RootfsProject rootfs) {
		this.rootfs = rootfs;
	}

	public Fstab getFstab() {
		return fstab;
	}

	public void setFstab(Fstab fstab) {
		this.fstab = fstab;
	}
	
	@Override
	protected FormToolkit createToolkit(Display display) {
		return new FormToolkit(display);
	}
	
	/**
	 * Empty, so showing this editor again with a new input leaves its fields and pages unchanged.
	 */
	public void showEditorInput(IEditorInput editorInput) {
	}

	/**
	 * Creates the pages of the multi-page editor.
	 */
	protected void addPages() {
		try {
			// Add the skeleton editor page
			skeletonFormPage = new SkeletonFormPage(this);
			
			// Add the properties editor page
			propsFormPage = new PropertiesFormPage(this);

			// Add the fstab editor page
			fstabFormPage = new FstabFormPage(this);
			
			// Tab order is skeleton, fstab, properties, which differs from the order the pages
			// were created in.
			addPage(skeletonFormPage);
			addPage(fstabFormPage);
			addPage(propsFormPage);
			
			addPageChangedListener(skeletonFormPage);
			addPageChangedListener(propsFormPage);
			addPageChangedListener(fstabFormPage);
		} catch (PartInitException e) {
			// A failing addPage is only printed; pages added before it stay in the editor.
			e.printStackTrace();
		}
	}

	/**
	 * No save policy
	 */
	public void doSave(IProgressMonitor monitor) {
		// No save policy
		// Properties changes are saved when changes occurs
	}

	/**
	 * No save policy
	 */
	public void doSaveAs() {
		// No save policy
		// Properties changes are saved when changes occurs
	}

	/**
	 * No save policy
	 */
	public boolean isSaveAsAllowed() {
		return false;
	}

}
