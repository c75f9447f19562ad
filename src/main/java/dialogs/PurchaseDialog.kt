/*
 * Builds a purchase menu inside a fragment and turns each tap into a callback on a
 * PurchaseListener. The init block attaches a MyDialogFragment to the host activity. Once the
 * fragment's view exists, populateView fills a two-column grid with rows chosen from the user's
 * purchasedPasses value and promo status. Taps on ad rows fire the matching ad callback and leave
 * the menu open. Other taps either forward the row's key to onItemSelected or open the
 * subscription management page, and then dismiss the menu. dismiss removes the fragment and
 * reports onClose, and it is also reached through the fragment's own onDismiss callback.
 */
package dialogs

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pellabex.customui.DialogHelper
import com.pellabex.dialogs.ListItem
import com.pellabex.dialogs.MyDialogFragment
import com.pellabex.dialogs.PurchaseListAdapter
import com.pellabex.grouploop.ApplicationClass
import com.pellabex.grouploop.R

/**
 * The context must be an AppCompatActivity, because init and dismiss both cast it; any other
 * Context throws ClassCastException.
 */
class PurchaseDialog(
    private val context: Context,
) {

    private var layout: ConstraintLayout? = null
    private var recyclerView: RecyclerView? = null
    private var layoutManager: GridLayoutManager? = null
    private var adapter: PurchaseListAdapter? = null
    private var listener: PurchaseListener? = null
    private val TAG = "PurchaseDialog"
    /**
     * Stays null when the activity was already destroyed at construction, in which case dismiss
     * only notifies the listener.
     */
    private var dialogFragment: MyDialogFragment? = null

    /**
     * The three onWatchAd callbacks fire without closing the menu, while onItemSelected is
     * followed by dismiss and therefore by onClose.
     */
    interface PurchaseListener {
        fun onItemSelected(sku: String?)
        fun onClose()

        fun onWatchAdLoop()
        fun onWatchAdSample()
        fun onWatchAdFeature()
    }

    /**
     * Nothing is shown when the activity is already destroyed, so no fragment transaction is made
     * on a dead activity.
     */
    init {
        val activity = context as AppCompatActivity
        if (!activity.isDestroyed) {
            dialogFragment = MyDialogFragment(R.layout.purchase_passes_dialog_layout2, object :
                MyDialogFragment.OnMyDialogFragmentListener {
                override fun onShown() { }
                override fun onViewCreated(view: View) {
                    // The list is built here rather than in init because the row views only exist
                    // once the fragment has inflated its layout.
                    populateView(view, context)
                }
                override fun onDismiss(dismissed: Boolean) {
                    // Closing the fragment by its own means goes through the same dismiss path as
                    // the close button, so onClose is still reported.
                    dismiss()
                }
                override fun onCallback(i: Int) { }
            })
            val transaction = (context as AppCompatActivity).supportFragmentManager.beginTransaction()
            // Adds the fragment into the activity's BossFrameLayout container instead of showing
            // it as a separate window, so that container must exist in the host layout.
            transaction.add(R.id.BossFrameLayout, dialogFragment!!, "MyDialogFragTag")
                .commit()
        }
    }
    /**
     * Gives a short haptic tick unless the shared "PrefVibOnTouch" setting is false; the setting
     * counts as true when it was never stored.
     */
    private fun vibrateOnTouch() {
        if (context.getSystemService(AppCompatActivity.VIBRATOR_SERVICE) == null) {
            return
        }
        val shared = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE)
        val defaultValue = true
        if (shared.getBoolean("PrefVibOnTouch", defaultValue)) {
            // From API 26 the code uses a one-shot effect of 15 ms at amplitude 200. Older
            // releases only accept a plain duration, so they get 30 ms.
            if (Build.VERSION.SDK_INT >= 26) {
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
        dialogFragment?.setMode(3)

        val app = context.applicationContext as ApplicationClass

        layout = view.findViewById(R.id.ConstraintLayout)
        val userData = app.userProfile

        // The value is true only when the stored subscription token contains "PromoCode"; a null
        // token yields false.
        val hasPromoCode = (userData.subscriptionPurchaseToken?.contains("PromoCode") == true)

        val month = context.getString(R.string.month)

        val pricing = java.util.ArrayList<ListItem>()


        // purchasedPasses must be non-null here, since !! is evaluated before the promo check and
        // throws NullPointerException on null. Users with passes of 0 or more, or a promo code,
        // get every row. With passes -1 they get the 50 samples, Ultimate and Manage rows. With
        // passes -2 they get only Manage.
        if (userData.purchasedPasses!! >= 0 || hasPromoCode) {
            pricing.add(
                ListItem(
                    R.drawable.g_icon_color,
                    "1",
                    context.getString(R.string.watch_ad),
                    context.getString(R.string.loop_credit),
                    "1 " + context.getString(R.string.free),
                    "WatchAdLoop"
                )
            )
            pricing.add(
                ListItem(
                    R.drawable.instr_sampler_icon,
                    "1",
                    context.getString(R.string.watch_ad),
                    context.getString(R.string.sample_credit),
                    "1 " + context.getString(R.string.free),
                    "WatchAdSample"
                )
            )
            pricing.add(
                ListItem(
                    R.drawable.premium_icon,
                    "1",
                    context.getString(R.string.watch_ad),
                    context.getString(R.string.premium_feature_credit),
                    "1 " + context.getString(R.string.free),
                    "WatchAdFeature"
                )
            )
        }

        if (userData.purchasedPasses!! >= 0 || hasPromoCode) {

            // 50 loops
            val sku = "lunarlabs.bandpass.loops.promo.50"

            val skuDetails = app.getPrice(sku)
            pricing.add(
                ListItem(
                    R.drawable.g_icon_color,
                    "50",
                    context.getString(R.string.loop_credits),
                    context.getString(R.string.add_50_loops_desc),
                    skuDetails,
                    sku
                )
            )
        }

        // This is the only tier rule that excludes one exact value. Passes of -2 without a promo
        // lose the sample pack, so -1 and values below -2 still see it.
        if (userData.purchasedPasses == -2 && !hasPromoCode) {
            // No sample credits at this pass level
        } else {
            // 50 samples
            val sku = "lunarlabs.bandpass.samples.promo.50"
            val skuDetails = app.getPrice(sku)
            pricing.add(
                ListItem(
                    R.drawable.instr_sampler_icon,
                    "50",
                    context.getString(R.string.sample_credits),
                    context.getString(R.string.add_50_samps_desc),
                    skuDetails,
                    sku
                )
            )
        }

        if (userData.purchasedPasses!! >= 0 || hasPromoCode) {

            // 50 premium features
            val sku = "lunarlabs.bandpass.premium.feature.50"

            val skuDetails = app.getPrice(sku)
            pricing.add(
                ListItem(
                    R.drawable.premium_icon,
                    "50",
                    context.getString(R.string.premium_feature_credits),
                    context.getString(R.string.add_50_premium_feature_desc),
                    skuDetails,
                    sku
                )
            )
        }

        if (userData.purchasedPasses!! >= 0 || hasPromoCode) {
            // Unlimited Base
            val skuUnlimited = "lunarlabs.bandpass.unlimited.base.sub"
            // Subscription rows show the price from getPrice followed by "/" and the localized
            // month word, e.g. "price/month".
            val skuDetailsUnlimited = app.getPrice(skuUnlimited)
            pricing.add(
                ListItem(
                    R.drawable.g_icon_color,
                    "∞",
                    context.getString(R.string.unlimited_package),
                    context.getString(R.string.unlimited_package_desc),
                    "$skuDetailsUnlimited/$month",
                    skuUnlimited
                )
            )
        }

        // The threshold here is -1 rather than 0, so base-subscription users (passes -1) are still
        // offered Ultimate.
        if (userData.purchasedPasses!! >= -1 || hasPromoCode) {
            // Ultimate
            val skuUltimate = "lunarlabs.bandpass.unlimited.ultimate.sub"
            val skuDetailsUltimate = app.getPrice(skuUltimate)
            pricing.add(
                ListItem(
                    R.drawable.wave_icon_gold,
                    "∞",
                    context.getString(R.string.ultimate_unlimited),
                    context.getString(R.string.ultimate_unlimited_package_desc),
                    "$skuDetailsUltimate/$month",
                    skuUltimate
                )
            )
        }

        // The Manage row is the complement of the 0-or-promo tier, so it appears only for negative
        // pass values without a promo.
        if (userData.purchasedPasses!! >= 0 || hasPromoCode) {
            // don't add manage subs for promo users
        } else {
            pricing.add(
                ListItem(
                    R.drawable.gear_icon,
                    "",
                    context.getString(R.string.manage_sub),
                    "",
                    "",
                    "Manage"
                )
            )
        }

        recyclerView = view.findViewById(R.id.RecyclerView)
        recyclerView?.setHasFixedSize(false)

        layoutManager = GridLayoutManager(context, 2)
        // The grid has two columns. ItemSpanSizeLookup decides which rows stretch across both
        // columns.
        layoutManager!!.setSpanSizeLookup(ItemSpanSizeLookup(pricing, 2))
        recyclerView?.layoutManager = layoutManager

        adapter = PurchaseListAdapter(context, pricing)
        recyclerView?.adapter = adapter

        // Each tap vibrates first. The row's key then chooses between an ad callback, the Ultimate
        // path, the Manage path, or a plain purchase forward.
        adapter!!.setListener { pos, sku ->
            vibrateOnTouch()
            if (sku != null) {
                when (sku) {
                    "WatchAdLoop" -> {
                        listener?.onWatchAdLoop()
                        return@setListener
                    }
                    "WatchAdSample" -> {
                        listener?.onWatchAdSample()
                        return@setListener
                    }
                    "WatchAdFeature" -> {
                        listener?.onWatchAdFeature()
                        return@setListener
                    }
                    "lunarlabs.bandpass.unlimited.ultimate.sub" -> {
                        val passes = userData.purchasedPasses
                        // Only a base subscriber (passes -1) without a promo code gets a
                        // confirmation dialog. Its confirm button forwards the Ultimate key, and
                        // cancel does nothing.
                        if (!hasPromoCode && passes != null && passes == -1) {
                            val dia = GoodDialog(
                                context,
                                context.getString(R.string.hold_up),
                                context.getString(R.string.upgrade_to_ultimate),
                                true,
                                false,
                                context.getString(R.string.cancel),
                                context.getString(R.string.upgrade),
                                false,
                                ContextCompat.getColor(context, R.color.red),
                                ContextCompat.getColor(context, R.color.lightgreen)
                            )
                            dia.setActionListener(object : GoodDialog.ActionListener {
                                override fun onConfirm() {
                                    vibrateOnTouch()
                                    listener?.onItemSelected("lunarlabs.bandpass.unlimited.ultimate.sub")
                                }

                                override fun onCancel() {

                                }
                            })
                        } else {
                            listener?.onItemSelected("lunarlabs.bandpass.unlimited.ultimate.sub")
                        }
                        // The menu closes on both branches, whether the selection was forwarded or
                        // the confirmation dialog was built.
                        this.dismiss()
                        return@setListener
                    }
                    "Manage" -> {
                        val passes = userData.purchasedPasses
                        // Base subscribers (passes -1) get the base subscription key in the
                        // management link. Every other pass value gets the Ultimate key.
                        var sku = "lunarlabs.bandpass.unlimited.ultimate.sub"
                        if (passes != null && passes == -1) {
                            sku = "lunarlabs.bandpass.unlimited.base.sub"
                        }
                        val url =
                            "https://play.google.com/store/account/subscriptions?sku=$sku&package=com.example.grouploop"
                        try {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.data = Uri.parse(url)
                            context.startActivity(intent)
                        } catch (anfe: ActivityNotFoundException) {
                            val messageDialog = DialogHelper.showMessage(
                                context,
                                context.getString(R.string.error) + " 385",
                                1
                            )
                            messageDialog.show()
                            anfe.printStackTrace()
                        }
                        this.dismiss()
                        return@setListener
                    }
                }
            }
            // Purchase keys, and a null key, fall through to here. They are forwarded unchanged
            // before the menu closes.
            listener?.onItemSelected(sku)
            this.dismiss()
        }
        val close = view.findViewById<ImageView>(R.id.Close)
        // The close icon skips the tap vibration and only calls dismiss.
        close.setOnClickListener { dismiss() }
    }
    /**
     * Rows keyed WatchAdLoop, the 50-loop pack or Manage take the full width. Every other row
     * takes one cell. For a user with passes of 0 the rows read: WatchAdLoop full; WatchAdSample
     * beside WatchAdFeature; 50 loops full; 50 samples beside 50 features; base beside Ultimate.
     */
    class ItemSpanSizeLookup(private val items: List<ListItem>, private val spanCount: Int) : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            return when (items[position].key) {
                "WatchAdLoop" -> spanCount
                "lunarlabs.bandpass.loops.promo.50" -> spanCount
                "Manage" -> spanCount
                else -> 1
            }
        }
    }
    /**
     * commitAllowingStateLoss lets the removal go through even after the activity has saved its
     * state. onClose fires whether or not a fragment was ever added.
     */
    fun dismiss() {
        if (dialogFragment != null) {
            (context as AppCompatActivity).supportFragmentManager.beginTransaction().remove(dialogFragment!!).commitAllowingStateLoss()
        }
        listener?.onClose()
    }
    /**
     * Until this is called, every listener call is skipped through the safe-call operator, though
     * taps still dismiss the menu.
     */
    fun setListener(h: PurchaseListener) {
        listener = h
    }
}
