/*
 * Deletes the file or folder behind the first selected tree item once the user confirms in a
 * dialog that names the item's label. With no selection it does nothing. A failing
 * FileUtils.delete is shown in an error dialog and printed. The base class refreshes the tree and
 * the workspace after every run.
 */
package fr.ac6.linux.rootfs.ui.editors.pages.listeners;

import fr.ac6.linux.rootfs.RootfsPlugin;
import fr.ac6.utils.FileUtils;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;

public class DeleteSelectionListener extends AbstractSkeletonFormPageListener {

    private Shell shell;

    public DeleteSelectionListener(TreeViewer treeViewer, IProject project) {
        super(treeViewer, project);
        this.shell = treeViewer.getControl().getShell();
    }

    @Override
    public void process() {
        TreeItem selectedItem = getTreeSelection();
        // Unlike the add actions, there is no fallback to the root item, so a click with nothing
        // selected deletes nothing.
        if(selectedItem == null) {
            return;
        }
        // openConfirm returns true only when the user presses OK, so closing the dialog also
        // cancels.
        boolean confirm = MessageDialog.openConfirm(shell,
                                                    "Confirm Delete",
                                                    "Are you sure you want to delete " + selectedItem.getText() + " from the skeleton ?");
        if(confirm) {
            File file = getSelectedFile(selectedItem);
            try {
                FileUtils.delete(file);
            } catch (IOException e) {
                RootfsPlugin.errorDialog(shell, "Delete error", "Cannot delete " + selectedItem.getText() + " from the skeleton", e);
                e.printStackTrace();
            }
        }
    }
}
