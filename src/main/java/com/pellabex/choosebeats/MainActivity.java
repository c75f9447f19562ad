package com.pellabex.choosebeats;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.model.UserProfile;
import app.tasks3.CreateNewUserTask;

import com.google.firebase.auth.FirebaseAuth;
import com.pellabex.grouploop.ApplicationClass;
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
        UserNameFragment.UserNameCallbacks {

    private String signUpEmail, signUpPassword;
    private UserProfile newUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_layout);
        if (savedInstanceState == null) {
            showLogin();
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
    }

    @Override
    public void onSignUp(String userName, String password) {
        SignUpFragment signUpFragment = SignUpFragment.newInstance(userName, password);
        signUpFragment.setListener(this);
        show(signUpFragment, true);
    }

    @Override
    public void onSkip() {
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
        UserProfile profile = new UserProfile();
        profile.setUserEmail(signUpEmail);
        new CreateNewUserTask(profile, ((ApplicationClass) getApplication()).getApiClient(),
                new CreateNewUserTask.CreateNewUserListener() {
            @Override
            public void onUserCreated(UserProfile user) {
                newUser = user;
                UserNameFragment userNameFragment = UserNameFragment.newInstance(null);
                userNameFragment.setListener(MainActivity.this);
                show(userNameFragment, true);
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

    private void showEmailTaken() {
        getSupportFragmentManager().executePendingTransactions();
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.MainContainer);
        if (shown instanceof SignUpFragment) {
            ((SignUpFragment) shown).showEmailTaken();
        }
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
    public void onSubmit(String userName) {
    }
}
