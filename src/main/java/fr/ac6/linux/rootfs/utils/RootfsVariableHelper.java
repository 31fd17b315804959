/*
 * Builds a size variable name from a filesystem mount path.
 */
package fr.ac6.linux.rootfs.utils;

import fr.ac6.utils.VariablesHelper;

public class RootfsVariableHelper {

	public static String getFsSizeVarname (String fsName){
		// "/" maps to "rootfs_size"; "/home" becomes "home" before getValidVarname and the "_size"
		// suffix.
		String name = fsName;
		if (fsName.equals("/")) {
			name = "rootfs";
		} else if (fsName.startsWith("/")) {
			name = fsName.substring(1);
		}
		return VariablesHelper.getValidVarname(name)+"_size";
	}
}
