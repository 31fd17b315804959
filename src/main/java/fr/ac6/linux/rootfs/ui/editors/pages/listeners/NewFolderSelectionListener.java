/*
 * Creates one new folder, named through an input dialog, under the File of the selected tree item,
 * or under the first top-level item when nothing is selected. A failed creation is reported in an
 * error dialog. The base class then refreshes the tree and the workspace.
 */
package fr.ac6.linux.rootfs.ui.editors.pages.listeners;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;

public class NewFolderSelectionListener extends AbstractSkeletonFormPageListener {
    private Shell shell;
    private InputDialog dialog;

    public NewFolderSelectionListener(TreeViewer treeViewer, IProject project) {
        super(treeViewer, project);
        shell = treeViewer.getControl().getShell();
        // The dialog has an empty initial value and a null validator, so any text is accepted,
        // even an empty one.
        dialog = new InputDialog(shell, "Enter name", "Folder name :", "", null);
    }

    @Override
    public void process() {
        process(getTreeSelection());
    }

    public void process(TreeItem item) {
        File parentFile = null;
        if(item != null) {
            parentFile =  getSelectedFile(item);
        } else {
            TreeItem rootItem = getTreeViewer().getTree().getItem(0);
            parentFile =  getSelectedFile(rootItem);
        }
        // Only OK goes on; cancel leaves the disk unchanged.
        if(dialog.open() == Dialog.OK) {
            String folderName = dialog.getValue();
            // The entered name is joined to the parent. For example, parent skeleton/etc and the
            // name init gives skeleton/etc/init.
            File newFolder = new File(parentFile, folderName);
            // mkdir creates one level only and returns false when the path already exists or its
            // parent is missing. That result is shown as an error.
            if(!newFolder.mkdir()) {
                MessageDialog.openError(shell, "New Folder error", "Cannot create folder " + newFolder.getPath());
            }
        }
    }
}
