/*
 * Central static entry point for rootfs data: file lookups, saving, project definitions and output
 * formats, mostly by delegating to the parsers. A single lazily created instance fills two static
 * format sets from plugin resources when it is built. Lookups make a file's path relative to a
 * skeleton root, strip one trailing slash and scan a parsed file list for a matching location.
 * Parser exceptions are reported in an error dialog or the log and are not rethrown; lookups then
 * give null.
 */
package fr.ac6.linux.rootfs.core;

import static fr.ac6.linux.rootfs.IRootfsConstants.SKELETON_FOLDER;
import static fr.ac6.linux.rootfs.IRootfsConstants.SOURCE_FOLDER;

import fr.ac6.linux.rootfs.RootfsPlugin;
import fr.ac6.linux.rootfs.core.contents.IRootfsFile;
import fr.ac6.linux.rootfs.core.contents.IRootfsFormat;
import fr.ac6.linux.rootfs.core.contents.RootfsDirectory;
import fr.ac6.linux.rootfs.core.contents.RootfsFile;
import fr.ac6.linux.rootfs.parsers.ImageFormatParser;
import fr.ac6.linux.rootfs.parsers.RootfsDefinitionParser;
import fr.ac6.linux.rootfs.parsers.RootfsScriptParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Rootfs manager.
 */
public class RootfsManager {

	// Singleton Manager 
	private static RootfsManager manager = null;

	/**
	 * Supported image formats
	 */
	private static Set<IRootfsFormat> outputFormats;
	/**
	 * Static, so the setters below change the shared value seen through the single instance.
	 */
	private static Set<IRootfsFormat> virtualFormats;
			
	/**
	 * Formats are loaded here, once, when getDefault first builds the instance.
	 */
	private RootfsManager() {
		loadOutputFormat();
	}

	/**
	 * Return Default RootfsManager
	 * Note : Never Null
	 * @return RootfsManager
	 */
	public static RootfsManager getDefault() {
		// The first call builds the instance and loads the formats; later calls return the same
		// object.
		if (manager == null) {
			manager = new RootfsManager();
		}
		return manager;
	}
	
	// **************************************************************************
	//
	// Build Management
	//
	// **************************************************************************
	
	/**
	 * Load supported output format in a set.
	 */
	private void loadOutputFormat() {
		try {
			// If the first parse throws, neither set is assigned; if only the second throws,
			// outputFormats is set and virtualFormats stays null.
			File formatsFile = new File(RootfsPlugin.getResource("supported_format"));
			File virtformatsFile = new File(RootfsPlugin.getResource("virtual_format"));
			this.setOutputFormats(ImageFormatParser.parseFormat(formatsFile));
			this.setVirtualFormats(ImageFormatParser.parseFormat(virtformatsFile));
		} catch (IOException e) {
			RootfsPlugin.logErrorMessage("Cannot parse image format");
			e.printStackTrace();
		}
	}
	
	/**
	 * Null until loadOutputFormat has parsed the resource successfully.
	 */
	public Set<IRootfsFormat> getOutputFormats() {
		return outputFormats;
	}

	public void setOutputFormats(Set<IRootfsFormat> outputFormats) {
		RootfsManager.outputFormats = outputFormats;
	}
	
	public Set<IRootfsFormat> getVirtualFormats() {
		return virtualFormats;
	}

	public void setVirtualFormats(Set<IRootfsFormat> virtualFormats) {
		RootfsManager.virtualFormats = virtualFormats;
	}
	
	// **************************************************************************
	//
	// Rootfs Management
	//
	// **************************************************************************
	
	public static ArrayList<IRootfsFile> getInternalRootfsFileList() {
		// Gives null after showing an error dialog when the internal list cannot be read.
		try {
			return RootfsScriptParser.parseInternalFiles();
		} catch (IOException e) {
			RootfsPlugin.errorDialog("Internal Error", "Cannot find default file", e);
			e.printStackTrace();
		}
		return null;
	}
	
	public static ArrayList<IRootfsFile> getRootfsFileList(IProject project, IProgressMonitor monitor) {
		try {
			return RootfsScriptParser.parseRootfsFiles(project, monitor);
		} catch (IOException e) {
			RootfsPlugin.errorDialog("Internal Error", "Cannot find default file", e);
			e.printStackTrace();
		}
		return null;
	}
	
	public static IRootfsFile getInternalRootfsFile(File file, File skeletonRoot) {
		if ((file == null) || (!file.exists()) || (skeletonRoot == null)) return null;
		// Example: root /p/sources/skeleton/ and existing directory /p/sources/skeleton/etc gives
		// "etc/", then "etc". A file outside the root keeps its full path, since relativize
		// returns the URI unchanged.
		String path = skeletonRoot.toURI().relativize(file.toURI()).getPath();
		// remove end '/'
		path = editPath(path);
		
		ArrayList<IRootfsFile> listFiles = RootfsManager.getInternalRootfsFileList();
		for (IRootfsFile rootFile : listFiles) {
			if (rootFile.getLocation().equals(path)) {
				return rootFile;
			}
		}
		return null;
	}
	
	public static IRootfsFile getInternalRootfsFile(File file, IProject project) {
		// Invalid input also goes to newRootfsFile, which checks the same conditions and returns
		// null.
		if ((file == null) || (!file.exists()) || (project == null)) return newRootfsFile(file, project);
		String path = project.getFolder(SOURCE_FOLDER).getFolder(SKELETON_FOLDER).getLocationURI().relativize(file.toURI()).getPath();
		// remove end '/'
		path = editPath(path);
		
		ArrayList<IRootfsFile> listFiles = RootfsManager.getInternalRootfsFileList();
		for (IRootfsFile rootFile : listFiles) {
			if (rootFile.getLocation().equals(path)) {
				return rootFile;
			}
		}
		// A file with no internal entry gets a new default entry instead of null.
		return newRootfsFile(file, project);
	}
	
	/**
	 * Same lookup as above, but against the project's own file list and with no default fallback.
	 */
	public static IRootfsFile getRootfsFile(File file, IProject project, IProgressMonitor monitor) {
		if ((file == null) || (!file.exists()) || (project == null)) return null;
		String path = project.getFolder(SOURCE_FOLDER).getFolder(SKELETON_FOLDER).getLocationURI().relativize(file.toURI()).getPath();
		// remove end '/'
		path = editPath(path);
		
		ArrayList<IRootfsFile> listFiles = RootfsManager.getRootfsFileList(project, monitor);
		for (IRootfsFile rootFile : listFiles) {
			if (rootFile.getLocation().equals(path)) {
				return rootFile;
			}
		}
		return null;
	}
	
	public static IRootfsFile newRootfsFile(File file, IProject project) {
		IRootfsFile rootfsFile = null;
		if ((file == null) || (!file.exists()) || (project == null)) return rootfsFile;
		// Same skeleton-relative path as the lookups, e.g. "etc/fstab".
		String loc = project.getFolder(SOURCE_FOLDER).getFolder(SKELETON_FOLDER).getLocationURI().relativize(file.toURI()).getPath();
		// remove end '/'
		loc = editPath(loc);
		
		if (file.isFile()) {
			// The object is built with the slash-prefixed path ("/etc/fstab"), while the location
			// set below keeps the relative form ("etc/fstab").
			rootfsFile = new RootfsFile("/" + loc);
		} else if (file.isDirectory()) {
			rootfsFile = new RootfsDirectory("/" + loc);
		}
		
		// Anything that is neither a regular file nor a directory stays null. New entries default
		// to mode 777 owned by uid and gid 0.
		if (rootfsFile != null) {
			rootfsFile.setLocation(loc);
			rootfsFile.setMode("777");
			rootfsFile.setUID("0");
			rootfsFile.setGID("0");
		}
		return rootfsFile;
	}
	
	public static void saveRootfsFiles(ArrayList<IRootfsFile> listRootfsFile, IProject project, IProgressMonitor monitor) {
		// A CoreException is shown in a dialog and not passed to the caller.
		try {
			RootfsScriptParser.writeRootfsFiles(listRootfsFile, project, monitor);
		} catch (CoreException e) {
			RootfsPlugin.errorDialog("Internal Error", "Cannot save the files table", e);
			e.printStackTrace();
		}
	}
	
	public static void saveRootfsFile(IRootfsFile rootfsFile, IProject project, IProgressMonitor monitor) {
		try {
			RootfsScriptParser.writeRootfsFile(rootfsFile, project, monitor);
		} catch (IOException | CoreException e) {
			RootfsPlugin.errorDialog("Internal Error", "Cannot save the files table", e);
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * @param path
	 * @return a string without the end '/' char
	 */
	private static String editPath(String path) {
		// Only one trailing slash is removed: "etc/" becomes "etc", "etc//" becomes "etc/".
		String loc = path;
		if (path.endsWith("/")) {
			loc = path.substring(0, path.length()-1);
		}
		return loc;
	}
	
	public static RootfsProject getRootfsProject(IProject project) {
		return RootfsDefinitionParser.parse(project);
	}
	
	public static RootfsProject getRootfsProject(File projectDir) {
		// Takes a directory path instead of an IProject and reads it through parseClosed.
		return RootfsDefinitionParser.parseClosed(projectDir);
	}
	
	public static void saveRootfsProject(RootfsProject rootfsProject) {
		RootfsDefinitionParser.write(rootfsProject);
	}
	
	public static void saveRootfsProps(RootfsProject rootfsProject) {
		RootfsDefinitionParser.writeProps(rootfsProject);
	}
	
	public static String[] getOutputFormats(RootfsProject rootfsProject) {
		String formatsList = rootfsProject.getOutputFormat();
		return getOutputFormats(formatsList);
	}
	
	public static String[] getOutputFormats(String formatsList) {
		// formatsList must be non-null. "a;b" gives {"a","b"}. A string without ';' gives a single
		// element, even if empty. split drops trailing empty parts, so "a;" gives {"a"}.
		if (!formatsList.contains(";")) {
			return new String[]{formatsList};
		} else {
			return formatsList.split(";");
		}
	}
	
}
