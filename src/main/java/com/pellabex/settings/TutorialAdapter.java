/*
 * Shows tutorial rows from three parallel lists of titles, descriptions and URLs. The row count
 * comes from titles, so descriptions must be at least as long. A tap reports the row position and
 * its URL, or an empty string when the URL list is shorter. setData swaps the list references
 * without notifying the RecyclerView itself.
 */
package com.pellabex.settings;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.grouploop.R;

import java.util.ArrayList;
import java.util.List;

public class TutorialAdapter extends RecyclerView.Adapter<TutorialAdapter.TutorialViewHolder>
{
	public interface TutorialListener
	{
		void onItemClick( int position, String url );
	}

	private final String tag = "Tutorial Rec Adapter";
	private Context context;
	private List<String> titles, descriptions, urls;
	private TutorialListener listener;

	public TutorialAdapter( Context pContext )
	{
		this.context = pContext;
		titles = new ArrayList<>();
		descriptions = new ArrayList<>();
		urls = new ArrayList<>();
	}

	@Override
	public void onBindViewHolder( TutorialViewHolder holder, final int position )
	{
		if ( holder != null )
		{
			holder.title.setText( titles.get( position ));
            holder.description.setText( descriptions.get( position ));

			holder.itemView.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick( View v ) {
					// An empty string replaces a URL missing for this position, so the listener
					// never receives null from a short list.
					String url = "";
					if ( urls.size() > position )
						url = urls.get( position );

					if ( listener != null ) {
						listener.onItemClick( position, url );
					}
				}
			});
		}
	}

	@Override
	public int getItemViewType( int position )
	{
		// Each position gets its own view type, so a holder is only ever reused for the same
		// position.
		return position;
	}

	@Override
	public TutorialAdapter.TutorialViewHolder onCreateViewHolder( ViewGroup parent, int viewType )
	{
		View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.tutorials_list_item, parent, false );
		return new TutorialAdapter.TutorialViewHolder( view, parent.getContext() );
	}

	/**
	 * Keeps the caller's list objects rather than copying them, so later changes to those lists
	 * show up in the adapter.
	 */
	void setData( List<String> pTitles, List<String> pDescriptions, List<String> pUrls )
	{
		titles = pTitles;
		descriptions = pDescriptions;
		urls = pUrls;
	}

	public void setListener( TutorialListener pListener ) { listener = pListener; }

	@Override
	public int getItemCount()
	{
		return titles.size();
	}

	public static class TutorialViewHolder extends RecyclerView.ViewHolder
	{
		TextView title, description;

		public TutorialViewHolder( View pItemView, Context pContext )
		{
			super( pItemView );

			title = pItemView.findViewById( R.id.Text );
            description = pItemView.findViewById( R.id.Desc );

            // The font is loaded from the assets folder each time a holder is created.
            Typeface typeface = Typeface.createFromAsset( pContext.getAssets(), "roboto_light.ttf" );
            title.setTypeface( typeface );
            description.setTypeface( typeface );
		}
	}
}
