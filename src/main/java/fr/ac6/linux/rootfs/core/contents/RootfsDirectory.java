package fr.ac6.linux.rootfs.core.contents;

/**
 * A directory of the rootfs.
 */
public class RootfsDirectory extends RootfsFile {

	public static final String MKDIR_COMMAND = "mkdir -p"; //$NON-NLS-1$

	/**
	 * @param name the absolute path of the directory in the rootfs
	 */
	public RootfsDirectory(String name) {
		super(name);
	}

	@Override
	public String getGenerateCommand() {
		// mkdir -p comes first so that chmod and chown find the folder. The -p flag also does not
		// fail when the folder exists. Example: mkdir -p "$output/root";chmod 700
		// "$output/root";chown 0:0 "$output/root".
		return MKDIR_COMMAND + EMPTY_CHAR + getOutputPath() + COMMAND_SEPARATOR + super.getGenerateCommand();
	}
}
