/*
 * Drawable resource ids for list icons. The adapter uses each default only while the matching
 * public override field is still null.
 */
package fileexplorer;

import com.pellabex.grouploop.R;

public class FileIcons {
    static int defaultMidiIcon = R.drawable.midi_file_icon;
    static int defaultAudioIcon = R.drawable.ic_audio;
    static int defaultFileIcon = R.drawable.ic_file;
    static int defaultFolderIcon = R.drawable.ic_folder;
    public static Integer midiIconOverride;
    public static Integer audioIconOverride;
    public static Integer folderIconOverride;
    public static Integer fileIconOverride;
}
