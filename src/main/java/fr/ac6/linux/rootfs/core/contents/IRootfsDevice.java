package fr.ac6.linux.rootfs.core.contents;

/**
 * Device entry. The type must be one of the three mknod type letters, and major and minor apply
 * only to block and char devices.
 */
public interface IRootfsDevice extends IRootfsFile {

	/*
	 * Device Type
	 */
	public static final String MKNOD_TYPE_BLOCK = "b";
	public static final String MKNOD_TYPE_CHAR = "c";
	public static final String MKNOD_TYPE_FIFO = "p";
	
	/**
	 * Pieces for building an mknod command line, with the mode passed through the -m flag.
	 */
	public static final String MKNOD_MODE_FLAG = "-m";
	public static final String MKNOD_COMMAND = "mknod";
	
	/**
	 * Set the device type
	 * @param type must be one of the three types available
	 * @see IRootfsDevice#MKNOD_TYPE_BLOCK
	 * @see IRootfsDevice#MKNOD_TYPE_CHAR
	 * @see IRootfsDevice#MKNOD_TYPE_FIFO
	 */
	public void setType(String type);

	/**
	 * return the device type
	 * @return device type
	 */
	public String getType();

	/**
	 * Set the Major value.
	 * Note : Only for devices
	 * @param major value
	 */
	public void setMajor(String major);

	/**
	 * return the Major value
	 * @return file Major value
	 */
	public String getMajor();

	/**
	 * Set the Minor value.
	 * Note : Only for devices
	 * @param minor value
	 */
	public void setMinor(String minor);

	/**
	 * return the minor value
	 * @return file minor value
	 */
	public String getMinor();
	
}
