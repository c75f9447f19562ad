/*
 * Turns two parallel lists, names and picture references, into tappable rows whose picture and
 * score views are filled by UserDataLoader. Row i takes names[i] and pictures[i], and a tap
 * reports the unmodified name to the NameSelectedListener.
 */
package com.pellabex.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.user.UserDataLoader;
import com.pellabex.customui.MemberView;
import com.pellabex.customui.PointsTextView;
import com.pellabex.grouploop.R;

import java.text.Bidi;
import java.util.List;

public class SearchFriendsAdapter extends RecyclerView.Adapter<SearchFriendsAdapter.MemberViewHolder>
{

	public interface NameSelectedListener {
		void onNameSelected(String name);
	}

	private NameSelectedListener listener;

	private List<String> names;
	private List<String> pictures;

	private UserDataLoader imageLoader;

	public SearchFriendsAdapter(List<String> names, List<String> pictures, UserDataLoader userDataLoader) {
		this.names = names;
		this.pictures = pictures;
		this.imageLoader = userDataLoader;
	}

	/**
	 * With a left-to-right default, Bidi reports isLeftToRight only when the whole text forms a
	 * single left-to-right run; otherwise a left-to-right mark is prepended. A Latin name stays
	 * unchanged, while a name containing Hebrew or Arabic letters gains U+200E at the front.
	 */
	public String ensureLeftToRight(String text) {
		Bidi bidi = new Bidi(text, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);
		if (!bidi.isLeftToRight()) {
			char mark = '\u200E'; // LRM
			text = mark + text;
		}
		return text;
	}
	
	@Override
	public void onBindViewHolder(MemberViewHolder holder, int position)
	{
		final String name = names.get(position);

		String rightName = ensureLeftToRight(name);
		holder.userName.setText(rightName);

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes name rather than rightName, so the listener never sees the added mark.
				if (listener != null) listener.onNameSelected(name);
			}
		});

		// Uses the picture at the same index as the name, which is why the two lists must line up
		// entry by entry.
		imageLoader.bindUserView(pictures.get(position), holder.userName, holder.picture, holder.score, false, true, null);
		
	}

	@Override
	public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// create a new view
		View itemLayoutView = LayoutInflater.from(parent.getContext())
											.inflate(R.layout.search_friends_list_item, parent, false);

		return new MemberViewHolder(itemLayoutView, viewType);
	}

	@Override
	public int getItemCount() {
		// The row count is the shorter list's size, so pictures.get never runs past its end. For
		// example, 5 names and 3 pictures give 3 rows, and a null list gives 0.
		if (names != null) {
			if (pictures != null) {
				return Math.min(names.size(), pictures.size());
			}
			return 0;
		}
		return 0;
	}

	public void setItemClickListener(NameSelectedListener listener) {
		this.listener = listener;
	}

	public static class MemberViewHolder extends RecyclerView.ViewHolder {


		MemberView picture;
		TextView userName;
		PointsTextView score;
		View divider;

		public MemberViewHolder(View itemView, int viewType) {
			super(itemView);

			picture = itemView.findViewById(R.id.Picture);
			userName = itemView.findViewById(R.id.UserName);
			score = itemView.findViewById(R.id.Score);
			divider = itemView.findViewById(R.id.DividerLine);
		}
	}

}
