/*
 * Stand-in for AbstractParser of fr.ac6.utils, the maker's utility library,
 * which no registry serves: only the members that this plug-in calls.
 */
package fr.ac6.utils.parser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the line oriented file parsers.
 */
public abstract class AbstractParser {

	private static final String COMMENT_START = "#"; //$NON-NLS-1$

	/**
	 * @param file the file to read
	 * @return the lines of the file
	 * @throws IOException when the file cannot be read
	 */
	public static List<String> getContentLines(File file) throws IOException {
		return Files.readAllLines(file.toPath());
	}

	/**
	 * @param file the file to read
	 * @return the lines of the file, less their '#' comments
	 * @throws IOException when the file cannot be read
	 */
	public static List<String> getContentLinesWithoutCmt(File file) throws IOException {
		List<String> lines = new ArrayList<String>();
		for (String line : getContentLines(file)) {
			int comment = line.indexOf(COMMENT_START);
			lines.add((comment < 0 ? line : line.substring(0, comment)).trim());
		}
		return lines;
	}
}
