/*
 * Describes an image format by name, label and required packages, and lets formats be ordered
 * against each other.
 */
package fr.ac6.linux.rootfs.core.contents;

public interface IRootfsFormat extends Comparable<IRootfsFormat> {

	public String getName();

	public void setName(String name);

	public String getLabel();

	public void setLabel(String label);

	public String getRequiredPackages();

	public void setRequiredPackages(String requiredPackages);

}
