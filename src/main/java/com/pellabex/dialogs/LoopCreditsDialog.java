/*
 * Shows a panel with the user's loop credits: either an unlimited-subscription banner, or the
 * purchased count plus up to three free-loop countdowns. It is added as a MyDialogFragment into
 * the host frame, and populateViews fills it from the UserProfile once the view exists. Its single
 * action button either opens the store's subscription management page, asks the listener to renew,
 * or is hidden, depending on the subscription state and showRenew. Closing goes through dismiss,
 * which removes the fragment and calls onClosed.
 */
package com.pellabex.dialogs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.pellabex.customui.FreeLoopCountdownView2;
import com.pellabex.customui.MyToast;
import com.pellabex.grouploop.R;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

import app.model.UserProfile;

public class LoopCreditsDialog
{
    private Context             context;
    private CreditsDialogListener listener;
    private UserProfile user;

    private MyDialogFragment dialogFragment;

    /**
     * When true and the user has no subscription to manage, the action button calls onRenew
     * instead of being hidden.
     */
    private boolean showRenew;

    public LoopCreditsDialog(Context context, UserProfile user, boolean showRenew)
    {
        this.context = context;

        // If the activity is already destroyed, neither the user nor the fragment is stored.
        // dismiss would then only call onClosed.
        if (((AppCompatActivity)context).isDestroyed())
            return;

        this.user = user;
        this.showRenew = showRenew;

        // The view is filled when it is ready, and a dismissal from the fragment is routed through
        // dismiss so onClosed still fires.
        dialogFragment = new MyDialogFragment(R.layout.loop_loads_left_dialog_layout, new MyDialogFragment.OnMyDialogFragmentListener() {
            @Override
            public void onCallback(int value) {}

            @Override
            public void onViewReady(View v) {
                populateViews(v, context);
            }

            @Override
            public void onDismiss(boolean hasAction) {
                dismiss();
            }
        });

        ((AppCompatActivity)this.context).getSupportFragmentManager().beginTransaction().
                add(R.id.BossFrameLayout, dialogFragment, "MyDialogFragTag").commit();
    }


    /**
     * Same haptic rule as elsewhere: skipped without a vibrator service or when the
     * touch-vibration preference is false; otherwise 15 ms at amplitude 200 on API 26+ and 30 ms
     * on older devices.
     */
    private void vibrate()
    {
        if (((Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE)) == null)
            return;

        if (context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE).getBoolean("PrefVibOnTouch", true))
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                try {
                    ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot((long) 15, 200));
                } catch (NullPointerException exc) {
                    // do nothing
                }
            }
            else
                ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate((long) 30);
        }
    }

    private void populateViews(View view, Context context)
    {
        ConstraintLayout layout = view.findViewById(R.id.ConstraintLayout);

        RelativeLayout background = view.findViewById(R.id.Background);
        // Tapping the backdrop closes the panel without any action.
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // A purchase token that starts with "PromoCode" marks a promotional subscription. Such a
        // user never gets the manage-subscription button.
        boolean hasPromo = user.getSubscriptionPurchaseToken() != null && user.getSubscriptionPurchaseToken().startsWith("PromoCode");

        TextView purchased = view.findViewById(R.id.Purchased);
        TextView purchasedCount = view.findViewById(R.id.PurchasedCnt);
        TextView free = view.findViewById(R.id.FreeLoops);
        TextView renewDesc = view.findViewById(R.id.RenewDesc);

        FreeLoopCountdownView2 freeLoop1 = view.findViewById(R.id.FreeLoop1);
        FreeLoopCountdownView2 freeLoop2 = view.findViewById(R.id.FreeLoop2);
        FreeLoopCountdownView2 freeLoop3 = view.findViewById(R.id.FreeLoop3);

        // A negative credit count marks an unlimited subscription (-2 is the ultimate tier)
        if (user.getPurchasedPasses() < 0)
        {
            RelativeLayout unlimited = view.findViewById(R.id.UnlimitedLoopsLayout);
            unlimited.setVisibility(View.VISIBLE);

            TextView unlimitedText = view.findViewById(R.id.UnlimitedText);
            if (user.getPurchasedPasses() == -2) {
                unlimitedText.setText(context.getString(R.string.have_unlimited_ultimate));

                ImageView waveIcon = view.findViewById(R.id.WaveIcon);
                waveIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.wave_icon_gold));
            }

            TextView infinity = view.findViewById(R.id.InfinityText);
            // Uses the locale's infinity symbol rather than a hard-coded glyph.
            infinity.setText(DecimalFormatSymbols.getInstance().getInfinity());

            // INVISIBLE rather than GONE, so the hidden count and countdown views still take up
            // layout space.
            purchased.setVisibility(View.INVISIBLE);
            purchasedCount.setVisibility(View.INVISIBLE);
            free.setVisibility(View.INVISIBLE);
            renewDesc.setVisibility(View.INVISIBLE);

            freeLoop1.setVisibility(View.INVISIBLE);
            freeLoop2.setVisibility(View.INVISIBLE);
            freeLoop3.setVisibility(View.INVISIBLE);
        }
        else {
            purchasedCount.setText(Integer.toString(user.getPurchasedPasses()));
            List<Long> countDownTimes = new ArrayList<>();
            // At most three free-loop times are copied. A countdown view with no matching entry
            // is left without a time.
            for (int a = 0; a < user.getPassTimes().size() && a < 3; a++) {
                countDownTimes.add(user.getPassTimes().get(a));
            }

            // Each view is filled only if its entry exists. For example, with two stored times the
            // first two countdowns are set and the third stays unset.
            if (countDownTimes.size() > 0)
                freeLoop1.setTime(countDownTimes.get(0));
            if (countDownTimes.size() > 1)
                freeLoop2.setTime(countDownTimes.get(1));
            if (countDownTimes.size() > 2)
                freeLoop3.setTime(countDownTimes.get(2));
        }

        TextView getMore = view.findViewById(R.id.GetMore);

        // Branch choice: a non-promo unlimited user manages the subscription; otherwise the renew
        // action is shown only when showRenew is set; in every other case the button is hidden.
        if (!hasPromo && user != null && user.getPurchasedPasses() < 0)
        {
            getMore.setText(context.getString(R.string.manage_sub));
            getMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vibrate();

                    // -1 selects one subscription product. Any other negative count, including -2,
                    // selects the other.
                    String productSku = user.getPurchasedPasses() == -1 ? "lunarlabs.bandpass.unlimited.base.sub" : "lunarlabs.bandpass.unlimited.ultimate.sub";

                    String url = "https://play.google.com/store/account/subscriptions"+ "?sku=" + productSku + "&package=com.pellabex.grouploop";
                    // Opens the subscription management page in whatever app handles the URL. If
                    // none can, an error toast is shown instead of a crash.
                    try
                    {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        LoopCreditsDialog.this.context.startActivity(i);
                    }
                    catch (ActivityNotFoundException e) {
                        // Shows the generic error string with a fixed numeric code appended.
                        MyToast.makeText(LoopCreditsDialog.this.context, LoopCreditsDialog.this.context.getString(R.string.error) + " 384", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }

                    // Closes the panel whether or not the page could be opened.
                    LoopCreditsDialog.this.dismiss();
                }
            });
        }
        else if (showRenew)
        {
            getMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vibrate();

                    // The renewal itself is left to the listener, and the panel then closes.
                    if (listener != null)
                        listener.onRenew();

                    dismiss();
                }
            });
        }
        else
            getMore.setVisibility(View.INVISIBLE);

        ImageView close = view.findViewById(R.id.Close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate();

                dismiss();
            }
        });
    }

    /**
     * The fragment is removed with a state-loss-tolerant commit, so dismissing after the activity
     * has saved its state does not throw.
     */
    public void dismiss()
    {
        if (dialogFragment != null)
            ((AppCompatActivity)context).getSupportFragmentManager().beginTransaction().remove(dialogFragment).commitAllowingStateLoss();

        // onClosed fires on every call, including when the fragment was never created.
        if (listener != null)
            listener.onClosed();
    }

    public void setListener(CreditsDialogListener listener)
    {
        this.listener = listener;
    }

    public interface CreditsDialogListener
    {
        void onRenew();
        void onClosed();
    }
}
