package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.pellabex.grouploop.ApplicationClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The id token the app keeps for file calls, fetched from the Firebase Auth stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AuthTokenTest {

    @Test
    public void tokenFromSignedInUserLastsAnHour() {
        ApplicationClass app = (ApplicationClass) RuntimeEnvironment.getApplication();
        assertSame(FirebaseAuth.getInstance(), app.getAuth());
        assertNull(app.getAuthToken());
        assertTrue(app.isTokenExpired());

        assertTrue(app.getAuth().createUserWithEmailAndPassword("tok@auth.example", "secret-1").isSuccessful());
        FirebaseUser user = app.getAuth().getCurrentUser();
        Task<com.google.firebase.auth.GetTokenResult> task = user.getIdToken(true);
        assertTrue(task.isSuccessful());
        long before = System.currentTimeMillis();
        app.setAuthToken(task.getResult().getToken());

        assertEquals(task.getResult().getToken(), app.getAuthToken());
        assertFalse(app.isTokenExpired());
        assertTrue(app.getLastTokenRefresh() >= before);
        assertEquals(app.getLastTokenRefresh() + 3600000L, Long.parseLong(app.getExpireTime()));
    }
}
