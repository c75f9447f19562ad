/*
 * Shows a forgot-password screen with one email field, which can be prefilled from the arguments
 * bundle, checks the address when the send button is tapped, and reports the result to a
 * host-supplied ForgotPasswordListener. newInstance stores the email under "param1", onCreate
 * reads it into prefillEmail, and onCreateView inflates the layout, wires the views through
 * initViews and schedules the form's slide-in. An invalid address shows an error label, which
 * HideErrorWatcher hides again on the next edit. A valid address hides the keyboard and is handed
 * to the listener. The host must call setListener, and onDetach clears it, so callbacks fire only
 * while a listener is set.
 */
package com.pellabex.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pellabex.customui.buttons.BackButtonTitle;
import com.pellabex.grouploop.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgotPasswordFragment extends Fragment implements View.OnClickListener{
    private final String logTag = "Note Properties Frag";

    /**
     * Email to place in the field; set in onCreate from the arguments, and null when no arguments
     * were given.
     */
    private String prefillEmail;


    private TextView sendEmailButton, badEmailText, titleView;
    private EditText emailField;

    private LinearLayout firstLayout;

    private BackButtonTitle backButton;

    /**
     * Created in onCreateView before initViews runs, because initViews attaches it to the email
     * field.
     */
    private HideErrorWatcher emailWatcher;

    private ForgotPasswordListener listener;

    private Animation enterAnimation;


    public ForgotPasswordFragment() {
        // Required empty public constructor
    }

    /**
     * Clears the bad-email label after any edit, so the error stays only until the user changes
     * the text.
     */
    private class HideErrorWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            badEmailText.setVisibility(View.INVISIBLE);
        }
    }
    public static boolean isValidEmail(String mail) {
        String regex = "^[\\w\\.+-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(mail);
        return m.matches();
    }

    public static ForgotPasswordFragment newInstance(String email) {
        ForgotPasswordFragment fragment = new ForgotPasswordFragment();
        Bundle args = new Bundle();
        // The key "param1" must match the one read back in onCreate.
        args.putString("param1", email);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Gives haptic feedback unless the "PrefVibOnTouch" preference is false, which it is not by
     * default: a 15 ms one-shot at amplitude 200 on API 26 and later, otherwise the older 30 ms
     * vibrate call.
     */
    private void vibrateOnTouch() {

        if (getContext().getSystemService(Context.VIBRATOR_SERVICE) == null){
            return;
        }

        if (getContext().getSharedPreferences("com.pellabex.grouploop",Context.MODE_PRIVATE).getBoolean("PrefVibOnTouch",true)){

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                try {
                    ((Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(15,200));
                }
                catch (NullPointerException e){
                    // Vibration is optional; ignore failures.
                }

            } else {
                ((Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);

            }
        }

    }

    /**
     * Delays the reveal by 600 ms through a Handler on the calling thread's looper; onCreateView
     * assigns enterAnimation right after calling this, so the animation is loaded by the time the
     * runnable runs.
     */
    private void animateInFirstLayout(){
        Runnable runnable = new Runnable() {
            @Override
            public void run()
            {
                    firstLayout.setVisibility(View.VISIBLE);
                    firstLayout.startAnimation(enterAnimation);
            }
        };
        Handler handler = new Handler();
        handler.postDelayed(runnable, 600);
    }

    private void initViews(View view){
        firstLayout = view.findViewById(R.id.ForgotPWFirstLayout);

        titleView = view.findViewById(R.id.Title);
        badEmailText = view.findViewById(R.id.tvForgotPWBadEmail);
        emailField = view.findViewById(R.id.etForgotPWEmail);
        sendEmailButton = view.findViewById(R.id.ForgotPWSendEmailButton);
        backButton = view.findViewById(R.id.TitleBack);

        // The prefill happens before the watcher is attached, so setting this text does not run
        // HideErrorWatcher.
        if (prefillEmail != null){
            emailField.setText(prefillEmail);
        }

        emailField.addTextChangedListener(emailWatcher);
        sendEmailButton.setOnClickListener(this);

        // Loads the light font from assets and applies it to the title, the error label, the field
        // and the button.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),"roboto_light.ttf");

        titleView.setTypeface(tf);
        badEmailText.setTypeface(tf);
        emailField.setTypeface(tf);
        sendEmailButton.setTypeface(tf);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ForgotPWSendEmailButton:
                vibrateOnTouch();

                // The field text is checked as-is, so a leading or trailing space makes the
                // address fail.
                if (isValidEmail(emailField.getText().toString())){

                    ((InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(emailField.getWindowToken(), 0);
                    if (listener != null){
                        // Along with the address, passes the send_email and forgot_pw_dialog
                        // strings for the host to use.
                        listener.onSendEmail(emailField.getText().toString(), getString(R.string.send_email), getString(R.string.forgot_pw_dialog));
                    }
                }
                else {
                    // Stays visible until HideErrorWatcher sees the next edit.
                    badEmailText.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.TitleBack:
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
                vibrateOnTouch();
                if (listener != null){
                    listener.onBack();
                }

                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // onCreate runs before onCreateView, so prefillEmail is already set when initViews
            // reads it.
            prefillEmail = getArguments().getString("param1");
        }
        else {
            prefillEmail = null;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forgot_email_frag_layout, container, false);

        emailWatcher = new HideErrorWatcher();

        initViews(view);

        animateInFirstLayout();

        enterAnimation = AnimationUtils.loadAnimation(getActivity(),R.anim.property_from_right);

        // Hides the keyboard first, then vibrates and asks the listener to go back.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
                vibrateOnTouch();
                if (listener != null){
                    listener.onBack();
                }

            }
        });


        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // With the listener dropped after detach, later clicks do nothing until setListener is
        // called again.
        listener = null;
    }

    public void setListener(ForgotPasswordListener listener){
        this.listener = listener;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /* Listener */
    public interface ForgotPasswordListener{
        void onBack();
        /**
         * sendEmail and sendEmailDialog receive the localized strings that onClick passes.
         */
        void onSendEmail(String email, String sendEmail, String sendEmailDialog);

    }


}
