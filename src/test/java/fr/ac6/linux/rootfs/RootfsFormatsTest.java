/*
 * Checks the format lists the manager loads from the plug-in resources. Output formats sorted by
 * name start with cpio, tar.bz2 requires "tar bzip2", and proc is a virtual format. It also checks
 * that getOutputFormats splits a project's value on semicolons.
 */
package fr.ac6.linux.rootfs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.ac6.linux.rootfs.core.RootfsManager;
import fr.ac6.linux.rootfs.core.contents.IRootfsFormat;

import java.util.TreeSet;

import org.junit.Test;

/**
 * The image formats that the Properties and Fstab pages offer.
 */
public class RootfsFormatsTest {

	@Test
	public void formatsComeFromThePluginResources() {
		// The TreeSet sorts with RootfsFormat's name-only compareTo, so first() is the format with
		// the lowest name.
		TreeSet<IRootfsFormat> formats = new TreeSet<IRootfsFormat>(RootfsManager.getDefault().getOutputFormats());
		assertEquals("cpio", formats.first().getName());
		assertTrue(formats.stream().anyMatch(f -> f.getName().equals("tar.bz2") && "tar bzip2".equals(f.getRequiredPackages())));
		assertTrue(RootfsManager.getDefault().getVirtualFormats().stream().anyMatch(f -> f.getName().equals("proc")));
	}

	@Test
	public void outputFormatsSplitOnSemicolons() {
		assertArrayEquals(new String[] { "tar.bz2" }, RootfsManager.getOutputFormats("tar.bz2"));
		assertArrayEquals(new String[] { "ext2", "tar.gz" }, RootfsManager.getOutputFormats("ext2;tar.gz"));
	}
}
