package fr.ac6.linux.rootfs.core.contents;

/**
 * Base interface for all files and directories under the rootfs.
 */
public interface IRootfsFile {

	/*
	 * File Access Type
	 */
	
	public static final String CHMOD_COMMAND = "chmod";
	
	/**
	 * chown takes owner and group joined by CHOWN_SEPARATOR, so UID "0" and GID "0" give "0:0".
	 */
	public static final String CHOWN_COMMAND = "chown";
	public static final String CHOWN_SEPARATOR = ":";
	
	/**
	 * Each file's getGenerateCommand result is written as one line into the reserved zone of the
	 * generated script.
	 */
	public static final String OUTPUT_VAR = "$output";
	
	/**
	 * Locations set by RootfsManager have no leading separator, while names have one, e.g. "etc"
	 * and "/etc".
	 */
	public static final String PATH_SEPARATOR = "/";
	/*
	 * Script ';' command separator
	 */
	public static final String COMMAND_SEPARATOR = ";";
	
	/**
	 * Despite its name, this is one space character, not an empty string.
	 */
	public static final String EMPTY_CHAR = " ";
	
	/**
	 * Set the name value.
	 * @param name value
	 */
	public void setName(String name);

	/**
	 * return the name value
	 * @return file name value
	 */
	public String getName();

	/**
	 * Set the location value.
	 * @param location value
	 */
	public void setLocation(String location);

	/**
	 * return the location value
	 * @return file location value
	 */
	public String getLocation();
	
	/**
	 * Set the mode value.
	 * @param mode value
	 */
	public void setMode(String mode);

	/**
	 * return the mode value
	 * @return file mode value
	 */
	public String getMode();

	/**
	 * Set the User ID value.
	 * @param uid
	 */
	public void setUID(String uid);

	/**
	 * return the uid value
	 * @return file uid value
	 */
	public String getUID();

	/**
	 * Set the group id
	 * @param gid
	 */
	public void setGID(String gid);

	/**
	 * return the group id
	 * @return file gid value
	 */
	public String getGID();
	
	/**
	 * Get the permission command for the current file
	 * @return a string command representing the current file permissions
	 */
	public String getPermissionCommand();
	
	/**
	 * Get the ownership command for the current file
	 * @return a string command representing the current file ownership
	 */
	public String getOwnershipCommand();
	
	/**
	 * Get the generate command for the current file
	 * @return a string command generating the current file
	 */
	public String getGenerateCommand();
}
