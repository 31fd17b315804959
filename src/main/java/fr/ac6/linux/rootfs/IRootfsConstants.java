/*
 * String names used to build rootfs paths: the plugin's resource folders, the manifest template
 * and manifest file, the generation scripts, and the folders and files of a rootfs project.
 * RootfsManager joins SOURCE_FOLDER and SKELETON_FOLDER to find a project's skeleton tree.
 */
package fr.ac6.linux.rootfs;

public interface IRootfsConstants {

	/*
	 * Folder Structure
	 */
	public static final String RESOURCES_DIRECTORY_NAME	= "resources";
	public static final String TEMPLATES_DIRECTORY_NAME = "templates";
	public static final String SCRIPTS_DIRECTORY_NAME	= "scripts";
	
	/*
	 * Manifest Templates
	 */
	public static final String MANIFEST_TEMPLATE_FILE_NAME = "ac6_rootfs_manifest_templates";
	public static final String MANIFEST_FILE = "ac6_rootfs_manifest.xml";
	
	/*
	 * Scripts
	 */
	public static final String GENROOTFS_SCRIPT = "genrootfs.sh";
	public static final String COPYLIBSC_SCRIPT = "copylibsc.sh";
	public static final String COPYLIBC_SCRIPT = "copylibc";
	
	/*
	 * Project Structure
	 */
	public static final String OUTPUT_FOLDER = "output";
	public static final String ROOTFS_FOLDER = "rootfs";
	/**
	 * Used under the project root together with SKELETON_FOLDER to form sources/skeleton, the base
	 * that file locations are made relative to.
	 */
	public static final String SOURCE_FOLDER = "sources";
	public static final String INTERNAL_FOLDER = "internal";
	public static final String SKELETON_FOLDER = "skeleton";
	public static final String ETC_FOLDER = "etc";
	public static final String USR_FOLDER = "usr";
	public static final String ROOT_FOLDER = "root";
	public static final String LIB_FOLDER = "lib";
	public static final String VAR_FOLDER = "var";
	public static final String FSTAB_FILENAME = "fstab";
	
}
