/*
 * Shows the terms text with two tappable links and OK and Cancel buttons, and the mode from
 * newInstance decides what OK does. OK vibrates, shows a blocker overlay, hides the text and
 * animates the wave image. Then it reports acceptance (mode 0), starts a Facebook login (mode 1)
 * or reports continue (mode 2). The Facebook path registers a callback on a new CallbackManager,
 * which onActivityResult feeds, then runs a Graph "me" request and reports email and picture
 * through TermsListener. The host sets the listener, can remove the overlay with hideBlocker, and
 * loses the listener on detach.
 */
package com.pellabex.login;

import static androidx.core.content.ContextCompat.getColor;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.pellabex.grouploop.R;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class TermsFragment extends Fragment {

    private ImageView waveImage;
    private TextView termsView;
    private TextView termsOkButton;
    private TextView termsCancelButton;
    private View blocker;

    private final String tag = "Terms Frag";
    /**
     * 0 means accept, 1 means Facebook login and 2 means continue. With any other value, OK only
     * shows the overlay and plays the animation.
     */
    private int mode;

    private TermsListener listener;

    /**
     * Null until the first Facebook login attempt. While null, onActivityResult forwards nothing.
     */
    private CallbackManager callbackManager;

    private static final String ARG_PARAM1 = "param1";

    public TermsFragment() {

    }

    /**
     * Reports onLoading(true), registers a callback, then asks for public_profile and email read
     * permissions. It passes this fragment so the result returns through its onActivityResult.
     */
    private void startFacebookLogin() {
        if (listener != null) {
            listener.onLoading(true);
        }
        // A new manager is made for each attempt, and later results go to the latest one.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(
                                    JSONObject object,
                                    GraphResponse response) {

                                // A null object means the profile could not be read. The method
                                // hides the overlay, shows a numbered error message if an activity
                                // is present, ends loading and stops.
                                if (object == null) {
                                    blocker.setVisibility(View.GONE);
                                    if (getActivity() != null) {
                                        com.pellabex.customui.DialogHelper.showMessage(getActivity(), getString(R.string.login_error) + " 6", Toast.LENGTH_SHORT).show();
                                    }
                                    if (listener != null) {
                                        listener.onLoading(false);
                                    }
                                    return;
                                }

                                String dpURL = null;
                                String email = null;
                                try {
                                    // If the "email" field is absent,
                                    // for example when email permission was declined, getString
                                    // throws JSONException.
                                    email = object.getString("email");
                                    // The picture is read from the raw response JSON, not from the
                                    // object parameter.
                                    JSONObject data = response.getJSONObject();
                                    // Facebook Profile Pic URL
                                    if (data.has("picture")) {
                                        // Follows picture, then data, then url. When there is no
                                        // picture, dpURL stays null.
                                        dpURL = data.getJSONObject("picture").getJSONObject("data").getString("url");
                                    }
                                } catch (JSONException e) {
                                    // On any parse failure the listener receives three nulls, and
                                    // nothing further happens here.
                                    if (listener != null) {
                                        listener.onFacebookLogin(null, null, null);
                                    }
                                    e.printStackTrace();
                                    return;
                                }
                                if (listener != null) {
                                    // Called with a non-null email. dpURL may still be null.
                                    listener.onFacebookLogin(loginResult, email, dpURL);
                                }

                            }
                        });
                Bundle parameters = new Bundle();
                // Asks for id, name, email and a large picture. Only email and the picture URL are
                // read back.
                parameters.putString("fields", "id,name,email,picture.type(large)");
                request.setParameters(parameters);
                // Runs in the background. The callback above fires later, when the response
                // arrives.
                request.executeAsync();

            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onLoading(false);
                }
                blocker.setVisibility(View.GONE);
                com.pellabex.customui.DialogHelper.showMessage(getActivity(), getString(R.string.login_cancel), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onError(FacebookException e) {
                if (listener != null) {
                    listener.onLoading(false);
                }
                blocker.setVisibility(View.GONE);
                com.pellabex.customui.DialogHelper.showMessage(getActivity(), getString(R.string.login_error) + " 7", Toast.LENGTH_SHORT).show();
                new StringBuilder().append("Search222 Facebook login error = ").append(e.toString());
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(this, callbackManager, Arrays.asList("public_profile", "email"));
    }

    /**
     * Scales the wave to 1.4 times and moves it down by 35 dp in landscape or 150 dp otherwise,
     * converted to pixels. It runs for 1 s after a 1 s delay with overshoot. Example: 150 dp at
     * density 2.0 gives 300 px.
     */
    private void animateWave() {

        int fromDp = 35;
        if (!(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            fromDp = 150;
        }
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int fromPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, fromDp, displayMetrics);
        waveImage.animate().scaleX(1.4f).scaleY(1.4f).translationY(fromPixels).setDuration(1000).setStartDelay(1000).setInterpolator(new OvershootInterpolator()).start();

    }

    /**
     * The mode goes into the argument bundle so that it is restored when the fragment is
     * recreated.
     */
    public static TermsFragment newInstance(int mode) {
        TermsFragment fragment = new TermsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, mode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same haptic tick as in sign-up: the preference is checked, then 15 ms at amplitude 200 on
     * API 26 and later, or 30 ms on older devices.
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

    /**
     * In landscape only, sets a 30 dp top margin on the wave. The wave's layout params must be
     * ConstraintLayout params or the cast throws. It runs from onCreateView before the first
     * layout, so changing the params in place is enough.
     */
    private void adjustWaveMargin(View v) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) waveImage.getLayoutParams();
            params.setMargins(0,px,0,0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the results on so the Facebook login callback fires. This does nothing before a
        // login attempt.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mode stays 0, which selects the accept flow.
        if (getArguments() != null) {
            mode = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.terms_layout, container, false);
        termsView = view.findViewById(R.id.Terms);
        termsOkButton = view.findViewById(R.id.TermsOk);
        termsCancelButton = view.findViewById(R.id.TermsCancel);
        waveImage = view.findViewById(R.id.Wave);
        blocker = view.findViewById(R.id.Blocker);

        String terms;
        // Mode 0 uses the skip variant of the terms text. Every other mode uses the standard text.
        if (mode == 0) {
            terms = getString(R.string.terms_and_policy_skip);
        } else {
            terms = getString(R.string.terms_and_policy);
        }
        SpannableString s = new SpannableString(terms);
        String word1 = getString(R.string.terms_of_use);
        String word2 = getString(R.string.privacy_policy);
        int startIndexOfLink1 = terms.indexOf(word1);
        int startIndexOfLink2 = terms.indexOf(word2);
        // Same link styling as sign-up but at 1.2 times the text size. Both words must appear in
        // whichever text was chosen.
        s.setSpan(new URLSpanNoUnderline("https://www.company.example/terms--conditions.html"),startIndexOfLink1,startIndexOfLink1+word1.length(),0);
        ForegroundColorSpan fgcspan = new ForegroundColorSpan(getColor(getActivity(),R.color.blue));
        s.setSpan(fgcspan,startIndexOfLink1,startIndexOfLink1+word1.length(),0);
        s.setSpan(new RelativeSizeSpan(1.2f),startIndexOfLink1,startIndexOfLink1+word1.length(),0);
        s.setSpan(new URLSpanNoUnderline("https://www.company.example/privacy-policy.html"),startIndexOfLink2,startIndexOfLink2+word2.length(),0);
        ForegroundColorSpan fgcspan2 = new ForegroundColorSpan(getColor(getActivity(),R.color.blue));
        s.setSpan(fgcspan2,startIndexOfLink2,startIndexOfLink2+word2.length(),0);
        s.setSpan(new RelativeSizeSpan(1.2f),startIndexOfLink2,startIndexOfLink2+word2.length(),0);
        termsView.setMovementMethod(LinkMovementMethod.getInstance());
        termsView.setText(s, TextView.BufferType.SPANNABLE);

        termsOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrateOnTouch();
                // The overlay stays up until hideBlocker or a Facebook failure branch removes it.
                blocker.setVisibility(View.VISIBLE);
                termsView.setVisibility(View.INVISIBLE);
                animateWave();
                // No default branch, so an unknown mode does nothing beyond the visual changes
                // above.
                switch(mode) {
                    case 0:
                        if (listener != null) {
                            listener.onAccept();
                        }
                        break;
                    case 1:
                        startFacebookLogin();
                        break;
                    case 2:
                        if (listener != null) {
                            listener.onContinue();
                        }
                        break;
                }
            }
        });

        termsCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only vibrates. Nothing visual is undone, because Cancel does not change the
                // overlay or the text.
                vibrateAndCancel();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        adjustWaveMargin(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach no listener callbacks are sent until setListener is called again.
        listener = null;
    }

    private void vibrateAndCancel() {
        vibrateOnTouch();
    }

    public void hideBlocker() {
        // Requires onCreateView to have run, because blocker is null before then.
        blocker.setVisibility(View.GONE);
    }

    public void setListener(TermsListener listener) {
        this.listener = listener;
    }

    /**
     * onLoading(true) is sent when a Facebook login starts. onLoading(false) follows on cancel, on
     * error or when the profile is missing. onFacebookLogin gets three nulls when parsing fails.
     */
    public interface TermsListener {
        public void onAccept();
        public void onContinue();
        public void onCancel();
        public void onFacebookLogin(LoginResult loginResult, String email, String dpURL);
        public void onLoading(boolean hide);
    }
}
