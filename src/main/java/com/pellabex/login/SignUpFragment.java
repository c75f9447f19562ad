/*
 * Runs a sign-up form with email and password fields, a show-password toggle, a back control and a
 * terms line with two tappable links. Values passed to newInstance are read in onCreate and
 * prefill the fields in onCreateView. One text watcher, shared by both fields, hides the error
 * labels on every edit and shows the toggle only while the password is non-empty. The sign-up
 * button and the keyboard Go action both run submit(), which strips spaces from the email, checks
 * both fields, and either shows an error label or passes the values to the SignUpListener. The
 * host can then call showEmailTaken or animateSignUpButton to show the outcome.
 */
package com.pellabex.login;

import static androidx.core.content.ContextCompat.getColor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pellabex.customui.buttons.BackButtonTitle;
import com.pellabex.customui.buttons.OnOffButton;
import com.pellabex.grouploop.R;

import java.util.regex.Pattern;

public class SignUpFragment extends Fragment {

    private TextView titleText;
    private TextView signUpButton;
    private TextView invalidEmailView;
    private TextView invalidPasswordView;
    private TextView termsView;
    private EditText passwordField;
    private EditText emailField;
    private OnOffButton passwordToggle;
    private BackButtonTitle backButton;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Read from the arguments in onCreate and written into the email field after pendingEmail, so
     * a supplied value takes precedence.
     */
    private String initialEmail;
    private String pendingEmail;
    private String initialPassword;
    /**
     * Turns true when the password is longer than 7 characters and the email longer than 4. The
     * text watcher keeps it up to date.
     */
    private boolean formValid;
    /**
     * Set by submit only when both fields pass its checks, and cleared again once the listener has
     * the values.
     */
    private boolean submitRequested;
    /**
     * Created on the first request to show the button. A hide request removes its pending posts,
     * so a delayed show cannot undo a later hide.
     */
    private Handler showButtonHandler;

    SharedPreferences prefs;

    SignUpTextWatcher textWatcher;

    private SignUpListener listener;

    public SignUpFragment() {}

    public static boolean isValidEmail(String email) {
        Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile("^[\\w\\.+-]+@([\\w\\-]+\\.)+[A-Z]{2,}$", Pattern.CASE_INSENSITIVE);
        return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
    }

    /**
     * Stores both values in the argument bundle so that they are restored when the framework
     * recreates the fragment. Either value may be null.
     */
    public static SignUpFragment newInstance(String email, String password) {
        SignUpFragment fragment = new SignUpFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, email);
        args.putString(ARG_PARAM2, password);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Gives a short haptic tick unless the PrefVibOnTouch preference is false (it defaults to
     * true). The fragment must be attached, because getActivity() is dereferenced. On API 26 and
     * later it fires a 15 ms one-shot at amplitude 200 (range 1 to 255). Older devices use the
     * plain 30 ms call.
     */
    private void vibrateOnTouch() {
        if (getActivity().getSystemService(Context.VIBRATOR_SERVICE) == null)
            return;
        if (getActivity().getSharedPreferences("com.pellabex.grouploop",Context.MODE_PRIVATE).getBoolean("PrefVibOnTouch",true)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(VibrationEffect.createOneShot(15, 200));
                } catch (NullPointerException ignore){}
            } else {
                Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(30);
            }
        }
    }

    public void setListener(SignUpListener listener) {
        this.listener = listener;
    }

    /**
     * Needs a created view and an attached activity, because it reads the fields and calls
     * getActivity().
     */
    public void submit() {
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
        // Writes the space-free email back into the field. This fires the text watcher, which
        // hides both error labels before the checks below may show one again.
        emailField.setText(emailField.getText().toString().replace(" ",""));
        submitRequested = false;
        if (emailField.getText().toString().length() > 4 && isValidEmail(emailField.getText().toString())) {
            // Requires at least 6 password characters, which is fewer than the more than 7 the
            // text watcher needs for formValid.
            if (passwordField.getText().toString().length() > 5) {
                submitRequested = true;
            } else {
                invalidPasswordView.setVisibility(View.VISIBLE);
                invalidPasswordView.setText(getResources().getString(R.string.bad_pw));
            }
        } else {
            invalidEmailView.setVisibility(View.VISIBLE);
            invalidEmailView.setText(getResources().getString(R.string.bad_email));
        }
        // The flag is cleared at the start of each submit and once a listener has received the values.
        if (listener != null) {
            // With no listener set, valid input is not delivered and the flag stays true until the
            // next submit resets it.
            if (submitRequested) {
                listener.onSubmit(emailField.getText().toString(), passwordField.getText().toString());
                submitRequested = false;
            }
        }
    }

    public void showEmailTaken() {
        // Does nothing unless the fragment is attached, so a late call after removal does not
        // reach getResources().
        if (isAdded()) {
            invalidEmailView.setVisibility(View.VISIBLE);
            invalidEmailView.setText(getResources().getString(R.string.email_taken));
        }
    }

    /**
     * With hide true the button disappears at once and any pending reveal is cancelled. With hide
     * false it reappears 350 ms later. Repeated show calls each post their own runnable.
     */
    public void animateSignUpButton(boolean hide) {
        if (hide) {
            if (showButtonHandler != null) {
                showButtonHandler.removeCallbacksAndMessages(null);
            }
            signUpButton.setVisibility(View.INVISIBLE);
        } else {
            if (showButtonHandler == null) {
                // The no-argument Handler binds to the looper of the calling thread, so the first
                // show request must come from a thread that has one.
                showButtonHandler = new Handler();
            }
            showButtonHandler.postDelayed(new Runnable() {
                public void run() {
                    signUpButton.setVisibility(View.VISIBLE);
                }
            }, 350);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the fragment is built without arguments, both initial values stay null and nothing
        // is prefilled.
        if (getArguments() != null) {
            initialEmail = getArguments().getString(ARG_PARAM1);
            initialPassword = getArguments().getString(ARG_PARAM2);
        }
        // Created once per fragment instance and added to both fields in onCreateView, so an edit
        // to either field re-checks both.
        textWatcher = new SignUpTextWatcher();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.signup_fragment_layout2, container, false);

        prefs = getActivity().getSharedPreferences("com.pellabex.grouploop",Context.MODE_PRIVATE);

        // Both flags are reset each time the view is created again.
        formValid = false;
        submitRequested = false;

        titleText = view.findViewById(R.id.Title);
        signUpButton = view.findViewById(R.id.SignUpButton);
        invalidEmailView = view.findViewById(R.id.tvInvalidEmail);
        termsView = view.findViewById(R.id.Terms);
        invalidPasswordView = view.findViewById(R.id.tvInvalidPassword);
        // INVISIBLE rather than GONE keeps the labels' space, so the layout does not shift when an
        // error appears.
        invalidEmailView.setVisibility(View.INVISIBLE);
        invalidPasswordView.setVisibility(View.INVISIBLE);
        emailField = view.findViewById(R.id.etSignUpEmail);
        passwordToggle = view.findViewById(R.id.SignUpOnOff);
        backButton = view.findViewById(R.id.TitleBack);

        passwordField = view.findViewById(R.id.etSignUpPassword);
        // The toggle is shown here because the prefill happens before the watcher is attached and
        // so would not trigger it.
        if (initialPassword != null && initialPassword.length() > 0) {
            passwordToggle.setVisibility(View.VISIBLE);
        }

        if (pendingEmail != null) {
            emailField.setText(pendingEmail);
        }

        // Applied after pendingEmail, so an email supplied as an argument replaces it.
        if (initialEmail != null) {
            emailField.setText(initialEmail);
        }


        if (initialPassword != null) {
            passwordField.setText(initialPassword);
        }

        // Attached only after the prefill, so the initial setText calls do not run the watcher.
        emailField.addTextChangedListener(textWatcher);
        passwordField.addTextChangedListener(textWatcher);

        String terms = getString (R.string.terms_and_policy);

        SpannableString s = new SpannableString(terms);
        String word1 = getString(R.string.terms_of_use);
        String word2 = getString(R.string.privacy_policy);

        // Both words must occur in the terms string, otherwise indexOf returns -1 and setSpan gets
        // an invalid range. Only the first occurrence of each word is styled.
        int startIndexOfLink1 = terms.indexOf(word1);

        int startIndexOfLink2 = terms.indexOf(word2);
        // Each link range gets three spans: a link without underline, a blue foreground colour and
        // 1.15 times the text size.
        s.setSpan(new URLSpanNoUnderline("https://www.company.example/terms--conditions.html"),startIndexOfLink1,startIndexOfLink1+word1.length(),0);
        ForegroundColorSpan fgcspan = new ForegroundColorSpan(getColor(getActivity(),R.color.blue));
        s.setSpan(fgcspan,startIndexOfLink1,startIndexOfLink1+word1.length(),0);
        s.setSpan(new RelativeSizeSpan(1.15f),startIndexOfLink1,startIndexOfLink1+word1.length(),0);
        s.setSpan(new URLSpanNoUnderline("https://www.company.example/privacy-policy.html"),startIndexOfLink2,startIndexOfLink2+word2.length(),0);
        ForegroundColorSpan fgcspan2 = new ForegroundColorSpan(getColor(getActivity(),R.color.blue));
        s.setSpan(fgcspan2,startIndexOfLink2,startIndexOfLink2+word2.length(),0);
        s.setSpan(new RelativeSizeSpan(1.15f),startIndexOfLink2,startIndexOfLink2+word2.length(),0);

        // LinkMovementMethod lets taps on the URL spans open their links.
        termsView.setMovementMethod(LinkMovementMethod.getInstance());
        termsView.setText(s, TextView.BufferType.SPANNABLE);

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrateOnTouch();
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
                submit();

            }
        });

        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Go action submits. Returning false for other actions leaves them to the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    vibrateOnTouch();
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
                    submit();
                    return true;
                }
                return false;
            }
        });

        passwordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle state true means the password is shown as plain text. State false
                // restores the masked password input type.
                if (!passwordToggle.getState()) {
                    passwordField.setInputType(InputType.TYPE_CLASS_TEXT);
                    passwordToggle.setState(true);
                } else {
                    passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordToggle.setState(false);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
                vibrateOnTouch();
                if (listener != null) {
                    listener.onBack();
                }
            }
        });
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener stops callbacks from reaching a host that is gone, so the host
        // must call setListener again after re-attaching.
        listener = null;
    }

    private class SignUpTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit hides both error labels, so a message from submit lasts only until the next
            // change.
            invalidEmailView.setVisibility(View.INVISIBLE);
            invalidPasswordView.setVisibility(View.INVISIBLE);
            // Only flips formValid when its value changes. Example: an 8-character password with a
            // 5-character email sets it true, and deleting back to 7 password characters sets it
            // false.
            if (passwordField.getText().toString().length() > 7 && emailField.getText().toString().length() > 4 && !formValid) {
                formValid = true;
            } else if ((passwordField.getText().toString().length() <= 7 || emailField.getText().toString().length() <= 4) && formValid) {
                formValid = false;
            }
            // The visibility toggle appears as soon as one password character is present and hides
            // again when the field is empty.
            if (passwordField.getText().toString().length() > 0) {
                passwordToggle.setVisibility(View.VISIBLE);
            } else {
                passwordToggle.setVisibility(View.INVISIBLE);
            }
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * onSubmit receives the space-stripped email and the password exactly as typed, after both
     * passed the checks. onBack fires from the title back control.
     */
    public interface SignUpListener {
        public void onSubmit(String email, String password);
        public void onBack();

    }
}
