/*
 * Exports the current song as MP3, Ogg or WAV, and can then hand the result to a share flow. A
 * dialog callback stores the format in encodeOptions and calls startExport, which shows a progress
 * dialog and notification and then runs ExportRunnable on a new thread. That thread renders raw
 * audio to a cache file, encodes it to the final file and, on Android Q and later, copies it into
 * the shared audio collection. It then reports back so the UI thread can finish the notification
 * and open the share options. The hosting activity must forward render progress to
 * onRenderProgress and activity results to onActivityResult, and context must be an Activity for
 * the casts and runOnUiThread calls.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.pellabex.customui.DialogHelper;
import com.pellabex.dialogs.EncodeOptionsDialog;
import com.pellabex.dialogs.ProgressDialogManager;
import com.pellabex.dialogs.ShareDialog;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;
import com.pellabex.grouploop.SequencerActivity;
import com.pellabex.grouploop.ShareHelper;
import com.pellabex.lib.audio.nativeaudio.EncodeMp3;
import com.pellabex.lib.audio.nativeaudio.EncodeVorbis;
import com.pellabex.lib.audio.nativeaudio.SongDataNative;
import com.pellabex.lib.audio.nativeaudio.WavFileEncoder;

import dialogs.GoodDialog;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Arrays;

import app.audiocache.StreamUtils;

public class SongExportHandler {
    private static final String logTag = "SongExportHandler";
    /**
     * The same id is passed to every notify call, so each update replaces the one export
     * notification instead of adding another.
     */
    private static final int notificationId = 10;

    /**
     * Minimum gap between notification progress updates in onRenderProgress; the progress dialog
     * itself is updated on every call.
     */
    private final long progressInterval = 300; // ms
    /**
     * Wall-clock time of the last notification refresh; only onRenderProgress reads or writes it.
     */
    private long lastProgressUpdate = 0;

    /**
     * Cast to Activity in several places and to SequencerActivity for login, so it must be an
     * Activity of that kind for those paths.
     */
    private Context context;
    private GroupHandler song;
    /**
     * Application object that owns the render state; the export thread switches render mode on it
     * and startExport's callback ends the render.
     */
    private ApplicationClass app;

    /**
     * Created by showProgressNotification and set to null once the export finishes, so later
     * progress calls skip it.
     */
    private ProgressDialogManager progressDialog;
    private NotificationManagerCompat notificationManager;
    /**
     * Both stay null until the first export starts, which is why the callbacks check
     * notificationBuilder before using it.
     */
    private NotificationCompat.Builder notificationBuilder;

    /**
     * Set only while a Facebook login is pending; onActivityResult passes one result to it and
     * then clears it.
     */
    private CallbackManager callbackManager;

    private ExportFinishedListener listener;

    /**
     * Written by the export callback on the worker thread and read later on the UI thread by the
     * share flow and the delayed deletions.
     */
    private File outputFile;
    /**
     * Written by the export thread: a content URI from the MediaStore insert on Q and later, or a
     * file URI before Q; shareToSoundCloud sends it as the stream.
     */
    private Uri outputUri;

    private ShareDialog shareChoiceDialog;
    /**
     * Set to -1 by showExportOptionsDialog or to the chosen item by showShareChoiceDialog, then
     * passed unchanged to ShareHelper after the export.
     */
    private int selectedOption; // the option that was selected in the share choice dialog

    /**
     * Reuses the rectangle's fields as encoder settings: left is the format code (1 MP3, 2 Ogg, 3
     * WAV), right the MP3 bitrate, top the sample rate and bottom the Ogg transient tolerance. The
     * object lives as long as the handler, so a field a format does not set keeps its value from
     * an earlier export.
     */
    private IntRect encodeOptions;

    /**
     * The application context must be an ApplicationClass or the cast throws. No format is chosen
     * until a dialog callback sets encodeOptions.left.
     */
    public SongExportHandler(Context context, GroupHandler song, ExportFinishedListener listener) {
        this.context = context;
        this.song = song;
        this.app = (ApplicationClass) context.getApplicationContext();

        this.listener = listener;
        this.encodeOptions = new IntRect();
    }

    /**
     * The export thread calls onEncodingStarted only after a successful raw render, and calls
     * onExportFinished at the end of its run with the result. Both run on the worker thread, so
     * implementations switch to the UI thread before touching views.
     */
    interface ExportProgressListener {
        void onExportFinished(boolean success, File outputFile);
        void onEncodingStarted();
    }

    /**
     * Needs both song and context; without them it only shows a try-again message. The dialog and
     * notification are created before the thread starts, so progress reported during the render
     * already has somewhere to go.
     */
    private void startExport() {
        if (song != null && context != null) {
            showProgressNotification();

            new Thread(new ExportRunnable(context, new ExportProgressListener() {
                @Override
                public void onExportFinished(final boolean success, File outputFile) {
                    // Stored before switching to the UI thread so that the runnable below and
                    // showShareOptions read the same file.
                    SongExportHandler.this.outputFile = outputFile;
                    // Ends the render the export thread started, whether or not the export
                    // succeeded, and still on the worker thread.
                    app.endRender();

                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Dismissed and cleared so that late onRenderProgress or
                            // onEncodingStarted calls skip the dialog.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            if (notificationBuilder != null) {
                                String finishMsg = "";
                                if (success) {
                                    finishMsg = context.getResources().getString(R.string.finished_export) + " " + song.getGroupName();
                                } else {
                                    finishMsg = context.getResources().getString(R.string.export_failed);
                                }

                                final String message = finishMsg;

                                // This Handler is created on the UI thread, so the delayed update
                                // also runs there, 200 ms after the export finishes.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Maximum 0 with determinate mode removes the progress
                                        // bar. The second notify also swaps the title for the
                                        // finish message, and both use the same id so they replace
                                        // the running notification.
                                        notificationBuilder.setProgress(0, 0, false)
                                                .setContentText(success ? context.getString(R.string.success) : message);
                                        notificationManager.notify(notificationId, notificationBuilder.build());

                                        notificationBuilder.setContentTitle(message).setContentText(success ? context.getString(R.string.success) : message);
                                        notificationManager.notify(notificationId, notificationBuilder.build());
                                    }
                                }, 200);
                            }

                            // Share options open only when the export reported success and the
                            // final file is on disk; otherwise the user sees a save-failure
                            // message.
                            if (success && SongExportHandler.this.outputFile != null && SongExportHandler.this.outputFile.exists()) {
                                showShareOptions();
                            } else {
                                DialogHelper.showMessage(context, context.getString(R.string.song_save_fail), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }

                // Switches the dialog text to the encoding message and resets the notification to
                // an encoding title with the bar at 0 of 100. It runs on the UI thread because the
                // export thread calls it.
                @Override
                public void onEncodingStarted() {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.setMessage(context.getString(R.string.encoding));
                                progressDialog.setTitle("");
                            }

                            if (notificationBuilder != null) {
                                notificationBuilder.setContentTitle(context.getResources().getString(R.string.encoding_song) + " " + song.getGroupName());
                                notificationBuilder.setProgress(100, 0, false);
                                notificationManager.notify(notificationId, notificationBuilder.build());
                            }
                        }
                    });
                }
            })).start();
        } else {
            // Reached when song or context is null at the time of the call.
            DialogHelper.showMessage(context,context.getString(R.string.problem_try_again), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends outputUri through SoundCloud's share action together with the song name as title, a
     * description string, the app name as tag and genre, and the given artwork URI. If no
     * installed activity handles that action, the user is told and the listener hears the flow is
     * over.
     */
    private void shareToSoundCloud(Uri imageUrl) {
        Intent intent = new Intent("com.soundcloud.android.SHARE")
                .putExtra(Intent.EXTRA_STREAM, outputUri)
                .putExtra("com.soundcloud.android.extra.title", song.getGroupName())
                .putExtra("com.soundcloud.android.extra.description", context.getString(R.string.share_description))
                .putExtra("com.soundcloud.android.extra.tags", new String[]{context.getString(R.string.app_name)})
                .putExtra("com.soundcloud.android.extra.genre", context.getString(R.string.app_name))
                .putExtra("com.soundcloud.android.extra.artwork", imageUrl);

        // startActivity throws ActivityNotFoundException when nothing can handle the intent; that
        // case is caught below.
        try {
            ((Activity)context).startActivity(intent);
        }
        catch(ActivityNotFoundException e) {
            new StringBuilder().append("Search22233 Activity not found exception e = ").append(e.getMessage());
            DialogHelper.showMessage(context, context.getString(R.string.no_soundcloud), Toast.LENGTH_LONG).show();
            if (listener != null) {
                listener.onDismissed();
            }
        }
    }

    /**
     * Builds a non-cancelable progress dialog and a low-priority notification at 0% for the song
     * being rendered. It also stores notificationManager and notificationBuilder, which the
     * progress and finish callbacks reuse.
     */
    private void showProgressNotification() {
        progressDialog = new ProgressDialogManager(context);
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.cancel();
        progressDialog.setMessage(context.getString(R.string.rendering_song));

        // Kept in a field so that onRenderProgress and the finish callback can post updates to the
        // same notification.
        notificationManager = NotificationManagerCompat.from(context);

        String NOTIFICATION_CHANNEL_ID = "ProgressNotif";

        // Notification channels exist only from Android O on, so older versions skip this and the
        // channel id passed to the builder has no effect there. Creating a channel again with the
        // same id does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.silent_notif);
            String description = "Bandpass Song Export Channel";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);
            mChannel.setDescription(description);
            mChannel.setShowBadge(false);
            NotificationManager mNotificationManager = context.getSystemService(NotificationManager.class);
            mNotificationManager.createNotificationChannel(mChannel);
        }

        // Tapping the notification opens SequencerActivity; SINGLE_TOP with CLEAR_TOP reuses an
        // instance already in the task instead of stacking a new one.
        Intent i = new Intent(context, SequencerActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_IMMUTABLE is required for apps targeting Android 12 and later; UPDATE_CURRENT
        // updates the extras of a matching PendingIntent that already exists.
        PendingIntent pi = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // Not ongoing, so the user can swipe it away, and not auto-cancel, so tapping it leaves it
        // in place.
        notificationBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setContentTitle(context.getResources().getString(R.string.rendering) + " " + song.getGroupName())
                .setSmallIcon(R.drawable.ic_stat_name)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOngoing(false)
                .setAutoCancel(false)
                .setContentIntent(pi)
                .setContentText("0%");

        // A maximum of 100 matches the whole-percent values that onRenderProgress passes in.
        notificationBuilder.setProgress(100, 0, false);

        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Gives the song data and exported file to ShareHelper and then runs the option chosen
     * earlier, including -1 from the export-only dialog. Helper callbacks route a loop export to
     * the Facebook login or share, a ready image to SoundCloud, and a save to the device to the
     * dismissal listener.
     */
    private void showShareOptions() {
        ShareHelper shareHelper = new ShareHelper(context, song.songSession.songData, outputFile);
        shareHelper.setListener(new ShareHelper.ShareListener() {
            @Override
            public void onLoopExported(final File gifImageFile, final File songImageFile, SongDataNative songData) {
                shareOrLogin(gifImageFile, songImageFile, songData);
            }

            @Override
            public void onEmailAttachmentReady(final File emailFile) {
            }

            @Override
            public void onImageReady(Uri finalSongImageUri) {
                shareToSoundCloud(finalSongImageUri);
            }

            @Override
            public void onSavedToDevice() {
                if (listener != null) {
                    listener.onDismissed();
                }
            }

            @Override
            public void onAudioShared(final File exportedAudioFile) {
            }
        });

        shareHelper.onShareOptionSelected(selectedOption);
    }

    private void shareFiles(File gifImageFile, File songImageFile, SongDataNative songData) {
    }

    /**
     * Holds the files to share across the login round trip. On success it asks for the user's
     * profile and shares once that request completes; on cancel or error it shows a message and
     * ends the flow through the listener. As an inner class it reaches the outer context and
     * listener directly, while handler is an explicit reference used by the nested callback.
     */
    class FacebookLoginCallback implements FacebookCallback<LoginResult> {
        final File gifImageFile;
        final File songImageFile;
        final SongDataNative songData;
        final SongExportHandler handler;

        /**
         * Ignores both the JSON object and the response, so shareFiles runs whenever the profile
         * request completes, whatever it returned.
         */
        class ProfileRequestCallback implements GraphRequest.GraphJSONObjectCallback {

            final FacebookLoginCallback loginCallback;

            ProfileRequestCallback(FacebookLoginCallback loginCb) {
                this.loginCallback = loginCb;
            }

            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                loginCallback.handler.shareFiles(loginCallback.gifImageFile, loginCallback.songImageFile, loginCallback.songData);
            }
        }

        FacebookLoginCallback(SongExportHandler handler, final File gifImageFile, final File songImageFile, SongDataNative songData) {
            this.handler = handler;
            this.gifImageFile = gifImageFile;
            this.songImageFile = songImageFile;
            this.songData = songData;
        }

        @Override
        public void onSuccess(LoginResult loginResult) {
            // Builds a request for the logged-in user with the new token, limits the returned
            // fields to id, name and email, and runs it asynchronously; completion arrives in
            // ProfileRequestCallback.
            GraphRequest request = GraphRequest.newMeRequest(
                    loginResult.getAccessToken(),
                    new ProfileRequestCallback(this));

            /* make the API call */
            Bundle parameters = new Bundle();
            parameters.putString("fields", "id,name,email");
            request.setParameters(parameters);
            request.executeAsync();
        }

        /**
         * The user backed out of login: shows a message and ends the flow through the listener.
         */
        @Override
        public void onCancel() {
            DialogHelper.showMessage(context, context.getString(R.string.login_cancel), Toast.LENGTH_LONG).show();
            if (listener != null) {
                listener.onDismissed();
            }
        }

        @Override
        public void onError(FacebookException e) {
            DialogHelper.showMessage(context, context.getString(R.string.login_error), Toast.LENGTH_LONG).show();
            if (listener != null) {
                listener.onDismissed();
            }
        }
    }

    /**
     * Context must be a SequencerActivity. The login screen opens first and the callback is
     * registered next in the same call, before any result can reach onActivityResult, which then
     * passes it to callbackManager.
     */
    private void loginForShare(final File gifImageFile, final File songImageFile, SongDataNative songData) {
        LoginManager.getInstance().logInWithReadPermissions(((SequencerActivity)context),
                Arrays.asList("public_profile", "email"));

        // A new manager for each login, so a login started earlier does not keep receiving results
        // here.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookLoginCallback(this, gifImageFile, songImageFile, songData));
    }

    /**
     * Any non-null current token counts as logged in and goes straight to sharing.
     */
    private void shareOrLogin(final File gifImageFile, final File songImageFile, SongDataNative songData) {
        AccessToken accToken = AccessToken.getCurrentAccessToken();

        // if already logged into facebook, then skip the login process
        if (accToken != null) {
            shareFiles(gifImageFile, songImageFile, songData);
        } else {
            loginForShare(gifImageFile, songImageFile, songData);
        }
    }

    /**
     * Runs the whole export on its own thread in a fixed order: render mode on, pause, render
     * start, pause, render to file, encode, publish, report. Its own app field repeats the outer
     * one, but run calls the render methods on SongExportHandler.this.app.
     */
    class ExportRunnable implements Runnable {
        private ExportProgressListener exportListener;
        private Context context;
        private ApplicationClass app;

        public ExportRunnable(Context ctx, ExportProgressListener l) {
            exportListener = l;

            context = ctx;
            app = (ApplicationClass) ctx.getApplicationContext();
        }

        @Override
        public void run() {
            // render the final audio into a raw file
            SongExportHandler.this.app.setRenderMode(true);

            // Fixed pauses separate the mode switch, the render start and the file render; an
            // interrupt only prints a stack trace and the sequence continues.
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            SongExportHandler.this.app.startRender();

            try {
                Thread.sleep(700);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // The raw render always goes to the same file name in the cache dir, so each export
            // overwrites the previous raw file, and it is deleted after encoding.
            String rawOutputPath = new File(context.getCacheDir(), "tmp_raw_output").getAbsolutePath();
            // renderToFile returns false when the render succeeded
            boolean success = !SongExportHandler.this.app.renderToFile(rawOutputPath);
            File finalOutputFile = null;

            // If the raw render failed, the run skips encoding and reports failure with a null
            // file.
            if (success) {
                if (exportListener != null) {
                    exportListener.onEncodingStarted();
                }

                // Starts with a slash so it can be appended both to the legacy public path and to
                // the MediaStore relative path below.
                String exportsFolderName = "/" + context.getString(R.string.exported_songs);
                File exportsDir;

                // On Q and later the encoder writes into app cache and the file is copied into
                // MediaStore afterwards; before Q it writes straight into the public Music
                // directory.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    exportsDir = new File(context.getCacheDir() + "/Bandpass/ExportedSongs");
                } else {
                    exportsDir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_MUSIC) + "/Bandpass" + exportsFolderName);
                }

                // mkdirs also creates missing parent folders; its result is not checked.
                if (!exportsDir.exists()) {
                    exportsDir.mkdirs();
                }

                if (encodeOptions.left == -1) {
                    return;
                }

                String fileExt = "";
                String mimeType = "";

                // Maps the format code to an extension and MIME type; any other code leaves both
                // empty, and the encoder switch below does nothing for it.
                switch(encodeOptions.left) {
                    case 1:
                        fileExt = ".mp3";
                        mimeType = "audio/mp3";
                        break;
                    case 2:
                        fileExt = ".ogg";
                        mimeType = "audio/ogg";
                        break;
                    case 3:
                        fileExt = ".wav";
                        mimeType = "audio/x-wav";
                        break;
                }

                String songName = song.getGroupName();

                // Replaces characters that cause trouble in file names. For example "Beat: A/B?"
                // becomes "Beat: A-B?", then "Beat. A-B?", then "Beat. A-B.".
                songName = songName.replace("\\", "-").replace("/", "-")
                        .replace(":", ".").replace(";", ".")
                        .replace("|", ".").replace("?", ".")
                        .replace("*", ".").replace("\"", " ")
                        .replace(">", "-").replace("<", "-")
                        .replace("+", "-").replace("[", "(")
                        .replace("]", ")").replace("'", " ");

                // outputPath is where the encoder writes; outputDisplayName is the name the
                // MediaStore entry gets on Q and later.
                String outputPath = exportsDir.getAbsolutePath() + "/" + songName + fileExt;
                String outputDisplayName = songName + fileExt;

                // On Q and later a name counts as taken if any audio entry in MediaStore has that
                // display name; before Q only files in the exports folder count.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Uri audioCollection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

                    String[] projection = new String[] {
                            MediaStore.Audio.Media.DISPLAY_NAME,
                    };

                    String selection = MediaStore.Audio.Media.DISPLAY_NAME + "=?";
                    String[] selectionArgs = new String[] {
                            outputDisplayName
                    };

                    // Numbers go before the extension: if "Song.mp3" is taken the next try is
                    // "Song(1).mp3", then "Song(2).mp3", until a name is free.
                    int appendingId = 1;
                    Cursor cursor = null;

                    try {
                        cursor = context.getContentResolver().query(
                                audioCollection,
                                projection,
                                selection,
                                selectionArgs,
                                null
                        );

                        // moveToFirst is true while at least one entry matches the current
                        // candidate name; each pass closes the old cursor and queries again with
                        // the next name.
                        while (cursor.moveToFirst()) {
                            outputPath = exportsDir.getAbsolutePath() + "/" + songName + "(" + Integer.toString(appendingId) + ")" + fileExt;
                            outputDisplayName = songName + "(" + Integer.toString(appendingId) + ")" + fileExt;
                            appendingId++;
                            selectionArgs[0] = outputDisplayName;

                            if (cursor != null) {
                                cursor.close();
                            }

                            cursor = context.getContentResolver().query(
                                    audioCollection,
                                    projection,
                                    selection,
                                    selectionArgs,
                                    null);

                            new StringBuilder().append("Search222 Already has a file with that name = ").append(outputDisplayName);
                        }
                    } catch (Exception e) {
                        new StringBuilder().append("Search2223 Error with cursor e =  ").append(e.getMessage());
                    } finally {
                        // Closes the cursor from the last query. If a query throws, the exception
                        // is caught above and the name picked so far is kept.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                } else {
                    int appendingId = 1;
                    // Tries candidate paths until one does not exist as a file, with the same
                    // numbering as the MediaStore branch.
                    while (new File(outputPath).exists()) {
                        outputPath = exportsDir.getAbsolutePath() + "/" + songName + "(" + Integer.toString(appendingId) + ")" + fileExt;
                        outputDisplayName = songName + "(" + Integer.toString(appendingId) + ")" + fileExt;
                        appendingId++;
                    }
                }

                // The encoder reads the raw render and writes the final file, and its return value
                // replaces success. The MP3 call uses right for bitrate, Ogg uses bottom for
                // transient tolerance, and all three use top for sample rate.
                finalOutputFile = new File(outputPath);
                File outputTempFile = new File(rawOutputPath);
                switch(encodeOptions.left) {
                    case 1:
                        EncodeMp3 mp3Encoder = new EncodeMp3();
                        success = mp3Encoder.Encode(outputTempFile.getAbsolutePath(), finalOutputFile.getAbsolutePath(), true, encodeOptions.right, encodeOptions.top);
                        break;
                    case 2:
                        EncodeVorbis oggEncoder = new EncodeVorbis();
                        success = oggEncoder.Encode(outputTempFile.getAbsolutePath(), finalOutputFile.getAbsolutePath(), 2, encodeOptions.top, true, encodeOptions.bottom);
                        break;
                    case 3:
                        WavFileEncoder wavEncoder = new WavFileEncoder();
                        success = wavEncoder.Encode(outputTempFile.getAbsolutePath(), finalOutputFile.getAbsolutePath(), true, encodeOptions.top);
                        break;
                    default:
                        break;
                }

                // The raw render is removed whatever the encoder returned.
                if (outputTempFile.exists()) {
                    outputTempFile.delete();
                }

                // Inserts an audio entry with the chosen display name, the music flag, the MIME
                // type and a relative path under Music that matches the legacy folder, then copies
                // the encoded file into the URI it returns. Copy errors are caught and do not
                // change success.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentResolver resolver = context.getContentResolver();
                    ContentValues newSongDetails = new ContentValues();
                    newSongDetails.put(MediaStore.Audio.Media.DISPLAY_NAME, outputDisplayName);
                    newSongDetails.put(MediaStore.Audio.Media.IS_MUSIC, true);
                    // DATE_ADDED is in seconds, so the millisecond clock is divided by 1000; for
                    // example, 12,345,678 ms gives 12,345.
                    newSongDetails.put(MediaStore.Audio.Media.DATE_ADDED, (int) (System.currentTimeMillis() / 1000));
                    newSongDetails.put(MediaStore.Audio.Media.MIME_TYPE, mimeType);
                    newSongDetails.put(MediaStore.Audio.Media.RELATIVE_PATH, "Music/Bandpass" + exportsFolderName);
                    outputUri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, newSongDetails);

                    try {
                        StreamUtils.copyStream(new FileInputStream(finalOutputFile), resolver.openOutputStream(outputUri));
                    } catch (FileNotFoundException e) {
                        new StringBuilder().append("Search2223 File not found e = ").append(e.getMessage());
                    } catch (Exception e) {
                        new StringBuilder().append("Search2223 Error moving file e = ").append(e.toString());
                    }

                    if (exportsDir.exists()) {
                        exportsDir.delete();
                    }
                } else {
                    // Before Q the encoded file is already in its public location, so a file URI
                    // to it is enough for sharing.
                    outputUri = Uri.fromFile(finalOutputFile);
                }
            }

            new StringBuilder().append("Search222 Render finished success = ").append(success)
                    .append("   saved file path = ").append(finalOutputFile != null ? finalOutputFile.getAbsolutePath() : null);

            // Called on this worker thread; the file is null when the raw render failed.
            exportListener.onExportFinished(success, finalOutputFile);
        }
    }

    /**
     * Picking SoundCloud (option 1) first checks that the SoundCloud app holds the read-storage
     * and record-audio permissions. If either is denied, a dialog offers to open that app's
     * settings, and the choice dialog stays open without starting an export. Any other choice is
     * stored, the dialog closes, and the format dialog's callbacks fill encodeOptions and start
     * the export.
     */
    public void showShareChoiceDialog() {
        shareChoiceDialog = new ShareDialog(context);
        shareChoiceDialog.setListener(new ShareDialog.ShareListener() {
            @Override
            public void onItemSelected(int option) {
                if (option == 1) { // soundcloud
                    // check if the soundcloud app has permissions to read external storage and record audio
                    PackageManager pm = context.getPackageManager();

                    if (pm.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "com.soundcloud.android") == pm.PERMISSION_DENIED
                    || pm.checkPermission(Manifest.permission.RECORD_AUDIO, "com.soundcloud.android") == pm.PERMISSION_DENIED) {


                        GoodDialog permissionsDialog = new GoodDialog(context, context.getString(R.string.wait_a_sec),
                                context.getString(R.string.soundcloud_permissions), true, true, context.getString(R.string.cancel),
                                context.getString(R.string.permissions), true, ContextCompat.getColor(context, R.color.new_white), ContextCompat.getColor(context, R.color.lightgreen));

                        permissionsDialog.setActionListener(new GoodDialog.ActionListener() {
                            @Override
                            public void onConfirm() {
                                Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                i.setData(Uri.fromParts("package", "com.soundcloud.android", null));
                                // Opens the system app-details screen for the SoundCloud package
                                // so the user can grant the permissions there.
                                context.startActivity(i);
                            }

                            @Override
                            public void onCancel() {
                                // don't care
                            }
                        });

                        return;
                    }
                }

                // Kept until the export finishes, when showShareOptions passes it to ShareHelper.
                selectedOption = option;
                shareChoiceDialog.dismiss();

                new EncodeOptionsDialog(context, new EncodeOptionsDialog.EncodeOptionsListener() {
                    @Override
                    public void onMp3Selected(int bitrate, int sampleRate) {
                        // Each format callback sets only the fields its encoder reads; the others
                        // keep earlier values.
                        encodeOptions.left = 1;
                        encodeOptions.right = bitrate;
                        encodeOptions.top = sampleRate;

                        startExport();
                    }

                    @Override
                    public void onOggSelected(int transientTolerance, int sampleRate) {
                        encodeOptions.left = 2;
                        encodeOptions.bottom = transientTolerance;
                        encodeOptions.top = sampleRate;

                        startExport();
                    }

                    @Override
                    public void onWavSelected(int sampleRate) {
                        encodeOptions.left = 3;
                        encodeOptions.top = sampleRate;

                        startExport();
                    }

                    @Override
                    public void onDismissed() {
                    }
                });
            }

            @Override
            public void onDismissed() {
                // Cleared so the handler no longer holds a dialog that was closed.
                shareChoiceDialog = null;
            }
        });
    }

    /**
     * Same format choice and export as the share path, but selectedOption is set to -1 so
     * ShareHelper gets -1 after the export.
     */
    public void showExportOptionsDialog() {
        selectedOption = -1;

        new EncodeOptionsDialog(context, new EncodeOptionsDialog.EncodeOptionsListener() {
            @Override
            public void onMp3Selected(int bitrate, int sampleRate) {
                encodeOptions.left = 1;
                encodeOptions.right = bitrate;
                encodeOptions.top = sampleRate;

                startExport();
            }

            @Override
            public void onOggSelected(int transientTolerance, int sampleRate) {
                encodeOptions.left = 2;
                encodeOptions.bottom = transientTolerance;
                encodeOptions.top = sampleRate;

                startExport();
            }

            @Override
            public void onWavSelected(int sampleRate) {
                encodeOptions.left = 3;
                encodeOptions.top = sampleRate;

                startExport();
            }

            @Override
            public void onDismissed() {
            }
        });
    }

    /**
     * progress is a fraction of the render; for example 0.457 gives 45 percent. The first call always
     * updates the notification because lastProgressUpdate starts at 0.
     */
    public void onRenderProgress(float progress) {
        // The cast truncates: 0.999 gives 99, and only exactly 1.0 gives 100.
        int percentage = (int) (100 * progress);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setProgress(percentage);
        }


        // The dialog takes every value, but the notification updates only when more than 300 ms
        // have passed since the last refresh. With calls at T, T+100 and T+350, the first and
        // third update it, and one at exactly T+300 would be skipped because the test is strict.
        if (notificationBuilder != null && (System.currentTimeMillis() - lastProgressUpdate) > progressInterval) {
            lastProgressUpdate = System.currentTimeMillis();
            notificationBuilder.setProgress(100, percentage, false)
                    .setContentText(Integer.toString(percentage) + "%");

            notificationManager.notify(notificationId, notificationBuilder.build());
        }
    }


    /**
     * The hosting activity must forward its results here. A pending Facebook login gets the result
     * and is then cleared, so only one result goes to each login. Request code 3 covers the return
     * from the SoundCloud share, and codes 4 and 5 are handled the same way.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
            callbackManager = null;
        }
        else if (requestCode == 3) {
            new StringBuilder().append("Search22233 Reqeust share via sound cloud On activity result  result code = ").append(resultCode);

            // The Handler is tied to the looper of the calling thread; 20 seconds after returning
            // it deletes the exported file if it still exists.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (outputFile.exists()) {
                        outputFile.delete();
                    }
                }
            }, 20000);

            // Tells the owner the share flow is over once the deletion is scheduled.
            if (listener != null) {
                listener.onDismissed();
            }
        }
        else if (requestCode == 4 || requestCode == 5) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (outputFile.exists()) {
                        outputFile.delete();
                    }
                }
            }, 20000);

            if (listener != null) {
                listener.onDismissed();
            }
        }
    }

    /**
     * Signals that the export or share flow has ended and needs no more UI: SoundCloud missing,
     * login canceled or failed, saved to the device, or a return from a share activity.
     */
    public interface ExportFinishedListener {
        void onDismissed();
    }
}
