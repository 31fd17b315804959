/*
 * Feeds a JFace tree from disk. A File[] input gives the top-level elements, each File's children
 * come from listFiles, and parents come from getParentFile. Any other input gets the shared empty
 * array.
 */
package fr.ac6.linux.rootfs.ui.editors.pages.viewer;

import java.io.File;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Content of the skeleton tree: the input is an array of folders, a folder's
 * children are its files.
 */
public class FilesViewContentProvider implements ITreeContentProvider {

    private static final Object[] NO_CHILDREN = new Object[0];

    @Override
    public Object[] getElements(Object inputElement) {
        if(inputElement instanceof File[]) {
            return (File[])inputElement;
        }
        return NO_CHILDREN;
    }

    @Override
    public Object[] getChildren(Object parentElement) {
        if(parentElement instanceof File) {
            // listFiles returns null for a plain file or an unreadable folder. That case, like a
            // non-File element, falls back to the empty array.
            File[] children = ((File)parentElement).listFiles();
            if(children != null) {
                return children;
            }
        }
        return NO_CHILDREN;
    }

    @Override
    public Object getParent(Object element) {
        if(element instanceof File) {
            return ((File)element).getParentFile();
        }
        return null;
    }

    @Override
    public boolean hasChildren(Object element) {
        // Lists the folder on disk at each call, so a file, or an empty or unreadable folder,
        // shows no expand arrow.
        return getChildren(element).length > 0;
    }
}
