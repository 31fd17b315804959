/*
 * Holds the dialog titles and messages used by the rootfs definition parser: one group for reading
 * the manifest and one for writing it, each pairing a title with messages for configuration, SAX
 * and I/O failures.
 */
package fr.ac6.linux.rootfs.parsers;

public interface IParserConstant {
	
	//*********************************
	//Constants for RootfsDefinitionParser
	//*********************************
	public static final String ROOTFS_PARSE_ERROR_TITLE = "Parsing rootfs project definition error";
	public static final String ROOTFS_PARSE_ERROR_PARSECFG_MSG = "Cannot parse xml file";
	public static final String ROOTFS_PARSE_ERROR_SAX_MSG = "Cannot open xml file";
	public static final String ROOTFS_PARSE_ERROR_IO_MSG = "Cannot open description file";
	
	/**
	 * The write messages still speak of opening the file because writing first re-parses the
	 * existing manifest.
	 */
	public static final String ROOTFS_WRITE_ERROR_TITLE = "Writing rootfs definition error";
	public static final String ROOTFS_WRITE_ERROR_PARSECFG_MSG = "Cannot write xml file";
	public static final String ROOTFS_WRITE_ERROR_SAX_MSG = "Cannot open xml file";
	public static final String ROOTFS_WRITE_ERROR_IO_MSG = "Cannot open description file";
	
}
