/*
 * Drives the login screen: it validates a username-or-email and a password, toggles password
 * visibility, rearranges the layout for a loading state and forwards user choices to a
 * host-supplied LoginListener. onCreate creates one LoginInputWatcher. onCreateView inflates the
 * layout, looks up the views, styles the title for the current orientation, and attaches the
 * watcher and the click handlers. The host must call setListener; each callback is skipped while
 * the listener is null, and onDetach clears it. setLoadingState and showEmailNotFound use views
 * found in onCreateView, so they work only after the view has been created.
 */
package com.pellabex.login;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.pellabex.customui.buttons.BackButtonTitle;
import com.pellabex.customui.buttons.OnOffButton;
import com.pellabex.dialogs.BooleanResultListener;
import com.pellabex.dialogs.ChooseLanguageDialog2;
import com.pellabex.grouploop.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginFragment extends Fragment  {
    private final String logTag = "Initial Frag";


    private TextView forgotPasswordButton, titleView;
    private TextView invalidCredsText, incorrectEmailText;
    private EditText usernameOrEmailField, passwordField;
    private ImageView waveImage;
    private TextView skipButton;
    private TextView loginButton, signUpButton;
    private OnOffButton passwordToggle;
    private LoginListener listener;
    private BackButtonTitle backButton;
    /**
     * passwordValid follows the watcher's length rule; loginReady is set by a login click that
     * passes both checks and is cleared once onLogin has been called.
     */
    private boolean passwordValid, loginReady;

    private ImageView facebookIcon , googleIcon , translateIcon;

    private LoginInputWatcher loginWatcher;
    /**
     * Copied into the username field in onCreateView when it is not null.
     */
    private String prefillUsername;

    /**
     * Same haptic rule as elsewhere, but reached through the activity: skips when there is no
     * vibrator service or "PrefVibOnTouch" is false, and otherwise uses a 15 ms one-shot at
     * amplitude 200 on API 26 and later, or 30 ms on older versions.
     */
    private void vibrateOnTouch() {

        if (getActivity().getSystemService(Context.VIBRATOR_SERVICE) == null){
            return;
        }

        if (getActivity().getSharedPreferences("com.pellabex.grouploop",Context.MODE_PRIVATE).getBoolean("PrefVibOnTouch",true)){

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                try {
                    ((Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(15,200));
                }
                catch (NullPointerException e){
                    // Vibration is optional; ignore failures.
                }

            } else {
                ((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);

            }
        }

    }
    public LoginFragment() {
        // Required empty public constructor

    }

    /**
     * Lets the host report an unknown address after a login attempt; LoginInputWatcher hides the
     * label again on the next edit of either field.
     */
    public void showEmailNotFound(){
        incorrectEmailText.setVisibility(View.VISIBLE);
        incorrectEmailText.setText(getResources().getString(R.string.email_no_exist));
    }

    /**
     * One instance watches both fields, so an edit to either one hides both error labels and
     * checks the rules against the current text of both.
     */
    private class LoginInputWatcher implements TextWatcher{

        public LoginInputWatcher(){

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            incorrectEmailText.setVisibility(View.INVISIBLE);
            invalidCredsText.setVisibility(View.INVISIBLE);

            // Length rule: the password must have more than 7 characters and the username more
            // than 4. For example, 8 and 5 characters set passwordValid, while 7 and 5 clear it.
            if (passwordField.getText().toString().length() > 7 && usernameOrEmailField.getText().toString().length() > 4){
                if(!passwordValid) {
                    passwordValid = true;

                }
            }
            else if (passwordField.getText().toString().length() <= 7 || usernameOrEmailField.getText().toString().length() <= 4){
                if(passwordValid) {
                    passwordValid = false;

                }

            }

            // The visibility toggle shows only while the password field has text.
            if (passwordField.getText().toString().length() > 0){
                passwordToggle.setVisibility(View.VISIBLE);
            }
            else {
                passwordToggle.setVisibility(View.INVISIBLE);
            }
        }
    }


    /* Static Utility Methods */

    public static boolean isValidEmail(String mail) {
        String regex = "^[\\w\\.+-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(mail);
        return m.matches();

    }


    /**
     * The arguments bundle is empty, because the fragment takes no parameters.
     */
    public static LoginFragment newInstance() {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * In landscape, moves guideline GL2 to 0.38 while loading and to 0.4 otherwise; in portrait it
     * stays at 0.5 in both states. It then hides or restores the secondary controls.
     */
    public void setLoadingState(boolean isLoading){
        float guideNum = 0f;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            if (isLoading)
                guideNum = 0.38f;
            else
                guideNum = 0.4f;
        }
        else {
            guideNum = 0.5f;
        }


        // getView() returns null until onCreateView has returned a view, so this must not be
        // called before that.
        Guideline horizontalGuideline = getView().findViewById(R.id.GL2);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)horizontalGuideline.getLayoutParams();
        // guidePercent places the guideline as a fraction of its parent, so 0.5 is the middle.
        layoutParams.guidePercent = guideNum;
        horizontalGuideline.setLayoutParams(layoutParams);

        if (isLoading){
            skipButton.setVisibility(View.INVISIBLE);
            forgotPasswordButton.setVisibility(View.INVISIBLE);
            // GONE takes the icons out of the layout, while the other controls are only made
            // INVISIBLE and keep their space.
            facebookIcon.setVisibility(View.GONE);
            googleIcon.setVisibility(View.GONE);

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                titleView.setVisibility(View.INVISIBLE);
            }
            else {
                // In portrait the wave is collapsed by scaling it to zero instead of hiding it, so
                // the restore branch can animate it back to full size over 500 ms.
                waveImage.setScaleX(0);
                waveImage.setScaleY(0);
                translateIcon.setVisibility(View.INVISIBLE);
            }

        }
        else {
            skipButton.setVisibility(View.VISIBLE);
            forgotPasswordButton.setVisibility(View.VISIBLE);
            facebookIcon.setVisibility(View.VISIBLE);
            googleIcon.setVisibility(View.VISIBLE);

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                titleView.setVisibility(View.VISIBLE);
            }
            else {

                waveImage.animate().scaleX(1).scaleY(1).setDuration(500).start();
                translateIcon.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance and attached to the new fields each time onCreateView
        // runs.
        loginWatcher = new LoginInputWatcher();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.initial_fragment_layout2, container, false);
        // Both flags start false for each new view.
        passwordValid = false;
        loginReady = false;

        titleView = view.findViewById(R.id.Title);
        waveImage = view.findViewById(R.id.Wave);
        invalidCredsText = view.findViewById(R.id.tvInvalidCreds);
        incorrectEmailText = view.findViewById(R.id.tvIncorrectEmail);
        // The error labels start hidden and appear only after a failed login click or a call to
        // showEmailNotFound.
        incorrectEmailText.setVisibility(View.INVISIBLE);
        invalidCredsText.setVisibility(View.INVISIBLE);
        loginButton = view.findViewById(R.id.LoginButton);
        signUpButton = view.findViewById(R.id.SignUpButton);
        passwordToggle = view.findViewById(R.id.LoginOnOff);
        backButton = view.findViewById(R.id.TitleBack);
        passwordField = view.findViewById(R.id.etPassword);
        forgotPasswordButton = view.findViewById(R.id.LoginForgotPW);
        translateIcon = view.findViewById(R.id.TranslateIcon);
        usernameOrEmailField = view.findViewById(R.id.etUserNameOrEmail);
        facebookIcon = view.findViewById(R.id.FaceBookIcon);
        googleIcon = view.findViewById(R.id.GoogleIcon);
        skipButton = view.findViewById(R.id.Skip);


        if (prefillUsername != null){
            usernameOrEmailField.setText(prefillUsername);
        }

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){

            String text = titleView.getText().toString();
            SpannableString str = new SpannableString(text);
            // Colors the single characters at indexes 9 and 14 of the landscape title red; the
            // title text must be at least 15 characters long, or setSpan throws.
            str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.real_red)), 9, 10, 0);
            str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.real_red)), 14, 15, 0);

            titleView.setText(str);
        }

        else {

            TextView subTitle = view.findViewById(R.id.SubTitle);

            // Colors the "M" at index 0 and the "2" at index 5 of this fixed subtitle red.
            String text = "MDAW 2";
            SpannableString styledSubTitle = new SpannableString(text);
            styledSubTitle.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.real_red)), 0, 1, 0);

            styledSubTitle.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.real_red)), 5,6, 0);

            subTitle.setText(styledSubTitle);


        }



        // The same watcher is attached to both fields, so either edit updates the shared state.
        passwordField.addTextChangedListener(loginWatcher);
        usernameOrEmailField.addTextChangedListener(loginWatcher);



        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrateOnTouch();

                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(usernameOrEmailField.getWindowToken(), 0);


                String emailText = usernameOrEmailField.getText().toString();





                // Remove all spaces from text.
                usernameOrEmailField.setText(emailText.replace(" ", ""));

                // The email must have more than 4 characters and match the pattern before the
                // password is checked for more than 5 characters, so a bad email reports only the
                // email error.
                if (usernameOrEmailField.getText().toString().length() > 4 && isValidEmail(usernameOrEmailField.getText().toString())){

                    if (passwordField.getText().toString().length() > 5){
                        loginReady = true;
                    }
                    else {
                        invalidCredsText.setVisibility(View.VISIBLE);
                        invalidCredsText.setText(getResources().getString(R.string.bad_pw));
                    }

                }
                else {
                    incorrectEmailText.setVisibility(View.VISIBLE);
                    incorrectEmailText.setText(getResources().getString(R.string.bad_email));
                }

                // The callback gets the already space-stripped username, and loginReady is cleared
                // after the call, so every later dispatch needs another passing check.
                if (listener != null && loginReady) {
                    listener.onLogin(usernameOrEmailField.getText().toString(), passwordField.getText().toString());
                    loginReady = false;

                }

            }
        });
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrateOnTouch();
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(usernameOrEmailField.getWindowToken(), 0);

                // An empty field is sent to onSignUp as null rather than as an empty string.
                String email = null;
                String password = null;
                if (usernameOrEmailField.getText().toString().length() > 0){
                    email = usernameOrEmailField.getText().toString();

                }

                if (passwordField.getText().toString().length() > 0){
                    password = passwordField.getText().toString();
                }

                if (listener != null){
                    listener.onSignUp(email, password);
                }
            }
        });

        passwordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // State false means the password is masked. Revealing it switches to plain-text
                // input and reapplies the light font, while masking it restores the password
                // variation.
                if (!passwordToggle.getState()){

                    passwordField.setInputType(InputType.TYPE_CLASS_TEXT);
                    Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),"roboto_light.ttf");
                    passwordField.setTypeface(tf);
                    passwordToggle.setState(true);
                }
                else {

                    passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordToggle.setState(false);
                }
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(usernameOrEmailField.getWindowToken(), 0);
                vibrateOnTouch();
                if (listener != null){
                    listener.onSkip();
                }
            }
        });

        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(usernameOrEmailField.getWindowToken(), 0);
                vibrateOnTouch();

                if (listener != null){
                    // Passes the raw username text, which may be empty or not an email address; no
                    // validation runs here.
                    listener.onForgotPassword(usernameOrEmailField.getText().toString());
                }
            }
        });

        translateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a true result from the language dialog notifies the listener.
                new ChooseLanguageDialog2(getActivity()).setResultListener(new BooleanResultListener() {
                    @Override
                    public void onResult(boolean result) {
                        if (result && listener != null){
                            listener.onLanguageChanged();
                        }
                    }
                });
            }
        });

        facebookIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrateOnTouch();
                if (listener != null){
                    // The integer tells the listener which icon was tapped: 1 for facebookIcon, 2
                    // for googleIcon.
                    listener.onSocialLogin(1);
                }
            }
        });

        googleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrateOnTouch();
                if (listener != null){
                    listener.onSocialLogin(2);
                }
            }
        });



        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // With the listener cleared after detach, every handler skips its callback until
        // setListener is called again.
        listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment starts, so the host is notified again after the
        // fragment returns from the background.
        if (listener != null){
            listener.onStarted();
        }
    }

    public void setListener(LoginListener listener){
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /* Listener */
    public interface LoginListener{
        void onStarted();
        /**
         * Called with the space-stripped username after the email and password length checks pass.
         */
        void onLogin(String userName, String password);
        void onSignUp(String userName, String password);
        void onSkip();
        void onLanguageChanged();
        void onForgotPassword(String email);
        void onSocialLogin(int type);

    }


    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
