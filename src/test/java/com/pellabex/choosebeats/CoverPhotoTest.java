package com.pellabex.choosebeats;

import static com.pellabex.choosebeats.HomeListsTest.choose;
import static com.pellabex.choosebeats.HomeListsTest.openMenu;
import static com.pellabex.choosebeats.InvitesTest.onServer;
import static com.pellabex.choosebeats.InvitesTest.openTab;
import static com.pellabex.choosebeats.InvitesTest.project;
import static com.pellabex.choosebeats.InvitesTest.row;
import static com.pellabex.choosebeats.InvitesTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.CollabGroup;
import backend.ServerTestBase;
import bandpass.endpoint.BandpassClient;
import com.pellabex.grouploop.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * A project's cover photo, from its card's menu in My projects: an image picked with the system
 * picker is cropped, passes safe search, is uploaded and shows on the card; then it is removed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoverPhotoTest extends ServerTestBase {

    @Test
    public void aPickedImageBecomesTheCoverAndIsRemovedAgain() throws Exception {
        BandpassClient api = app.getApiClient();
        app.setUserProfile(user(api, "ana@cover.example", "ana"));
        CollabGroup beats = project(api, "ana", "Beats");
        app.setUserProfile(api.newGetUserWithEmail("ana@cover.example", new app.model.UserProfile()).execute());
        app.setAuthToken("token-ana");

        MainActivity activity = openTab(R.string.projects);
        RecyclerView list = activity.findViewById(R.id.RecyclerView);
        await("ana's project", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        openMenu(list, 0);
        choose(activity.getString(R.string.set_cover_photo));
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // The picker answers with a blue picture from the device.
        File picture = new File(app.getCacheDir(), "sky.png");
        Bitmap sky = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        sky.eraseColor(Color.rgb(40, 90, 220));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            sky.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Shadows.shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        await("the crop dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.CropImageView) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.OkButton).performClick();

        await("the cover on the server", () -> onServer(api, beats).getProjectImageBlobKey() != null);
        await("the cover on the card", () -> row(list, 0).findViewById(R.id.CoverPhoto) instanceof ImageView
                && ((ImageView) row(list, 0).findViewById(R.id.CoverPhoto)).getDrawable() != null);
        Bitmap shown = ((android.graphics.drawable.BitmapDrawable) ((ImageView) row(list, 0).findViewById(R.id.CoverPhoto)).getDrawable()).getBitmap();
        int middle = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        assertTrue(Math.abs(Color.red(middle) - 40) < 10 && Math.abs(Color.green(middle) - 90) < 10 && Math.abs(Color.blue(middle) - 220) < 10);

        openMenu(list, 0);
        choose(activity.getString(R.string.remove_cover_photo));
        await("the cover gone from the server", () -> onServer(api, beats).getProjectImageBlobKey() == null);
        await("the cover gone from the card", () -> ((ImageView) row(list, 0).findViewById(R.id.CoverPhoto)).getDrawable() == null);
        assertNull(app.getGroups().get(0).getProjectImageBlobKey());
    }
}
