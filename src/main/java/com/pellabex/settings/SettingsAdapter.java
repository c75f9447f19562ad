/*
 * Drives a RecyclerView settings list whose rows are the display strings passed in. Each row's
 * kind comes from whether its string appears in the headers array resource, the prefs array
 * resource, or neither: header rows show only a title, checkbox rows show a stored boolean, and
 * plain rows may show an icon. Checkbox state is keyed by adapter position. getBooleanPref reads
 * the value and togglePref flips it, mostly in a private SharedPreferences file, though position 3
 * uses the user profile and an async server request instead. Row taps and some setting changes go
 * out through SettingsListener.
 */
package com.pellabex.settings;

import app.ui.RateLimitHelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.buttons.MyCheckbox;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import app.tasks.CoroutineAsyncTask;

import java.util.ArrayList;

import app.tasks3.BlockInteractionAsync;

public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.SettingsViewHolder>
{
	/**
	 * Callbacks for row taps and for toggles at positions 10 and 13, the only ones that report a
	 * setting change.
	 */
	public interface SettingsListener
	{
		void onItemClicked( int position );
		void onSettingChanged();
	}

    private final String tag = "SettingsRecAdapter";
    private Context context;
    private SharedPreferences prefs;
    /**
     * items holds the display strings in list order. headers and prefKeys are lookup sets filled
     * from resources and used only to classify rows.
     */
    private ArrayList<String> items, headers, prefKeys;
    private ApplicationClass app;
    private SettingsListener listener;

    /**
     * loadSettings runs before prefs is assigned; this order works only because loadSettings reads
     * resources and not preferences. Any binding needs prefs, which is set before the constructor
     * returns.
     */
    public SettingsAdapter( Context pContext, ArrayList<String> pItems )
    {
        this.context = pContext;
        app = ( ApplicationClass ) pContext.getApplicationContext();
        this.items = pItems;
        loadSettings();
        prefs = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE );
    }

    /**
     * Copies both string-array resources into lists so getItemViewType can test membership with
     * contains.
     */
    private void loadSettings()
    {
        String[] headersArray = context.getResources().getStringArray( R.array.settings_headers );
        headers = new ArrayList<>();
        for ( int i = 0; i < headersArray.length; ++i )
        {
            headers.add( headersArray[ i ]);
        }

        String[] prefsArray = context.getResources().getStringArray( R.array.settings_prefs );
        prefKeys = new ArrayList<>();
        for ( int i = 0; i < prefsArray.length; ++i )
        {
            prefKeys.add( prefsArray[ i ]);
        }

    }

    /**
     * Flips the setting tied to a list position. Each preference case reads with the same default
     * as getBooleanPref, so the first toggle of an unset key stores the opposite of what was
     * shown: for example, PrefPreviewPiano defaults to true, so the first toggle stores false. The
     * default label is grouped with 0 to 2, so any unlisted position does nothing, including 15,
     * anything above 17 and -1.
     */
    public void togglePref( int pPos )
    {
        switch( pPos )
        {
            default:
            case 0:
            case 1:
            case 2:
                // N/A for the sake of this section;
                break;

            // Position 3 changes a flag on the user profile rather than a preference. It needs a
            // profile, network info and a pass from the rate-limit check, and shows a message in
            // the first two failing cases.
            case 3:
            {
				if ( app.getUserProfile() == null )
                {
                    DialogHelper.showMessage( context, context.getString( R.string.unable_find_user ), Toast.LENGTH_LONG).show();
                }
                else if ( app.getNetworkInfo() == null )
                {
                    DialogHelper.showMessage( context, context.getString( R.string.need_network_conn ), Toast.LENGTH_LONG).show();
                }
                else if ( new RateLimitHelper().checkInteractionLimit( context ))
				{
					// store new block state locally
					boolean newBlockState = !( app.getUserProfile().getBlockInteraction() != null && app.getUserProfile().getBlockInteraction() );
					// The local profile is updated before the request is sent, so getBooleanPref
					// returns the new value right away, whatever the request's outcome.
					app.getUserProfile().setBlockInteraction( newBlockState );

					// Runs on CoroutineAsyncTask's shared executor with no callback argument, so
					// nothing here waits for or reacts to the result.
					new BlockInteractionAsync( context, app.getApiClient(), app.getCurrentUserId(), newBlockState,
							null ).executeOnExecutor( CoroutineAsyncTask.TASK_EXECUTOR, new Void[0] );
                }
                break;
            }
            case 4:
            {
                boolean newState = !prefs.getBoolean( "PrefPreviewPiano", true );
                prefs.edit().putBoolean( "PrefPreviewPiano", newState ).apply();
                break;
            }
            case 5:
            {
                boolean newState = !prefs.getBoolean( "PrefVibOnTouch", true );
                prefs.edit().putBoolean( "PrefVibOnTouch", newState).apply();
                break;
            }
            case 6:
            {
                boolean newState = !prefs.getBoolean( "ShowCtrlOvrlay", true );
                prefs.edit().putBoolean( "ShowCtrlOvrlay", newState).apply();
                break;
            }
            case 7:
            {
                boolean newState = !prefs.getBoolean( "IgnrMidiVel", false );
                prefs.edit().putBoolean( "IgnrMidiVel", newState ).apply();
                break;
            }
            case 8:
            case 9:
                // N/A for the sake of this section;
                break;

            case 10:
            {
                boolean newState = !prefs.getBoolean( "PrefMonoSamps", true );
                prefs.edit().putBoolean( "PrefMonoSamps", newState ).apply();
                // Positions 10 and 13 are the only toggles that tell the listener a setting
                // changed.
                if ( listener != null )
                	listener.onSettingChanged();
                break;
            }
            case 11:
            {
                boolean newState = !prefs.getBoolean( "PrefCacheLoops", true );
                prefs.edit().putBoolean( "PrefCacheLoops", newState ).apply();
                break;
            }
            case 12:
            {
                boolean newState = !prefs.getBoolean( "PrefCacheSamples", true );
                prefs.edit().putBoolean( "PrefCacheSamples", newState ).apply();
                break;
            }
            case 13:
            {
                boolean newState = !prefs.getBoolean("PrefDoNotCompress", false );
                prefs.edit().putBoolean( "PrefDoNotCompress", newState ).apply();
                if ( listener != null )
                	listener.onSettingChanged();
                break;
            }
            case 14:
            {
                boolean newState = !prefs.getBoolean( "PrefEnableUndo", false );
                prefs.edit().putBoolean( "PrefEnableUndo", newState ).apply();
                break;
            }
            case 16:
            {
                boolean newState = !prefs.getBoolean( "PrefNotifSoundKey", false );
                prefs.edit().putBoolean( "PrefNotifSoundKey", newState ).apply();
                break;
            }
            case 17:
            {
                boolean newState = !prefs.getBoolean( "PrefDefaultSound", false );
                prefs.edit().putBoolean( "PrefDefaultSound", newState ).apply();
                break;
            }
        }
    }

	/**
	 * Binds the title on every row. Checkbox rows also get their current value and a toggle
	 * handler; plain rows get their icon state; all rows, headers included, forward taps to the
	 * listener.
	 */
	@Override
    public void onBindViewHolder( final SettingsViewHolder holder, final int position )
    {
		if ( holder != null )
		{
			final String item = items.get( position );
			holder.title.setText( item );

			if ( getItemViewType( position ) == 2 )
			{
				// The blocker view is found only for checkbox rows, and this line hides it
				// whenever such a row is bound.
				holder.blocker.setVisibility( View.GONE );
				holder.checkbox.setCheckNoAnim( getBooleanPref( position ));
				holder.checkbox.setOnClickListener( new View.OnClickListener()
				{
					@Override
					public void onClick( View v )
					{
						MyCheckbox checkbox = ( MyCheckbox ) v;
						// The holder's current adapter position is read at tap time rather than
						// the bound position, so it stays correct after items move. If the holder
						// is detached it is -1, which togglePref ignores and getBooleanPref reads
						// as false.
						final int pos = holder.getAdapterPosition();

						// The stored value is flipped first, and the visible check state is then
						// set from getBooleanPref so both stay in step.
						if ( !checkbox.isChecked() ) {
							togglePref( pos );
							checkbox.setChecked( getBooleanPref( pos ));
						} else {
							togglePref( pos );
							checkbox.setChecked( getBooleanPref( pos ));
						}
					}
				});
			}
			else if ( getItemViewType( position ) == 0 ) {
				// Only the row whose title equals the language string shows the translate icon.
				// Every other plain row sets INVISIBLE, so a recycled holder never keeps a stale
				// icon and the row keeps its space.
				if ( item.equals( context.getString( R.string.language ) )) {
					holder.icon.setBackground( ContextCompat.getDrawable( context, R.drawable.translate_icon ));
					holder.icon.setVisibility( View.VISIBLE );
				}
				else
					holder.icon.setVisibility( View.INVISIBLE );
			}
			holder.itemView.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick( View v ) {
					// Reports the current adapter position, not the position captured at bind
					// time.
					int pos = holder.getAdapterPosition();
					// delegate click event to listener implementation
					if ( listener != null ) {
						listener.onItemClicked( pos );
					}
				}
			});
		}
    }

	/**
	 * Returns the stored value shown for a position, or false for positions with no setting and
	 * for any position not listed. Defaults here must match those in togglePref, or the checkbox
	 * would disagree with what a toggle stores.
	 */
	private boolean getBooleanPref( int pPos )
	{
		boolean value = false;
		switch( pPos )
		{
			case 0:
			case 1:
			case 2:
			case 8:
			case 9:
			case 15:
				// N/A for the sake of this section;
				break;

			case 3:
				// A missing profile or an unset flag both read as false.
				value = ( app.getUserProfile() != null && app.getUserProfile().getBlockInteraction() != null ) && app.getUserProfile().getBlockInteraction();
				break;

			case 4:
				value = prefs.getBoolean( "PrefPreviewPiano", true );
				break;
			case 5:
				value = prefs.getBoolean( "PrefVibOnTouch", true );
				break;
			case 6:
				value = prefs.getBoolean( "ShowCtrlOvrlay", true );
				break;
			case 7:
				value = prefs.getBoolean( "IgnrMidiVel", false );
				break;
			case 10:
				value = prefs.getBoolean( "PrefMonoSamps", true );
				break;
			case 11:
				value = prefs.getBoolean( "PrefCacheLoops", true );
				break;
			case 12:
				value = prefs.getBoolean( "PrefCacheSamples", true );
				break;
			case 13:
				value = prefs.getBoolean( "PrefDoNotCompress", false );
				break;
			case 14:
				value = prefs.getBoolean( "PrefEnableUndo", false );
				break;
			case 16:
				value = prefs.getBoolean( "PrefNotifSoundKey", false );
				break;
			case 17:
				value = prefs.getBoolean( "PrefDefaultSound", false );
				break;
		}
		return value;
	}

	/**
	 * Inflates one of three row layouts. getItemViewType returns only 0, 1 or 2, so the null
	 * default is reached only if a new type is added there but not here.
	 */
	@Override
    public SettingsViewHolder onCreateViewHolder( ViewGroup parent, int viewType )
    {
        switch ( viewType )
        {
            case 1:
                // header
                View header = LayoutInflater.from( parent.getContext() ).inflate( R.layout.listview_header_settings, parent, false );
                return new SettingsViewHolder( header, viewType );
            case 2:
                // checkbox preference listitem
                View prefListItem = LayoutInflater.from( parent.getContext() ).inflate( R.layout.settings_cb_pref, parent, false );
                return new SettingsViewHolder( prefListItem, viewType );
            case 0:
                // standard listitem
                View listItem = LayoutInflater.from( parent.getContext() ).inflate( R.layout.settings_list_item, parent, false );
                return new SettingsViewHolder( listItem, viewType );
            default:
                return null;
        }
    }

    /**
     * Header membership is checked first, so a string listed in both arrays becomes a header. Rows
     * are classified by string equality, so equal display strings always get the same type.
     */
    @Override
    public int getItemViewType( int position )
    {
        String item = items.get( position );
        if ( headers.contains( item ))
            return 1;
        else if ( prefKeys.contains( item ))
            return 2;
        else
            return 0;
    }

    /**
     * Fields are filled only for the views the row's layout has: header rows have only title,
     * checkbox rows have title, checkbox and blocker, and plain rows have title, checkbox and
     * icon. The others stay null.
     */
    public static class SettingsViewHolder extends RecyclerView.ViewHolder
    {

        TextView title;
        MyCheckbox checkbox;
        ImageView icon;
        View blocker;

        public SettingsViewHolder( View pItemView, int pType )
        {
            super( pItemView );

            switch ( pType )
            {
                case 1:
                    // header
                    title = pItemView.findViewById( R.id.tvListViewHeader );
                    break;
                case 2:
                    // checkbox pref
                    title = pItemView.findViewById( R.id.tvSettingsItem );
                    checkbox = pItemView.findViewById( R.id.SettingsCheckbox );
                    blocker = pItemView.findViewById( R.id.Blocker );
                    break;
                case 0:
                    // listitem
                    title = pItemView.findViewById( R.id.tvSettingsItem );
                    checkbox = pItemView.findViewById( R.id.SettingsCheckbox );
                    icon = pItemView.findViewById( R.id.Icon );
                    break;
            }
        }
    }

	/**
	 * May be null; every use checks before calling.
	 */
	public void setListener( SettingsListener pListener ) { listener = pListener; }

    @Override
    public int getItemCount()
    {
        return items.size();
    }
}
