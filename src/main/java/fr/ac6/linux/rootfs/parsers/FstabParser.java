package fr.ac6.linux.rootfs.parsers;

import static fr.ac6.linux.rootfs.IRootfsConstants.ETC_FOLDER;
import static fr.ac6.linux.rootfs.IRootfsConstants.FSTAB_FILENAME;
import static fr.ac6.linux.rootfs.IRootfsConstants.OUTPUT_FOLDER;
import static fr.ac6.linux.rootfs.IRootfsConstants.ROOTFS_FOLDER;
import static fr.ac6.linux.rootfs.IRootfsConstants.SKELETON_FOLDER;
import static fr.ac6.linux.rootfs.IRootfsConstants.SOURCE_FOLDER;

import fr.ac6.linux.rootfs.core.fstab.FileSystem;
import fr.ac6.linux.rootfs.core.fstab.Fstab;
import fr.ac6.linux.rootfs.core.fstab.IFileSystem;
import fr.ac6.utils.parser.AbstractParser;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * Reads and writes a rootfs project's fstab, one file system per line.
 */
public class FstabParser extends AbstractParser {
	public static final String NEWLINE = "\n";
	public final static String COMMENT_PREFIX = "#"; 
	public final static String EMPTY_CHAR = " "; 
	/**
	 * Written lines use a tab between fields, while reading accepts any whitespace.
	 */
	public final static String FS_ITEM_SEPARATOR = "\t"; 

	/**
	 * Reads the fstab in the source skeleton's etc folder; returns null when that file does not
	 * exist.
	 */
	public static Fstab parseFstab(IProject project) throws IOException {
		Assert.isNotNull(project);
		
		File filesDescFile = 
				new File(project.getFolder(SOURCE_FOLDER).getFolder(SKELETON_FOLDER).getFolder(ETC_FOLDER).getFile(FSTAB_FILENAME).getLocationURI());
		return parseFstab(filesDescFile);		
	}
	
	public static Fstab parseFstab(File filesDescFile) throws IOException {
		Assert.isNotNull(filesDescFile);
		
		// A missing file yields null, while an existing file without entries yields an Fstab with
		// an empty list.
		if(filesDescFile.exists()) {

			try (FileReader input = new FileReader(filesDescFile);
					BufferedReader buffer = new BufferedReader(input)) {
				String line = null;
				Fstab fstab = new Fstab();
				ArrayList<IFileSystem> filesysList = new ArrayList<IFileSystem>();
				while((line=buffer.readLine())!=null)
				{
					// Trimming first lets indented comments and whitespace-only lines be skipped
					// too.
					line = line.trim();

					if(line.isEmpty() || line.startsWith(COMMENT_PREFIX)) {
						continue;
					}

					IFileSystem fs = parseFileSystem(line);
					if(fs != null) {
						filesysList.add(fs);
					}
				}
				fstab.setListFileSystem(filesysList);
				return fstab;
			}
		}
		return null;
	}

	private static IFileSystem parseFileSystem(String line) {
		// Scanner splits on any whitespace. A line with fewer than four fields makes next() throw
		// NoSuchElementException, and fields past the sixth are ignored.
		Scanner scanner = new Scanner(line);
		if(scanner.hasNext()) {
			String name = scanner.next();
			String mountPoint = scanner.next();
			String type = scanner.next();
			String options = scanner.next();
			// dump and pass are optional and default to 0, as in fstab(5)
			String dump = scanner.hasNext() ? scanner.next() : "0";
			String pass = scanner.hasNext() ? scanner.next() : "0";
			if( name!=null) {
				FileSystem fs = new FileSystem(name);
				fs.setMountPoint(mountPoint);
				fs.setType(type);
				fs.setOptions(options);
				fs.setDump(dump);
				fs.setPass(pass);
				return fs;
			}
		}
		return null;
	}

	/**
	 * The source skeleton copy is always written; the output rootfs copy is only rewritten if it
	 * already exists, so it is never created here.
	 */
	public static void write(IProject project, Fstab fstab) throws IOException, CoreException {
		write(project.getFolder(SOURCE_FOLDER).getFolder(SKELETON_FOLDER).getFolder(ETC_FOLDER).getFile(FSTAB_FILENAME), fstab);
		
		IFile outputFstab = project.getFolder(OUTPUT_FOLDER).getFolder(ROOTFS_FOLDER).getFolder(ETC_FOLDER).getFile(FSTAB_FILENAME);
		if(outputFstab.exists()) {
			write(outputFstab, fstab);
		}
	}
	
	private static void write(IFile filesDescFile, Fstab fstab) throws IOException, CoreException {
		Assert.isNotNull(filesDescFile);
		
		StringBuilder outputString = new StringBuilder(); 
		
		if(filesDescFile.exists()) {
			// Keep the leading comment lines of the existing file
			List<String> listLines = getContentLines(new File(filesDescFile.getLocationURI()));

			// Only the comment block at the very top survives. The first non-comment line ends it,
			// so comments between entries are dropped.
			for(String line : listLines) {
				if(line.startsWith(COMMENT_PREFIX)) {
					outputString.append(line).append(NEWLINE);
				} else {
					break;
				}
			}
		}
		
		for(IFileSystem fs : fstab.getListFileSystem()) {
			outputString.append(getFileSystemLine(fs)).append(NEWLINE);
		}
		
		// The existing file is entirely replaced: header comments plus one line per file system.
		if(!filesDescFile.exists()) {
			filesDescFile.create(new ByteArrayInputStream(outputString.toString().getBytes()), true, new NullProgressMonitor());
		} else {
			filesDescFile.setContents(new ByteArrayInputStream(outputString.toString().getBytes()), true, false, new NullProgressMonitor());
		}
		
		filesDescFile.refreshLocal(IResource.DEPTH_ONE, new NullProgressMonitor());
	}
	
	/**
	 * Example: proc, /proc, proc, defaults, 0, 0 gives "proc\t/proc\tproc\tdefaults\t0\t0". A null
	 * field is written as the text "null".
	 */
	private static String getFileSystemLine(IFileSystem fs) {
		return new StringBuilder(String.valueOf(fs.getName()))
		.append(FS_ITEM_SEPARATOR)
		.append(fs.getMountPoint())
		.append(FS_ITEM_SEPARATOR)
		.append(fs.getType())
		.append(FS_ITEM_SEPARATOR)
		.append(fs.getOptions())
		.append(FS_ITEM_SEPARATOR)
		.append(fs.getDump())
		.append(FS_ITEM_SEPARATOR)
		.append(fs.getPass()).toString();
	}
}
