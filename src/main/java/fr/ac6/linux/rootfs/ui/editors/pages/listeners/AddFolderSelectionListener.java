/*
 * Hands a directory picked in a directory dialog to FileUtils.copyContentFolderInto, with the File
 * of the selected tree item as the target, or the first top-level item's File when nothing is
 * selected. The base class then refreshes the tree and the workspace. An IOException is shown in
 * an error dialog and printed.
 */
package fr.ac6.linux.rootfs.ui.editors.pages.listeners;

import fr.ac6.linux.rootfs.RootfsPlugin;
import fr.ac6.linux.rootfs.ui.RootfsUIMessages;
import fr.ac6.utils.FileUtils;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;

public class AddFolderSelectionListener extends AbstractSkeletonFormPageListener {

    private Shell shell;
    private DirectoryDialog dialog;

    public AddFolderSelectionListener(TreeViewer treeViewer, IProject project) {
        super(treeViewer, project);
        shell = treeViewer.getControl().getShell();
        // Built once per listener and reopened on each action.
        dialog = new DirectoryDialog(shell, SWT.NONE);
    }

    @Override
    public void process() {
        try {
            process(getTreeSelection());
        } catch (IOException e) {
            RootfsPlugin.errorDialog(shell,
                                     RootfsUIMessages.RootfsEditor_FileCopy_error_title,
                                     RootfsUIMessages.RootfsEditor_FileCopy_error_message,
                                     e);
            e.printStackTrace();
        }
    }

    public void process(TreeItem item) throws IOException {
        File parentFile = null;
        if(item != null) {
            parentFile =  getSelectedFile(item);
        } else {
            // With no selection, item 0, the first top-level item, is the target.
            TreeItem rootItem = getTreeViewer().getTree().getItem(0);
            parentFile =  getSelectedFile(rootItem);
        }
        // open returns the chosen directory's path, or null on cancel, in which case nothing is
        // copied.
        String dirPath = dialog.open();
        if(dirPath != null) {
            FileUtils.copyContentFolderInto(new File(dirPath), parentFile);
        }
    }
}
