/*
 * Holds the rootfs UI's localized strings. On class load, the static block fills each public
 * static String field from the messages bundle key with the same name.
 */
package fr.ac6.linux.rootfs.ui;

import org.eclipse.osgi.util.NLS;

public class RootfsUIMessages extends NLS {
	/**
	 * Base name of the properties bundle, resolved relative to this package.
	 */
	private static final String BUNDLE_NAME = "fr.ac6.linux.rootfs.ui.messages"; //$NON-NLS-1$

	/* RootfsEditor */

	public static String RootfsEditor_SkeletonEditorPage_title;
	public static String RootfsEditor_PropertiesEditorPage_title;
	public static String RootfsEditor_FstabEditorPage_title;

	public static String RootfsEditor_FileCopy_error_title;
	public static String RootfsEditor_FileCopy_error_message;

	/* !RootfsEditor */

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, RootfsUIMessages.class);
	}
}
