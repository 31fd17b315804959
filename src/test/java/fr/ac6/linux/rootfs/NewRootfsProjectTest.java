/*
 * Creates a project the way the new-project path does and checks what lands on disk: the folder
 * tree, the default fstab with its proc line, and the tab-separated files table with seven lines.
 * It then reads back the manifest to check the name, version and output format set at creation.
 */
package fr.ac6.linux.rootfs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.ac6.linux.rootfs.core.RootfsManager;
import fr.ac6.linux.rootfs.core.RootfsProject;

import java.nio.file.Files;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.junit.Test;

/**
 * File > New > Project > Rootfs project.
 */
public class NewRootfsProjectTest {

	@Test
	public void createsTheProjectTreeTheFilesTableAndTheManifest() throws Exception {
		IProject project = TestWorkspace.newRootfsProject();

		assertTrue(project.isOpen());
		for (String path : new String[] { "internal", "output/rootfs", "sources/skeleton/usr", "sources/skeleton/var",
				"sources/skeleton/lib", "sources/skeleton/root" }) {
			assertTrue(path, TestWorkspace.file(project, path).isDirectory());
		}
		assertTrue(Files.readString(TestWorkspace.file(project, "sources/skeleton/etc/fstab").toPath()).contains("proc\t/proc\tproc"));

		List<String> table = Files.readAllLines(TestWorkspace.file(project, "sources/files_table").toPath());
		// Each table line holds path, type letter, mode, uid and gid, separated by tabs. Here
		// /root is a folder ('d') with mode 700, owned by 0:0.
		assertTrue(table.contains("/root\td\t700\t0\t0"));
		assertTrue(table.contains("/etc/fstab\tf\t644\t0\t0"));
		assertEquals(7, table.size());

		RootfsProject rootfs = RootfsManager.getRootfsProject(project);
		assertEquals(project.getName(), rootfs.getName());
		assertEquals("1.0", rootfs.getVersion());
		assertEquals("tar.bz2", rootfs.getOutputFormat());
	}
}
