package com.pellabex.choosebeats;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;

import app.model.UserProfile;
import app.stats.StatsFragment;
import app.tasks3.CheckUserNameAsync;
import app.tasks3.CreateNewUserTask;
import app.tasks3.GetUserTask;
import app.tasks3.GetUserTask2;
import app.tasks3.UpdateUserNameTask;

import bandpass.endpoint.BandpassClient;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.followers.FollowingFragment;
import com.pellabex.followers.RootFragment;
import com.pellabex.grouploop.R;
import com.pellabex.login.ForgotPasswordFragment;
import com.pellabex.login.LoginFragment;
import com.pellabex.login.SignUpFragment;
import com.pellabex.login.UserNameFragment;
import com.pellabex.login.ValidationFragment;
import com.pellabex.utils.LangSupportActivity;

/**
 * Launcher and home. A new user sees the login flow: LoginFragment and the screens it leads to.
 */
public class MainActivity extends LangSupportActivity implements LoginFragment.LoginListener,
        SignUpFragment.SignUpListener, ForgotPasswordFragment.ForgotPasswordListener,
        ValidationFragment.ValidationCallbacks,
        UserNameFragment.UserNameCallbacks, RootFragment.RootTabListener {

    /** The home's tabs, in their order. */
    private static final int TAB_FRIENDS = 0;
    private static final int TAB_STATS = 1;

    private String signUpEmail, signUpPassword;
    private UserProfile newUser;
    private TabLayout.Tab friendsTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_layout);
        if (savedInstanceState == null) {
            if (((ApplicationClass) getApplication()).getUserProfile() != null) {
                fetchIdToken();
                showHome();
                handlePushExtras(getIntent());
            } else {
                showLogin();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handlePushExtras(intent);
    }

    /** A tapped push notification opens the area it tells of. */
    private void handlePushExtras(Intent intent) {
        if (intent == null || findViewById(R.id.HomeTabs).getVisibility() != View.VISIBLE) {
            return;
        }
        if (intent.getBooleanExtra("GcmGoToFriends", false)) {
            ((TabLayout) findViewById(R.id.HomeTabs)).selectTab(friendsTab);
        }
    }

    /** A chat message came in: the friends tab is marked until it is opened. */
    public void showNewMessageIndicator() {
        if (friendsTab != null && !friendsTab.isSelected()) {
            friendsTab.setIcon(R.drawable.blue_dot);
        }
    }

    private void show(Fragment fragment, boolean addToBackStack) {
        if (addToBackStack) {
            getSupportFragmentManager().beginTransaction().replace(R.id.MainContainer, fragment)
                    .addToBackStack(null).commit();
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.MainContainer, fragment).commit();
        }
    }

    /** The home: the tabs below, each showing its area in the container. */
    private void showHome() {
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        TabLayout tabs = findViewById(R.id.HomeTabs);
        tabs.clearOnTabSelectedListeners();
        tabs.removeAllTabs();
        friendsTab = tabs.newTab().setText(R.string.friends);
        tabs.addTab(friendsTab);
        tabs.addTab(tabs.newTab().setText(R.string.points));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        tabs.setVisibility(View.VISIBLE);
        showTab(tabs.getSelectedTabPosition() < 0 ? 0 : tabs.getSelectedTabPosition());
    }

    private void showTab(int position) {
        switch (position) {
            case TAB_FRIENDS:
                friendsTab.setIcon(null);
                show(RootFragment.newInstance(0), false);
                break;
            case TAB_STATS:
                showStats();
                break;
        }
    }

    /** The user's points and loop counts, read anew from the server each time the screen shows. */
    private void showStats() {
        final StatsFragment statsFragment = StatsFragment.newInstance();
        statsFragment.setListener(new StatsFragment.StatsListener() {
            @Override
            public void onBack() {
                ((TabLayout) findViewById(R.id.HomeTabs)).selectTab(friendsTab);
            }

            @Override
            public void onResumeRequested() {
                final ApplicationClass app = (ApplicationClass) getApplication();
                if (app.getUserProfile() == null) {
                    return;
                }
                new GetUserTask(MainActivity.this, app.getApiClient(), app.getServerVersion(), new GetUserTask.GetUserListener() {
                    @Override
                    public void onSuccess(UserProfile userData) {
                        if (!"0".equals(userData.getUserName())) {
                            app.setUserProfile(userData);
                        }
                        if (statsFragment.isAdded()) {
                            statsFragment.bindUserData(app.getUserProfile());
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (statsFragment.isAdded()) {
                            statsFragment.bindUserData(app.getUserProfile());
                        }
                    }
                }).execute(app.getUserName());
            }

            @Override
            public void onRecentProjectSelected(long projectId, String title) {
            }
        });
        show(statsFragment, false);
    }

    private void showLogin() {
        LoginFragment loginFragment = LoginFragment.newInstance();
        loginFragment.setListener(this);
        show(loginFragment, false);
    }

    /* LoginListener */
    @Override
    public void onStarted() {
    }

    @Override
    public void onLogin(String userName, String password) {
        Task<AuthResult> signIn = FirebaseAuth.getInstance().signInWithEmailAndPassword(userName, password);
        if (!signIn.isSuccessful()) {
            Fragment shown = getSupportFragmentManager().findFragmentById(R.id.MainContainer);
            if (signIn.getException() != null && String.valueOf(signIn.getException().getMessage()).contains("no user record")
                    && shown instanceof LoginFragment) {
                ((LoginFragment) shown).showEmailNotFound();
            } else {
                Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        fetchIdToken();
        ApplicationClass app = (ApplicationClass) getApplication();
        new GetUserTask2(this, userName, new UserProfile(), true, app.getApiClient(), app.getServerVersion(),
                new GetUserTask2.GetUserListener() {
            @Override
            public void onUserFound(UserProfile user) {
                if (user == null) {
                    Toast.makeText(MainActivity.this, R.string.auth_error, Toast.LENGTH_SHORT).show();
                } else if (user.getUserName() == null) {
                    newUser = user;
                    showUserName();
                } else {
                    ((ApplicationClass) getApplication()).setUserProfile(user);
                    showHome();
                }
            }

            @Override
            public void onUserNotFound(UserProfile user) {
                Toast.makeText(MainActivity.this, R.string.auth_error, Toast.LENGTH_SHORT).show();
            }
        }).execute();
    }

    @Override
    public void onSignUp(String userName, String password) {
        SignUpFragment signUpFragment = SignUpFragment.newInstance(userName, password);
        signUpFragment.setListener(this);
        show(signUpFragment, true);
    }

    /* Guest mode: no account, so no user name. */
    @Override
    public void onSkip() {
        showHome();
    }

    @Override
    public void onLanguageChanged() {
        recreate();
    }

    @Override
    public void onForgotPassword(String email) {
        ForgotPasswordFragment forgotPasswordFragment = ForgotPasswordFragment.newInstance(email);
        forgotPasswordFragment.setListener(this);
        show(forgotPasswordFragment, true);
    }

    @Override
    public void onSocialLogin(int type) {
    }

    /* SignUpListener */
    @Override
    public void onSubmit(String email, String password) {
        signUpEmail = email;
        signUpPassword = password;
        ValidationFragment validationFragment = ValidationFragment.newInstance();
        validationFragment.setListener(this);
        show(validationFragment, true);
    }

    /* SignUpListener, ForgotPasswordListener, ValidationCallbacks, UserNameCallbacks */
    @Override
    public void onBack() {
        getSupportFragmentManager().popBackStack();
    }

    /* ForgotPasswordListener */
    @Override
    public void onSendEmail(String email, String sendEmail, String sendEmailDialog) {
        getSupportFragmentManager().popBackStack();
    }

    /* ValidationCallbacks: the human check passed, so the account is created. */
    @Override
    public void onCompleted() {
        if (!FirebaseAuth.getInstance().createUserWithEmailAndPassword(signUpEmail, signUpPassword).isSuccessful()) {
            getSupportFragmentManager().popBackStack();
            showEmailTaken();
            return;
        }
        fetchIdToken();
        UserProfile profile = new UserProfile();
        profile.setUserEmail(signUpEmail);
        new CreateNewUserTask(profile, ((ApplicationClass) getApplication()).getApiClient(),
                new CreateNewUserTask.CreateNewUserListener() {
            @Override
            public void onUserCreated(UserProfile user) {
                newUser = user;
                showUserName();
            }

            @Override
            public void onUserError(UserProfile user) {
                getSupportFragmentManager().popBackStack();
            }

            @Override
            public void onUserAborted() {
                getSupportFragmentManager().popBackStack();
            }

            @Override
            public void onTooManyAccounts(UserProfile user) {
                getSupportFragmentManager().popBackStack();
            }
        }).execute();
    }

    /** The signed-in account's id token, which the file calls send as "theToken". */
    private void fetchIdToken() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        user.getIdToken(true).addOnCompleteListener(task -> {
            if (task.isSuccessful() && task.getResult() != null) {
                ((ApplicationClass) getApplication()).setAuthToken(task.getResult().getToken());
            }
        });
    }

    private void showUserName() {
        UserNameFragment userNameFragment = UserNameFragment.newInstance(null);
        userNameFragment.setListener(this);
        show(userNameFragment, true);
    }

    private void showEmailTaken() {
        getSupportFragmentManager().executePendingTransactions();
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.MainContainer);
        if (shown instanceof SignUpFragment) {
            ((SignUpFragment) shown).showEmailTaken();
        }
    }

    /* RootTabListener: the followers area's pages report their start and stop; a started page
     * gets its list: 0 the users followed, 2 the followers. */
    @Override
    public void onTabStarted(int tabType) {
        Fragment root = getSupportFragmentManager().findFragmentById(R.id.MainContainer);
        if (!(root instanceof RootFragment) || tabType == 1
                || root.getChildFragmentManager().findFragmentById(R.id.RootContainer) != null) {
            return;
        }
        FollowingFragment followingFragment = FollowingFragment.newInstance(false);
        followingFragment.setListener(new FollowingFragment.FollowingListener() {
            public void onUserSelected(String userId) { }
            public void onFollowToggled(String userId, boolean newFollowStatus) { }
            public void onResumed() { }
        });
        root.getChildFragmentManager().beginTransaction().replace(R.id.RootContainer, followingFragment).commit();
    }

    @Override
    public void onTabStopped(int tabType) {
    }

    /* ValidationCallbacks, UserNameCallbacks */
    @Override
    public void onRelease() {
    }

    /* UserNameCallbacks */
    @Override
    public void onShowInfo(String title, String desc) {
    }

    @Override
    public void onSubmit(final String userName) {
        final BandpassClient api = ((ApplicationClass) getApplication()).getApiClient();
        UserProfile asked = newUser.clone();
        asked.setUserName(userName);
        new CheckUserNameAsync(this, asked, api, new CheckUserNameAsync.CheckUserNameListener() {
            @Override
            public void onSuccess(UserProfile user) {
                if (user == null || user.getUserName() == null) {
                    Fragment shown = getSupportFragmentManager().findFragmentById(R.id.MainContainer);
                    if (shown instanceof UserNameFragment) {
                        ((UserNameFragment) shown).showUsernameTaken();
                    }
                    return;
                }
                new UpdateUserNameTask(MainActivity.this, false, newUser, api, userName,
                        new UpdateUserNameTask.UpdateUserNameListener() {
                    @Override
                    public void onSuccess(UserProfile userData) {
                        ((ApplicationClass) getApplication()).setUserProfile(userData);
                        showHome();
                    }

                    @Override
                    public void onFailure() {
                        Toast.makeText(MainActivity.this, R.string.auth_error, Toast.LENGTH_SHORT).show();
                    }
                }).execute();
            }

            @Override
            public void onFailure() {
                Toast.makeText(MainActivity.this, R.string.auth_error, Toast.LENGTH_SHORT).show();
            }
        }).execute();
    }
}
