/*
 * Base for the skeleton tree's action listeners: a mouse-down or a widget selection runs the
 * subclass's process() and then refreshViewer(), which redraws the tree and makes the workspace
 * re-read the skeleton folder inside the project's source folder. This matters because the actions
 * change the disk through java.io.File, which the workspace does not track. Helpers turn the
 * tree's selection or a click point into a TreeItem, and a TreeItem into the File it carries. The
 * viewer and project are set in the constructor and read by every helper.
 */
package fr.ac6.linux.rootfs.ui.editors.pages.listeners;

import static fr.ac6.linux.rootfs.IRootfsConstants.SKELETON_FOLDER;
import static fr.ac6.linux.rootfs.IRootfsConstants.SOURCE_FOLDER;

import java.io.File;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.TreeItem;

public abstract class AbstractSkeletonFormPageListener implements
                                                       SelectionListener,
                                                       MouseListener {

    private TreeViewer treeViewer;
    private IProject project;

    public AbstractSkeletonFormPageListener(TreeViewer treeViewer, IProject project) {
        this.setTreeViewer(treeViewer);
        this.setProject(project);
    }

    public TreeViewer getTreeViewer() {
        return treeViewer;
    }

    public void setTreeViewer(TreeViewer treeViewer) {
        this.treeViewer = treeViewer;
    }

    /**
     * Returns the tree's selected items, or null when the viewer has no tree control.
     */
    protected TreeItem[] getTreeSelections() {
        if(getTreeViewer().getTree() != null) {
            return getTreeViewer().getTree().getSelection();
        }
        return null;
    }

    /**
     * Gives the first selected item, or null when nothing is selected. The add and new-folder
     * subclasses then fall back to the root item, and delete does nothing.
     */
    protected TreeItem getTreeSelection() {
        if(getTreeViewer().getTree() != null) {
            if (getTreeSelections().length > 0) {
                return getTreeSelections()[0];
            }
        }
        return null;
    }

    /**
     * Hit-tests the event's coordinates against the tree, so the result is the item under the
     * pointer rather than the selected one. SWT gives null when the point is not on an item.
     */
    protected TreeItem getMouseSelection(MouseEvent e) {
        Point point = new Point(e.x, e.y);
        return getTreeViewer().getTree().getItem(point);
    }

    /**
     * The viewer stores each element on its item as data. Only File data is returned; a null item
     * or any other data gives null.
     */
    protected File getSelectedFile(TreeItem item) {
        if(item != null && item.getData() instanceof File) {
            return (File)item.getData();
        }
        return null;
    }

    public IProject getProject() {
        return project;
    }

    public void setProject(IProject project) {
        this.project = project;
    }



    @Override
    public void mouseDoubleClick(MouseEvent e) {
    }

    @Override
    public void mouseDown(MouseEvent e) {
        // Mouse-down and widget selection run the same two steps: the action first, then the
        // refresh, so the tree shows the action's result.
        process();
        refreshViewer();
    }

    @Override
    public void mouseUp(MouseEvent e) {

    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        process();
        refreshViewer();
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
    }

    /**
     * Public so that callers can resync without running an action.
     */
    public void refreshViewer() {
        getTreeViewer().refresh();
        try {
            // A depth-infinite local refresh picks up files added or removed on disk anywhere
            // under the skeleton folder. A CoreException is only printed, and the tree refresh
            // above has already run.
            getProject().getFolder(SOURCE_FOLDER).getFolder(SKELETON_FOLDER).refreshLocal(IFolder.DEPTH_INFINITE, new NullProgressMonitor());
        } catch (CoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on each mouse-down or selection, before the refresh, on the UI thread, so it may open
     * dialogs.
     */
    public abstract void process();
}
