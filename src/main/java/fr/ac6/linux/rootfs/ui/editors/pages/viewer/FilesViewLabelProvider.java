/*
 * Supplies the icon and the name shown for each File in the skeleton tree. The icon is a file or
 * folder image chosen by what the path is on disk. The name is the file name, except for the
 * skeleton root, which is shown as "/". Both images are created when the provider is built and
 * released in dispose.
 */
package fr.ac6.linux.rootfs.ui.editors.pages.viewer;

import static fr.ac6.linux.rootfs.IRootfsConstants.SKELETON_FOLDER;

import fr.ac6.linux.rootfs.RootfsPlugin;

import java.io.File;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;

public class FilesViewLabelProvider extends LabelProvider implements                                                       DelegatingStyledCellLabelProvider.IStyledLabelProvider {
    private Image fileImage = RootfsPlugin.getImageDescriptor("icons/editor/file_obj.png").createImage(); //$NON-NLS-1$
    private Image folderImage = RootfsPlugin.getImageDescriptor("icons/editor/folder_obj.png").createImage(); //$NON-NLS-1$

    @Override
    public Image getImage(Object element) {
        if(element instanceof File) {
            // The type is checked on disk each time. A path that is neither a file nor a
            // directory, such as one deleted since the last refresh, gets no icon.
            if(((File)element).isFile()) {
                return fileImage;
            } else if(((File)element).isDirectory()) {
                return folderImage;
            }
        }
        return null;
    }

    @Override
    public StyledString getStyledText(Object element) {
        if(element instanceof File) {
            // Only the skeleton root is matched by its name here, so the tree's top reads as the
            // filesystem root.
            if(((File)element).getName().equals(SKELETON_FOLDER)) {
                return new StyledString("/"); //$NON-NLS-1$
            } else  {
                return new StyledString(((File)element).getName());
            }
        }
        return null;
    }

    @Override
    public void dispose() {
        // Images from createImage belong to their creator, so they are freed here when the viewer
        // drops the provider.
        fileImage.dispose();
        folderImage.dispose();
        super.dispose();
    }
}
