/*
 * Edits the formula string of an AutomationFormulaInstrument through an on-screen keypad inside a
 * MyDialogFragment, which the constructor adds to the activity's BossFrameLayout container. Once
 * the fragment's view exists, bindViews loads the stored formula, shows "pi" as π and sends every
 * key, the background and the close icon to onClick. Key presses go through insertText or
 * deleteBackward, which copy the field's text into formula, edit it at the cursor and redraw it
 * with updateFormulaField. OK turns π back into "pi" and asks the instrument to test it. On
 * success the dialog dismisses and passes formula to the callback; on failure it flashes the
 * not-valid message.
 */
package dialogs

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.InputType
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.utilities.MainInstrumentAdapter
import com.pellabex.customui.NewButton
import com.pellabex.dialogs.MyDialogFragment
import com.pellabex.grouploop.R
import com.pellabex.lib.audio.nativeaudio.AutomationFormulaInstrument
import kotlin.jvm.internal.Ref

/**
 * The class is its own click listener, so onClick is the single dispatch point for every view that
 * bindViews registers. mContext must be an AppCompatActivity, because the constructor and dismiss
 * cast it to reach the fragment manager.
 */
class FormulaDialog(mContext: Context, mAfi: AutomationFormulaInstrument) : View.OnClickListener {

    private val context = mContext
    private val instrument = mAfi
    private val tag = "FormulaDialog"
    /**
     * Assigned once in init and removed again in dismiss.
     */
    private val dialogFragment: MyDialogFragment
    private var oneButton: NewButton? = null
    private var twoButton: NewButton? = null
    private var threeButton: NewButton? = null
    private var fourButton: NewButton? = null
    private var fiveButton: NewButton? = null
    private var sixButton: NewButton? = null
    private var sevenButton: NewButton? = null
    private var eightButton: NewButton? = null
    private var nineButton: NewButton? = null
    private var zeroButton: NewButton? = null
    private var plusButton: NewButton? = null
    private var minusButton: NewButton? = null
    private var multiplyButton: NewButton? = null
    private var divideButton: NewButton? = null
    private var powerButton: NewButton? = null
    private var leftParenButton: NewButton? = null
    private var rightParenButton: NewButton? = null
    private var piButton: NewButton? = null
    private var periodButton: NewButton? = null
    private var sinButton: NewButton? = null
    private var cosButton: NewButton? = null
    private var tanButton: NewButton? = null
    private var sqrtButton: NewButton? = null
    private var lnButton: NewButton? = null
    private var log2Button: NewButton? = null
    private var log10Button: NewButton? = null
    private var expButton: NewButton? = null
    private var absButton: NewButton? = null
    private var asinButton: NewButton? = null
    private var acosButton: NewButton? = null
    private var atanButton: NewButton? = null
    private var randButton: NewButton? = null
    private var fracButton: NewButton? = null
    private var aButton: NewButton? = null
    private var bButton: NewButton? = null
    private var cButton: NewButton? = null
    private var xButton: NewButton? = null
    /**
     * Stays null until setCallback is called; dismiss and the cancel paths skip it while it is
     * null.
     */
    private var callback: FormulaCallback? = null
    private var formulaField: EditText? = null
    /**
     * Working copy of the text shown in formulaField, holding π rather than "pi". The user can
     * move the cursor or select text by touch, so getCursorPosition and deleteBackward copy the
     * field's text back into this value before they edit it.
     */
    private var formula: String? = ""
    /**
     * Internal so that InvalidFormulaAnimator can run the fade-out on the same view.
     */
    internal var notValidView: TextView? = null
    private var layout: ConstraintLayout? = null

    init {
        // Views are looked up only in onViewCreated, so every view field stays null until the
        // fragment has built its layout. Any dismissal of the fragment is routed to dismiss, which
        // also notifies the callback.
        dialogFragment = MyDialogFragment(R.layout.formula_dialog_layout, object : MyDialogFragment.OnMyDialogFragmentListener {
            override fun onShow() {
            }

            override fun onViewCreated(view: View) {
                bindViews(view, context)
            }

            override fun onDismiss(b: Boolean) {
                dismiss()
            }

            override fun onCallback(i: Int) {

            }
        })
        val frameLayoutId = R.id.BossFrameLayout

        // The transaction is only committed here and runs later, so bindViews is called after the
        // constructor has returned.
        val fm = (context as AppCompatActivity).supportFragmentManager
        val ft = fm.beginTransaction()
        ft.add(frameLayoutId, dialogFragment, "MyDialogFragTag")
        ft.commit()
    }

    /**
     * Text is placed at the index that getCursorPosition returns. That call has already removed
     * any selection, so typing replaces the selected text. Example: field "2+3" with the cursor at
     * 1, inserting "sin" gives "2sin+3" with the cursor at 4.
     */
    private fun insertText(string: String) {
        // Get the current cursor position even when the selection is ongoing
        val pos = getCursorPosition()
        // Are we at the end of the string?
        val lastPos = formula?.lastIndex
        ("Search45 add char pos = " + pos + "  last index = " + lastPos)
        // Insert the text at the cursor position
        formula = formula.orEmpty().let {
            // pos is measured against the field text that getCursorPosition has just copied into
            // formula.
            StringBuilder(it)
                .insert(pos, string)
                .toString()
        }
        // Append it to the screen
        updateFormulaField()
        ("Search45 set selection pos = " + pos)
        // Puts the cursor right after the inserted text so that the next key press follows it.
        formulaField?.setSelection(pos + string.length)
    }

    /**
     * Handles three cases: remove a selected range, remove the last character when the cursor is
     * at the far left, or remove the character just before the cursor.
     */
    private fun deleteBackward() {
        if (formula.isNullOrEmpty()) return
        // Get any selection if it exists
        val selectionStart = formulaField!!.selectionStart
        val selectionEnd = formulaField!!.selectionEnd
        // Takes the field's current text as the source of truth before deleting.
        formula = formulaField?.text.toString()
        ("Search45 delete char start = " + selectionStart + "  end = " + selectionEnd)
        // If there is a selection defined
        if (selectionStart != selectionEnd) {
            // delete the selection range
            formula = formula.orEmpty().let {
                // Example: "1234" with 1..3 selected becomes "14" with the cursor at 1.
                StringBuilder(it)
                    .delete(selectionStart, selectionEnd)
                    .toString()
            }
            updateFormulaField()
            ("Search45 set selection delete pos = " + selectionStart)
            formulaField?.setSelection(selectionStart)
        }
        else {

            // Check if the cursor is at the left far side of the text field
            if (selectionStart == 0 && selectionEnd == 0) {
                // Nothing lies to the left of the cursor, so the last character is removed instead
                // and the cursor jumps to the end. Example: "12+3" with the cursor at 0 becomes
                // "12+" with the cursor at 3.
                formula = formula?.dropLast(1)
                // Append it to the screen
                updateFormulaField()
                formulaField?.setSelection(formulaField!!.length())
            }
            else {
                val stringLen = formula?.length
                ("Search45 delete char at start = " + selectionStart + "  string len = " + stringLen)
                // Delete a single character behind the cursor
                formula = formula.orEmpty().let {
                    // Example: "12+3" with the cursor at 2 becomes "1+3" with the cursor at 1.
                    StringBuilder(it)
                        .deleteCharAt(selectionStart - 1)
                        .toString()
                }
                updateFormulaField()
                formulaField?.setSelection(selectionStart - 1)
            }
        }
    }

    /**
     * Has side effects as well as returning an index: it replaces formula with the field text and
     * deletes any selected range. insertText relies on this, so it must be called before the
     * insertion. Example: "1+23" with 2..4 selected leaves "1+" and returns 2.
     */
    private fun getCursorPosition(): Int {
        var selectionStart = formulaField!!.selectionStart
        val selectionEnd = formulaField!!.selectionEnd
        ("Search45 get cursor pos start = " + selectionStart + "  end = " + selectionEnd)
        formula = formulaField?.text.toString()
        if (selectionStart != selectionEnd) {
            // Remove the current selection so that new text takes its place
            formula = formula!!.let {
                StringBuilder(it)
                    .delete(selectionStart, selectionEnd)
                    .toString()
            }
            updateFormulaField()
            ("Search45 set selection getCur pos = " + selectionStart)
            formulaField?.setSelection(selectionStart)
            return selectionStart
        }
        // A cursor at the very start returns 0 without touching the selection.
        if (selectionStart == 0 && selectionEnd == 0) {
            return 0
        }
        "Search45 set selection getCur 2 pos = $selectionStart"
        // Sets the current cursor again so that the field keeps it after formula was reloaded.
        formulaField?.setSelection(selectionStart)
        // selectionStart equals selectionEnd here, so this is the plain cursor position.
        return selectionEnd
    }

    /**
     * Called from the fragment's onViewCreated and given its root view.
     */
    private fun bindViews(view: View, context: Context) {
        layout = view.findViewById(R.id.ConstraintLayout)
        val background = view.findViewById<RelativeLayout>(R.id.Background)
        val close = view.findViewById<ImageView>(R.id.Close)
        formulaField = view.findViewById<EditText>(R.id.Formula)
        // The stored text uses "pi", but the field shows π. The OK branch of onClick reverses this
        // swap before testing the formula.
        formula = instrument.GetFormula()
        if (!formula.isNullOrEmpty()) {
            formula = formula?.replace("pi", "\u03c0")
            updateFormulaField()
        }
        // With the soft keyboard suppressed, the keypad buttons are the only way to type. Text
        // stays selectable so that the user can still place the cursor and drag a selection.
        formulaField?.setRawInputType(InputType.TYPE_CLASS_TEXT)
        formulaField?.setShowSoftInputOnFocus(false)
        formulaField?.setTextIsSelectable(true)
        // The touch is passed to the field's own handler so that cursor placement and selection
        // still work. Returning true keeps the event from going any further.
        formulaField?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                val inType = formulaField!!.inputType // Backup the input type
                formulaField?.onTouchEvent(event) // Call native handler
                formulaField?.setInputType(inType) // Restore input type
                return true // Consume touch event
            }
        })
        notValidView = view.findViewById<TextView>(R.id.NotValid)
        // onClick inserts each key's displayed label, so a button's text in the layout decides
        // what is added to the formula.
        oneButton = view.findViewById<NewButton>(R.id.One)
        twoButton = view.findViewById<NewButton>(R.id.Two)
        threeButton = view.findViewById<NewButton>(R.id.Three)
        fourButton = view.findViewById<NewButton>(R.id.Four)
        fiveButton = view.findViewById<NewButton>(R.id.Five)
        sixButton = view.findViewById<NewButton>(R.id.Six)
        sevenButton = view.findViewById<NewButton>(R.id.Seven)
        eightButton = view.findViewById<NewButton>(R.id.Eight)
        nineButton = view.findViewById<NewButton>(R.id.Nine)
        zeroButton = view.findViewById<NewButton>(R.id.Zero)
        plusButton = view.findViewById<NewButton>(R.id.Plus)
        minusButton = view.findViewById<NewButton>(R.id.Minus)
        multiplyButton = view.findViewById<NewButton>(R.id.Multiply)
        divideButton = view.findViewById<NewButton>(R.id.Divide)
        powerButton = view.findViewById<NewButton>(R.id.Power)
        leftParenButton = view.findViewById<NewButton>(R.id.LeftP)
        rightParenButton = view.findViewById<NewButton>(R.id.RightP)
        piButton = view.findViewById<NewButton>(R.id.Pi)
        periodButton = view.findViewById<NewButton>(R.id.Period)
        sinButton = view.findViewById<NewButton>(R.id.Sin)
        cosButton = view.findViewById<NewButton>(R.id.Cos)
        tanButton = view.findViewById<NewButton>(R.id.Tan)
        sqrtButton = view.findViewById<NewButton>(R.id.Sqrt)
        lnButton = view.findViewById<NewButton>(R.id.Ln)
        log2Button = view.findViewById<NewButton>(R.id.Log2)
        log10Button = view.findViewById<NewButton>(R.id.Log10)
        expButton = view.findViewById<NewButton>(R.id.Exp)
        absButton = view.findViewById<NewButton>(R.id.Abs)
        asinButton = view.findViewById<NewButton>(R.id.ASin)
        acosButton = view.findViewById<NewButton>(R.id.ACos)
        atanButton = view.findViewById<NewButton>(R.id.ATan)
        randButton = view.findViewById<NewButton>(R.id.Rand)
        fracButton = view.findViewById<NewButton>(R.id.Frac)
        aButton = view.findViewById<NewButton>(R.id.A)
        bButton = view.findViewById<NewButton>(R.id.B)
        cButton = view.findViewById<NewButton>(R.id.C)
        xButton = view.findViewById<NewButton>(R.id.X)
        // Backspace and OK are kept only as locals, because onClick recognises them by id.
        val delete = view.findViewById<NewButton>(R.id.Backspace)
        val ok = view.findViewById<NewButton>(R.id.OK)
        // A tap on the background outside the keypad is handled in the same way as the close icon.
        background.setOnClickListener(this)
        close.setOnClickListener(this)
        oneButton?.setOnClickListener(this)
        twoButton?.setOnClickListener(this)
        threeButton?.setOnClickListener(this)
        fourButton?.setOnClickListener(this)
        fiveButton?.setOnClickListener(this)
        sixButton?.setOnClickListener(this)
        sevenButton?.setOnClickListener(this)
        eightButton?.setOnClickListener(this)
        nineButton?.setOnClickListener(this)
        zeroButton?.setOnClickListener(this)
        plusButton?.setOnClickListener(this)
        minusButton?.setOnClickListener(this)
        multiplyButton?.setOnClickListener(this)
        divideButton?.setOnClickListener(this)
        powerButton?.setOnClickListener(this)
        leftParenButton?.setOnClickListener(this)
        rightParenButton?.setOnClickListener(this)
        piButton?.setOnClickListener(this)
        periodButton?.setOnClickListener(this)
        sinButton?.setOnClickListener(this)
        cosButton?.setOnClickListener(this)
        tanButton?.setOnClickListener(this)
        sqrtButton?.setOnClickListener(this)
        lnButton?.setOnClickListener(this)
        log2Button?.setOnClickListener(this)
        log10Button?.setOnClickListener(this)
        expButton?.setOnClickListener(this)
        absButton?.setOnClickListener(this)
        asinButton?.setOnClickListener(this)
        acosButton?.setOnClickListener(this)
        atanButton?.setOnClickListener(this)
        randButton?.setOnClickListener(this)
        fracButton?.setOnClickListener(this)
        aButton?.setOnClickListener(this)
        bButton?.setOnClickListener(this)
        cButton?.setOnClickListener(this)
        xButton?.setOnClickListener(this)
        delete.setOnClickListener(this)
        ok.setOnClickListener(this)
    }

    /**
     * Gives haptic feedback only when the "PrefVibOnTouch" preference is true, and it defaults to
     * true. From API 26 it uses a 15 ms one-shot at amplitude 200 (on a 1..255 scale); older
     * devices get a plain 30 ms pulse.
     */
    private fun vibrateOnTouch() {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE)
        // Without a vibrator service no feedback is given.
        if (vibrator == null) return
        val prefs = context
            .getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE)
        val vibOnTouch = prefs.getBoolean("PrefVibOnTouch", true)
        if (vibOnTouch) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    val vib = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    vib.vibrate(VibrationEffect.createOneShot(15, 200))
                } catch (n: NullPointerException) {
                }
            } else {
                val vib = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                vib.vibrate(30)
            }
        }
    }

    /**
     * Called after OK succeeds, on Background and Close, and by the fragment's onDismiss.
     * commitAllowingStateLoss lets the removal go through even after the activity has saved its
     * state. The callback receives formula in its displayed form, with π, and after a cancel it
     * receives "".
     */
    fun dismiss() {
        if (null != dialogFragment) {
            val activity: AppCompatActivity = context as AppCompatActivity
            val fm: FragmentManager = activity.supportFragmentManager
            val ft: FragmentTransaction = fm.beginTransaction()
            ft.remove(dialogFragment)
            ft.commitAllowingStateLoss()
        }
        if (null != callback) {
            callback!!.onFormulaReady(formula)
        }
    }

    /**
     * Every click vibrates first, whichever view was tapped.
     */
    override fun onClick(v: View) {
        vibrateOnTouch()
        when (v.id) {
            R.id.One -> insertText(oneButton?.getText().toString())
            R.id.Two -> insertText(twoButton?.getText().toString())
            R.id.Three -> insertText(threeButton?.getText().toString())
            R.id.Four -> insertText(fourButton?.getText().toString())
            R.id.Five -> insertText(fiveButton?.getText().toString())
            R.id.Six -> insertText(sixButton?.getText().toString())
            R.id.Seven -> insertText(sevenButton?.getText().toString())
            R.id.Eight -> insertText(eightButton?.getText().toString())
            R.id.Nine -> insertText(nineButton?.getText().toString())
            R.id.Zero -> insertText(zeroButton?.getText().toString())
            R.id.Plus -> insertText(plusButton?.getText().toString())
            R.id.Minus -> insertText(minusButton?.getText().toString())
            R.id.Multiply -> insertText(multiplyButton?.getText().toString())
            R.id.Divide -> insertText(divideButton?.getText().toString())
            R.id.Power -> insertText(powerButton?.getText().toString())
            R.id.LeftP -> insertText(leftParenButton?.getText().toString())
            R.id.RightP -> insertText(rightParenButton?.getText().toString())
            R.id.Pi -> insertText(piButton?.getText().toString())
            R.id.Period -> insertText(periodButton?.getText().toString())
            R.id.Sin -> insertText(sinButton?.getText().toString())
            R.id.Cos -> insertText(cosButton?.getText().toString())
            R.id.Tan -> insertText(tanButton?.getText().toString())
            R.id.Sqrt -> insertText(sqrtButton?.getText().toString())
            R.id.Ln -> insertText(lnButton?.getText().toString())
            R.id.Log2 -> insertText(log2Button?.getText().toString())
            R.id.Log10 -> insertText(log10Button?.getText().toString())
            R.id.Exp -> insertText(expButton?.getText().toString())
            R.id.Abs -> insertText(absButton?.getText().toString())
            R.id.ASin -> insertText(asinButton?.getText().toString())
            R.id.ACos -> insertText(acosButton?.getText().toString())
            R.id.ATan -> insertText(atanButton?.getText().toString())
            R.id.Rand -> insertText(randButton?.getText().toString())
            R.id.Frac -> insertText(fracButton?.getText().toString())
            R.id.A -> insertText(aButton?.getText().toString())
            R.id.B -> insertText(bButton?.getText().toString())
            R.id.C -> insertText(cButton?.getText().toString())
            R.id.X -> insertText(xButton?.getText().toString())
            R.id.Backspace -> deleteBackward()
            R.id.OK -> {
                // The text is converted back to "pi" only for the test; formula itself keeps the π
                // character.
                var formulaToTest = formula
                formulaToTest = formulaToTest?.replace("\u03c0", "pi")
                ("Search45 on ok pressed formula = " + formulaToTest)
                // The instrument decides validity. Only a true result closes the dialog.
                val result = instrument.TestFormula(formulaToTest)
                if (result) {
                    dismiss()
                }
                else {
                    // A mutable flag shared with InvalidFormulaAnimator: true means the fade-in is
                    // the stage that is ending.
                    val notify = Ref.BooleanRef()
                    notify.element = true
                    // Fades the not-valid message in over 100 ms. The listener then schedules the
                    // fade-out.
                    val fadeIn = notValidView
                        ?.animate()
                        ?.alpha(1f)
                        ?.setDuration(100)
                        ?.setListener(
                            InvalidFormulaAnimator(
                                notify,
                                this
                            )
                        )
                    fadeIn?.start()
                }
            }
            // Cancel path: formula is cleared first, so dismiss passes "" to onFormulaReady after
            // onCancelled has run.
            R.id.Background -> {
                formula = ""
                callback?.onCancelled()
                dismiss()
            }
            R.id.Close -> {
                formula = ""
                callback?.onCancelled()
                dismiss()
            }
        }
    }

    /**
     * A new MainInstrumentAdapter is built on each call to render formula into the field. Both
     * values must be non-null, so this only works after bindViews has run.
     */
    private fun updateFormulaField() {
        val adapter = MainInstrumentAdapter(context)
        adapter.displayFormula(formula!!, formulaField!!)
    }

    /** The caller of this dialog should implement this interface so that the callback
     * method onFormulaReady() can be overriden.
     */
    interface FormulaCallback {
        /**
         * Override with code to process formula when completed.
         * @param formula The string formula
         */
        fun onFormulaReady(formula: String?)
        /**
         * Called on Background and Close before dismiss, which then also calls onFormulaReady.
         */
        fun onCancelled()
    }

    /** Set the callback.  Caller must implement the interface and then set it here.
     * @param callback Object implementing FormulaDialog.FormulaCallback interface
     */
    fun setCallback(callback: FormulaCallback) {
        this.callback = callback
    }
}
