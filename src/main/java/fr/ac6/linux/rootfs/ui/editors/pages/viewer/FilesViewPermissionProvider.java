/*
 * Label provider for a permission column. It shows each File's mode string, read from the record
 * that RootfsManager returns for that file in the project. The skeleton root gets an empty label,
 * and non-File elements and files with no record show "777". Each label asks RootfsManager afresh,
 * with a NullProgressMonitor.
 */
package fr.ac6.linux.rootfs.ui.editors.pages.viewer;

import static fr.ac6.linux.rootfs.IRootfsConstants.SKELETON_FOLDER;

import fr.ac6.linux.rootfs.core.RootfsManager;
import fr.ac6.linux.rootfs.core.contents.IRootfsFile;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;

public class FilesViewPermissionProvider extends LabelProvider implements                                                            DelegatingStyledCellLabelProvider.IStyledLabelProvider {
    private IProject project;

    public FilesViewPermissionProvider(IProject project) {
        this.project = project;
    }

    @Override
    public Image getImage(Object element) {
        return null;
    }

    @Override
    public StyledString getStyledText(Object element) {
        if(element instanceof File) {
            File file = (File)element;
            // The skeleton root stands for "/", so its permission cell is left blank.
            if(file.getName().equals(SKELETON_FOLDER)) {
                return new StyledString();
            } else  {
                IRootfsFile rootfsFile = RootfsManager.getRootfsFile(file, project, new NullProgressMonitor());
                if(rootfsFile != null) {
                    // The mode text is shown exactly as the record returns it.
                    return new StyledString(rootfsFile.getMode());
                }
            }
        }
        // Reached for non-File elements and for files that RootfsManager has no record for.
        return new StyledString("777"); //$NON-NLS-1$
    }

}
