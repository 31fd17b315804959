/*
 * Drives the same manager and parser calls that the editor pages use, then reads the results back.
 * The tests cover four cases: the properties page saving the manifest, the fstab page rewriting
 * the fstab while keeping its leading comments and releasing the file it parsed, size variables
 * named after mount points, and the skeleton page saving modes and owners to the files table,
 * including a file newly added to the skeleton.
 */
package fr.ac6.linux.rootfs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fr.ac6.linux.rootfs.core.RootfsManager;
import fr.ac6.linux.rootfs.core.RootfsProject;
import fr.ac6.linux.rootfs.core.contents.IRootfsFile;
import fr.ac6.linux.rootfs.core.fstab.FileSystem;
import fr.ac6.linux.rootfs.core.fstab.Fstab;
import fr.ac6.linux.rootfs.core.fstab.IFileSystem;
import fr.ac6.linux.rootfs.parsers.FstabParser;
import fr.ac6.linux.rootfs.utils.RootfsVariableHelper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.Test;

/**
 * What the pages of the Rootfs Manifest Editor save, read back as the editor reads it.
 */
public class RootfsEditorTest {

	@Test
	public void propertiesPageApplySavesTheManifest() throws Exception {
		IProject project = TestWorkspace.newRootfsProject();
		RootfsProject rootfs = RootfsManager.getRootfsProject(project);
		rootfs.setName("board");
		rootfs.setVersion("2.1");
		rootfs.setDescription("Board rootfs");
		rootfs.setOutputFormat("ext2;tar.gz");
		rootfs.getProperties().put("output_size", "8192");
		RootfsManager.saveRootfsProject(rootfs);

		RootfsProject saved = RootfsManager.getRootfsProject(project);
		assertEquals("board", saved.getName());
		assertEquals("2.1", saved.getVersion());
		assertEquals("Board rootfs", saved.getDescription());
		assertEquals("8192", saved.getProperties().get("output_size"));
		// Two formats come from splitting "ext2;tar.gz" on its semicolon.
		assertEquals(2, RootfsManager.getOutputFormats(saved).length);

		saved.setOutputFormat("splitted");
		// Removing output_size before saving checks that a save drops keys no longer in the map
		// rather than keeping the old ones.
		saved.getProperties().remove("output_size");
		saved.getProperties().put("rootfs_size", "4096");
		RootfsManager.saveRootfsProject(saved);

		RootfsProject splitted = RootfsManager.getRootfsProject(project);
		assertEquals("splitted", splitted.getOutputFormat());
		assertNull(splitted.getProperties().get("output_size"));
		assertEquals("4096", splitted.getProperties().get("rootfs_size"));
	}

	@Test
	public void fstabPageSaveRewritesTheFstabKeepingItsLeadingComments() throws Exception {
		IProject project = TestWorkspace.newRootfsProject();
		Fstab fstab = FstabParser.parseFstab(project);
		// Zero descriptors right after parsing means the parser closed the fstab. This check
		// relies on Linux /proc.
		assertEquals(0, openDescriptors(TestWorkspace.file(project, "sources/skeleton/etc/fstab")));
		assertEquals(5, fstab.getListFileSystem().size());
		IFileSystem root = fstab.getListFileSystem().get(0);
		// In the default fstab, entry 0 is the root and non-virtual, while entry 1 has a virtual
		// type.
		assertTrue(root.isRoot() && root.isNonVirtual());
		assertFalse(fstab.getListFileSystem().get(1).isNonVirtual());

		FileSystem data = new FileSystem("/dev/mmcblk0p2");
		data.setMountPoint("/data");
		data.setType("ext4");
		data.setOptions("noatime");
		data.setDump("0");
		data.setPass("2");
		// Replaces the fifth entry with the new data entry, so the count stays at five.
		fstab.getListFileSystem().remove(4);
		fstab.getListFileSystem().add(data);
		File output = TestWorkspace.file(project, "output/rootfs/etc/fstab");
		FstabParser.write(project, fstab);
		// While output/rootfs/etc/fstab does not exist, write updates only the skeleton copy and
		// creates no output file.
		assertFalse(output.exists());

		output.getParentFile().mkdirs();
		Files.writeString(output.toPath(), "old\n");
		// The refresh lets the workspace see the file written straight to disk before write runs
		// again.
		project.refreshLocal(IProject.DEPTH_INFINITE, new NullProgressMonitor());
		FstabParser.write(project, fstab);

		List<String> lines = Files.readAllLines(TestWorkspace.file(project, "sources/skeleton/etc/fstab").toPath());
		assertEquals("# /etc/fstab: static file system information.", lines.get(0));
		assertTrue(lines.get(1).startsWith("# <file system>"));
		assertEquals("/dev/mmcblk0p2\t/data\text4\tnoatime\t0\t2", lines.get(6));
		assertEquals(7, lines.size());
		// Once the output copy exists, write replaces its "old" content too, so it parses back to
		// five entries.
		assertEquals(5, FstabParser.parseFstab(output).getListFileSystem().size());
		assertEquals("/data", FstabParser.parseFstab(project).getListFileSystem().get(4).getMountPoint());
	}

	/*
	 * How many of this process's file descriptors are open on a file (Linux).
	 */
	private static int openDescriptors(File file) throws IOException {
		int count = 0;
		// /proc/self/fd lists this process's open descriptors as links. getCanonicalPath resolves
		// each link to its target, so every match is one open handle on the file.
		for (File descriptor : new File("/proc/self/fd").listFiles()) {
			if (descriptor.getCanonicalPath().equals(file.getCanonicalPath())) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void fstabSizesAreNamedAfterTheirMountPoint() {
		// "/" gives rootfs_size. Other mount points drop the leading slash and turn '/' and '-'
		// into '_', so "/mnt/sd-card" gives mnt_sd_card_size.
		assertEquals("rootfs_size", RootfsVariableHelper.getFsSizeVarname("/"));
		assertEquals("data_size", RootfsVariableHelper.getFsSizeVarname("/data"));
		assertEquals("mnt_sd_card_size", RootfsVariableHelper.getFsSizeVarname("/mnt/sd-card"));
	}

	@Test
	public void skeletonPageApplySavesModeAndOwnerInTheFilesTable() throws Exception {
		IProject project = TestWorkspace.newRootfsProject();
		NullProgressMonitor monitor = new NullProgressMonitor();
		File rootFolder = TestWorkspace.file(project, "sources/skeleton/root");
		IRootfsFile root = RootfsManager.getRootfsFile(rootFolder, project, monitor);
		assertEquals("700", root.getMode());
		root.setMode("0750");
		root.setUID("1000");
		RootfsManager.saveRootfsFile(root, project, monitor);

		IRootfsFile saved = RootfsManager.getRootfsFile(rootFolder, project, monitor);
		assertEquals("0750", saved.getMode());
		assertEquals("1000", saved.getUID());

		File hosts = TestWorkspace.file(project, "sources/skeleton/etc/hosts");
		Files.writeString(hosts.toPath(), "127.0.0.1 localhost\n");
		// A file just written into the skeleton has no table line yet, so getRootfsFile gives null
		// and newRootfsFile has to build the entry.
		assertNull(RootfsManager.getRootfsFile(hosts, project, monitor));
		IRootfsFile added = RootfsManager.newRootfsFile(hosts, project);
		added.setMode("0644");
		RootfsManager.saveRootfsFile(added, project, monitor);

		IRootfsFile addedSaved = RootfsManager.getRootfsFile(hosts, project, monitor);
		assertEquals("/etc/hosts", addedSaved.getName());
		assertEquals("0644", addedSaved.getMode());
		// Counts the whole list after the save, so a save that duplicated or dropped lines would
		// change this total.
		assertEquals(7, RootfsManager.getRootfsFileList(project, monitor).size());
	}
}
