/*
 * Shows a rename form inside a fragment attached to the host activity and reports the result
 * through RenameListener. The form's text field starts with currentName, is optionally capped at
 * maxLength characters, and receives focus. The on-screen keyboard is requested half a second
 * later. The OK button and the keyboard's Done action both submit. The typed text is trimmed and
 * falls back to currentName when nothing is left, and the result goes to onRename before dismiss.
 * dismiss removes the fragment and calls onCancel, including after a rename.
 */
package dialogs

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.InputFilter
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.pellabex.customui.NewButtonRound
import com.pellabex.dialogs.MyDialogFragment
import com.pellabex.grouploop.ApplicationClass
import com.pellabex.grouploop.R

/**
 * The context must be an AppCompatActivity, because it is cast in init and dismiss. A maxLength of
 * -1 means no length limit.
 */
class RenameDialog(
    private val context: Context,
    private val title: String?,
    private val currentName: String?,
    private val maxLength: Int
)  {
    private var layout: ConstraintLayout? = null
    private var listener: RenameListener? = null
    private var dialogFragment: MyDialogFragment? = null
    interface RenameListener {
        fun onRename(newName: String)
        fun onCancel()
    }
    /**
     * The form is attached to the BossFrameLayout container only while the activity is alive. The
     * fields are filled once the fragment's view is created.
     */
    init {
        val activity = context as AppCompatActivity
        if (!activity.isDestroyed) {
            dialogFragment = MyDialogFragment(R.layout.rename_dialog_layout, object :
                MyDialogFragment.OnMyDialogFragmentListener {
                override fun onShown() { }
                override fun onViewCreated(view: View) {
                    populateView(view, context)
                }
                override fun onDismiss(dismissed: Boolean) {
                    dismiss()
                }
                override fun onCallback(i: Int) { }
            })
            val transaction = (context as AppCompatActivity).supportFragmentManager.beginTransaction()
            transaction.add(R.id.BossFrameLayout, dialogFragment!!, "MyDialogFragTag")
                .commit()
        }
    }
    private fun vibrateOnTouch() {
        if (context.getSystemService(AppCompatActivity.VIBRATOR_SERVICE) == null) {
            return
        }
        val shared = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE)
        val defaultValue = true
        if (shared.getBoolean("PrefVibOnTouch", defaultValue)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    (context.getSystemService(AppCompatActivity.VIBRATOR_SERVICE) as Vibrator).vibrate(
                        VibrationEffect.createOneShot(15, 200)
                    )
                } catch (e: NullPointerException) { }
            } else {
                (context.getSystemService(AppCompatActivity.VIBRATOR_SERVICE) as Vibrator).vibrate(30)
            }
        }
    }
    private fun populateView(view: View, context: Context) {
        val app = context.applicationContext as ApplicationClass
        layout = view.findViewById(R.id.ConstraintLayout)
        // Tapping the backdrop around the form closes it without renaming.
        view.findViewById<RelativeLayout>(R.id.Background).setOnClickListener {
            vibrateOnTouch()
            dismiss()
        }

        val LoopNameView: TextView = view.findViewById(R.id.Title)
        // A null or empty title leaves the title that the layout already contains.
        if (title != null && title.isNotEmpty()) {
            LoopNameView.text = title
        }

        val editText = view.findViewById<EditText>(R.id.CurrentName)
        editText.setText(currentName)
        if (maxLength != -1) {
            // LengthFilter stops input beyond maxLength characters, including pasted text.
            editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        }
        val okButton = view.findViewById<NewButtonRound>(R.id.OkButton)
        okButton.setOnClickListener {
            vibrateOnTouch()
            val inputManager = context
                .getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            // The keyboard is hidden before the listener is notified, so it does not stay open
            // after the form is removed.
            inputManager.hideSoftInputFromWindow(
                editText.windowToken, 0
            )
            var newName: String
            // trim whitespace
            newName = currentName!!
            // The trim drops leading and trailing characters at or below a space. For example, "
            // Drums 2 " becomes "Drums 2", while all-blank input keeps currentName, which must
            // then be non-null.
            if (editText.text.toString().trim { it <= ' ' }.isNotEmpty()) {
                newName = editText.text.toString().trim { it <= ' ' }
            }
            listener?.onRename(newName)
            dismiss()
        }
        // The Done action repeats the OK button's logic and returns true to consume the event.
        // Other editor actions return false, so the system handles them.
        editText.setOnEditorActionListener{ v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                vibrateOnTouch()
                var newName: String
                // trim whitespace
                newName = currentName!!
                if (editText.text.toString().trim { it <= ' ' }.isNotEmpty()) {
                    newName = editText.text.toString().trim { it <= ' ' }
                }
                listener?.onRename(newName)
                dismiss()
                return@setOnEditorActionListener true
            } else {
                return@setOnEditorActionListener false
            }
        }
        editText.setFocusable(true);
        editText.requestFocus();
        // The delay lets the fragment's view attach before the keyboard is requested. The
        // no-argument Handler posts to the current thread's looper.
        Handler().postDelayed(Runnable {
            val inputManager =
                context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }, 500)

    }
    /**
     * onCancel is called on every close, including right after onRename, so listeners receive it
     * after a successful rename too.
     */
    fun dismiss() {
        if (dialogFragment != null) {
            (context as AppCompatActivity).supportFragmentManager.beginTransaction().remove(dialogFragment!!).commitAllowingStateLoss()
        }
        listener?.onCancel()
    }
    /**
     * Until a listener is set, renames and closes are not reported to anyone.
     */
    fun setListener(g: RenameListener) {
        listener = g
    }
}
