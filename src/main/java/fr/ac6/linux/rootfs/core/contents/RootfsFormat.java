/*
 * Describes one output or file system format by a name, a display label and the packages it needs.
 * compareTo orders formats by name alone, so a TreeSet of them starts with the lowest name.
 */
package fr.ac6.linux.rootfs.core.contents;

/**
 * An image or file system format, ordered by name.
 */
public class RootfsFormat implements IRootfsFormat {

	private String name;
	private String label;
	private String requiredPackages;

	public RootfsFormat(String name, String label) {
		this.name = name;
		this.label = label;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getRequiredPackages() {
		return requiredPackages;
	}

	public void setRequiredPackages(String requiredPackages) {
		this.requiredPackages = requiredPackages;
	}

	/**
	 * Uses String.compareTo, so the order is case-sensitive, and a null name on either side throws
	 * NullPointerException.
	 */
	public int compareTo(IRootfsFormat format) {
		return name.compareTo(format.getName());
	}
}
