/*
 * Stand-in for VariablesHelper of fr.ac6.utils, the maker's utility library,
 * which no registry serves: only the members that this plug-in calls.
 */
package fr.ac6.utils;

/**
 * Shell variable helpers.
 */
public class VariablesHelper {

	/**
	 * Makes a name usable as a shell variable: letters, digits and '_', not
	 * starting with a digit.
	 * @param name any name
	 * @return the valid variable name
	 */
	public static String getValidVarname(String name) {
		String varname = name.replaceAll("[^A-Za-z0-9_]", "_"); //$NON-NLS-1$ //$NON-NLS-2$
		if (varname.isEmpty() || Character.isDigit(varname.charAt(0))) {
			varname = "_" + varname; //$NON-NLS-1$
		}
		return varname;
	}
}
