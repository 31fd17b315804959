/*
 * Runs the generate-image handler through a hand-built evaluation context and reads back the shell
 * script it writes to internal/genrootfs.sh. The test first generates from the project, then
 * changes a mode through the manager and adds a line in the user code block. It then regenerates
 * from the manifest file and checks that the new mode replaces the old one, that the user line
 * survives, and that the reserved block is not repeated.
 */
package fr.ac6.linux.rootfs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.ac6.linux.rootfs.core.RootfsManager;
import fr.ac6.linux.rootfs.core.contents.IRootfsFile;
import fr.ac6.linux.rootfs.handlers.GenerateImageHandler;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.ISources;
import org.junit.Test;

/**
 * Right-click on a Rootfs project > Generate script.
 */
public class GenerateScriptTest {

	private static String generate(IProject project, Object selected) throws Exception {
		EvaluationContext context = new EvaluationContext(null, selected);
		// The selected object is given both as the context's default variable and, under the
		// current selection name, as a one-element structured selection.
		context.addVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME, new StructuredSelection(selected));
		new GenerateImageHandler().execute(new ExecutionEvent(null, Collections.emptyMap(), null, context));
		return Files.readString(TestWorkspace.file(project, "internal/genrootfs.sh").toPath());
	}

	@Test
	public void writesTheFilesAndDevicesCommandsAndKeepsTheUserCode() throws Exception {
		IProject project = TestWorkspace.newRootfsProject();
		String script = generate(project, project);

		assertTrue(script.startsWith("#!/bin/sh\n"));
		assertTrue(script.contains("mkdir -p \"$output/root\";chmod 700 \"$output/root\";chown 0:0 \"$output/root\"\n"));
		assertTrue(script.contains("chmod 644 \"$output/etc/fstab\";chown 0:0 \"$output/etc/fstab\"\n"));
		assertTrue(script.contains("mknod -m 600 \"$output/dev/console\" c 5 1;chown 0:0 \"$output/dev/console\"\n"));
		assertTrue(script.contains("mknod -m 600 \"$output/dev/initctl\" p;chown 0:0 \"$output/dev/initctl\"\n"));
		// The split uses limit -1 so trailing empty pieces are kept. The number of pieces minus
		// one is then the count of ";chown " joins, expected to be 18.
		assertEquals(6 + 12, script.split(";chown ", -1).length - 1);

		NullProgressMonitor monitor = new NullProgressMonitor();
		File rootFolder = TestWorkspace.file(project, "sources/skeleton/root");
		IRootfsFile root = RootfsManager.getRootfsFile(rootFolder, project, monitor);
		root.setMode("0750");
		RootfsManager.saveRootfsFile(root, project, monitor);
		File scriptFile = TestWorkspace.file(project, "internal/genrootfs.sh");
		// Inserting a line just above the END USER CODE marker stands for a hand edit, which the
		// next generation must keep.
		Files.writeString(scriptFile.toPath(), script.replace("## END USER CODE ##", "echo done\n## END USER CODE ##"));

		String regenerated = generate(project, project.getFile("ac6_rootfs_manifest.xml"));
		assertTrue(regenerated.contains("chmod 0750 \"$output/root\""));
		assertFalse(regenerated.contains("chmod 700 \"$output/root\""));
		assertTrue(regenerated.contains("echo done\n## END USER CODE ##"));
		// Equal first and last indexes mean the marker appears at most once. Both are -1 when it
		// is missing, so this check does not prove the marker is present.
		assertEquals(regenerated.indexOf("## BEGIN RESERVED CODE 1 ##"), regenerated.lastIndexOf("## BEGIN RESERVED CODE 1 ##"));
	}
}
