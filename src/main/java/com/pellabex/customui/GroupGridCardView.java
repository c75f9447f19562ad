/*
 * Draws a group summary card onto an image view and turns touches on it into card, favorite, info
 * and long-press callbacks. onMeasure stores the measured size, onLayout derives the bottom-row
 * icon size from it, and onDraw uses both to place every element as a fraction of the card's width
 * or height. onDraw also sets favoriteRect and infoRect, which onTouchEvent then hit-tests, so
 * taps on those icons only register after at least one draw. A Handler posts a delayed runnable on
 * touch-down to detect a long press, and the up, move and cancel branches remove it.
 */
package com.pellabex.customui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.pellabex.grouploop.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import model.GroupData;
import model.GroupMember;
import model.UserProfile;

public class GroupGridCardView extends AppCompatImageView {

	/**
	 * Milliseconds between touch-down and the long-press callback; static, so one change applies
	 * to every card.
	 */
	public static int longPressDelay = 600;

	private int index;
	private float viewWidth, viewHeight;
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG), circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect textBounds = new Rect();
	private int iconOffset;
	private List<String> memberNames;

	private Rect iconRect = new Rect(), textRect = new Rect(), favoriteRect = new Rect(), infoRect = new Rect();
	private Drawable commentIcon, trackIcon, ratingIcon, openIcon, playsIcon, memberIcon, favoriteIcon, friendsIcon, lockIcon, infoIcon;
	private int commentCount;
	private int iconSize;
	private GroupData groupData;
	private UserProfile profile;
	private Map<String, Bitmap> bitmapCache;
	private OnGroupGridCardListener listener;
	private boolean pressed;
	private float downY;
	private boolean firstMove;
	private float downX;

	public GroupGridCardView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initLists(context);

	}

	/**
	 * Returns true on the first UTF-16 surrogate or OTHER_SYMBOL character, which covers emoji;
	 * letters of any script return false, as does an empty string.
	 */
	private boolean hasNonLatinChars(String text) {
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			int type = Character.getType(ch);

			if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
				return true; // Found surrogate or symbol character (e.g. emoji)
			}
		}
		return false;
	}

	private void initLists(Context context){

		memberNames = new ArrayList<>();
		bitmapCache = new HashMap<>();

	}

	/**
	 * With EXACTLY the spec size is used as is; otherwise padding is added, and AT_MOST then caps
	 * it again, so AT_MOST 400 with 10+10 padding gives min(420, 400) = 400, and only UNSPECIFIED
	 * keeps the padded size.
	 */
	private int measureHeight(int measureSpecHeight)
	{
		int result = 0;

		int specMode = MeasureSpec.getMode(measureSpecHeight);
		int specSize = MeasureSpec.getSize(measureSpecHeight);

		if (specMode == MeasureSpec.EXACTLY)
		{
			// We were told how big to be
			result = specSize;
		}
		else
		{
			result = specSize + getPaddingTop() + getPaddingBottom();


			if (specMode == MeasureSpec.AT_MOST)
			{
				// Respect AT_MOST value if that was what is called for by measureSpecHeight
				result = Math.min(result, specSize);
			}
		}

		return result;
	}



	/**
	 * Same rule as measureHeight, using horizontal padding.
	 */
	private int measureWidth(int measureSpec)
	{
		int result = 0;

		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY)
		{
			// We were told how big to be
			result = specSize;
		}
		else
		{
			result = specSize + getPaddingLeft() + getPaddingRight();
			if (specMode == MeasureSpec.AT_MOST)
			{
				// Respect AT_MOST value if that was what is called for by measureSpec
				result = Math.min(result, specSize);
			}
		}

		return result;
	}


	/**
	 * Created with the constructing thread's looper, so the long-press runnable runs on that
	 * thread.
	 */
	final Handler handler = new Handler();
	public boolean longPressFired;

	/**
	 * Setting longPressFired makes the following ACTION_UP skip the click dispatch; clearing
	 * pressed and invalidating lets the card redraw out of its pressed state before the listener
	 * is told.
	 */
	Runnable longPressRunnable = new Runnable() {
		public void run() {
			longPressFired = true;

			pressed = false;
			invalidate();
			if (listener != null)
				listener.onLongPress(groupData, index);
		}
	};

	/**
	 * Only removes a pending long-press runnable; the pressed flag is left as is.
	 */
	@Override
	public void cancelLongPress() {
		handler.removeCallbacks(longPressRunnable);
	}

	public GroupData getGroupData() {
		return groupData;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);



		// Nothing is drawn beyond the base image until group data is present.
		if (groupData != null)
		{
			int offset = iconOffset;

			int x = (int) (offset * 2.1f);
			int y = (int) (offset * 2.1f);

			String ownerId = groupData.getOwnerId();
			Bitmap icon = null;
			// Uses the owner's cached bitmap, or the "*" entry when the owner has none or maps to
			// null.
			if (bitmapCache.containsKey(ownerId) && bitmapCache.get(ownerId) != null)
				icon = bitmapCache.get(ownerId);
			else
				icon = bitmapCache.get("*");

			// The owner avatar is 13% of the width, drawn at (2.1 × iconOffset, 2.1 × iconOffset);
			// with iconOffset 10 that is (21, 21).
			int ownerIconSize = (int) (viewWidth * 0.13f);

			Bitmap newBitmap = Bitmap.createScaledBitmap(icon, ownerIconSize, ownerIconSize, false);

			canvas.drawBitmap(newBitmap, x, y, null);

			boolean subbed = false;
			// A circle colored light green when the owner is among the group's members, off-white
			// otherwise, is drawn after the avatar.
			for (GroupMember member : groupData.getMembers()){

				if (member.getId().equals(ownerId)) {
					subbed = true;
					break;
				}

			}

			if (subbed)
				circlePaint.setColor(ContextCompat.getColor(getContext(), R.color.lightgreen));
			else
				circlePaint.setColor(ContextCompat.getColor(getContext(), R.color.offwhite3));

			canvas.drawCircle(x + ownerIconSize / 2, y + ownerIconSize / 2, ownerIconSize / 2 + iconOffset / 8.f, circlePaint);

			// draw sub icons if any
			Set<String> uniqueIDs = new HashSet<>(memberNames);

			int subIconSize = (int) (viewWidth * 0.064f);
			float leftRight = 0;
			int add = 0;
			for (String uniqueID : uniqueIDs) {

				if (uniqueID.equals(ownerId))
					continue;

				if (bitmapCache.containsKey(uniqueID) && bitmapCache.get(uniqueID) != null)
					icon = bitmapCache.get(uniqueID);
				else
					icon = bitmapCache.get("*");

				// Each avatar sits 8% of the width further right: the first at 16.5%, the second
				// at 24.5%, and the ninth, the last allowed, at 80.5%.
				x = (int) (viewWidth * (leftRight + 0.165f));
				y = (int) (viewHeight * (.37f));


				newBitmap = Bitmap.createScaledBitmap(icon, subIconSize, subIconSize, false);
				leftRight += 0.08f;

				canvas.drawBitmap(newBitmap, x, y, null);

				subbed = false;
				for (GroupMember member : groupData.getMembers()){

					if (member.getId().equals(uniqueID)) {
						subbed = true;
						break;
					}

				}

				if (subbed)
					circlePaint.setColor(ContextCompat.getColor(getContext(), R.color.lightgreen));
				else
					circlePaint.setColor(ContextCompat.getColor(getContext(), R.color.offwhite3));


				canvas.drawCircle(x + (subIconSize / 2), y + (subIconSize / 2), (subIconSize / 2) + iconOffset / 8.f, circlePaint);

				// Only drawn avatars count, since the owner is skipped before this point.
				add += 1;

				if (add == 9)
					break;
			}

			// group name
			y = (int) (viewHeight * .165f);
			x = (int) (viewWidth * .16f);

			textPaint.setColor(ContextCompat.getColor(getContext(), R.color.new_white2));

			String groupName = groupData.getName();

			// Names under 18 characters containing surrogates or symbols get the 0.7 factor first;
			// otherwise longer names shrink in steps, e.g. a 15-character name at width 1000 gets
			// 1000 × 0.057 × 0.8 = 45.6 px.
			if(groupName.length() < 18 && hasNonLatinChars(groupName))
				textPaint.setTextSize(viewWidth * 0.057f * .7f);
			else if(groupName.length() < 12)
				textPaint.setTextSize(viewWidth * 0.057f);
			else if(groupName.length() >= 12 && groupName.length() < 14)
				textPaint.setTextSize(viewWidth * 0.057f * .9f);
			else if(groupName.length() >= 14 && groupName.length() < 16)
				textPaint.setTextSize(viewWidth * 0.057f * .8f);
			else if(groupName.length() >= 16 && groupName.length() < 18)
				textPaint.setTextSize(viewWidth * 0.057f  * .7f);
			else if(groupName.length() >= 18 && groupName.length() < 20)
				textPaint.setTextSize(viewWidth * 0.057f * .65f);
			else
				textPaint.setTextSize(viewWidth * 0.057f * .58f);


			// The height of the digit "4" shifts the baseline down so the text top lands near y.
			textPaint.getTextBounds("4", 0, "4".length(), textRect);
			textPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(groupName, x, y + textRect.height(), textPaint);


			// owner
			x = (int) (iconOffset * 2.1f);
			y = (int) (iconOffset * 2.1f);
			int margin = (int) (viewWidth * .132f);
			textPaint.setTextSize(viewWidth * 0.025f);
			// textBounds keeps this small-size digit height, which the bottom row layout below
			// reads.
			textPaint.getTextBounds("4", 0, "4".length(), textBounds);
			canvas.drawText(groupData.getOwnerId(), x + margin, y + textBounds.height() / 2, textPaint);



			// bottom data

			textPaint.setTextSize(viewWidth * 0.025f);
			textPaint.setColor(ContextCompat.getColor(getContext(), R.color.new_white2));


			textPaint.setTextAlign(Paint.Align.CENTER);

			// icons end at iconBottom, their labels are drawn on the baseline textY below them
			float textY = (viewHeight - textBounds.height()) - (iconOffset * 2.75f);
			int iconBottom = (int) textY;
			textY = iconBottom + (int) (iconOffset * 2.8f);

			// Bottom-row icons are spaced 14% of the width apart: access 6.5%, members 20.5%,
			// tracks 34.5%, rating 48.5%, plays 62.5%, comments 76.5%.
			x = (int) (viewWidth * .765f);
			y = iconBottom;

			// Each icon is a square of iconSize (set in onLayout) whose bottom edge is iconBottom.
			iconRect.set(x, y - iconSize, x + iconSize, y);
			commentIcon.setBounds(iconRect);
			commentIcon.draw(canvas);
			canvas.drawText(Integer.toString(commentCount), x + iconSize / 2, textY, textPaint);


			// subbers

			x = (int) (viewWidth * .205f);
			y = iconBottom;

			iconRect.set(x, y - iconSize, x + iconSize, y);
			memberIcon.setBounds(iconRect);
			memberIcon.draw(canvas);
			canvas.drawText(Integer.toString(groupData.getSubscribers().size()), x + ((int)iconSize / 2), textY, textPaint);


			// track count

			x = (int) (viewWidth * .345f);
			y = iconBottom;

			iconRect.set(x, y - iconSize, x + iconSize, y);
			trackIcon.setBounds(iconRect);
			trackIcon.draw(canvas);

			// A null track list is shown as 0.
			String trackTxt = "0";
			if(groupData.getTracks() != null){

				trackTxt = Integer.toString(groupData.getTracks().size());
			}

			canvas.drawText(trackTxt, x + iconSize / 2, textY, textPaint);


			// rating

			x = (int) (viewWidth * .485f);
			y = iconBottom;

			iconRect.set(x, y - iconSize, x + iconSize, y);
			ratingIcon.setBounds(iconRect);
			ratingIcon.draw(canvas);

			float ratingFlt = groupData.getRating().floatValue();

			// When the rating is 0 the rating count is shown instead, formatted like a rating, so
			// 3 ratings show as "3.00".
			if(ratingFlt == 0)
				ratingFlt = groupData.getRatingCount().intValue();

			// The rating text uses 70% of the current size, and the size is restored so later
			// labels are not shrunk.
			float fontSize = textPaint.getTextSize();
			textPaint.setTextSize(fontSize * 0.7f);
			canvas.drawText(String.format("%.2f", ratingFlt), x + iconSize / 2, textY, textPaint);
			textPaint.setTextSize(fontSize);

			// plays

			x = (int) (viewWidth * .625f);
			y = iconBottom;

			iconRect.set(x, y - iconSize, x + iconSize, y);
			playsIcon.setBounds(iconRect);
			playsIcon.draw(canvas);
			canvas.drawText(Integer.toString(groupData.getPlayCount().intValue())+ "/" + Integer.toString(groupData.getPlayLimit().intValue()), x + iconSize / 2, textY, textPaint);


			// locked / open status
			x = (int) (viewWidth * .065f);
			y = iconBottom;

			iconRect.set(x, y - iconSize, x + iconSize, y);

			// A null access mode is treated as 0; values outside 0 to 3 draw neither icon nor
			// label.
			int accessMode = 0;// default open
			if(groupData.getAccessMode() != null)
				accessMode = groupData.getAccessMode();


			switch (accessMode)
			{

				case 0: // open

					openIcon.setBounds(iconRect);
					openIcon.draw(canvas);

					// An open group shows its comment total only when commentable is true; null or
					// false shows the "open" label.
					if(groupData.isCommentable() == null || !groupData.isCommentable()){
						textPaint.setTextSize(viewWidth * 0.025f);
						String openTxt = getContext().getString(R.string.open);
						canvas.drawText(openTxt, x + iconSize / 2, textY, textPaint);

					}else{
						canvas.drawText(Integer.toString(groupData.getCommentTotal().intValue()), x + iconSize / 2, textY, textPaint);
					}
					break;

				case 1: // friends

					friendsIcon.setBounds(iconRect);
					// The same lock drawable is used for private (alpha 110) and locked (alpha
					// 255), so each branch sets alpha before drawing.
					friendsIcon.setAlpha(255);
					friendsIcon.draw(canvas);

					textPaint.setTextSize(viewWidth * 0.025f);
					canvas.drawText(getContext().getString(R.string.friends), x + iconSize / 2, textY, textPaint);

					break;

				case 2: // private group

					lockIcon.setBounds(iconRect);
					lockIcon.setAlpha(110);
					lockIcon.draw(canvas);
					textPaint.setTextSize(viewWidth * 0.025f);

					canvas.drawText(getContext().getString(R.string.private_mode), x + iconSize / 2, textY, textPaint);

					break;

				case 3: // locked

					lockIcon.setBounds(iconRect);
					lockIcon.setAlpha(255);
					lockIcon.draw(canvas);

					textPaint.setTextSize(viewWidth * 0.025f);

					canvas.drawText(getContext().getString(R.string.locked), x + iconSize / 2, textY, textPaint);


					break;


			}

			// views
			x = (int) (viewWidth * .92f);

			// The "views" label is drawn on the shared baseline, and the count is drawn above it,
			// raised by 1.1 times the label size, e.g. 22 px at width 1000.
			textPaint.setTextSize(0.025f * viewWidth * 0.8f);
			canvas.drawText(getContext().getString(R.string.views), x, textY, textPaint);


			textY -= (int) (textPaint.getTextSize() * 1.1f);

			textPaint.setTextSize(0.025f * viewWidth * 0.94f);

			canvas.drawText(Long.toString(groupData.getViews().intValue()), x, textY, textPaint);


			// number of favorites
			int favoriteBottom = (int) (this.viewHeight * .35f);
			int favoriteSize = (int) (this.viewWidth * .08f);
			favoriteRect.set(x - (favoriteSize / 2), favoriteBottom - favoriteSize, x + (favoriteSize / 2), favoriteBottom);

			// The full heart is chosen only when the profile, its favorite list and the group id
			// are all non-null and the list contains the id.
			if(profile != null && profile.getFavoriteIds() != null && this.groupData.getGroupId() != null && profile.getFavoriteIds().contains(this.groupData.getGroupId())){
				favoriteIcon = ContextCompat.getDrawable(getContext(), R.drawable.fav_full);
			}else{
				favoriteIcon = ContextCompat.getDrawable(getContext(), R.drawable.fav_empty);
			}

			favoriteIcon.setBounds(favoriteRect);
			favoriteIcon.draw(canvas);

			textPaint.setTextSize(0.03f * viewWidth);
			String str = Integer.toString(groupData.getFavoriteCount() == null ? 0 : groupData.getFavoriteCount().intValue());
			// Only the first character is measured, giving a digit height to place the count just
			// under the icon.
			textPaint.getTextBounds(str, 0, 1, textRect);
			canvas.drawText(str, favoriteRect.centerX(), favoriteRect.bottom + textRect.height(), textPaint);

			// info
			int infoBottom = (int) (this.viewHeight * .79f);
			int infoSize = (int) (this.viewWidth * .09f);
			infoRect.set(x - (infoSize / 2), infoBottom - infoSize, x + (infoSize / 2), infoBottom);

			infoIcon.setBounds(infoRect);
			infoIcon.draw(canvas);

		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// iconSize depends on viewWidth from onMeasure, so it is only correct after measuring.
		textPaint.setTextSize(viewWidth * 0.056f);
		int areaToFill = (int) (viewWidth - (iconOffset * 7f));
		int tabWidth = (areaToFill / 6);
		textPaint.getTextBounds("4", 0, "4".length(), textBounds);

		iconSize = (int) (viewWidth * 0.045f);
	}


	/**
	 * The superclass result is replaced with this class's own measurement, and the size is kept as
	 * floats for the fractional layout math in onDraw.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int widthSize = measureWidth(widthMeasureSpec);
		int heightSize = measureHeight(heightMeasureSpec);

		setMeasuredDimension(widthSize, heightSize);

		viewWidth = widthSize;
		viewHeight = heightSize;
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// The superclass result is ignored; returning true always keeps this view receiving the
		// rest of the gesture.
		super.onTouchEvent(event);

		float x = event.getX();
		float y = event.getY();

		if (event.getAction() == MotionEvent.ACTION_UP) {

			if(listener != null)
				listener.onPressChanged(false);

			handler.removeCallbacks(longPressRunnable);

			// A click is dispatched only if no long press fired and the press was not cancelled by
			// movement; the hit region decides favorite, info or card.
			if(!longPressFired)
			{
				if(pressed){
					pressed = false;

					if(favoriteRect.contains((int)x, (int)y)){

						if(listener != null)
							listener.onFavoriteClick(groupData);

					}else if(infoRect.contains((int)x, (int)y)){

						if(listener != null)
							listener.onInfoClick();

					}else {

						if (listener != null)
							listener.onCardClick(groupData);

					}
				}

			}else{

				// Resets the flag after a long press so that gesture ends without a click.
				longPressFired = false;

			}

		}else if(event.getAction() == MotionEvent.ACTION_DOWN) {

			downY = y;
			downX = x;

			pressed = true;
			longPressFired = false;
			firstMove = true;

			// only fire press changed if pressing not on info or favorite icon
			if (!infoRect.contains((int) x, (int) y) && !favoriteRect.contains((int) x, (int) y)) {
				if (listener != null)
					listener.onPressChanged(true);
			}

			// No long press is scheduled for a down inside infoRect or favoriteRect.
			if(!infoRect.contains((int) x, (int) y) && !favoriteRect.contains((int) x, (int) y))
				handler.postDelayed(longPressRunnable, longPressDelay);

		}else if(event.getAction() == MotionEvent.ACTION_MOVE){

			// The first move re-anchors the start point, so the 25-pixel slop is measured from
			// there rather than from the down position.
			if(firstMove){

				downX = x;
				downY = y;
				firstMove = false;
			}

			// Moving more than 25 pixels on either axis ends the press and cancels the pending
			// long press, so the up produces no click.
			if(Math.abs(downY - y) > 25 || Math.abs(downX - x) > 25){

				downX = 0;
				downY = 0;
				pressed = false;
				handler.removeCallbacks(longPressRunnable);
			}

		}else if(event.getAction() == MotionEvent.ACTION_CANCEL){

			// A cancelled gesture clears all press state and the pending long press, with no
			// click.
			if(listener != null)
				listener.onPressChanged(false);

			downX = 0;
			downY = 0;
			pressed = false;
			firstMove = false;
			handler.removeCallbacks(longPressRunnable);

		}

		return true;
	}

	public void setOnGroupGridCardListener(OnGroupGridCardListener listener){
		this.listener = listener;
	}

	/**
	 * Callbacks for touches on the card; onPressChanged reports press start and end for visual
	 * feedback, and onLongPress receives the card's index.
	 */
	public interface OnGroupGridCardListener{
		void onCardClick(GroupData groupData);
		void onFavoriteClick(GroupData groupData);
		void onInfoClick();
		void onPressChanged(boolean isPressed);
		void onLongPress(GroupData groupData, int index);
	}
}
