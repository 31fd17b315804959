/*
 * Its action only redraws the tree viewer. The base class then refreshes the tree again, together
 * with the workspace's skeleton folder.
 */
package fr.ac6.linux.rootfs.ui.editors.pages.listeners;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.TreeViewer;

public class RefreshListener extends AbstractSkeletonFormPageListener {

    public RefreshListener(TreeViewer treeViewer, IProject project) {
        super(treeViewer, project);
    }

    @Override
    public void process() {
        getTreeViewer().refresh();
    }
}
