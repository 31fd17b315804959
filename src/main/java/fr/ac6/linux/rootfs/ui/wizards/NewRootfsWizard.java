/*
 * Creates a rootfs project through a single project-creation page that asks for a name and an
 * optional location. On finish, a cancellable background operation creates the project, generates
 * its rootfs files, parses the resulting definition, fills in default metadata and saves it. The
 * name and location fields carry the page's values into that operation, and the project field it
 * sets is read afterwards to decide whether the wizard succeeded.
 */
package fr.ac6.linux.rootfs.ui.wizards;

import fr.ac6.linux.rootfs.RootfsPlugin;
import fr.ac6.linux.rootfs.core.RootfsFactory;
import fr.ac6.linux.rootfs.core.RootfsManager;
import fr.ac6.linux.rootfs.core.RootfsProject;
import fr.ac6.linux.rootfs.parsers.RootfsDefinitionParser;
import fr.ac6.linux.rootfs.parsers.RootfsScriptParser;

import java.lang.reflect.InvocationTargetException;
import java.net.URI;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;

/**
 * Rootfs new wizard
 */
@SuppressWarnings("restriction")
public class NewRootfsWizard extends Wizard implements INewWizard {

	private WizardNewProjectCreationPage _pageCreation;
	private IProject project;
	private String name;
	private URI location;
	
	/**
	 * Constructor for new rootfs wizard
	 */
	public NewRootfsWizard() {
		super();
		// Needed because performFinish runs the creation through the container's run method, which
		// reports progress to a monitor.
		setNeedsProgressMonitor(true);
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench,
	 *      org.eclipse.jface.viewers.IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		setWindowTitle(WizardMessages.getString("wizard.NewRootfsWizard.title"));
	}

	/**
	 * @see org.eclipse.jface.wizard.IWizard#addPages()
	 */
	public void addPages() {
		super.addPages();
		
	    _pageCreation = new WizardNewProjectCreationPage(
	    		WizardMessages.getString("wizard.page.WizardNewProjectCreationPage.title")); //$NON-NLS-1$
	    _pageCreation.setTitle(
	    		WizardMessages.getString("wizard.page.WizardNewProjectCreationPage.title")); //$NON-NLS-1$
	    _pageCreation.setDescription(
	    		WizardMessages.getString("wizard.page.WizardNewProjectCreationPage.desc")); //$NON-NLS-1$
	    
	    addPage(_pageCreation);
	}


	/**
	 * @see org.eclipse.jface.wizard.IWizard#performFinish()
	 */
	public boolean performFinish() {
		name = _pageCreation.getProjectName();
		// Stays null when the page's default location is chosen; only a custom location is passed
		// on as a URI.
		location = null;
		if (!_pageCreation.useDefaults()) {
			location = _pageCreation.getLocationURI(); 
			System.err.println("location: " + location.toString());
		}
		
		try {
			// Runs forked and cancellable; the anonymous runnable reads name and location from
			// fields and writes the created project back into a field.
			getContainer().run(true, true, new IRunnableWithProgress(){
				public void run(IProgressMonitor monitor) throws InvocationTargetException,
						InterruptedException{
					project = RootfsFactory.createProject(name, location, monitor);

					// The rootfs files must exist before the definition parser reads them from the
					// project.
					RootfsScriptParser.newRootfsFiles(project, monitor);
					
					// Parse and save RootfsProject file
					
					RootfsProject rootfs = RootfsDefinitionParser.parse(project);
					// Overwrites whatever the parsed definition held with the project name and
					// fixed defaults before saving.
					rootfs.setName(name);
					rootfs.setVersion("1.0");
					rootfs.setDescription("No description");
					rootfs.setOutputFormat("tar.bz2");
					
					RootfsManager.saveRootfsProject(rootfs);
				}
			});
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			// Without a project, RootfsFactory has already reported why
			if (project != null) {
				RootfsPlugin.errorDialog(getShell(), "Rootfs project creation error", "Cannot initialize project " + name, e.getTargetException());
			}
			return false;
		} catch (InterruptedException e) {
			// Cancellation falls through, so the result depends on how far creation got before the
			// interrupt.
			e.printStackTrace();
		}
		// Succeeds only if creation returned a project and it exists.
		return project != null && project.exists();
	}
}
