/*
 * Collects a typed feedback message, posts it as a form to a web endpoint on a background task,
 * and reports the outcome with a toast. The send button and the keyboard's send action both lead
 * to sendMessage, which checks the busy flag and the trimmed text before starting
 * SendFeedbackTask. The task reads the token, profile email, device details and saved locale
 * through the application object. On completion it clears busy, hides the progress bar and calls
 * the host's SentListener. onCreateView must run before any send, because it caches the
 * application object and the views the task and listeners use.
 */
package com.pellabex.choosebeats;

import app.tasks.CoroutineAsyncTask;
import app.ui.LocaleHelper;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.buttons.BackButtonTitle;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;

public class FeedbackFragment extends Fragment {

    /**
     * Body of the last successful response; written on the task's background thread.
     */
    private String responseText;
    private ApplicationClass app;
    private EditText messageInput;
    private SentListener sentListener;
    private RelativeLayout inputLayout;
    final private String tag = "ChatConvoFrag";
    private ImageView sendButton;
    private View blocker;
    private ProgressBar progressBar;
    private boolean requested;
    /**
     * Blocks overlapping sends: set before a task starts, cleared when the text is empty or when
     * the task finishes in onPostExecute.
     */
    private boolean busy = false;
    private TextView title;

    public static FeedbackFragment newInstance() {
        FeedbackFragment fragment = new FeedbackFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Whatever the outcome, it ends by hiding the soft keyboard; with no focused view, a new View
     * is created so there is still a view to take a window token from.
     */
    private void sendMessage()
    {
        if (busy){
            DialogHelper.showMessage(getActivity(), getString(R.string.please_wait), Toast.LENGTH_LONG).show();
            return;
        }
        busy = true;
        // Text of only spaces trims to length 0, so busy is reset and the enter-text prompt shows
        // instead of a request.
        if (messageInput.getText().toString().trim().length() > 0){
            progressBar.setVisibility(View.VISIBLE);
            new SendFeedbackTask(messageInput.getText().toString().trim()).executeOnExecutor(true);
            requested = true;
        }else{
            busy = false;
            if (getActivity() != null) {
                DialogHelper.showMessage(getActivity(), getString(R.string.enter_text), Toast.LENGTH_SHORT).show();
            }
        }
        InputMethodManager inputManager = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        View v = getActivity().getCurrentFocus();

        if (v == null) {
            v = new View(getActivity());
        }
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Does the network call off the main thread; the failed flag carries the result to
     * onPostExecute.
     */
    class SendFeedbackTask extends CoroutineAsyncTask<Void, Void, Void> {

        private boolean failed = false;

        private String feedbackText;

        public SendFeedbackTask(String feedbackText)
        {
            this.feedbackText = feedbackText;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            OkHttpClient client = app.getHttpClient();
            FormBody formBody;
            Request request;
            Response response;
            try {
                String TheToken = app.getAuthToken();
                // With SDK_INT 33 this gives three lines: "OS: 33", then the Device and Model
                // values.
                String deviceInfo = "OS: " + Integer.toString(Build.VERSION.SDK_INT) + "\n" +
                        "Device: " + Build.DEVICE + "\n" +
                        "Model: " + Build.MODEL;
                String VersionCode = Integer.toString(136);
                LocaleHelper localehelper = new LocaleHelper();
                String Locale = localehelper.getSavedLanguage(getActivity());
                // Prefer the contact address when one is set, otherwise the account address
                String UserEmail = (app.getUserProfile().getUserEmail() != null && app.getUserProfile().getUserEmail().length()> 0) ?
                        app.getUserProfile().getUserEmail() : app.getUserProfile().getEmail();
                // OkHttp's FormBody url-encodes each name and value, so newlines in the device
                // info or the feedback text are sent intact.
                formBody = new FormBody.Builder()
                        .add("theToken", TheToken)
                        .add("UserEmail", UserEmail)
                        .add("Feedback", feedbackText)
                        .add("Version", VersionCode)
                        .add("DeviceInfo", deviceInfo)
                        .add("Locale", Locale)
                        .build();

                request = new Request.Builder()
                        .url("https://api.example/LeaveFeedbackEmailBounce")
                        .post(formBody)
                        .build();


                // execute() is synchronous and blocks this background thread until the response or
                // an IOException arrives.
                response = client.newCall(request).execute();


                // A non-2xx status marks failure, closes the response and throws, so control
                // continues in the catch block below.
                if (!response.isSuccessful()) {
                    failed = true;
                    new StringBuilder().append("Search2223 Response failed  = ").append(response.message());
                    response.close();
                    throw new IOException("Unexpected code " + response);
                }else{
                    Headers responseHeaders = response.headers();
                    for (int i = 0; i < responseHeaders.size(); i++) {
                        new StringBuilder().append(responseHeaders.name(i)).append(": ").append(responseHeaders.value(i));
                    }
                }
                // Reached only for a successful response, since the failure branch always throws.
                responseText = response.body().string();
            }
            catch(IOException e) {
                failed = true;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void voids) {
            super.onPostExecute(voids);

            busy = false;
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (getActivity() != null) {
                if (failed) {
                    DialogHelper.showMessage(getActivity(), getString(R.string.conn_error), Toast.LENGTH_LONG).show();
                }
                else {

                    DialogHelper.showMessage(getActivity(), getString(R.string.feedback_sent), Toast.LENGTH_LONG).show();
                }
                // The listener is notified after both success and failure, but only while an
                // activity is still attached.
                if (sentListener != null) {
                    sentListener.onSent();
                }
            }
        }

    }

    /**
     * Sets up the text watcher and the keyboard's send action for the message box.
     */
    private void initListeners() {

        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks the untrimmed length, so a message of only spaces shows full opacity even
                // though sendMessage rejects it; the alpha is visual only and does not disable the
                // button.
                if (messageInput.getText().toString().length() > 0) {
                    sendButton.setAlpha((float) 1.0);
                }
                else {

                    sendButton.setAlpha((float) 0.4);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        messageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND){
                    sendMessage();
                }
                // Returning true consumes every editor action, not just IME_ACTION_SEND.
                return true;
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.feedback_frag_layout, container, false);

        // Pans the window so the input stays visible above the keyboard; onDestroy switches the
        // mode back.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Cached here because SendFeedbackTask reads the client, token and profile from it.
        app = (ApplicationClass)getActivity().getApplicationContext();
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(),"roboto_light.ttf");

        title = view.findViewById(R.id.Title);
        messageInput = view.findViewById(R.id.EnterMessage);
        inputLayout = view.findViewById(R.id.EnterTextLayout);
        sendButton = view.findViewById(R.id.SendButton);
        blocker = view.findViewById(R.id.Blocker);
        progressBar = view.findViewById(R.id.ProgBar);

        messageInput.setTypeface(font);

        BackButtonTitle buttonTitle = view.findViewById(R.id.BackButton);
        // The back button only notifies the host, which decides how to leave this screen.
        buttonTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sentListener != null){
                    sentListener.onSent();
                }
            }
        });

        initListeners();


        bindSendButton();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the soft input mode set in onCreateView.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a task that finishes after detach does not call back into the old host.
        sentListener = null;
    }

    private void bindSendButton() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
    }

    public void setListener(SentListener listener) {
        this.sentListener = listener;
    }

    /**
     * Called both when the back button is pressed and after a send attempt finishes, whether it
     * succeeded or failed.
     */
    public interface SentListener {
        void onSent();
    }
}
