/*
 * Handles a command by taking the first element of the current structured selection, adapting it
 * to a workspace resource and using that resource's project. It collects the project's rootfs file
 * list, appends the parsed device entries, and passes the combined list to the script generator,
 * which writes the script file inside the project's internal folder. I/O and core failures are
 * shown in an error dialog instead of being rethrown, and nothing happens when the selection is
 * not structured or its first element cannot be adapted.
 */
package fr.ac6.linux.rootfs.handlers;

import static fr.ac6.linux.rootfs.IRootfsConstants.GENROOTFS_SCRIPT;
import static fr.ac6.linux.rootfs.IRootfsConstants.INTERNAL_FOLDER;

import fr.ac6.linux.rootfs.RootfsPlugin;
import fr.ac6.linux.rootfs.core.RootfsManager;
import fr.ac6.linux.rootfs.core.contents.IRootfsFile;
import fr.ac6.linux.rootfs.engine.RootfsScriptGenerator;
import fr.ac6.linux.rootfs.parsers.RootfsScriptParser;

import java.io.IOException;
import java.util.ArrayList;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;

public class GenerateImageHandler extends AbstractHandler {

	/**
	 * Writes the generation script of the selected rootfs project: its files, then its devices.
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		if (selection instanceof IStructuredSelection) {
			// Adapting yields null when the first element is missing or is not a resource, and
			// that case ends the command without any message.
			IResource resource = Adapters.adapt(((IStructuredSelection) selection).getFirstElement(), IResource.class);
			if (resource != null) {
				IProject project = resource.getProject();
				try {
					// The returned list is extended in place, so the devices follow the files in
					// the order handed to the generator.
					ArrayList<IRootfsFile> listFiles = RootfsManager.getRootfsFileList(project, new NullProgressMonitor());
					listFiles.addAll(RootfsScriptParser.parseDevices());
					RootfsScriptGenerator.generate(project.getFolder(INTERNAL_FOLDER).getFile(GENROOTFS_SCRIPT), listFiles);
				} catch (IOException | CoreException e) {
					// The dialog is parented to the shell that was active when the command ran.
					RootfsPlugin.errorDialog(HandlerUtil.getActiveShell(event), "Generate script", //$NON-NLS-1$
							"Cannot generate " + GENROOTFS_SCRIPT, e); //$NON-NLS-1$
				}
			}
		}
		// The command produces no result value on any path, including failures.
		return null;
	}

}
