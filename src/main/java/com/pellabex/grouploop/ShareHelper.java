/*
 * Carries out one share action for an exported song audio file, chosen by an option index: email,
 * send audio, prepare an image for the SoundCloud app, export with an image, or report a save to
 * the device. The image options copy a bundled logo into a directory picked from the stored option
 * and the API level. From API 29 on, they also insert the logo into the shared Pictures collection
 * through MediaStore. Results reach a ShareListener as files or URIs. The send actions start
 * activities, so the context given must be an Activity.
 */
package com.pellabex.grouploop;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.pellabex.customui.DialogHelper;
import com.pellabex.lib.audio.nativeaudio.SongDataNative;

import dialogs.GoodDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ShareHelper {

    private final String TAG = "Share To Handler";
    private Context context;

    /**
     * Set by onShareOptionSelected before any other work, because prepareShareImage reads it to
     * pick its directory.
     */
    private int shareOption;
    private File savedImageFile;
    private File audioFile;
    /**
     * Last image URI prepared. If a later preparation fails, the value from an earlier call is
     * kept.
     */
    private Uri imageUri;
    private SongDataNative songData;
    private ShareListener listener;

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    public interface ShareListener {
        void onSavedToDevice();

        void onEmailAttachmentReady(File file);

        void onImageReady(Uri imageUri);

        void onLoopExported(File audioFile, File imageFile, SongDataNative songData);

        void onAudioShared(File file);
    }

    private SharedPreferences prefs_private;

    /**
     * saveFile must be non-null, because exists() is called on it here.
     */
    public ShareHelper(Context context, SongDataNative songData, File saveFile) {
        this.context = context;
        this.songData = songData;
        audioFile = saveFile;
        boolean flag = audioFile == null;
        String str = "Search22233 Saved file null = " + flag + "  exists = " + audioFile.exists();
        prefs_private = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
    }

    /**
     * On a hit, this also stores a file URI for that path in imageUri as a side effect.
     */
    private boolean hasSharedImage() {
        File downloadFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Bandpass" + "/" + "Bandpass_img1.jpg");
        if (downloadFile.exists()) {
            imageUri = Uri.fromFile(downloadFile);
            String str = "Search22233 File exists!!!!!!!!!!! uri = " + imageUri.getPath();
            return true;
        } else {
            return false;
        }
    }

    private void prepareShareImage(boolean processForSoundcloud) {

        try {
            String fileName = "Bandpass_img1.jpg";
            File dir;

            // Option 1 writes to a cache subfolder on API 29 and later, and to the public Pictures
            // folder below that. Every other option uses a temporary cache folder.
            if (shareOption == 1)
                if (Build.VERSION.SDK_INT >= 29) {
                    dir = new File(context.getCacheDir() + "/" + "Bandpass/Images");
                } else
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Bandpass/Images");
            else
                dir = new File(context.getCacheDir(), "TmpBandpass");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String newFile = dir.getAbsolutePath() + "/" + fileName;
            OutputStream myoutput;
            byte[] buffer;
            int length;

            // Below API 29 an existing file is reused as it is, so the copy runs once per folder.
            if (Build.VERSION.SDK_INT < 29) {
                File outFile = new File(newFile);
                if (outFile.exists()) {
                    savedImageFile = outFile;
                    imageUri = Uri.fromFile(outFile);
                    return;
                }
            }

            myoutput = new FileOutputStream(newFile);
            InputStream resourceInputStream = null;
            try {
                Resources res = context.getResources();
                buffer = new byte[4096];
                length = 0;
                resourceInputStream = res.openRawResource(Integer.valueOf(R.drawable.bandpass_speaker_logo_square));
                // Copies the raw resource in 4096-byte chunks until read returns 0 or -1. A short
                // read is copied into an exact-size array, so bytes left over from an earlier
                // chunk are not written. For example, a 10000-byte resource writes 4096, 4096 and
                // then 1808 bytes.
                while ((length = resourceInputStream.read(buffer)) > 0) {
                    if ((4096) == length)
                        myoutput.write(buffer);
                    else {
                        byte[] realBuf = new byte[length];
                        System.arraycopy(buffer, 0, realBuf, 0, length);
                        myoutput.write(realBuf);
                    }
                }
                myoutput.flush();
            } finally {
                if (null != resourceInputStream) resourceInputStream.close();
                myoutput.close();
            }
            savedImageFile = new File(newFile);
            new StringBuilder().append("Search22233 saved image file size = ").append(savedImageFile.length());
            if (Build.VERSION.SDK_INT >= 29) {

                // If the file already exists under Pictures, imageUri now points to it and no new
                // MediaStore entry is made.
                if (hasSharedImage()) {
                    // Reuse the image already saved under Pictures/Bandpass
                    return;
                }

                Bitmap bm = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.bandpass_speaker_logo_square);

                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "Bandpass_img1");
                values.put(MediaStore.Images.Media.DISPLAY_NAME, "Bandpass_img1");
                // MediaStore stores this column in seconds, hence the division of milliseconds by
                // 1000.
                values.put(MediaStore.Images.Media.DATE_ADDED, (int) (System.currentTimeMillis() / 1000));
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                // RELATIVE_PATH puts the entry in a Pictures subfolder. The column exists only
                // from API 29, matching the guard above.
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/Bandpass");
                imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                OutputStream output_stream = null;
                try {
                    output_stream = resolver.openOutputStream(imageUri);
                    // Writes the bitmap as JPEG at quality 100, the maximum.
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, output_stream);
                } finally {
                    if (null != output_stream) output_stream.close();
                }
            } else {
                imageUri = Uri.fromFile(savedImageFile);
            }

        }
        catch (Exception e) {
            // Any failure ends preparation quietly. The fields keep whatever they held, and
            // callers still report imageUri.
            String stub = e.getMessage();
        }
    }


    private static boolean isSoundCloudInstalled(Context context) {
        PackageInfo info = null;
        boolean flag = false;
        try {
            info = context.getPackageManager().getPackageInfo("com.soundcloud.android", PackageManager.GET_META_DATA);
            String str = "Search2223 Is Compatible SoundCloud Installed after get info = null = " + (info == null) + "  version code = " + info.versionCode;
            // Counts as installed only when the package is found with a version code of at least
            // 22. A NameNotFoundException leaves the result false.
            if (info.versionCode >= 22)
                flag = true;
        } catch (PackageManager.NameNotFoundException e) {
            String str = "Search2223 Is Compatible SoundCloud Installed FAILED e = " + e.toString();
        }
        return flag;
    }

    private void shareByEmail() {
        Intent email = new Intent(android.content.Intent.ACTION_SEND);
        email.setType("text/plain");
        email.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.group_loop));
        email.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.share_description));
        // Replaces the text/plain type set above, so the intent goes out as message/rfc822.
        email.setType("message/rfc822");
        // If the file is missing or unreadable, nothing is started and the listener is not called.
        if (audioFile.exists() && audioFile.canRead()) {
            if (listener != null)
                listener.onEmailAttachmentReady(audioFile);

            // The authority is the package name plus ".FileProvider", and it must match a
            // FileProvider declared for the app.
            Uri fileURI = FileProvider.getUriForFile(context,
                    context.getApplicationContext()
                            .getPackageName() + ".FileProvider", audioFile);
            email.putExtra(Intent.EXTRA_STREAM, fileURI);
            ((Activity) context).startActivityForResult(Intent.createChooser(email,
                    context.getString(R.string.choose_email)), 4);
        }
    }

    private void shareAudio() {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("audio/*");
        shareIntent.putExtra("sms_body", context.getResources().getString(R.string.share_description));
        // This local variable shadows the field, so the helper's imageUri is unchanged. Unlike
        // shareByEmail, there is no existence check and no chooser. The listener is told before
        // the activity starts with request code 5.
        Uri imageUri = FileProvider.getUriForFile(context,
                context.getApplicationContext()
                        .getPackageName() + ".FileProvider", audioFile);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        if (listener != null)
            listener.onAudioShared(audioFile);

        ((Activity) context).startActivityForResult(shareIntent, 5);
    }

    public void onShareOptionSelected(int pos) {
        new StringBuilder().append("Search22233 Process share pos = ").append(pos);

        // Stored first because prepareShareImage reads it. Values outside -1 to 3 are only stored.
        shareOption = pos;
        switch (pos) {
            case 3:
                shareByEmail();
                break;
            case 2:
                shareAudio();
                break;
            case 1:
                if (isSoundCloudInstalled(context)) {
                    // The listener gets imageUri even if preparation failed, in which case it
                    // holds an earlier value or null.
                    prepareShareImage(true);
                    if (listener != null) {
                        listener.onImageReady(imageUri);
                    }
                } else {
                    showGetSoundCloudDialog(context.getString(R.string.get_sc), context.getString(R.string.get_sc_desc), true);
                }
                break;
            case 0:
                // The export passes the current audio file, savedImageFile and the song data to
                // the listener.
                prepareShareImage(false);

                if (listener != null) {
                    listener.onLoopExported(audioFile, savedImageFile, songData);
                }
                break;
            case -1:  // on save to device
                String message = "\t\t" + context.getString(R.string.saved_to) + " " + context.getString(R.string.in_internal_storage);
                DialogHelper.showMessage(context, message, Toast.LENGTH_LONG).show();
                if (listener != null)
                    listener.onSavedToDevice();
                break;
        }

    } // on Option Select



    private void showGetSoundCloudDialog(String title, String message, boolean showCancelButton) {
        // Only confirm acts, opening the app's store page through ACTION_VIEW. Cancel does
        // nothing.
        final GoodDialog.ActionListener deleteListener = new GoodDialog.ActionListener() {
            @Override
            public void onConfirm() {
                Context context = getContext(ShareHelper.this);
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.soundcloud.android"));
                context.startActivity(i);
            }

            @Override
            public void onCancel() {
            }
        };
        new GoodDialog(context, context.getString(R.string.get_sc),
                context.getString(R.string.get_sc_desc), true, true)
                .setActionListener(deleteListener);
    }

    /**
     * Gives the anonymous listener access to the helper's context.
     */
    static Context getContext(ShareHelper thisHandler) {
        return thisHandler.context;
    }

}
