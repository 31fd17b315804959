package fr.ac6.linux.rootfs.core.contents;

/**
 * A regular file of the rootfs.
 */
public class RootfsFile implements IRootfsFile {

	private String name;
	private String location;
	private String mode;
	private String uid;
	private String gid;

	/**
	 * @param name the absolute path of the file in the rootfs
	 */
	public RootfsFile(String name) {
		this.name = name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getLocation() {
		return location;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getMode() {
		return mode;
	}

	public void setUID(String uid) {
		this.uid = uid;
	}

	public String getUID() {
		return uid;
	}

	public void setGID(String gid) {
		this.gid = gid;
	}

	public String getGID() {
		return gid;
	}

	/**
	 * @return the quoted path of the file under the script's output folder
	 */
	protected String getOutputPath() {
		// name is appended as is, so it must start with "/": "/etc/fstab" gives
		// "$output/etc/fstab". The quotes keep a path with spaces as one shell word.
		return "\"" + OUTPUT_VAR + name + "\""; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public String getPermissionCommand() {
		// The mode is copied unchanged, so "700" and "0750" both reach chmod as written.
		return CHMOD_COMMAND + EMPTY_CHAR + mode + EMPTY_CHAR + getOutputPath();
	}

	public String getOwnershipCommand() {
		// uid and gid are joined as "0:0" in chown 0:0 "$output/etc/fstab".
		return CHOWN_COMMAND + EMPTY_CHAR + uid + CHOWN_SEPARATOR + gid + EMPTY_CHAR + getOutputPath();
	}

	public String getGenerateCommand() {
		// Example: chmod 644 "$output/etc/fstab";chown 0:0 "$output/etc/fstab".
		return getPermissionCommand() + COMMAND_SEPARATOR + getOwnershipCommand();
	}
}
