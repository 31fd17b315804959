package fr.ac6.linux.rootfs.core.contents;

/**
 * A device node of the rootfs.
 */
public class RootfsDevice extends RootfsFile implements IRootfsDevice {

	private String type;
	private String major;
	private String minor;

	/**
	 * @param name the absolute path of the device in the rootfs
	 */
	public RootfsDevice(String name) {
		super(name);
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public String getMajor() {
		return major;
	}

	public void setMinor(String minor) {
		this.minor = minor;
	}

	public String getMinor() {
		return minor;
	}

	/**
	 * @return the mknod command, with no major and minor for a fifo
	 */
	@Override
	public String getGenerateCommand() {
		// For example: mknod -m 600 "$output/dev/console" c 5 1;chown 0:0 "$output/dev/console".
		String command = MKNOD_COMMAND + EMPTY_CHAR + MKNOD_MODE_FLAG + EMPTY_CHAR + getMode() + EMPTY_CHAR + getOutputPath() + EMPTY_CHAR + type;
		if (!MKNOD_TYPE_FIFO.equals(type)) {
			command += EMPTY_CHAR + major + EMPTY_CHAR + minor;
		}
		// There is no chmod step, because mknod -m already sets the mode.
		return command + COMMAND_SEPARATOR + getOwnershipCommand();
	}
}
