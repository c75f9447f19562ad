/*
 * Uploads two recordings straight to the test server, then opens the instrument picker through
 * Import and My Samples. It checks that the dialog's list shows those recordings newest first.
 * upload copies the two-step request pair: one request obtains an upload address, and a second
 * posts the file there.
 */
package app.instrument;

import static app.instrument.PaidPackLockTest.openPicker;
import static app.instrument.PaidPackLockTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import backend.EditorOpener;
import backend.ServerTestBase;
import com.google.firebase.auth.FirebaseAuth;
import com.pellabex.grouploop.R;
import com.pellabex.grouploop.SequencerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The picker's Import → My Samples lists the recordings the user uploaded, from the server. */
@RunWith(RobolectricTestRunner.class)
public class MySamplesTest extends ServerTestBase {

    @Test
    public void mySamplesListsTheUsersSamplesFromTheServer() throws Exception {
        SequencerActivity editor = EditorOpener.openProject(app, "ana@mysamples.example");
        // A selected track is needed for the picker to open.
        app.getGroupHandler().createNewTrack2().SetIsSelected();
        // two recordings ana uploaded, as the app uploads them
        String token = FirebaseAuth.getInstance().getCurrentUser().getIdToken(false).getResult().getToken();
        // Both uploads finish before the picker opens, so the list fetched later holds both.
        upload(token, "rec_ana_101");
        upload(token, "rec_ana_102");

        // the toolbar's instrument button opens the picker; Import, then My Samples
        View picker = openPicker(editor);
        // Picking Import in the first list fills List4, where My Samples appears.
        row(picker.findViewById(R.id.List1), R.id.tvListText, app.getString(R.string.import_)).performClick();
        ShadowLooper.idleMainLooper();
        row(picker.findViewById(R.id.List4), R.id.tvSampleListText, app.getString(R.string.my_samples)).performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); // the dialog loads its list 150 ms after it shows

        // Takes the first shown dialog holding a ListView under the List id; none found leaves
        // null and fails the next assertion.
        Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.List) instanceof ListView).findFirst().orElse(null);
        assertNotNull(dialog);
        ListView list = dialog.findViewById(R.id.List);
        // The adapter is set only after the list arrives, so rows are read once it exists.
        await("the samples", () -> list.getAdapter() != null);
        List<String> names = new ArrayList<>();
        // Each row is built by the adapter, and its name is read from the SampleName view.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.SampleName)).getText().toString());
        // Expected in the reverse of upload order.
        assertEquals(List.of("rec_ana_102", "rec_ana_101"), names); // the newest first
    }

    /** The app's two-step upload of a recording: an upload address, then the file with its user's name. */
    private void upload(String token, String name) throws Exception {
        OkHttpClient client = new OkHttpClient();
        // The first request posts the token and user name to /Upload; its response body is the
        // address that the file is sent to.
        try (Response address = client.newCall(new Request.Builder().url(server.baseUrl() + "/Upload")
                .post(new FormBody.Builder().add("theToken", token).add("theUserName", "ana").build()).build()).execute()) {
            // A multipart form with the file part under the recording's name, a four-byte body
            // typed audio/ogg, and the user name field.
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", name, RequestBody.create(new byte[]{'O', 'g', 'g', 'S'}, MediaType.parse("audio/ogg")))
                    .addFormDataPart("theUsername", "ana").build();
            try (Response stored = client.newCall(new Request.Builder().url(address.body().string()).post(body).build()).execute()) {
                // The store must answer 200; try-with-resources closes both responses.
                assertEquals(200, stored.code());
            }
        }
    }

}
