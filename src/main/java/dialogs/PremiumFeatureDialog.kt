/*
 * Shows a premium-feature prompt as a fragment added to the activity's BossFrameLayout container,
 * but only if the activity is not already destroyed. Once the fragment's view exists, setupDialog
 * reads the user's credit count and a subscription price, labels the buttons and routes their
 * clicks through the companion helpers to the listener. Each click path ends in dismiss, which
 * removes the fragment and then reports onDismiss to the listener. Because a listener, if set,
 * hears its action callback before onDismiss, a caller should call setListener before the user can
 * tap.
 */
package dialogs

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.pellabex.customui.NewButton
import com.pellabex.dialogs.MyDialogFragment
import com.pellabex.grouploop.ApplicationClass
import com.pellabex.grouploop.R

/**
 * The context must be an AppCompatActivity, because init and dismiss cast it and would throw
 * ClassCastException otherwise.
 */
class PremiumFeatureDialog(private val context: Context) {
    private val tag = "PremiumFeatureDialog"

    /**
     * This stays null when the activity was already destroyed at construction, and then dismiss
     * only notifies the listener.
     */
    private var dialogFragment: MyDialogFragment? = null
    private var constraintLayout: ConstraintLayout? = null

    // Event listener interface
    interface PremiumFeatureListener {
        fun onWatchAd()
        fun onUseCredit()
        fun onUpgrade()
        fun onDismiss()
    }

    /**
     * The listener is optional: without it, Upgrade taps do nothing and Use Credit taps just close
     * the dialog.
     */
    private var listener: PremiumFeatureListener? = null

    fun setListener(listener: PremiumFeatureListener) {
        this.listener = listener
    }

    init {
        if (!(context as AppCompatActivity).isDestroyed) {
            // onViewCreated hands the inflated layout to setupDialog, and onDismissRequested maps
            // a dismissal from the fragment's side onto dismiss, so the listener still gets
            // onDismiss.
            dialogFragment = MyDialogFragment(R.layout.premium_feature_dialog_layout, object : MyDialogFragment.OnMyDialogFragmentListener {
                override fun onCallback(dismissType: Int) {}

                override fun onDialogCreated() {}

                override fun onViewCreated(diaV: View) {
                    setupDialogView(this@PremiumFeatureDialog, diaV, context)
                }

                override fun onDismissRequested(onCreateSuccess: Boolean) {
                    dismiss()
                }
            })
            // commit only schedules the transaction, so the views are bound later in onViewCreated
            // rather than here.
            context.supportFragmentManager.beginTransaction()
                .add(R.id.BossFrameLayout, dialogFragment!!, "MyDialogFragTag")
                .commit()
        }
    }

    private fun setupDialog(diaV: View, context: Context) {
        val ac = context.applicationContext as ApplicationClass
        constraintLayout = diaV.findViewById(R.id.ConstraintLayout)

        // Background click to dismiss
        diaV.findViewById<RelativeLayout>(R.id.Background).setOnClickListener { view ->
            handleBackgroundClick(this, view)
        }

        // Premium feature count
        val premiumFeatureCnt = diaV.findViewById<TextView>(R.id.PremiumFeatureCnt)
        // The count is read once here and captured by the Use Credit click lambda, so later credit
        // changes do not affect the label or the callback chosen.
        val premiumCount = ac.userProfile.getPremiumFeatureCredits()
        premiumFeatureCnt.text = premiumCount.toString()

        // Upgrade button
        val btnUpgrade = diaV.findViewById<NewButton>(R.id.Upgrade)
        // If the price lookup returns an empty string the button falls back to the get_it text;
        // otherwise it shows the price followed by "/" and the month string.
        val buttonString = if (ac.getPrice("lunarlabs.bandpass.unlimited.base.sub").isNotEmpty())
            ac.getPrice("lunarlabs.bandpass.unlimited.base.sub") + "/" + this.context.getString(R.string.month)
        else
            this.context.getString(R.string.get_it)
        btnUpgrade.text = buttonString

        btnUpgrade.setOnClickListener { view ->
            handleUpgradeClick(this, view)
        }

        // Use Credit button
        val btnUseCredit = diaV.findViewById<NewButton>(R.id.UseCredit)
        // For example, a count of 3 gives the use_credit label and later onUseCredit, while 0 or
        // less gives watch_ad and onWatchAd; handleCreditClick repeats this check, so the two must
        // stay in sync.
        if (premiumCount > 0)
            btnUseCredit.text = context.getString(R.string.use_credit)
        else
            btnUseCredit.text = context.getString(R.string.watch_ad)

        btnUseCredit.setOnClickListener { view ->
            handleCreditClick(this, premiumCount, view)
        }
    }

    /**
     * commitAllowingStateLoss lets the removal go through even after the activity has saved its
     * state, where a plain commit would throw.
     */
    fun dismiss() {
        if (dialogFragment != null) {
            (context as AppCompatActivity).supportFragmentManager.beginTransaction().remove(dialogFragment!!).commitAllowingStateLoss()
        }

        // Notify listener of dismissal
        listener?.onDismiss()
    }

    companion object {
        private fun setupDialogView(dialog: PremiumFeatureDialog, diaV: View, context: Context) {
            dialog.setupDialog(diaV, context)
        }
        private fun handleBackgroundClick(dialog: PremiumFeatureDialog, view: View) {
            dialog.dismiss()
        }

        /**
         * With a listener set, it receives onUpgrade first and then onDismiss from dismiss.
         */
        private fun handleUpgradeClick(dialog: PremiumFeatureDialog, view: View) {
            if (dialog.listener != null) {
                dialog.listener!!.onUpgrade()
                dialog.dismiss()
            }
        }

        /**
         * The dialog closes even when no listener is set; the premiumCount passed in is the value
         * captured when the views were bound.
         */
        private fun handleCreditClick(dialog: PremiumFeatureDialog, premiumCount: Int, view: View) {
            if (dialog.listener != null) {
                if (premiumCount > 0)
                    dialog.listener!!.onUseCredit()
                else
                    dialog.listener!!.onWatchAd()
            }

            dialog.dismiss()
        }
    }
}
