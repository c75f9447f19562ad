/*
 * Shows a confirm-or-cancel message dialog by adding a MyDialogFragment with good_dialog_layout
 * into the activity's R.id.BossFrameLayout container as soon as a GoodDialog is constructed. When
 * the fragment reports its view, bindViews applies the constructor fields: texts, colours, button
 * visibility and click handlers. A button or background tap sets the dismissed or cancelled flag
 * and removes the fragment. When the fragment later reports onDismissed, those flags decide
 * whether ActionListener.onConfirm or onCancel runs. The context must be an AppCompatActivity,
 * because both init and dismiss cast it.
 */
package dialogs

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.pellabex.dialogs.MyDialogFragment
import com.pellabex.grouploop.R

/**
 * The colour parameters use -1 to mean no explicit colour, so bindViews picks a colour from the
 * button text instead. The info parameters only matter when infoMessage is non-null.
 */
class GoodDialog(
    private val context: Context, private var topText: String?, private var bottomText: String?, private var showCancel: Boolean,
    private var backgroundDismissable: Boolean, private var cancelText: String?, private var okText: String?,
    private var fadeBackground: Boolean, @ColorInt private var cancelColor: Int, @ColorInt private var okColor: Int,
    private var infoTitle: String?, private var infoMessage: String?
) {

    /**
     * These view references stay null until bindViews runs. They also stay null if the layout
     * lacks the matching id.
     */
    private var constraintLayout: ConstraintLayout? = null
    private var background: FrameLayout? = null
    private var okButton: TextView? = null
    private var cancelButton: TextView? = null
    /**
     * Set by the ok button, by tapping the content, or by a background tap when there is no cancel
     * button. It is read in onDismissed to fire onConfirm.
     */
    private var dismissed = false
    private var cancelled = false
    /**
     * Holds a value passed to setTranslationZ before the background view exists. bindViews copies
     * it over, but only when it is non-zero.
     */
    private var translationZ = 0f
    private var actionListener: ActionListener? = null
    private var dismissListener: DismissListener? = null
    private val tag = "GoodDialog"
    private var dialogFragment: MyDialogFragment? = null

    /**
     * This does nothing if no fragment was created because the activity was already destroyed.
     * commitAllowingStateLoss avoids an exception when the activity has already saved its state.
     */
    fun dismiss() {
        if (dialogFragment != null) {
            val fragmentManager = (context as AppCompatActivity).supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.remove(dialogFragment!!).commitAllowingStateLoss()
        }
    }

    /**
     * Every secondary constructor delegates here, so all of them create and show the fragment. The
     * commit is asynchronous, so setters called right after construction usually run before
     * bindViews reads the fields.
     */
    init {
        if (!(context as AppCompatActivity).isDestroyed) {
            dialogFragment = MyDialogFragment(R.layout.good_dialog_layout, object : MyDialogFragment.OnMyDialogFragmentListener {
                override fun onViewBound(view: View) {
                    bindViews(this@GoodDialog, view, context)
                }

                override fun onCallback(index: Int) {}
                // This ignores isConfirm and changes no flag. A dismissal requested this way
                // therefore fires neither action callback unless a button had already set a flag.
                override fun onDismissRequested(isConfirm: Boolean) {
                    dismiss()
                }

                // dismissed is checked first, so it wins if both flags are set. When neither flag
                // is set, no callback runs.
                override fun onDismissed() {
                    if (dismissed) {
                        //success
                        if (actionListener != null) {
                            actionListener!!.onConfirm()
                        }
                    } else if (cancelled) {
                        if (actionListener != null) {
                            actionListener!!.onCancel()
                        }
                    }
                }
            })
            context.supportFragmentManager.beginTransaction().add(R.id.BossFrameLayout, dialogFragment!!, "MyDialogFragTag").commitAllowingStateLoss()
        }
    }

    /**
     * Defaults: no custom button texts, no fade, -1 for both colours and no info button.
     */
    constructor(
        context: Context, topText: String?, bottomText: String?, showCancel: Boolean,
        backgroundDismissable: Boolean
    ) : this(
        context,
        topText,
        bottomText,
        showCancel,
        backgroundDismissable,
        null,
        null,
        false,
        -1,
        -1,
        null,
        null
    )

    constructor(
        context: Context, topText: String?, bottomText: String?, showCancel: Boolean,
        backgroundDismissable: Boolean, cancelText: String?
    ) : this(
        context,
        topText,
        bottomText,
        showCancel,
        backgroundDismissable,
        cancelText,
        null,
        false,
        -1,
        -1,
        null,
        null
    )

    constructor(
        context: Context, topText: String?, bottomText: String?, showCancel: Boolean,
        backgroundDismissable: Boolean, cancelText: String?, okText: String?
    ) : this(
        context,
        topText,
        bottomText,
        showCancel,
        backgroundDismissable,
        cancelText,
        okText,
        false,
        -1,
        -1,
        null,
        null
    )

    constructor(
        context: Context,
        topText: String?,
        bottomText: String?,
        showCancel: Boolean,
        backgroundDismissable: Boolean,
        cancelText: String?,
        okText: String?,
        fadeBackground: Boolean,
        @ColorInt cancelColor: Int,
        @ColorInt okColor: Int
    ) : this(
        context,
        topText,
        bottomText,
        showCancel,
        backgroundDismissable,
        cancelText,
        okText,
        fadeBackground,
        cancelColor,
        okColor,
        null,
        null
    )

    /**
     * Once bound, this applies the value straight to the background. Before binding, it is stored
     * for bindViews to copy.
     */
    fun setTranslationZ(translationZ: Float) {
        if (background != null) {
            background!!.translationZ = translationZ
        } else {
            this.translationZ = translationZ
        }
    }

    fun setDismissListener(listener: DismissListener?) {
        dismissListener = listener
    }

    fun setActionListener(listener: ActionListener?) {
        actionListener = listener
    }

    /**
     * okText is read only in bindViews, so a change made after the view is bound does not update
     * the button.
     */
    fun setOkText(text: String?) {
        okText = text
    }

    companion object {
        /**
         * This lives in the companion but works on one dialog's private fields, so it must be
         * called with the instance that owns the fragment.
         */
        private fun bindViews(dialog: GoodDialog, view: View, context: Context) {
            dialog.dialogFragment?.setMode(4)
            dialog.constraintLayout = view.findViewById(R.id.ConstraintLayout)
            dialog.background = view.findViewById(R.id.Background)
            if (dialog.backgroundDismissable && dialog.background != null) {
                // A background tap goes through onBackgroundClick, which decides whether the tap
                // counts as a confirm.
                dialog.background?.setOnClickListener { onBackgroundClick(dialog, it) }
            }
            if (dialog.fadeBackground && dialog.background != null) {
                dialog.background?.setBackgroundColor(ContextCompat.getColor(context, R.color.fadedblack2))
            }

            if (dialog.translationZ != 0f && dialog.background != null) {
                dialog.background?.translationZ = dialog.translationZ
            }
            val textTop = view.findViewById<TextView>(R.id.TextTop)
            // A null or empty top text hides the TextTop view. The next block then removes the
            // bottom text's top margin so it does not leave a gap.
            if (dialog.topText != null && dialog.topText!!.isNotEmpty()) {
                textTop.text = dialog.topText
            } else {
                textTop.visibility = View.GONE
            }
            if (dialog.bottomText != null) {
                val textBot = view.findViewById<TextView>(R.id.TextBottom)
                textBot.text = dialog.bottomText
                if (!(dialog.topText != null && dialog.topText!!.isNotEmpty())) {
                    // The cast requires TextBottom to sit inside a RelativeLayout in
                    // good_dialog_layout.
                    val layoutParamsBot = textBot.layoutParams as RelativeLayout.LayoutParams
                    layoutParamsBot.topMargin = 0
                    textBot.layoutParams = layoutParamsBot
                }
            }
            // The info button opens a second GoodDialog with no cancel button and a dismissable
            // background. A null title becomes an empty string, so that dialog hides its top text.
            if (dialog.infoMessage != null) {
                val infoButton = view.findViewById<ImageView>(R.id.InfoButton)
                infoButton.visibility = View.VISIBLE
                infoButton.setOnClickListener {
                    var title = dialog.infoTitle
                    if(title == null)
                    {
                        title = ""
                    }
                    // The new dialog shows itself from its own init block, so keeping no reference
                    // to it is enough.
                    GoodDialog(context, title, dialog.infoMessage, false, true)
                }
            }
            if (dialog.showCancel) {
                dialog.cancelButton = view.findViewById(R.id.CancelButton)
                if (dialog.cancelButton != null) {
                    dialog.cancelButton?.visibility = View.VISIBLE
                }
                if (dialog.cancelText != null) {
                    // An explicit colour takes priority. Otherwise a cancel text equal to the
                    // localized exit string is shown in red.
                    if (dialog.cancelColor != -1) {
                        dialog.cancelButton?.setTextColor(dialog.cancelColor)
                    } else {
                        if (dialog.cancelText == context.getString(R.string.exit)) {
                            dialog.cancelButton?.setTextColor(ContextCompat.getColor(context, R.color.red))
                        }
                    }
                    dialog.cancelButton?.text = dialog.cancelText
                    // A label longer than 6 characters is shrunk to 12sp and then measured. If it
                    // is still wider than 85dp, the button is widened to 1.5 times that. For
                    // example, at density 2.0, maxWidth is 170px, so the button becomes 255px
                    // wide.
                    if (dialog.cancelText!!.length > 6) {
                        dialog.cancelButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                        val tempRect = Rect()
                        dialog.cancelButton?.paint?.getTextBounds(dialog.cancelText!!, 0, dialog.cancelText!!.length, tempRect)

                        val width = tempRect.width()
                        val maxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85.0f, context.resources.displayMetrics).toInt()
                        if (width > maxWidth) {
                            dialog.cancelButton?.layoutParams?.width = (maxWidth.toFloat() * 1.5f).toInt()
                        }
                    }
                }
                // Cancel vibrates, marks the dialog as cancelled and removes it, so onDismissed
                // later calls onCancel.
                dialog.cancelButton?.setOnClickListener {
                    dialog.vibrateOnTouch()
                    dialog.cancelled = true
                    dialog.dismiss()
                }
            }
            dialog.okButton = view.findViewById(R.id.OkButton)
            // With no cancel button and a dismissable background, the ok button is hidden and
            // tapping the content confirms instead.
            if (!dialog.showCancel && dialog.backgroundDismissable) {
                dialog.okButton?.visibility = View.GONE
                view.findViewById<RelativeLayout>(R.id.ContentLayout).setOnClickListener {
                    dialog.dismissed = true
                    dialog.dismiss()
                }
            } else {
                if (dialog.okText != null) {
                    if (dialog.okColor != -1) {
                        dialog.okButton?.setTextColor(dialog.okColor)
                    } else {
                        // Text is compared with localized strings. Destructive actions turn red,
                        // restore and save turn light green, and any other text keeps the layout's
                        // colour.
                        if (dialog.okText == context.getString(R.string.delete) || dialog.okText == context.getString(R.string.leave) || dialog.okText == context.getString(
                                R.string.edit
                            ) || dialog.okText == context.getString(R.string.copy) || dialog.okText == context.getString(R.string.import_) || dialog.okText == context.getString(R.string.remove) || dialog.okText == context.getString(
                                R.string.uninvite
                            ) || dialog.okText == context.getString(R.string.undo) || dialog.okText == context.getString(R.string.clear)
                        ) {
                            dialog.okButton?.setTextColor(ContextCompat.getColor(context, R.color.red))
                        } else if (dialog.okText == context.getString(R.string.restore) || dialog.okText == context.getString(R.string.save)) {
                            dialog.okButton?.setTextColor(ContextCompat.getColor(context, R.color.lightgreen))
                        }
                    }
                    dialog.okButton?.text = dialog.okText
                    if (dialog.okText!!.length > 6) {
                        dialog.okButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                        val tempRect = Rect()
                        dialog.okButton?.paint?.getTextBounds(dialog.okText!!, 0, dialog.okText!!.length, tempRect)

                        val width = tempRect.width()
                        val maxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85.0f, context.resources.displayMetrics).toInt()
                        if (width > maxWidth) {
                            dialog.okButton?.layoutParams?.width = (maxWidth.toFloat() * 1.5f).toInt()
                        }
                    }
                }
                // A lone ok button is centred under TextBottom at 85 by 35dp, with a 25dp top
                // margin and a 10dp bottom margin. These new layout params replace any widening
                // made just above.
                if (!dialog.showCancel) {
                    val width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85.0f, context.resources.displayMetrics).toInt()
                    val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35f, context.resources.displayMetrics).toInt()
                    val params = RelativeLayout.LayoutParams(width, height)
                    params.addRule(RelativeLayout.BELOW, R.id.TextBottom)
                    params.setMargins(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25.0f, context.resources.displayMetrics).toInt(), 0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, context.resources.displayMetrics).toInt())
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL)
                    dialog.okButton?.layoutParams = params
                }
                // Ok vibrates, marks the dialog as dismissed and removes it, so onDismissed later
                // calls onConfirm.
                dialog.okButton?.setOnClickListener {
                    dialog.vibrateOnTouch()
                    dialog.dismissed = true
                    dialog.dismiss()
                }
            }
        }

        /**
         * A background tap counts as a confirm only when there is no cancel button. With a cancel
         * button shown, it closes the dialog without either action callback. DismissListener runs
         * before the fragment is removed, whatever the case.
         */
        private fun onBackgroundClick(owner : GoodDialog, view : View) {
            if (!owner.showCancel) owner.dismissed = true
            if (owner.dismissListener != null) {
                owner.dismissListener!!.onDismiss()
            }
            owner.dismiss()
        }
    }

    /**
     * Vibrates only when the vibrator service exists and the PrefVibOnTouch preference is on,
     * which it is by default. API 26 and newer use a 15ms one-shot at amplitude 200, and older
     * versions use a plain 30ms vibration.
     */
    private fun vibrateOnTouch()
    {
        if (context.getSystemService(Context.VIBRATOR_SERVICE) == null) return
        val prefs = context.getSharedPreferences("com.pellabex.grouploop", Activity.MODE_PRIVATE)
        val vibOnTouch = prefs.getBoolean("PrefVibOnTouch", true)
        if (vibOnTouch) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(VibrationEffect.createOneShot(15, 200))
                } catch (ex: NullPointerException) {
                }
            } else {
                (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(30)
            }
        }
    }


    /**
     * Called only from background taps, before removal and regardless of which action flag was
     * set.
     */
    interface DismissListener {
        fun onDismiss()
    }

    /**
     * Fired from the fragment's onDismissed callback, not when the button is clicked. Exactly one
     * of these runs, or none if no flag was set.
     */
    interface ActionListener {
        fun onConfirm()
        fun onCancel()
    }
}
