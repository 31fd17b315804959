package fr.ac6.linux.rootfs;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ResourceLocator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the Rootfs plug-in.
 */
public class RootfsPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "fr.ac6.linux.rootfs"; //$NON-NLS-1$

	// The shared instance
	private static RootfsPlugin plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// getDefault() returns null before start() and after stop(), so the log helpers below
		// throw NullPointerException while the bundle is not active.
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// This is cleared before the superclass stops, so callers get null rather than a plug-in
		// that is shutting down.
		plugin = null;
		super.stop(context);
	}

	/**
	 * @return the shared instance
	 */
	public static RootfsPlugin getDefault() {
		return plugin;
	}

	/**
	 * Return the path on disk of a resource shipped in the plug-in's resources folder.
	 * @param name the resource name, relative to the resources folder
	 * @return the resource path
	 */
	public static String getResource(String name) {
		// The leading "/" makes Class.getResource search from the bundle root instead of this
		// class's package.
		URL url = RootfsPlugin.class.getResource("/" + IRootfsConstants.RESOURCES_DIRECTORY_NAME + "/" + name); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			// FileLocator.toFileURL gives a file URL that can be read through java.io. On
			// IOException the error is logged and the caller gets null.
			return new File(FileLocator.toFileURL(url).getPath()).getPath();
		} catch (IOException e) {
			logException(e, "Internal Error", "Cannot find resource " + name); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}
	}

	/**
	 * @param path the image path, relative to the plug-in
	 * @return the image descriptor, or null when the image is missing
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return ResourceLocator.imageDescriptorFromBundle(PLUGIN_ID, path).orElse(null);
	}

	public static void logErrorMessage(String message) {
		getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, message));
	}

	public static void logException(Throwable e, String title, String message) {
		getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, title + ": " + message, e)); //$NON-NLS-1$
	}

	/**
	 * Opens an error dialog from any thread.
	 */
	public static void errorDialog(final String title, final String message, final Throwable e) {
		final Display display = Display.getDefault();
		// openError is modal, so syncExec blocks the calling thread on the UI thread until the
		// dialog is closed.
		display.syncExec(new Runnable() {
			public void run() {
				errorDialog(display.getActiveShell(), title, message, e);
			}
		});
	}

	public static void errorDialog(Shell shell, String title, String message, Throwable e) {
		// String.valueOf turns a null exception message into the text "null". The exception itself
		// must not be null.
		ErrorDialog.openError(shell, title, message, new Status(IStatus.ERROR, PLUGIN_ID, String.valueOf(e.getMessage()), e));
	}
}
