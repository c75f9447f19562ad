/*
 * Robolectric tests that drive MainActivity's login screen through its exits other than a plain
 * log-in: the first-start tour, the terms screen before guest or Facebook entry, the settings tab,
 * password reset, a language change and notification intents. Each test builds the activity and
 * taps views by id through tap, which clicks and then drains the main looper so that posted
 * fragment transactions and dialogs are in place before the next assertion. Before each test the
 * package info gets a signature, and after each test the default locale is put back, so one test's
 * changes do not reach the next. Steps that depend on auth or server results are checked with
 * await rather than asserted at once.
 */
package com.pellabex.choosebeats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.model.CollabGroup;
import app.model.LoopInfo;
import app.model.SyncBundle;
import app.model.UserProfile;
import backend.ServerTestBase;
import backend.SignUpTest;
import bandpass.endpoint.BandpassClient;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.pellabex.grouploop.R;
import com.pellabex.grouploop.SequencerActivity;
import com.pellabex.login.ForgotPasswordFragment;
import com.pellabex.login.LoginFragment;
import com.pellabex.login.TermsFragment;
import com.pellabex.settings.SettingsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The login screen's other ways out: the tour before it, the terms, Facebook, password reset, the language, pushes. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest extends ServerTestBase {

    /**
     * Captured when JUnit makes the test instance, which it does anew for each test method before
     * the body runs, so restoreLocale puts back the locale from before any language pick.
     */
    private final Locale startLocale = Locale.getDefault();

    /**
     * JUnit runs this after every test, including one whose assertions failed.
     */
    @After
    public void restoreLocale() {
        // the language pick sets the default locale, which a later test's start would take up
        Locale.setDefault(startLocale);
    }

    /**
     * Before each test, the shadowed package manager's own record for this package is given one
     * signature, so app code that reads the package's signatures finds one.
     */
    @Before
    public void signApp() {
        // getInternalMutablePackageInfo hands back the record the shadow keeps, so setting its
        // field changes what later lookups of this package return.
        PackageInfo info = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.signatures = new Signature[] {new Signature("3082010a0282010100c0ffee")};
    }

    /**
     * Clicks the view with this id and then idles the main looper, so handlers, fragment
     * transactions and dialogs posted by the click have run before the caller inspects the screen.
     * If the id is not in the current layout, findViewById gives null and the click throws
     * NullPointerException.
     */
    private static void tap(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The text of the message or question shown at the bottom (DialogHelper's toast). */
    private static String toastText(MainActivity activity) {
        // The toast is a fragment found by its tag. Null comes back when no such fragment is
        // attached or it has no view yet, so a caller polling with await keeps checking until the
        // text appears.
        Fragment toast = activity.getSupportFragmentManager().findFragmentByTag("MyToastFragTag");
        return toast == null || toast.getView() == null ? null
                : ((TextView) toast.getView().findViewById(R.id.Text)).getText().toString();
    }

    @Test
    public void aFirstStartShowsTheTourAndSkipLeadsToTheLogin() {
        // On a clean first start the intro tour fills the main container, and Skip replaces it
        // with the login screen.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(MainActivityTest.shown(first) instanceof IntroFragment);
        tap(first, R.id.Skip);
        assertTrue(MainActivityTest.shown(first) instanceof LoginFragment);

        // A second activity built in the same test opens straight on the login screen, so the
        // first Skip is remembered beyond the activity instance.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(MainActivityTest.shown(again) instanceof LoginFragment);
    }

    @Test
    public void skipPassesTheTermsScreen() throws Exception {
        // start leaves the login screen. Its own Skip then opens the terms screen with the wording
        // used for skipping.
        MainActivity activity = MainActivityTest.start();
        tap(activity, R.id.Skip);
        assertTrue(MainActivityTest.shown(activity) instanceof TermsFragment);
        assertEquals(activity.getString(R.string.terms_and_policy_skip),
                ((TextView) activity.findViewById(R.id.Terms)).getText().toString());
        // Cancel goes back to the login screen. The second Skip is accepted, which leads to the
        // home tabs in guest mode.
        tap(activity, R.id.TermsCancel);
        assertTrue(MainActivityTest.shown(activity) instanceof LoginFragment);

        tap(activity, R.id.Skip);
        tap(activity, R.id.TermsOk);
        await("the guest home", () -> activity.findViewById(R.id.HomeTabs).getVisibility() == View.VISIBLE);
        assertTrue(app.isGuestMode());
    }

    @Test
    public void theSettingsTabTappedAgainOpensTheSettingsAgain() throws Exception {
        MainActivity activity = MainActivityTest.start();
        tap(activity, R.id.Skip);
        tap(activity, R.id.TermsOk);
        // The tab is found by its label, not by a fixed index. If no label matches, settings stays
        // null and the click below throws.
        TabLayout tabs = activity.findViewById(R.id.HomeTabs);
        TabLayout.Tab settings = null;
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (activity.getString(R.string.settings).contentEquals(tabs.getTabAt(i).getText())) settings = tabs.getTabAt(i);
        }
        // Two clicks check that a tab that is already selected starts SettingsActivity again.
        // getNextStartedActivity removes the intent it returns, so the second pass sees a new
        // start and not the first one again.
        for (int time = 0; time < 2; time++) {
            settings.view.performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(SettingsActivity.class.getName(),
                    Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void theFacebookIconLeadsThroughTheTermsToFacebooksLogIn() {
        MainActivity activity = MainActivityTest.start();
        // The Facebook icon opens the terms with the general wording, not the skip wording.
        tap(activity, R.id.FaceBookIcon);
        assertEquals(activity.getString(R.string.terms_and_policy),
                ((TextView) activity.findViewById(R.id.Terms)).getText().toString());
        tap(activity, R.id.TermsOk);
        // Accepting the terms starts the Facebook SDK's login activity, and afterwards the Blocker
        // view is visible over the screen.
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(com.facebook.FacebookActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Blocker).getVisibility());
    }

    @Test
    public void aPasswordResetGoesToAKnownAccountAndAnUnknownOneIsTold() throws Exception {
        // The account is created through FirebaseAuth and then signed out, so the activity starts
        // on the login screen and a known address exists to reset.
        assertTrue(FirebaseAuth.getInstance().createUserWithEmailAndPassword("eve@reset.org", "secret-7").isSuccessful());
        FirebaseAuth.getInstance().signOut();
        MainActivity activity = MainActivityTest.start();

        ((EditText) activity.findViewById(R.id.etUserNameOrEmail)).setText("eve@reset");
        // The login field holds an address with no domain ending. Send on the reset screen then
        // shows the bad-e-mail line instead of the confirmation question.
        tap(activity, R.id.LoginForgotPW);
        assertTrue(MainActivityTest.shown(activity) instanceof ForgotPasswordFragment);
        tap(activity, R.id.ForgotPWSendEmailButton);
        TextView bad = activity.findViewById(R.id.tvForgotPWBadEmail);
        assertEquals(View.VISIBLE, bad.getVisibility());
        assertEquals(activity.getString(R.string.bad_email), bad.getText().toString());

        // A known address records a reset in FirebaseAuth's passwordResetsSent and returns to the
        // login screen.
        sendReset(activity, "eve@reset.org");
        await("the reset sent", () -> FirebaseAuth.getInstance().passwordResetsSent().contains("eve@reset.org"));
        await("the login screen", () -> MainActivityTest.shown(activity) instanceof LoginFragment);

        // An unknown address gets the no-such-e-mail message in the toast. The exact-list check
        // after it shows that only the first address ever got a reset, so neither the malformed
        // nor the unknown one sent anything.
        tap(activity, R.id.LoginForgotPW);
        sendReset(activity, "nobody@reset.org");
        await("the unknown e-mail told", () -> activity.getString(R.string.email_no_exist).equals(toastText(activity)));
        assertEquals(Arrays.asList("eve@reset.org"), FirebaseAuth.getInstance().passwordResetsSent());
    }

    /** The e-mail typed, Send E-mail tapped and the question confirmed. */
    private static void sendReset(MainActivity activity, String email) throws Exception {
        ((EditText) activity.findViewById(R.id.etForgotPWEmail)).setText(email);
        tap(activity, R.id.ForgotPWSendEmailButton);
        // The confirmation question comes in the same toast fragment, and its first button must
        // read Send E-mail before it is pressed.
        await("the question", () -> activity.getString(R.string.forgot_pw_dialog).equals(toastText(activity)));
        View send = activity.getSupportFragmentManager().findFragmentByTag("MyToastFragTag").getView().findViewById(R.id.Button1);
        assertEquals(activity.getString(R.string.send_email), ((TextView) send).getText().toString());
        // The button is pressed with a single ACTION_DOWN touch at (1,1), with down time and event
        // time both now, and no ACTION_UP follows. Idling the looper then lets the response run.
        long now = SystemClock.uptimeMillis();
        send.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void afterALanguagePickTheLoginScreenStillLogsIn() throws Exception {
        BandpassClient api = app.getApiClient();
        // A user who already has a name is created on the server and signed out of FirebaseAuth,
        // so the activity starts at login.
        api.newSetNewUserName(SignUpTest.signUp(api, "fay@lang.org", "secret-8")).setNewUserName("fay").execute();
        FirebaseAuth.getInstance().signOut();
        // The controller is kept and get() is read again after the language pick, so the checks
        // that follow use whatever instance the controller then holds.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // On this first start the tour is showing, so this Skip dismisses it and leaves the login
        // screen, where the translate icon is.
        tap(controller.get(), R.id.Skip);

        tap(controller.get(), R.id.TranslateIcon);
        // Deutsch, the second of the languages offered
        ListView languages = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The row is clicked with its view, its position and its id, as a real tap passes them.
        // The resources' first locale must then report German.
        languages.performItemClick(languages.getChildAt(1), 1, languages.getItemIdAtPosition(1));
        ShadowLooper.idleMainLooper();
        MainActivity activity = controller.get();
        assertEquals("de", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The login screen survives the change, and a log-in with the typed details still reaches
        // home with the server's user name.
        assertTrue(MainActivityTest.shown(activity) instanceof LoginFragment);

        ((EditText) activity.findViewById(R.id.etUserNameOrEmail)).setText("fay@lang.org");
        ((EditText) activity.findViewById(R.id.etPassword)).setText("secret-8");
        tap(activity, R.id.LoginButton);
        await("the home", () -> activity.findViewById(R.id.HomeTabs).getVisibility() == View.VISIBLE);
        assertEquals("fay", app.getUserProfile().getUserName());
    }

    @Test
    public void aNotificationCarryingAProjectIdOpensThatProject() throws Exception {
        BandpassClient api = app.getApiClient();
        // A user and a project with one loop are uploaded first, so that the notification refers
        // to a group id the server knows.
        api.newSetNewUserName(SignUpTest.signUp(api, "gus@push.example", "secret-9")).setNewUserName("gus").execute();
        app.setUserProfile(api.newGetUserWithEmail("gus@push.example", new UserProfile()).execute());
        // The group and the loop are built with negative ids. The group actually used below is the
        // one returned by the upload, and its id goes into the notification extra.
        CollabGroup offline = new CollabGroup().setId(-3L).setGroupName("Beats").setCreator("gus")
                .setMemberIds(new ArrayList<>(Arrays.asList("gus"))).setAddNames(new ArrayList<>(Arrays.asList("gus")))
                .setIsNewGroup(false).setOpenToPublic(false).setPrivacyModeLocked(false).setPrivacyModePrivate(false)
                .setAppVersion(136).setCutLows(true).setHasPointLimit(false);
        LoopInfo produced = new LoopInfo().setId(-5L).setLoopName("Loop 1").setMeasures(2).setUserName("gus")
                .setAppVersion(136).setIsProposed(false).setPlayType(0).setIsSaved(true).setTracks(new ArrayList<>());
        CollabGroup project = api.newUploadNewGroupAndLoops("gus", new SyncBundle().setGroupDataList(new ArrayList<>(Arrays.asList(offline)))
                .setLoopDataList(new ArrayList<>(Arrays.asList(produced))).setSongDataList(new ArrayList<>())).execute()
                .getGroupDataList().get(0);

        // the tapped notification of the project's news starts the app
        Intent tapped = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("GcmNotificiation", true).putExtra("GcmGoToGroupId", String.valueOf(project.getId()))
                .putExtra("GcmMessage", "ana added a loop to Beats");
        // The intent carrying the push extras starts a fresh activity. The group id travels as a
        // string.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, tapped).setup().get();
        // A one-element array lets the lambda store the started intent, because a lambda may only
        // capture effectively final locals. Each poll removes one started intent, so the first
        // non-null one is kept for the checks.
        Intent[] started = new Intent[1];
        await("the editor", () -> (started[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(SequencerActivity.class.getName(), started[0].getComponent().getClassName());
        // Once the editor has started, the group handler's current group is the project named by
        // the push.
        assertEquals(project.getId(), app.getGroupHandler().groupData.getId());
    }
}
