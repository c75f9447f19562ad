/*
 * Collects a user name in one text field, filtering and length-limiting what can be typed, and
 * passes the trimmed result to a host through UserNameCallbacks. The host builds the fragment with
 * newInstance, whose argument travels through the fragment arguments into onCreate and then into
 * the field in onCreateView, and registers callbacks with setListener. Submit clicks,
 * showUsernameTaken and text edits share one error label: a short submit or a taken name shows it,
 * and the next edit hides it. onDetach reports onRelease and drops the listener, so later clicks
 * reach no host.
 */
package com.pellabex.login;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pellabex.customui.buttons.BackButtonTitle;
import com.pellabex.grouploop.R;

public class UserNameFragment extends Fragment {

    /**
     * Tracks whether the untrimmed text is longer than two characters; the watcher flips it, and
     * onCreateView resets it to false for each new view.
     */
    private boolean valid;
    private TextView submitButton, titleView, invalidText;
    private BackButtonTitle backButton;
    private EditText inputField;
    private ImageView infoButton;
    private UserNameCallbacks listener;
    private String initialName;
    private UserNameWatcher watcher;
    private final String title = "User Name Fragment";
    /**
     * Created on the first request to show the button and kept, so that a later hide can cancel a
     * delayed show that is still pending.
     */
    private Handler handler;


    /**
     * Creates a new instance of this fragment.
     * @param userName Initial user name shown in the input field.
     * @return A new instance of fragment UserNameFragment.
     */
    public static UserNameFragment newInstance(String userName) {
        UserNameFragment fragment = new UserNameFragment();
        Bundle args = new Bundle();
        // The "param1" key must match the one onCreate reads, or the initial name is lost.
        args.putString("param1", userName);
        fragment.setArguments(args);
        return fragment;
    }

    private void vibrateOnTouch() {
        // Returns without vibrating when the device reports no vibrator service.
        if(getActivity().getSystemService(Context.VIBRATOR_SERVICE) == null)
            return;

        // Vibration stays on unless the shared preference has been set to false; a missing key
        // counts as true.
        if(getActivity().getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE).getBoolean("PrefVibOnTouch", true)) {
            // API 26 and later get a 15 ms one-shot at amplitude 200 out of 255; older releases
            // use the duration-only call for 30 ms.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    ((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(15, 200));
                } catch(NullPointerException npe) {

                }
            } else {
                ((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
            }
        }
    }

    /**
     * new Handler() binds to the looper of the calling thread, so the first call that shows the
     * button must come from a thread that has one, normally the main thread.
     */
    public void setSubmitHidden(boolean hidden) {
        if(hidden) {
            submitButton.setVisibility(View.INVISIBLE);
            // Removing every pending message drops a show still waiting out its 350 ms, so show
            // followed by hide within that window leaves the button invisible.
            if(handler != null)
                handler.removeCallbacksAndMessages(null);
        } else {
            // Show the submit button again after a short delay.
            if(handler == null)
                handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    submitButton.setVisibility(View.VISIBLE);
                }
            }, 350);
        }
    }

    /**
     * Reuses the label that shows the length error; the watcher hides it again on the next edit.
     */
    public void showUsernameTaken() {
        invalidText.setVisibility(View.VISIBLE);
        invalidText.setText(getResources().getString(R.string.username_taken));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was built through newInstance; otherwise
        // initialName stays null and the field starts empty.
        if (getArguments() != null) {
            initialName = getArguments().getString("param1");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.username_fragment_layout, container, false);

        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "roboto_light.ttf");

        valid = false;

        submitButton = v.findViewById(R.id.SubmitButton);
        titleView = v.findViewById(R.id.Title);
        inputField = v.findViewById(R.id.etNewUserName);
        invalidText = v.findViewById(R.id.tvUserNameInvalid);
        infoButton = v.findViewById(R.id.UserNameInfoButton);
        backButton = v.findViewById(R.id.TitleBack);

        watcher = new UserNameWatcher();

        // The watcher is attached before the initial name is set, so that setText passes through
        // afterTextChanged and sets valid for a name already longer than two characters.
        inputField.addTextChangedListener(watcher);

        inputField.setTypeface(typeface);
        // Filters run in order on each insertion: the custom one can reject the whole chunk, then
        // LengthFilter trims anything beyond 17 characters.
        inputField.setFilters(new InputFilter[] {
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // Only the inserted range from start to end is scanned; text already in
                        // dest is not checked again.
                        for (int i = start; i < end; ++i) {
                            int type = Character.getType(source.charAt(i));
                            // Reject surrogate and other-symbol characters.
                            if (type == Character.SURROGATE ||
                                    type == Character.OTHER_SYMBOL)
                                return "";
                        }
                        // Returning null keeps the insertion unchanged, while returning "" above
                        // discards the whole chunk, so pasting a word that contains one emoji
                        // inserts nothing, since such characters arrive as surrogate pairs.
                        return null;
                    }
                },
                new InputFilter.LengthFilter(17)});

        if(initialName != null)
            inputField.setText(initialName);

        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The trimmed length must be at least 3: "  ab " trims to "ab", which has length
                // 2, so username_len is shown instead.
                if (inputField.getText().toString().trim().length() > 2) {
                    if (listener != null) {
                        // Without a listener, nothing is submitted and the keyboard stays open.
                        listener.onSubmit(inputField.getText().toString().trim());
                        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(inputField.getWindowToken(), 0);
                    }
                } else {
                    invalidText.setVisibility(View.VISIBLE);
                    invalidText.setText(getResources().getString(R.string.username_len));
                }
                // Vibrates on every click, whether the name was accepted or not.
                performVibrate();
            }

        });

        infoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                vibrateOnTouch();
                if(listener != null) {
                    // Hands the host a title and a description, both taken from string resources.
                    listener.onShowInfo(getString(R.string.choose_user_name), getString(R.string.info_username));
                }
            }

        });

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                vibrateOnTouch();
                if(listener != null) {
                    listener.onBack();
                }
            }

        });

        return v;
    }

    private class UserNameWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit hides the error label; valid uses the untrimmed length, so "ab " sets it
            // true even though submit would reject it.
            invalidText.setVisibility(View.INVISIBLE);
            if(inputField.getText().toString().length() > 2 && !valid) {
                valid = true;
            } else if(inputField.getText().toString().length() <= 2 && valid) {
                valid = false;
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // The submit and back listeners stay attached, but once listener is null they skip the
        // host.
        infoButton.setOnClickListener(null);

        inputField.removeTextChangedListener(watcher);

        if(listener != null) {
            // onRelease has to run before the listener is cleared on the next lines.
            listener.onRelease();
        }

        watcher = null;
        listener = null;
    }

    private void performVibrate() {
        vibrateOnTouch();
    }

    public void setListener(UserNameCallbacks callbacks) {
        this.listener = callbacks;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Host-side hooks: onSubmit receives the trimmed name, onShowInfo a title and a description,
     * and onRelease comes from onDetach.
     */
    public interface UserNameCallbacks {

        void onBack();

        void onRelease();

        void onShowInfo(String title, String desc);

        void onSubmit(String userName);

    }
}
