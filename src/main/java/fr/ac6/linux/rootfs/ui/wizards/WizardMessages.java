/*
 * Looks up wizard strings in a resource bundle loaded once when the class initializes. A missing
 * key does not throw; it returns a marked placeholder.
 */
package fr.ac6.linux.rootfs.ui.wizards;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Wizard messages utility
 */
public class WizardMessages {

	private static final String BUNDLE_NAME = "fr.ac6.linux.rootfs.ui.wizards.WizardMessages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE =
			ResourceBundle.getBundle(BUNDLE_NAME);

	private WizardMessages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// For example, key "a.b" yields "!a.b!", which makes the missing entry visible in the
			// UI.
			return '!' + key + '!';
		}
	}
}
