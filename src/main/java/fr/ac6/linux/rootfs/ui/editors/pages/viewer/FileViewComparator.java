/*
 * Orders the skeleton tree's File elements with folders before files, and by name within each
 * group.
 */
package fr.ac6.linux.rootfs.ui.editors.pages.viewer;

import java.io.File;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

/**
 * Sorts the skeleton tree: folders first, then files, each by name.
 */
public class FileViewComparator extends ViewerComparator {

    @Override
    public int category(Object element) {
        return ((File)element).isDirectory() ? 0 : 1;
    }

    @Override
    public int compare(Viewer viewer, Object e1, Object e2) {
        // Each category is 0 or 1, so the difference is -1, 0 or 1. A folder against a file gives
        // -1, so the folder sorts first.
        int category = category(e1) - category(e2);
        if(category != 0) {
            return category;
        }
        // Names compare case-sensitively, so "Zeta" sorts before "alpha".
        return ((File)e1).getName().compareTo(((File)e2).getName());
    }
}
