/*
 * Robolectric tests of MainActivity's main path: the first screen, log-in validation, sign-up
 * through the human check to choosing a user name, guest entry, and push intents that pick a home
 * tab. Helpers chain the screens. start builds the activity and skips the intro tour if it is
 * shown, and signUpToUserName walks login, sign-up, validation and the user name screen in turn.
 * submitUserName and atHome finish the sequence and detect arrival at the home tabs. start,
 * skipAsGuest and shown are static and visible to other test classes, which reuse them. When a
 * test logs in a second time, FirebaseAuth is signed out first, and some tests also clear the
 * app's user profile, so that a new activity starts on the login screen again.
 */
package com.pellabex.choosebeats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import backend.ServerTestBase;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.pellabex.followers.RootFragment;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;
import com.pellabex.login.LoginFragment;
import com.pellabex.login.SignUpFragment;
import com.pellabex.login.UserNameFragment;
import com.pellabex.login.ValidationFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTestBase {

    /**
     * Runs before each test. The record from getInternalMutablePackageInfo is the one the shadow
     * package manager serves, so the app later reads this signature.
     */
    @Before
    public void signApp() {
        // An installed app is signed; the log-in request carries a signature from the certificate.
        PackageInfo info = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.signatures = new Signature[] {new Signature("3082010a0282010100c0ffee")};
    }

    /**
     * Returns the fragment currently in MainContainer, or null when there is none. Callers test it
     * with instanceof, which is false for null.
     */
    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.MainContainer);
    }

    /** Login screen → sign up → human check → user name screen, as a new user goes. */
    private static void signUpToUserName(MainActivity activity, String email, String password) throws Exception {
        ((EditText) activity.findViewById(R.id.etUserNameOrEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        // SignUpButton is pressed twice. On the login screen it opens the sign-up screen, and that
        // screen's own button with the same id leads on to the human check.
        activity.findViewById(R.id.SignUpButton).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(activity) instanceof SignUpFragment);
        activity.findViewById(R.id.SignUpButton).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(activity) instanceof ValidationFragment);
        // The human check is a drag of three slots; the fragment then reports onCompleted.
        activity.onCompleted();
        // Reaching the user name screen is awaited rather than asserted, because it does not
        // follow within the same looper pass as onCompleted.
        await("the user name screen", () -> shown(activity) instanceof UserNameFragment);
    }

    /**
     * Types the name and presses Submit without idling the looper. Callers wait for the outcome
     * with await.
     */
    private static void submitUserName(MainActivity activity, String name) {
        ((EditText) activity.findViewById(R.id.etNewUserName)).setText(name);
        activity.findViewById(R.id.SubmitButton).performClick();
    }

    /**
     * Home counts as reached when the tab bar is visible. On other screens it is not visible, and
     * takenUserNameIsRefused checks that it is GONE there.
     */
    private static boolean atHome(MainActivity activity) {
        return activity.findViewById(R.id.HomeTabs).getVisibility() == View.VISIBLE;
    }

    /**
     * Builds and fully sets up a fresh MainActivity, drains the looper, and skips the tour only
     * when it is showing. Callers therefore get the login screen on both first and later starts,
     * as long as nobody is signed in.
     */
    public static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // A first start shows the intro tour; the user skips it.
        if (shown(activity) instanceof IntroFragment) {
            activity.findViewById(R.id.Skip).performClick();
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    /** The login screen's Skip, then the terms accepted. */
    public static void skipAsGuest(MainActivity activity) {
        activity.findViewById(R.id.Skip).performClick();
        ShadowLooper.idleMainLooper();
        // TermsOk is clicked without idling the looper. Callers then await the home tabs.
        activity.findViewById(R.id.TermsOk).performClick();
    }

    @Test
    public void startsOnTheLoginScreen() {
        MainActivity activity = start();

        // The Robolectric application is the app's ApplicationClass, which the other tests cast it
        // to.
        assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationClass);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof LoginFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.LoginButton).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.etUserNameOrEmail).getVisibility());
    }

    @Test
    public void loginRefusesAMalformedEmail() {
        // The address has no @. The error is asserted with no idle or wait after the click, so
        // validation must happen synchronously inside the click.
        MainActivity activity = start();

        ((EditText) activity.findViewById(R.id.etUserNameOrEmail)).setText("someone.example");
        ((EditText) activity.findViewById(R.id.etPassword)).setText("longenough");
        activity.findViewById(R.id.LoginButton).performClick();

        TextView error = activity.findViewById(R.id.tvIncorrectEmail);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(activity.getString(R.string.bad_email), error.getText().toString());
    }

    @Test
    public void signUpChooseNameAndLogIn() throws Exception {
        MainActivity activity = start();
        ApplicationClass app = (ApplicationClass) RuntimeEnvironment.getApplication();

        signUpToUserName(activity, "ana@home.org", "secret-1");
        submitUserName(activity, "ana");
        await("the home", () -> atHome(activity));
        assertEquals("ana", app.getUserProfile().getUserName());
        assertEquals("ana@home.org", app.getUserProfile().getUserEmail());

        // Signing out and clearing the profile makes the next start show the login screen with no
        // user loaded, so the second half tests a real log-in.
        FirebaseAuth.getInstance().signOut();
        app.setUserProfile(null);
        MainActivity again = start();
        ((EditText) again.findViewById(R.id.etUserNameOrEmail)).setText("ana@home.org");
        ((EditText) again.findViewById(R.id.etPassword)).setText("secret-1");
        again.findViewById(R.id.LoginButton).performClick();
        await("the home after log-in", () -> atHome(again));
        assertEquals("ana", app.getUserProfile().getUserName());
        // The file calls get the account's id token.
        await("the id token", () -> app.getAuthToken() != null);
    }

    @Test
    public void takenUserNameIsRefused() throws Exception {
        // The first user takes bobby and the second asks for BOBBY. The refusal shows that names
        // are compared without regard to case.
        MainActivity first = start();
        signUpToUserName(first, "bo@home.org", "secret-2");
        submitUserName(first, "bobby");
        await("the home", () -> atHome(first));
        FirebaseAuth.getInstance().signOut();
        ((ApplicationClass) RuntimeEnvironment.getApplication()).setUserProfile(null);

        MainActivity second = start();
        signUpToUserName(second, "bo2@home.org", "secret-3");
        submitUserName(second, "BOBBY");
        TextView invalid = second.findViewById(R.id.tvUserNameInvalid);
        String taken = second.getString(R.string.username_taken);
        // Visibility and wording are polled together, so neither a visible line with other text
        // nor stale text alone passes.
        await("the taken-name message", () -> invalid.getVisibility() == View.VISIBLE
                && taken.equals(invalid.getText().toString()));
        assertTrue(shown(second) instanceof UserNameFragment);
        assertEquals(View.GONE, second.findViewById(R.id.HomeTabs).getVisibility());
    }

    @Test
    public void unknownEmailIsReported() throws Exception {
        MainActivity activity = start();
        ((EditText) activity.findViewById(R.id.etUserNameOrEmail)).setText("nobody@home.org");
        ((EditText) activity.findViewById(R.id.etPassword)).setText("secret-9");
        activity.findViewById(R.id.LoginButton).performClick();
        // Unlike the malformed-address case, the looper is idled before the unknown-account
        // message is checked.
        ShadowLooper.idleMainLooper();

        TextView error = activity.findViewById(R.id.tvIncorrectEmail);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(activity.getString(R.string.email_no_exist), error.getText().toString());
    }

    @Test
    public void anAddressWithALongDomainEndingSignsUpAndLogsIn() throws Exception {
        MainActivity activity = start();
        // The address has a plus sign in the local part and a six-letter domain ending, and it
        // must pass validation for both sign-up and log-in.
        signUpToUserName(activity, "dee+beats@home.studio", "secret-5");
        FirebaseAuth.getInstance().signOut();

        MainActivity again = start();
        ((EditText) again.findViewById(R.id.etUserNameOrEmail)).setText("dee+beats@home.studio");
        ((EditText) again.findViewById(R.id.etPassword)).setText("secret-5");
        again.findViewById(R.id.LoginButton).performClick();
        // No user name was ever submitted for this account, so the log-in lands on the user name
        // screen.
        await("the user name screen", () -> shown(again) instanceof UserNameFragment);
    }

    @Test
    public void skipGoesHomeAsGuest() throws Exception {
        MainActivity activity = start();
        skipAsGuest(activity);
        await("the home", () -> atHome(activity));
        assertTrue(((ApplicationClass) RuntimeEnvironment.getApplication()).isGuestMode());
    }

    @Test
    public void notificationPushOpensTheNotificationsList() throws Exception {
        MainActivity activity = start();
        skipAsGuest(activity);
        await("the home", () -> atHome(activity));
        TabLayout tabs = activity.findViewById(R.id.HomeTabs);

        // onNewIntent is called directly with the push flag set. With no group id among the
        // extras, the Notifications tab becomes selected and its fragment fills the container.
        activity.onNewIntent(new Intent(activity, MainActivity.class).putExtra("GcmNotificiation", true));
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.notifications),
                tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        assertTrue(shown(activity) instanceof NotificationFragment);
    }

    @Test
    public void friendsPushOpensTheFriendsTabAndTheMessageMarkClears() throws Exception {
        MainActivity activity = start();
        skipAsGuest(activity);
        await("the home", () -> atHome(activity));
        TabLayout tabs = activity.findViewById(R.id.HomeTabs);

        // The home opens on Discover; a chat message marks the friends tab.
        int friends = -1;
        // The friends tab is found by its label. Its index stays -1 if no label matches, and then
        // getTabAt returns null and the icon check throws.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (activity.getString(R.string.friends).contentEquals(tabs.getTabAt(i).getText())) friends = i;
        }
        // The indicator puts an icon on the friends tab. Opening that tab from the push clears the
        // icon back to null.
        activity.showNewMessageIndicator();
        assertTrue(tabs.getTabAt(friends).getIcon() != null);

        activity.onNewIntent(new Intent(activity, MainActivity.class).putExtra("GcmGoToFriends", true));
        ShadowLooper.idleMainLooper();
        assertEquals(friends, tabs.getSelectedTabPosition());
        assertEquals(null, tabs.getTabAt(friends).getIcon());
        assertTrue(shown(activity) instanceof RootFragment);
        // The friends area lists the users followed.
        assertTrue(shown(activity).getChildFragmentManager().findFragmentById(R.id.RootContainer)
                instanceof com.pellabex.followers.FollowingFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.RecyclerView).getVisibility());
    }

    @Test
    public void aGuestOpensFriendsAndSeesNoOne() throws Exception {
        MainActivity activity = start();
        skipAsGuest(activity);
        await("the home", () -> atHome(activity));
        // The tab is selected by its label resource.
        HomeListsTest.selectTab(activity, R.string.friends);
        // A guest follows nobody, so the empty-state view is shown and the list adapter holds zero
        // items.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.NoFriends).getVisibility());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.RecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void logInWithoutAUserNameAsksForOne() throws Exception {
        MainActivity activity = start();
        // The sign-up stops at the user name screen and the user is signed out, so the account
        // exists without a name.
        signUpToUserName(activity, "cy@home.org", "secret-4");
        FirebaseAuth.getInstance().signOut();

        MainActivity again = start();
        ((EditText) again.findViewById(R.id.etUserNameOrEmail)).setText("cy@home.org");
        ((EditText) again.findViewById(R.id.etPassword)).setText("secret-4");
        again.findViewById(R.id.LoginButton).performClick();
        await("the user name screen", () -> shown(again) instanceof UserNameFragment);
        // its info button tells what a user name is
        again.findViewById(R.id.UserNameInfoButton).performClick();
        ShadowLooper.idleMainLooper();
        // The info is a dialog fragment tagged MyDialogFragTag. Its top text holds the title and
        // its bottom text the explanation.
        View info = again.getSupportFragmentManager().findFragmentByTag("MyDialogFragTag").getView();
        assertEquals(again.getString(R.string.choose_user_name), ((TextView) info.findViewById(R.id.TextTop)).getText().toString());
        assertEquals(again.getString(R.string.info_username), ((TextView) info.findViewById(R.id.TextBottom)).getText().toString());
        // Submitting a name after the info dialog still completes the log-in, and the name is
        // saved to the profile.
        submitUserName(again, "cyril");
        await("the home", () -> atHome(again));
        assertEquals("cyril", ((ApplicationClass) RuntimeEnvironment.getApplication()).getUserProfile().getUserName());
    }
}
