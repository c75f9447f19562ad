/*
 * Exercises a project card's cover photo. The @Before creates an account with one project on the
 * server, signs in, and waits for My projects to show that single card. pickCover opens the card's
 * menu, answers the picker's GET_CONTENT request with a one-colour PNG written to the cache dir,
 * and accepts the crop dialog. The tests then await the image blob key on the server, the drawable
 * on the card and the local group copy. The picked colour decides the outcome: blue is accepted,
 * while the skin tone is refused.
 */
package com.pellabex.choosebeats;

import static com.pellabex.choosebeats.HomeListsTest.choose;
import static com.pellabex.choosebeats.HomeListsTest.openMenu;
import static com.pellabex.choosebeats.HomeListsTest.pullDown;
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.CollabGroup;
import backend.ServerTestBase;
import bandpass.endpoint.BandpassClient;
import com.pellabex.grouploop.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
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

    private BandpassClient api;
    private CollabGroup beats;
    private MainActivity activity;
    private RecyclerView list;

    /** ana's project Beats, shown in her My projects tab. */
    @Before
    public void myProjects() throws Exception {
        api = app.getApiClient();
        app.setUserProfile(user(api, "ana@cover.example", "ana"));
        beats = project(api, "ana", "Beats");
        // The profile is fetched again after the project exists and set as the signed-in user,
        // together with her token.
        app.setUserProfile(api.newGetUserWithEmail("ana@cover.example", new app.model.UserProfile()).execute());
        app.setAuthToken("token-ana");
        activity = openTab(R.string.projects);
        list = activity.findViewById(R.id.RecyclerView);
        // Exactly one card is required, because every test addresses row 0.
        await("ana's project", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
    }

    /** Set Cover Photo from the card's menu; the system picker answers with a picture of one colour, which is cropped. */
    private void pickCover(int color) throws Exception {
        openMenu(list, 0);
        choose(activity.getString(R.string.set_cover_photo));
        // The next activity started for a result must be the GET_CONTENT picker, and its result is
        // later fed back against that same intent.
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        File picture = new File(app.getCacheDir(), "picked.png");
        // A 64 × 48 bitmap filled with a single colour, so any crop of it keeps that colour and
        // the card's middle pixel can be compared with it.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns the file URI as the picked content, as a picker's result would.
        Shadows.shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Cropping happens in a dialog holding CropImageView, and its OkButton accepts the crop.
        await("the crop dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.CropImageView) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.OkButton).performClick();
    }

    @Test
    public void aPickedImageBecomesTheCoverAndIsRemovedAgain() throws Exception {
        pickCover(Color.rgb(40, 90, 220));
        // The blob key on the server shows the upload finished; the card's drawable can arrive
        // later, so it is awaited separately.
        await("the cover on the server", () -> onServer(api, beats).getProjectImageBlobKey() != null);
        await("the cover on the card", () -> ((ImageView) row(list, 0).findViewById(R.id.CoverPhoto)).getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) ((ImageView) row(list, 0).findViewById(R.id.CoverPhoto)).getDrawable()).getBitmap();
        // Each channel of the middle pixel must be within 9 of rgb(40, 90, 220), since the
        // comparison is strictly below 10, which allows for scaling and compression.
        int middle = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        assertTrue(Math.abs(Color.red(middle) - 40) < 10 && Math.abs(Color.green(middle) - 90) < 10 && Math.abs(Color.blue(middle) - 220) < 10);

        openMenu(list, 0);
        // Removal must clear the key on the server, the card's drawable and the first group in
        // app.getGroups().
        choose(activity.getString(R.string.remove_cover_photo));
        await("the cover gone from the server", () -> onServer(api, beats).getProjectImageBlobKey() == null);
        await("the cover gone from the card", () -> ((ImageView) row(list, 0).findViewById(R.id.CoverPhoto)).getDrawable() == null);
        assertNull(app.getGroups().get(0).getProjectImageBlobKey());
    }

    @Test
    public void aSetCoverIsStillOnTheCardAfterAPullDown() throws Exception {
        pickCover(Color.rgb(40, 90, 220));
        await("the cover on the card", () -> ((ImageView) row(list, 0).findViewById(R.id.CoverPhoto)).getDrawable() != null);
        // After the pull-down the list must again hold one card whose cover is drawn.
        pullDown(activity.findViewById(R.id.SwipeRefreshLayout));
        await("the card again", () -> list.getAdapter().getItemCount() == 1);
        await("the cover on the card again", () -> ((ImageView) row(list, 0).findViewById(R.id.CoverPhoto)).getDrawable() != null);
    }

    @Test
    public void anImageSafeSearchRatesAdultIsRefused() throws Exception {
        // skin-coloured all over: adult very likely
        pickCover(Color.rgb(224, 172, 140));
        // HomeTabsTest.shows looks for the not_allowed text in the window's views; afterwards
        // neither the server nor the local group may hold a blob key.
        await("the refusal", () -> HomeTabsTest.shows(activity.getWindow().getDecorView(), activity.getString(R.string.not_allowed)));
        assertNull(onServer(api, beats).getProjectImageBlobKey());
        assertNull(app.getGroups().get(0).getProjectImageBlobKey());
    }
}
