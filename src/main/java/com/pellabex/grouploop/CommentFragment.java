/*
 * Hosts a single comment or reply input whose results go to a CommentListener; the reply flag
 * comes from the arguments and only changes the hint. On the send key, the stored UserFlagsKey
 * value and blankness are checked before onCommentSubmitted is called, and the keyboard is opened
 * after a short delay once the view exists. The listener also hears background taps and, through
 * onResume and onDestroyView, when the panel is shown or hidden. onDetach drops the listener, and
 * close hides the keyboard and then removes the fragment.
 */
package com.pellabex.grouploop;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.pellabex.customui.DialogHelper;

import dialogs.GoodDialog;

public class CommentFragment extends Fragment {

    private boolean isReply;
    private EditText commentInput;
    private CommentListener listener;

    public CommentFragment() {

    }

    /**
     * The flag is kept in the arguments under ARG_PARAM1 and read back in onCreate, so it survives
     * the fragment being recreated.
     */
    public static CommentFragment newInstance(boolean isReply) {
        CommentFragment fragment = new CommentFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM1, isReply);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isReply = getArguments().getBoolean(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.add_comment_frag_layout, container, false);

        Typeface roboto = Typeface.createFromAsset(getActivity().getAssets(), "roboto_light.ttf");

        commentInput = view.findViewById(R.id.AddCommentEditText);
        commentInput.setTypeface(roboto);
        if (isReply)
            commentInput.setHint(getString(R.string.reply));

        RelativeLayout background = view.findViewById(R.id.Background);
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onBackgroundClick();
            }
        });

        commentInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // Submission is allowed only while the stored UserFlagsKey value is at most
                    // 24, with 0 when unset; above that a warning dialog opens and false is
                    // returned, so default editor handling proceeds.
                    SharedPreferences prefs = getActivity().getSharedPreferences("com.pellabex.grouploop", getActivity().MODE_PRIVATE);
                    int userFlags = prefs.getInt("UserFlagsKey", 0);
                    if (userFlags <= 24) {
                        // Blank text shows a prompt instead of submitting; either way a permitted
                        // send returns true. The listener receives trimmed text, and the field is
                        // not cleared here.
                        if (commentInput.getText().toString().trim().length() <= 0) {
                            DialogHelper.showMessage(getActivity(), getString(R.string.write_comment_first), Toast.LENGTH_LONG).show();
                        } else {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
                            if (listener != null) {
                                listener.onCommentSubmitted(commentInput.getText().toString().trim());
                            }
                        }
                        handled = true;
                    } else {
                        new GoodDialog(getActivity(), getString(R.string.not_good), getString(R.string.flag_warning), false, true);
                    }
                }
                return handled;
            }
        });

        // After 500 ms the window is set to show the keyboard and resize around it, and the input
        // is focused; the getActivity check skips all of this if the fragment was detached in the
        // meantime.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null)
                    return;
                getActivity().getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                commentInput.requestFocus();
                InputMethodManager keyboard = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(commentInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 500);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onHidden pairs with onShown in onResume; onShown can fire again on every resume, while
        // onHidden fires when the view is destroyed.
        if (listener != null)
            listener.onHidden();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach, so a reused instance needs setListener again before it reports
        // anything.
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listener != null)
            listener.onShown();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Works only after onCreateView has created commentInput.
     */
    public void setCommentText(String text) {
        commentInput.setText(text);
    }

    private static final String ARG_PARAM1 = "param1";

    public void setListener(CommentListener listener) {
        this.listener = listener;
    }

    public void hideKeyboard() {
        // Returns early when the fragment is not attached, because the input method service is
        // obtained through the activity.
        if (getActivity() == null || !isAdded())
            return;

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
    }

    public interface CommentListener {
        void onBackgroundClick();
        void onCommentSubmitted(String comment);
        void onShown();
        void onHidden();
    }
    /**
     * Hides the keyboard first, while the input still has a window token, then removes the
     * fragment; commitAllowingStateLoss lets the removal run even after the activity has saved its
     * state.
     */
    public void close() {
        hideKeyboard();
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
