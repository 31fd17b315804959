/*
 * Holds fstab entries as a mutable ordered list that starts empty. The setter stores the given
 * list itself, and the getter returns that same list.
 */
package fr.ac6.linux.rootfs.core.fstab;

import java.util.ArrayList;

public class Fstab {

	private ArrayList<IFileSystem> listFileSystem;

	public Fstab() {
		this.setListFileSystem(new ArrayList<IFileSystem>());
	}

	public ArrayList<IFileSystem> getListFileSystem() {
		return listFileSystem;
	}

	public void setListFileSystem(ArrayList<IFileSystem> listFileSystem) {
		this.listFileSystem = listFileSystem;
	}
	
}
