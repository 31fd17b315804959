/*
 * Reads a format description file with comment lines removed, splits each non-empty line on
 * colons, and builds one RootfsFormat per line from its first two fields. An optional third field
 * is stored as the format's required packages. The formats are gathered in a HashSet, so lines
 * that produce equal formats collapse into one entry.
 */
package fr.ac6.linux.rootfs.parsers;

import fr.ac6.linux.rootfs.core.contents.IRootfsFormat;
import fr.ac6.linux.rootfs.core.contents.RootfsFormat;
import fr.ac6.utils.parser.AbstractParser;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImageFormatParser extends AbstractParser {
	public final static String KEY_VALUE_SEPARATOR = ":";
	
	public static Set<IRootfsFormat> parseFormat(File file) throws IOException {
		Set<IRootfsFormat> formatSet = new HashSet<IRootfsFormat>();
		
		List<String> listLines = getContentLinesWithoutCmt(file);

		for(String line : listLines) {
			if(line!=null && !line.isEmpty()) 
			{
				// The limit of three keeps any further colons inside the last field, for example
				// "a:b:c:d" gives "a", "b" and "c:d".
				String[] formatLine = line.split(KEY_VALUE_SEPARATOR, 3);
				if(formatLine[0]!=null) {
					IRootfsFormat rfsformat = new RootfsFormat(formatLine[0], formatLine[1]);
					// Only lines with a third field set required packages, so "a:b" leaves them
					// unset while "a:b:c" sets them to "c".
					if(formatLine.length==3) {
						rfsformat.setRequiredPackages(formatLine[2]);
					}
					formatSet.add(rfsformat);
				}
			}
		}
		return formatSet;
	}
}
