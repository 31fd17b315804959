package fr.ac6.linux.rootfs;

import fr.ac6.linux.rootfs.core.RootfsFactory;
import fr.ac6.linux.rootfs.core.RootfsManager;
import fr.ac6.linux.rootfs.core.RootfsProject;
import fr.ac6.linux.rootfs.parsers.RootfsDefinitionParser;
import fr.ac6.linux.rootfs.parsers.RootfsScriptParser;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.apache.felix.atomos.Atomos;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.framework.launch.Framework;

/**
 * Starts Equinox in classpath mode (Apache Felix Atomos), so that the tests
 * have a real workspace, and creates rootfs projects in it.
 */
public final class TestWorkspace {

	private static Framework framework;
	/**
	 * This counter gives each project a new name (rootfs1, rootfs2 and so on) because all tests
	 * share one workspace.
	 */
	private static int projects;

	private TestWorkspace() {
	}

	/**
	 * Synchronized and guarded by the null check, the framework starts once per JVM and is never
	 * stopped.
	 */
	private static synchronized void start() throws Exception {
		if (framework != null) {
			return;
		}
		// Both areas are new temporary folders, so each JVM run begins with an empty workspace.
		framework = Atomos.newAtomos().newFramework(Map.of(
				"org.osgi.framework.storage", Files.createTempDirectory("osgi").toString(),
				"osgi.instance.area", Files.createTempDirectory("workspace").toUri().toString()));
		framework.start();
		for (Bundle bundle : framework.getBundleContext().getBundles()) {
			// Start failures of every bundle are ignored, so a broken non-UI bundle only shows
			// later in the test that needs it.
			try {
				bundle.start();
			} catch (BundleException | RuntimeException e) {
				// the UI bundles stay unresolved without a display
			}
		}
	}

	/**
	 * Creates a rootfs project as NewRootfsWizard.performFinish does.
	 */
	public static IProject newRootfsProject() throws Exception {
		start();
		String name = "rootfs" + (++projects);
		NullProgressMonitor monitor = new NullProgressMonitor();
		// A null location puts the project in the workspace's default location.
		IProject project = RootfsFactory.createProject(name, null, monitor);
		// The files table is written here, after createProject.
		RootfsScriptParser.newRootfsFiles(project, monitor);
		RootfsProject rootfs = RootfsDefinitionParser.parse(project);
		rootfs.setName(name);
		rootfs.setVersion("1.0");
		rootfs.setDescription("No description");
		rootfs.setOutputFormat("tar.bz2");
		RootfsManager.saveRootfsProject(rootfs);
		return project;
	}

	/**
	 * @return the file at a path of the project, on disk
	 */
	public static File file(IProject project, String path) {
		// This goes around the workspace API. Files written through it need refreshLocal before
		// workspace calls see them.
		return new File(project.getLocation().toFile(), path);
	}
}
