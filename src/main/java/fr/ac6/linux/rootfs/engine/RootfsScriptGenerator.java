package fr.ac6.linux.rootfs.engine;

import fr.ac6.linux.rootfs.RootfsPlugin;
import fr.ac6.linux.rootfs.core.contents.IRootfsFile;
import fr.ac6.utils.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * Rewrites only the lines between the reserved-zone markers; every other line of the script is
 * copied unchanged.
 */
public class RootfsScriptGenerator {
	
	private static final String RESOURCE_ROOTFS_TEMPLATE = "genrootfs_template";
	
	private static final String COMMENT_PREFIX = "#";
	private static final String EMPTY_SPACE = " ";
	private static final String NEWLINE = "\n";
	
	/**
	 * Markers are matched with startsWith, so any text after a marker on its line is dropped,
	 * because the constant is rewritten alone.
	 */
	private static final String RESERVED_ZONE_START = COMMENT_PREFIX + COMMENT_PREFIX + EMPTY_SPACE + "BEGIN RESERVED CODE 1" + EMPTY_SPACE + COMMENT_PREFIX + COMMENT_PREFIX;
	private static final String RESERVED_ZONE_END = COMMENT_PREFIX + COMMENT_PREFIX + EMPTY_SPACE + "END RESERVED CODE 1" + EMPTY_SPACE + COMMENT_PREFIX + COMMENT_PREFIX;

	/**
	 * Generate all necessary commands to generate the rootfs
	 * @param scriptIFile target script
	 * @param listFiles all the rootfs contents
	 * @throws FileNotFoundException
	 * @throws CoreException 
	 */
	public static void generate(IFile scriptIFile, ArrayList<IRootfsFile> listFiles)
			throws FileNotFoundException, CoreException {
		
		// the script
		File scriptFile = null;
		// The whole output is built in memory before writing, because the script being read can be
		// the same file that is overwritten.
		StringBuilder outputString = new StringBuilder();
		
		// file not present we use the default one
		if (!scriptIFile.exists()) {
			// With no script yet, the plugin template is the base, and the result is then created
			// as a new file.
			scriptFile = new File(RootfsPlugin.getResource(RESOURCE_ROOTFS_TEMPLATE));
		} else {
			// convert to java.io.File
			scriptFile = new File(scriptIFile.getLocationURI());
		}
		
		// read file contents
		InputStream contents = new FileInputStream(scriptFile);
		// convert to String
		String input = FileUtils.getStringFromInputStream(contents);
		
		Scanner scanner = new Scanner(input);
		
		// hasNext stops once only whitespace remains, so trailing blank lines are not copied.
		// Every line is rewritten with "\n", even if it originally ended with "\r\n".
		while (scanner.hasNext()) {
			String curLine = scanner.nextLine();
			// If the end marker is missing, the skip loop consumes all remaining lines, so the old
			// tail is lost while the end marker is still written.
			if (curLine.startsWith(RESERVED_ZONE_START)) {
				// add begin flag
				outputString.append(RESERVED_ZONE_START);
				outputString.append(NEWLINE);
				
				/*
				 * add rootfs elements
				 */
				for (IRootfsFile file : listFiles) {
					outputString.append(file.getGenerateCommand());
					outputString.append(NEWLINE);
				}
				
				// Add a new line
				outputString.append(NEWLINE);
				
				// jump to the end flag
				while ((scanner.hasNext()) && (!(scanner.nextLine().startsWith(RESERVED_ZONE_END)))) {}
				// add end flag
				outputString.append(RESERVED_ZONE_END);
			} else {
				// continue rewriting all old contents
				outputString.append(curLine);
			}
			// The newline follows every line, including the end marker written by the branch
			// above.
			outputString.append(NEWLINE);
		}
		
		// recreate Input Stream
		contents = new ByteArrayInputStream(outputString.toString().getBytes());
		
		// create or overwrite file
		if (!scriptIFile.exists()) {
			// force=true creates the file even if the workspace is out of sync with the disk. The
			// bytes use the platform default charset.
			scriptIFile.create(contents, true, null);
		} else {
			// force=true, keepHistory=false: no local history copy is kept of the previous script.
			scriptIFile.setContents(contents, true, false, null);
		}
		
		// refresh file
		scriptIFile.refreshLocal(IResource.DEPTH_ONE, null);
	}
	
}
