/*
 * Serializable description of a file-explorer entry that is either path-based or Uri-based, with a
 * type, a selection flag and a display name. mUsingUri decides which form is in use: the Uri
 * constructor sets it and the path constructors leave it false. Custom serialization stores the
 * Uri as a string after the regular fields, and readObject must read it back in the same order.
 */
package com.pellabex.utils.fileexplorer;

import android.net.Uri;

import fileexplorer.FileType;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class FileModel implements Serializable {
    public String absolutePath;
    /**
     * Null for models built by the path constructors.
     */
    public Uri directoryUri;
    public String directoryPath;
    public boolean mUsingUri = false;

    public FileType fileModelType;
    public boolean isSelected;
    public String mDisplayName;

    public boolean isUri() {
        return mUsingUri;
    }

    public Uri getUri() {
        return directoryUri;
    }

    public FileModel() {
    }

    public FileModel(Uri directoryUri, FileType fileType, String displayName) {
        this.directoryUri = directoryUri;
        fileModelType = fileType;
        isSelected = false;
        mDisplayName = displayName;
        mUsingUri = true;
    }

    public FileModel(String pathname, String directoryPath, FileType storageModelType, String displayName) {
        // Example: ("/a/b.txt", "/a", ...) ends with absolutePath "/a/b.txt" and directoryPath
        // "/a", overriding the copy that the three-argument constructor makes.
        this(pathname, storageModelType, displayName);
        this.directoryPath = directoryPath;
    }

    public FileModel(String pathname, FileType storageModelType, String displayName) {
        this.absolutePath = pathname;
        // Without a separate directory, the directory path starts out equal to the full path.
        this.directoryPath = pathname;
        fileModelType = storageModelType;
        isSelected = false;
        mDisplayName = displayName;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public FileType getFileModelType() {
        return fileModelType;
    }

    public String getDirectoryPath() {
        return directoryPath;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public void setFileModelType(FileType fileModelType) {
        this.fileModelType = fileModelType;
    }

    public void setDirectoryPath(String directoryPath) {
        this.directoryPath = directoryPath;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        ObjectOutputStream.PutField fields = out.putFields();
        fields.put("absolutePath", absolutePath);
        // The Uri field is written as null because it goes through the stream separately, in its
        // string form.
        fields.put("directoryUri", null);
        fields.put("directoryPath", directoryPath);
        fields.put("mUsingUri", mUsingUri);
        fields.put("fileModelType", fileModelType);
        fields.put("isSelected", isSelected);
        fields.put("mDisplayName", mDisplayName);
        out.writeFields();
        // The string follows only for Uri-based models; a null Uri writes a null string.
        if (mUsingUri) {
            out.writeObject(directoryUri == null ? null : directoryUri.toString());
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // defaultReadObject has already restored mUsingUri, so the extra string is read exactly
        // when writeObject wrote one.
        if (mUsingUri) {
            String uri = (String) in.readObject();
            directoryUri = uri == null ? null : Uri.parse(uri);
        }
    }
}
