/*
 * Shows a list of effect names, each with an on/off checkbox, a settings area and a blocker
 * overlay for locked effects. onBindViewHolder decides for each row whether the Parametric EQ is
 * locked by the host's feature check, or the Side Chain Compressor is locked because the channel
 * type is not 1. It also reads the on/off state from the FXChannel processor and colours the
 * selected row. Checkbox and settings clicks go to the FXListListener, and a click on a locked EQ
 * builds the premium dialog, whose callbacks can buy, use a credit or start a rewarded ad.
 * selectedIndex is shared by bind, the click handler and setSelectedFx.
 */
package app.fx;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.customui.buttons.MyCheckbox;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.BaseProcessor;
import com.pellabex.lib.audio.nativeaudio.FXChannel;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngine;

import dialogs.PremiumFeatureDialog;

import java.util.List;

public class FXListAdapter extends RecyclerView.Adapter<FXListAdapter.FXListViewHolder>
{
    private final String tag = "FX List Adapter";

    List<String> items;
    Context context;

    private FXChannel fxChannel;
    private int loopIndex = 0;
    private int trackIndex = 0;

    private int channelType = 0;

    private int selectedIndex = 0;

    private ApplicationClass app;

    private GroupHandler host;

    private FXListListener listener;

    /**
     * The application context must be an ApplicationClass, because the constructor casts it and
     * the cast fails here otherwise.
     */
    public FXListAdapter(Context c, GroupHandler host, List<String> items, int loopIndex, int trackIndex, FXChannel fxChannel, int channelType)
    {
        context = c;
        this.host = host;
        this.items = items;
        this.fxChannel = fxChannel;
        this.loopIndex = loopIndex;
        this.trackIndex = trackIndex;
        this.channelType = channelType;
        app = (ApplicationClass) context.getApplicationContext();
    }


    @Override
    public void onBindViewHolder(final FXListViewHolder holder, int position)
    {
        if (holder != null)
        {
            final String fxName = items.get(position);
            holder.nameView.setText(fxName);

            final boolean eqLocked;
            // The EQ is locked when the host reports feature 1 missing for this channel's loop and
            // track; every other name clears the blocker here.
            if (fxName.equals("Parametric EQ") &&  !host.hasFeature(app.getUserProfile(), this.fxChannel.getLoop(), this.fxChannel.getTrack(), 1))
            {
                holder.blockerView.setVisibility(View.VISIBLE);
                eqLocked = true;
            }
            else
            {
                holder.blockerView.setVisibility(View.GONE);
                eqLocked = false;
            }

            final boolean sideChainLocked;
            if (channelType != 1 && fxName.equals("Side Chain Compressor"))
            {
                holder.blockerView.setVisibility(View.VISIBLE);
                sideChainLocked = true;
            }
            else
            {
                // Hide the blocker for side chain if needed
                if (!eqLocked)
                {
                    // The side-chain branch runs second, so it may only hide the blocker when the
                    // EQ check above did not lock the row; otherwise it would undo the EQ blocker.
                    holder.blockerView.setVisibility(View.GONE);
                }
                sideChainLocked = false;
            }

            holder.checkBox.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    MyCheckbox cb = (MyCheckbox) v;

                    // Show upgrade dialog instead if blocked and clicked
                    if (sideChainLocked || eqLocked)
                    {
                        // A locked side-chain row does nothing on click, and only the EQ opens the
                        // upgrade dialog. The checkbox is not toggled in either case, so the
                        // listener below gets its unchanged state.
                        if (eqLocked)
                        {
                            showPremiumDialog(fxName);
                        }
                    }
                    else
                    {
                        // If not locked, proceed as normal
                        if (!cb.isChecked() )
                        {
                            cb.setChecked(true);
                            // selectedIndex moves to the row just turned on, but the highlight
                            // colours are only applied in onBindViewHolder, so other rows keep
                            // their look until they are bound again.
                            selectedIndex = holder.getLayoutPosition();
                        }
                        else
                        {
                            cb.setChecked(false);
                        }
                    }

                    // Always notify the listener of the toggle
                    if (listener != null)
                    {
                        // The layout position is read at click time, not the bind position, so the
                        // name matches the row's current place in the list.
                        listener.onFxToggled(items.get(holder.getLayoutPosition()), cb.isChecked());
                    }
                }
            });

            // We want to skip over doing color and check if sidechain is not an option
                if (!sideChainLocked)
                {
                    // Example: after setSelectedFx names the third item, selectedIndex is 2, so
                    // only the row at position 2 gets the offbeat background and blue text. The
                    // other rows get white text and background 0, which is fully transparent.
                    if (position == selectedIndex)
                    {
                        holder.background.setBackgroundColor(ContextCompat.getColor(context, R.color.offbeat));
                        holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.blue));
                    }
                    else
                    {
                        holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.white));
                        holder.background.setBackgroundColor(0);
                    }

                    // Use the fx channel directly to check if it's active
                    BaseProcessor p = fxChannel.getProcessor(NativeAudioEngine.GetFXKeyWithName(fxName));
                    // A missing processor counts as off, so the box is unchecked.
                    if (p != null && p.getIsActive())
                    {
                        holder.checkBox.setCheckNoAnim(true);
                    }
                    else
                    {
                        holder.checkBox.setCheckNoAnim(false);
                    }
                }

            holder.clickView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (listener != null)
                    {
                        // The settings area reports only the effect name and does not check
                        // whether the row is locked.
                        listener.onFxSettings(items.get(holder.getLayoutPosition()));
                    }
                }
            });
        }
    }

    /**
     * Each position is its own view type, so RecyclerView only reuses a holder for the row it was
     * first built for.
     */
    @Override
    public int getItemViewType(int position)
    {
        return position;
    }

    @Override
    public FXListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fx_list_item, viewGroup, false);
        FXListViewHolder mh = new FXListViewHolder(v, viewGroup.getContext());
        return mh;
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    public static class FXListViewHolder extends RecyclerView.ViewHolder
    {
        TextView nameView;
        MyCheckbox checkBox;
        RelativeLayout background;
        View clickView, blockerView;

        public FXListViewHolder(View itemView, Context context)
        {
            super(itemView);
            background = itemView.findViewById(R.id.BGLayout);
            nameView = itemView.findViewById(R.id.tvListText);
            checkBox = itemView.findViewById(R.id.cbFXActive);
            clickView = itemView.findViewById(R.id.ClickView);
            blockerView = itemView.findViewById(R.id.Blocker);

            Typeface font = Typeface.createFromAsset(context.getAssets(), "roboto_light.ttf");
            nameView.setTypeface(font);
        }
    }

    public void setListener(FXListAdapter.FXListListener listener)
    {
        this.listener = listener;
    }

    /**
     * indexOf returns -1 for a name not in the list, and then no row is highlighted on the next
     * bind.
     */
    public void setSelectedFx(String fxName)
    {
        selectedIndex = items.indexOf(fxName);
    }

    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    public interface FXListListener
    {
        void onFxCleared();
        void onFxToggled(String fxName, boolean isChecked);
        void onFxSettings(String fxName);
    }

    /**
     * Builds the upgrade dialog for a locked effect and wires its callbacks. The credit and ad
     * paths act only for the Parametric EQ, and only while the user is not premium.
     */
    private void showPremiumDialog(String fxName)
    {
        PremiumFeatureDialog dialog = new PremiumFeatureDialog(context);
        dialog.setListener(new PremiumFeatureDialog.PremiumFeatureListener()
        {
            @Override
            public void onUpgrade()
            {
                // Starts the purchase of the subscription product only for a user who is not
                // already premium.
                if (!app.isPremium())
                    app.purchase("lunarlabs.bandpass.unlimited.base.sub");
            }

            @Override
            public void onUseCredit()
            {
                if (context != null && !app.isPremium())
                {
                    if (fxName.equals("Parametric EQ"))
                    {
                        // unlockType 3 is stored on the application, then onFxCleared lets the
                        // listener react.
                        app.unlockType = 3;
                        if (listener != null)
                            listener.onFxCleared();
                    }
                }
            }

            @Override
            public void onWatchAd()
            {
                // The ad type follows the channel type: 0 gives 3, 1 gives 4, and any other value,
                // such as 2, gives 5.
                int adType;
                if (channelType == 0)
                    adType = 3;
                else if (channelType == 1)
                    adType = 4;
                else
                    adType = 5;

                if (context != null && !app.isPremium())
                {
                    if (fxName.equals("Parametric EQ"))
                        app.showRewardedAd(context, 3, adType);
                }
            }

            @Override
            public void onDismiss() {}
        });
    }
}
