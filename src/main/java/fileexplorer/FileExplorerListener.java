/*
 * Operations an explorer fragment calls on its controller: close, track the current path, confirm,
 * toggle selections and open paths.
 */
package fileexplorer;

import android.net.Uri;

import com.pellabex.utils.fileexplorer.FileModel;

import java.io.Serializable;

interface FileExplorerListener extends Serializable {
    void close(boolean hasFiles);
    void setCurrentPath(String currentPath);
    void confirmSelection();
    void toggleSelection(FileModel file);
    void openPath(String absolutePath, Uri uri);
}
