package fr.ac6.linux.rootfs.core;

import static fr.ac6.linux.rootfs.IRootfsConstants.*;

import fr.ac6.linux.rootfs.RootfsPlugin;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Creates rootfs projects.
 */
public class RootfsFactory {

	/**
	 * Creates and opens a rootfs project with its manifest, its folders and its default fstab.
	 * @param name the project name
	 * @param location the project location, or null for the workspace's default
	 * @param monitor the progress monitor
	 * @return the project, or null when it cannot be created
	 */
	public static IProject createProject(String name, URI location, IProgressMonitor monitor) {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IProject project = workspace.getRoot().getProject(name);
		IProjectDescription description = workspace.newProjectDescription(name);
		description.setLocationURI(location);
		try {
			// create throws CoreException when a project of that name already exists, and the
			// dialog below reports it.
			project.create(description, monitor);
			project.open(monitor);

			// Each folder is created after its parent: output before output/rootfs, sources before
			// skeleton, and skeleton before its children. IFolder.create fails when the parent is
			// missing.
			createFile(project.getFile(MANIFEST_FILE), MANIFEST_TEMPLATE_FILE_NAME, monitor);
			project.getFolder(INTERNAL_FOLDER).create(true, true, monitor);
			IFolder output = project.getFolder(OUTPUT_FOLDER);
			output.create(true, true, monitor);
			output.getFolder(ROOTFS_FOLDER).create(true, true, monitor);
			IFolder sources = project.getFolder(SOURCE_FOLDER);
			sources.create(true, true, monitor);
			IFolder skeleton = sources.getFolder(SKELETON_FOLDER);
			skeleton.create(true, true, monitor);
			for (String folder : new String[] { ETC_FOLDER, USR_FOLDER, ROOT_FOLDER, LIB_FOLDER, VAR_FOLDER }) {
				skeleton.getFolder(folder).create(true, true, monitor);
			}
			// This needs the etc folder that the loop above created.
			createFile(skeleton.getFolder(ETC_FOLDER).getFile(FSTAB_FILENAME), FSTAB_FILENAME, monitor);
			return project;
		} catch (CoreException | IOException e) {
			// Whatever was created before the failure stays in the workspace. The call returns
			// null once the dialog is closed.
			RootfsPlugin.errorDialog("Rootfs project creation error", "Cannot create project " + name, e);
		}
		return null;
	}

	/*
	 * Creates a file from a template of the plug-in's resources.
	 */
	private static void createFile(IFile file, String template, IProgressMonitor monitor) throws CoreException, IOException {
		// try-with-resources closes the template stream even when file.create fails.
		try (InputStream contents = new FileInputStream(RootfsPlugin.getResource(TEMPLATES_DIRECTORY_NAME + "/" + template))) { //$NON-NLS-1$
			file.create(contents, true, monitor);
		}
	}
}
