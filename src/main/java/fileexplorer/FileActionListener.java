/*
 * Callbacks from one file list row: opening a directory, a change to a file's selection, and a tap
 * on its favorite button.
 */
package fileexplorer;

import android.net.Uri;

import com.pellabex.utils.fileexplorer.FileModel;

import java.io.Serializable;

interface FileActionListener extends Serializable {
    void onDirectoryOpened(String absolutePath, Uri uri);
    void onSelectionChanged(FileModel item);
    void onItemClicked(FileModel item);
}
