package fr.ac6.linux.rootfs.ui.editors;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.part.MultiPageEditorActionBarContributor;

/**
 * Manages the installation/deinstallation of global actions for multi-page
 * editors. Responsible for the redirection of global actions to the active
 * editor. Multi-page contributor replaces the contributors for the individual
 * editors in the multi-page editor.
 */
public class RootfsManifestEditorContributor extends MultiPageEditorActionBarContributor {
	
	/**
	 * The constructor.
	 */
	public RootfsManifestEditorContributor() {
		super();
	}
	
	/**
	 * Sets the specified editor as current active editor.
	 * 
	 * @param part the active editor part
	 */
	private IEditorPart activeEditorPart;
	/**
	 * Records the active nested editor. Activating the same part again changes nothing.
	 */
	public void setActivePage(IEditorPart part) {
		if (activeEditorPart == part)
			return;
		
		activeEditorPart = part;
	}
}
