/*
 * Tests signing up, choosing a user name and logging in against the backend server that the base
 * class starts. signUp creates a Firebase account and then runs CreateNewUserTask. Each of the
 * task's listener callbacks stores a different value in an AtomicReference, and await polls that
 * reference while idling the main looper. Other test classes reuse signUp to make accounts. The
 * second test shows that a taken name is refused through both the validity check and the set call.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.model.UserProfile;
import app.tasks3.CreateNewUserTask;
import bandpass.endpoint.BandpassClient;
import com.google.android.gms.tasks.Task;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sign up, choose a user name and log in, against the stand-in server started here. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends ServerTestBase {

    /** Runs the main looper until the reference is set. */
    static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        // Unlike ServerTestBase.await, this does not fail inside the loop. It stops polling at the
        // 20 s deadline, and the assertion below reports the timeout.
        long end = System.currentTimeMillis() + 20000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("timed out", ref.get());
        return ref.get();
    }

    /** Creates the Firebase account and the backend user through CreateNewUserTask. */
    public static UserProfile signUp(BandpassClient api, String email, String password) throws Exception {
        Task<AuthResult> auth = FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password);
        // isSuccessful is checked right away, so the test relies on the returned Task already
        // being complete.
        assertTrue(auth.isSuccessful());
        UserProfile profile = new UserProfile();
        profile.setUserEmail(email);
        AtomicReference<Object> outcome = new AtomicReference<>();
        // Only onUserCreated stores a UserProfile; the other callbacks store strings. The
        // instanceof check below therefore tells success apart and names any other outcome in its
        // message.
        new CreateNewUserTask(profile, api, new CreateNewUserTask.CreateNewUserListener() {
            public void onUserCreated(UserProfile user) { outcome.set(user); }
            public void onUserError(UserProfile user) { outcome.set("error"); }
            public void onUserAborted() { outcome.set("aborted"); }
            public void onTooManyAccounts(UserProfile user) { outcome.set("too many"); }
        }).execute();
        Object result = await(outcome);
        assertTrue("not created: " + result, result instanceof UserProfile);
        return (UserProfile) result;
    }

    @Test
    public void signUpChooseNameAndLogIn() throws Exception {
        BandpassClient api = app.getApiClient();
        assertTrue(api.getRootUrl().startsWith(server.baseUrl()));

        UserProfile created = signUp(api, "ana@signup.example", "secret-1");
        assertEquals("ana@signup.example", created.getUserEmail());
        // A newly created user has no user name until one is set.
        assertNull(created.getUserName());

        UserProfile named = api.newSetNewUserName(created).setNewUserName("ana").execute();
        assertEquals("ana", named.getUserName());

        FirebaseAuth.getInstance().signOut();
        // After signing out, signing in with the same password must succeed, and a fresh ID token
        // must be non-empty.
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword("ana@signup.example", "secret-1").isSuccessful());
        assertTrue(FirebaseAuth.getInstance().getCurrentUser().getIdToken(true).getResult().getToken().length() > 0);
        UserProfile loggedIn = api.newGetUserWithEmail("ana@signup.example", new UserProfile()).execute();
        assertEquals("ana", loggedIn.getUserName());
        // The name also resolves back to the email, so lookup works in both directions.
        assertEquals("ana@signup.example", api.newGetUserWithUsername().setTheUserName("ana").execute().getUserEmail());
    }

    @Test
    public void takenUserNameIsRefused() throws Exception {
        BandpassClient api = app.getApiClient();
        UserProfile first = signUp(api, "bo@signup.example", "secret-2");
        api.newSetNewUserName(first).setNewUserName("bo").execute();
        UserProfile second = signUp(api, "bo2@signup.example", "secret-3");

        // The upper-case name is asked on a clone, so the second user's own profile stays unnamed
        // for the set call below.
        UserProfile asked = second.clone();
        asked.setUserName("BO");
        // With "bo" taken, "BO" comes back with a null user name, meaning it is not valid.
        assertNull(api.newIsUserNameValid(asked).execute().getUserName());
        try {
            api.newSetNewUserName(second).setNewUserName("bo").execute();
            fail("a taken user name was accepted");
        } catch (GoogleJsonResponseException e) {
            // The server refuses the taken name with HTTP 409.
            assertEquals(409, e.getStatusCode());
        }
        // After the refusal the second user still has no name, and "bo" still belongs to the first
        // user.
        assertNull(api.newGetUserWithEmail("bo2@signup.example", new UserProfile()).execute().getUserName());
        assertEquals("bo@signup.example", api.newGetUserWithUsername().setTheUserName("bo").execute().getUserEmail());
    }
}
