/*
 * Describes one fstab entry, with name, mount point, type, options, dump and pass all kept as
 * strings, plus two boolean queries. ROOT_LOCATION holds the root path "/".
 */
package fr.ac6.linux.rootfs.core.fstab;

public interface IFileSystem {

	public static final String ROOT_LOCATION = "/";
	
	public String getName();

	public void setName(String name);

	public String getMountPoint();

	public void setMountPoint(String mountPoint);

	public String getType();

	public void setType(String type);

	public String getOptions();

	public void setOptions(String options);

	public String getDump();

	public void setDump(String dump);

	public String getPass();

	public void setPass(String pass);

	public boolean isNonVirtual();

	public boolean isRoot();

}
