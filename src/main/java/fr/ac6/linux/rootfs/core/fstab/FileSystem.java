/*
 * Holds one fstab entry as six string fields, in fstab column order. The device name is set at
 * construction and the others one by one afterwards. isNonVirtual checks the type against the
 * manager's list of virtual formats, and isRoot checks the mount point against the root location
 * constant.
 */
package fr.ac6.linux.rootfs.core.fstab;

import fr.ac6.linux.rootfs.core.RootfsManager;
import fr.ac6.linux.rootfs.core.contents.IRootfsFormat;

/**
 * An entry of the fstab.
 */
public class FileSystem implements IFileSystem {

	private String name;
	private String mountPoint;
	private String type;
	private String options;
	private String dump;
	private String pass;

	/**
	 * @param name the device or file system name
	 */
	public FileSystem(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMountPoint() {
		return mountPoint;
	}

	public void setMountPoint(String mountPoint) {
		this.mountPoint = mountPoint;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOptions() {
		return options;
	}

	public void setOptions(String options) {
		this.options = options;
	}

	public String getDump() {
		return dump;
	}

	public void setDump(String dump) {
		this.dump = dump;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	/**
	 * @return true unless the type is one of the virtual formats (proc, sysfs...)
	 */
	public boolean isNonVirtual() {
		// Matches exact names only: the first virtual format whose name equals the type ends the
		// search with false. A null type matches none, so it counts as non-virtual.
		for (IRootfsFormat format : RootfsManager.getDefault().getVirtualFormats()) {
			if (format.getName().equals(type)) {
				return false;
			}
		}
		return true;
	}

	public boolean isRoot() {
		// equals is called on the constant, so a null mount point gives false rather than an
		// exception.
		return ROOT_LOCATION.equals(mountPoint);
	}
}
