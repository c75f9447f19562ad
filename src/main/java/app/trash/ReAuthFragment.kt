/*
 * Asks the user to enter an email and password again, then reauthenticates the current Firebase
 * user with them. A submit tap or the IME Go action on the password field leads to attemptReauth.
 * attemptReauth checks both fields and shows an inline error for the first bad one; if both pass,
 * it sends the credential and reports the task outcome to the ReAuthCallback given through
 * setListener. A TextWatcher clears the errors as the user types. A global-layout listener
 * estimates the keyboard height and, in landscape, hides the title and button while the keyboard
 * is up.
 */
package app.trash

import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.EmailAuthProvider
import com.pellabex.customui.buttons.OnOffButton
import com.pellabex.grouploop.ApplicationClass
import com.pellabex.grouploop.R
import java.util.regex.Pattern

class ReAuthFragment : Fragment() {
    /**
     * Receives the reauthentication outcome. onDetach clears it, and while it is null
     * attemptReauth sends no request and a pending result reports nothing.
     */
    private var listener: (ReAuthCallback)? = null
    private lateinit var app: ApplicationClass

    private var emailError: TextView? = null
    private var passwordError: TextView? = null
    private var signUpButton: TextView? = null
    private var formValid = false
    /**
     * attemptReauth sets this only when both fields pass its checks, and resets it right after
     * sending the request.
     */
    private var credentialsReady = false

    private var emailInput: EditText? = null
    private var passwordInput: EditText? = null
    private var passwordToggle: OnOffButton? = null
    private lateinit var textWatcher: FieldWatcher
    private var titleView: TextView? = null
    /**
     * Lets onKeyboardOpened run once per change in onLayoutChanged instead of on every layout
     * pass.
     */
    private var keyboardOpen = false

    /**
     * Both start as no-ops until onCreateView replaces them with calls to
     * onKeyboardVisibilityChanged.
     */
    private var onKeyboardClosed: (() -> Unit) = NoOpActionTwo
    private var onKeyboardOpened: (() -> Unit) = NoOpActionOne

    private val logTag = "ReAuthFrag"

    companion object {
        fun isValidEmail(email: String): Boolean {
            val matcher = Pattern.compile(
                "^[\\w\\.+-]+@([\\w\\-]+\\.)+[A-Z]{2,}$",
                Pattern.CASE_INSENSITIVE
            ).matcher(email)
            return matcher.matches()
        }
    }

    private fun handleAuthResult(task: Task<Void?>) {
        if (task.isSuccessful) {
            listener?.onSuccess()
        } else {
            listener?.onFailure()
        }
    }

    private fun onSubmitClicked(view: View) {
        vibrateOnTouch()
        val imm =
            requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(emailInput?.windowToken, 0)
        attemptReauth()
    }

    private fun onPasswordEditorAction(textView: TextView, actionCode: Int, event: KeyEvent?): Boolean {
        // Only IME_ACTION_GO submits. Returning false for any other code leaves the event to the
        // default handling.
        if (actionCode == EditorInfo.IME_ACTION_GO) {
            vibrateOnTouch()
            val imm =
                requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(emailInput?.windowToken, 0)
            attemptReauth()
            return true
        }
        return false
    }

    private fun togglePasswordVisibility(view: View) {
        // Branches on the toggle's current state: true shows the password as plain text, otherwise
        // the password variation masks it, and the toggle is set to match.
        if (passwordToggle?.state == true) {
            passwordInput?.inputType = InputType.TYPE_CLASS_TEXT
            passwordToggle?.setState(true)
        } else {
            passwordInput?.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            passwordToggle?.setState(false)
        }
    }

    private fun onLayoutChanged(contentView: View) {
        val r = Rect()
        contentView.getWindowVisibleDisplayFrame(r)
        val screenHeight = contentView.rootView.height
        // This is the screen height below the visible frame. Example: a root height of 2000 with a
        // visible bottom of 1200 gives 800, which is above 300 (15 percent), so the first branch
        // runs.
        val keypadHeight = screenHeight - r.bottom
        if (keypadHeight > screenHeight * 0.15) {
            // onKeyboardClosed is wired to onKeyboardVisibilityChanged(true), and this branch
            // repeats on every layout pass while the keypad stays tall.
            keyboardOpen = false
            onKeyboardClosed()
        } else if (!keyboardOpen) {
            keyboardOpen = true
            onKeyboardOpened()
        }
    }

    private fun vibrateOnTouch() {
        if (requireActivity().getSystemService(Context.VIBRATOR_SERVICE) == null) {
            return
        }
        val mainPreferenceVariable =
            requireActivity().getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE)
        // Vibration is on by default; only a stored false for PrefVibOnTouch turns it off.
        if (mainPreferenceVariable.getBoolean("PrefVibOnTouch", true)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    val v = (requireActivity().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
                    // A 15 ms one-shot at amplitude 200, on VibrationEffect's 1 to 255 scale.
                    v.vibrate(VibrationEffect.createOneShot(15, 200))
                } catch (ignored: NullPointerException) {
                }
            } else {
                var v = (requireActivity().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?)!!
                v.vibrate(30)
            }
        }
    }

    fun attemptReauth() {

        // Validate the email address and the password; if either is invalid, reveal the error
        // and skip the reauthentication

        val imm =
            requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(emailInput!!.windowToken, 0)
        // Removes spaces from the field itself, so the user sees the cleaned address and the
        // checks below test it.
        emailInput!!.setText(emailInput!!.text.toString().replace(" ", ""))

        if (emailInput!!.text.toString().length < 5 || !isValidEmail(emailInput!!.text.toString())) {
            emailError!!.visibility = View.VISIBLE
            emailError!!.text = resources.getString(R.string.bad_email)
        } else if (passwordInput!!.text.toString().length <= 5) {
            passwordError!!.visibility = View.VISIBLE
            passwordError!!.text = resources.getString(R.string.bad_pw)
        } else {

            // The email address and password are good, so attempt the reauthentication
            credentialsReady = true
        }

        // Sends a request only if a listener is set and validation passed. The result reaches
        // handleAuthResult asynchronously, and currentUser must be signed in, since !! throws on
        // null.
        if (listener != null && credentialsReady) {
            app.getAuth().currentUser!!.reauthenticate(EmailAuthProvider.getCredential(emailInput!!.text.toString(), passwordInput!!.text.toString()))
                .addOnCompleteListener { task: Task<Void?> -> handleAuthResult(task) }
            credentialsReady = false
        }
    }

    fun onKeyboardVisibilityChanged(keyboardOpen: Boolean) {
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (keyboardOpen) {
                signUpButton!!.visibility = View.INVISIBLE
                titleView?.visibility = View.GONE
            } else {
                // The title returns at once, while the button returns 350 ms later through a
                // Handler bound to the calling thread's looper.
                Handler().postDelayed({ showSignUpButton() }, 350L)
                titleView?.visibility = View.VISIBLE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        textWatcher = FieldWatcher()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val mView = inflater.inflate(R.layout.reauthenticate_layout, container, false)

        app = requireContext().applicationContext as ApplicationClass
        formValid = false
        credentialsReady = false
        titleView = mView.findViewById(R.id.Title)

        signUpButton = mView.findViewById(R.id.SignUpButton)
        emailError = mView.findViewById(R.id.tvInvalidEmail)
        passwordError = mView.findViewById(R.id.tvInvalidPassword)

        emailError?.visibility = View.INVISIBLE
        passwordError?.visibility = View.INVISIBLE

        emailInput = mView.findViewById(R.id.etSignUpEmail)
        passwordToggle = mView.findViewById(R.id.SignUpOnOff)
        passwordInput = mView.findViewById(R.id.etSignUpPassword)

        // Prefills the email with the signed-in user's address when one exists.
        if (app.getAuth().currentUser != null) {
            emailInput?.setText(app.getAuth().currentUser!!.email)
        }

        emailInput?.addTextChangedListener(textWatcher)
        passwordInput?.addTextChangedListener(textWatcher)

        signUpButton?.setOnClickListener(this::onSubmitClicked)
        passwordInput?.setOnEditorActionListener { tv, actionId, event ->
            onPasswordEditorAction(tv, actionId, event)
        }
        passwordToggle?.setOnClickListener(this::togglePasswordVisibility)

        // onKeyboardOpened passes false and onKeyboardClosed passes true. Through onLayoutChanged,
        // a keypad above 15 percent of the screen therefore calls
        // onKeyboardVisibilityChanged(true).
        onKeyboardOpened = { onKeyboardVisibilityChanged(false) }
        onKeyboardClosed = { onKeyboardVisibilityChanged(true) }

        // The view is not attached to a window yet, so observeLayout registers through its attach
        // listener.
        val mainLayout = mView.findViewById<View>(R.id.TopLayout)!!
        observeLayout(mainLayout)

        return mView
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }


    private fun showSignUpButton() {
        signUpButton!!.visibility = View.VISIBLE
    }

    /**
     * Must be called before attemptReauth, or no request is sent.
     */
    fun setListener(c: ReAuthCallback) {
        listener = c
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun observeLayout(contentView: View) {
        // Runs on every layout pass of the view tree while the view is attached to a window.
        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            onLayoutChanged(
                contentView
            )
        }
        // Handles a view that is already attached, because the attach callback fires only on later
        // attaches.
        if (contentView.isAttachedToWindow) {
            contentView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        }
        contentView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                v.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
            }

            override fun onViewDetachedFromWindow(v: View) {
                // Each detach removes the listener and each attach adds it, so it is registered
                // once per attachment.
                v.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
            }
        })
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }


    //------------------------------------------------------------------------------------------
    // FieldWatcher -->
    //------------------------------------------------------------------------------------------



    private inner class FieldWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        /**
         * Any edit in either field hides both error labels until the next failed attemptReauth.
         */
        override fun afterTextChanged(s: Editable) {
            emailError!!.visibility = View.INVISIBLE
            passwordError!!.visibility = View.INVISIBLE

            // Track whether both fields meet their minimum lengths
            if (passwordInput!!.text.toString().length > 7 && emailInput!!.text.toString().length > 4 && !formValid) {
                formValid = true
            } else if (passwordInput!!.text.toString().length > 7 && emailInput!!.text.toString().length > 4) {
                // Still valid; nothing to change
            } else if (formValid) {
                formValid = false
            }
            // The visibility toggle is shown only while the password field has text.
            if (passwordInput!!.text.toString().isNotEmpty()) {
                passwordToggle!!.visibility = View.VISIBLE
            } else {
                passwordToggle!!.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * onSuccess is called for a successful reauthenticate task, and onFailure for any other
     * outcome.
     */
    interface ReAuthCallback {
        fun onSuccess()
        fun onFailure()
    }
}
