/*
 * Builds an attributions screen at run time inside a container that already exists in the
 * activity's layout, then gives control back through a one-shot callback. The constructor darkens
 * that container and adds a full-size scroll view holding a centred title and a body text loaded
 * from a string resource. The body is styled by searching it for fixed phrases: some are enlarged
 * as headings, and others are coloured and turned into tappable links. A tap on the page or on the
 * body text removes the scroll view, restores the container's clear background and notifies the
 * listener.
 */
package com.pellabex.settings;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.pellabex.grouploop.R;
import com.pellabex.login.URLSpanNoUnderline;

/**
 * All of the work happens in the constructor. The only state kept afterwards is the listener,
 * which the dismiss handlers read and then clear.
 */
public class AttributionsView
{
	/**
	 * Cleared after the first dismissal, so onDismiss runs at most once even if both click
	 * handlers fire.
	 */
	private DismissListener listener;

	public AttributionsView( final Activity pActivity, final DismissListener pListener )
	{
		listener = pListener;
		// The container must be present in the activity's current layout; otherwise findViewById
		// returns null and the next line throws. Its background is darkened here and set back to
		// the clear colour on dismissal.
		final RelativeLayout root = pActivity.findViewById( R.id.SettingsAddFragLayout );
		root.setBackgroundColor( ContextCompat.getColor( pActivity, R.color.dark_mode_darker ));

		ScrollView scrollView = new ScrollView( pActivity );
		scrollView.setId( R.id.AttributeScroll );
		scrollView.setLayoutParams( new CoordinatorLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ));
		// The scroll view is the only child this class adds to the container, and dismissal
		// removes exactly this view, so anything else in the container is left alone.
		root.addView( scrollView );

		final RelativeLayout contentLayout = new RelativeLayout( pActivity );
		contentLayout.setLayoutParams( new FrameLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ));
		// The RelativeLayout is the scroll view's single child, because a ScrollView accepts only
		// one direct child.
		scrollView.addView( contentLayout );

		TextView tvTitle = new TextView( pActivity );
		tvTitle.setId( R.id.AttributeTitle );
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
		titleParams.addRule( RelativeLayout.CENTER_HORIZONTAL );
		// Base spacing is 10dp converted to pixels and then truncated. On a screen with density
		// 2.0 this gives margin = 20px, so the title's top margin is 40px, the body's top margin
		// is 30px and its padding is 10px on each side.
		int margin = ( int ) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 10, pActivity.getResources().getDisplayMetrics());
		titleParams.setMargins( 0, margin * 2, 0 , 0 );
		tvTitle.setTextColor( Color.WHITE );
		tvTitle.setTextSize( TypedValue.COMPLEX_UNIT_SP, 25 );
		tvTitle.setText( pActivity.getString( R.string.attribute_title ));
		tvTitle.setGravity( Gravity.CENTER_HORIZONTAL );
		// The font is loaded once from the assets folder and shared by the title and the body
		// text.
		Typeface typeface = Typeface.createFromAsset( pActivity.getAssets(), "roboto_light.ttf" );
		tvTitle.setTypeface( typeface );
		tvTitle.setLayoutParams( titleParams );
		contentLayout.addView( tvTitle );

		TextView tvText = new TextView( pActivity );
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
		textParams.addRule( RelativeLayout.BELOW, tvTitle.getId() );
		tvText.setTextColor( Color.WHITE );
		textParams.setMargins( 0, ( int )( margin * 1.5f ), 0, 0 );
		tvText.setTypeface( typeface );
		int padding = margin / 2;
		tvText.setPadding( padding, padding, padding, padding );
		tvText.setTextSize( TypedValue.COMPLEX_UNIT_SP, 18 );
		String text = pActivity.getString( R.string.attributions_text );
		// Every span below is placed by character offsets into this one string. Each searched
		// phrase must therefore appear in the resource text in this exact form.
		SpannableString spannableString = new SpannableString( text );

		// Heading pattern used throughout: indexOf finds the first occurrence of the phrase, and
		// the hard-coded length equals that phrase's character count (here 21), so the span covers
		// exactly the phrase. If the phrase is missing, indexOf returns -1 and setSpan throws
		// IndexOutOfBoundsException.
		int mwPos = text.indexOf( "- MWEngine by Jonvelt" );
		int mwLen = 21;
		// A factor of 1.3 draws the heading 30% larger than the 18sp body, or about 23.4sp.
		spannableString.setSpan( new RelativeSizeSpan( 1.3f ), mwPos, mwPos + mwLen, 0 );

		int mikroWavePos = text.indexOf( "MikroWave" );
		int mikroWaveLen = 9;
		URLSpanNoUnderline clickableSpan = new URLSpanNoUnderline( "https://play.google.com/store/apps/details?id=nl.jonvelt.mikrowave.free" );
		spannableString.setSpan( clickableSpan, mikroWavePos, mikroWavePos + mikroWaveLen, 0 );
		ForegroundColorSpan colorSpan = new ForegroundColorSpan( ContextCompat.getColor( pActivity, R.color.blue ) );
		spannableString.setSpan( colorSpan, mikroWavePos, mikroWavePos + mikroWaveLen, 0 );

		int kosmPos = text.indexOf( "Kosm" );
		int kosmLen = 4;
		clickableSpan = new URLSpanNoUnderline( "https://play.google.com/store/apps/details?id=nl.jonvelt.kosm" );
		spannableString.setSpan( clickableSpan, kosmPos, kosmPos + kosmLen, 0 );
		colorSpan = new ForegroundColorSpan( ContextCompat.getColor( pActivity, R.color.blue ) );
		spannableString.setSpan( colorSpan, kosmPos, kosmPos + kosmLen, 0 );

		int mVerbPos = text.indexOf( "- MVerb" );
		int mVerbLen = 7;
		spannableString.setSpan( new RelativeSizeSpan( 1.3f ), mVerbPos, mVerbPos + mVerbLen, 0 );

		int mVerbLinkPos = text.indexOf( "MVerb by Alexa Hartfield" );
		int mVerbLinkLen = 24;
		clickableSpan = new URLSpanNoUnderline( "https://www.kvraudio.com/product/mverb-by-alexa-hartfield-audio" );
		spannableString.setSpan( clickableSpan, mVerbLinkPos, mVerbLinkPos + mVerbLinkLen, 0 );
		colorSpan = new ForegroundColorSpan( ContextCompat.getColor( pActivity, R.color.blue ) );
		spannableString.setSpan( colorSpan, mVerbLinkPos, mVerbLinkPos + mVerbLinkLen, 0 );

		int sampleSwapPos = text.indexOf( "- Sample Swap" );
		int sampleSwapLen = 13;
		spannableString.setSpan( new RelativeSizeSpan( 1.3f ), sampleSwapPos, sampleSwapPos + sampleSwapLen, 0 );

		int sonatinaPos = text.indexOf( "- Sonatina Symphonic Orchestra" );
		int sonatinaLen = 30;
		spannableString.setSpan( new RelativeSizeSpan( 1.3f ), sonatinaPos, sonatinaPos + sonatinaLen, 0 );

		int stPos = text.indexOf( "- SoundTouch" );
		int stLen = 12;
		spannableString.setSpan( new RelativeSizeSpan( 1.3f ), stPos, stPos + stLen, 0 );

		// This matches the first "http" anywhere in the body. The 33-character span therefore
		// lands on the intended link only while that link text is the first one in the resource to
		// contain "http".
		int stLinkPos = text.indexOf( "http" );
		int stLinkLen = 33;
		clickableSpan = new URLSpanNoUnderline( "https://www.surina.net/soundtouch" );
		spannableString.setSpan( clickableSpan, stLinkPos, stLinkPos + stLinkLen, 0 );
		colorSpan = new ForegroundColorSpan( ContextCompat.getColor( pActivity, R.color.blue ) );
		spannableString.setSpan( colorSpan, stLinkPos, stLinkPos + stLinkLen, 0 );

		int creditPos = text.indexOf( "- Robin Keswick" );
		int creditLen = 15;
		spannableString.setSpan( new RelativeSizeSpan( 1.3f ), creditPos, creditPos + creditLen, 0 );

		int creditLinkPos = text.indexOf( "his website" );
		int creditLinkLen = 11;
		clickableSpan = new URLSpanNoUnderline( "http://www.robinkeswick.example/" );
		spannableString.setSpan( clickableSpan, creditLinkPos, creditLinkPos + creditLinkLen, 0 );
		colorSpan = new ForegroundColorSpan( ContextCompat.getColor( pActivity, R.color.blue ) );
		spannableString.setSpan( colorSpan, creditLinkPos, creditLinkPos + creditLinkLen, 0 );

		int lamePos = text.indexOf( "- LAME" );
		int lameLen = 6;
		spannableString.setSpan( new RelativeSizeSpan( 1.3f ), lamePos, lamePos + lameLen, 0 );

		int lameLinkPos = text.indexOf( "lame.sourceforge" );
		int lameLinkLen = 16;
		clickableSpan = new URLSpanNoUnderline( "http://lame.sourceforge.net/" );
		spannableString.setSpan( clickableSpan, lameLinkPos, lameLinkPos + lameLinkLen, 0 );
		colorSpan = new ForegroundColorSpan( ContextCompat.getColor( pActivity, R.color.blue ) );
		spannableString.setSpan( colorSpan, lameLinkPos, lameLinkPos + lameLinkLen, 0 );

		int hiHatPos = text.indexOf( "- ADAPTIVE - Hi Hat Midi Kit" );
		int hiHatLen = 28;
		spannableString.setSpan( new RelativeSizeSpan( 1.3f ), hiHatPos, hiHatPos + hiHatLen, 0 );

		int instagramPos = text.indexOf( "@beat.mako" );
		int instagramLen = 10;
		clickableSpan = new URLSpanNoUnderline( "http://instagram.com/_u/beat.mako" );
		spannableString.setSpan( clickableSpan, instagramPos, instagramPos + instagramLen, 0 );
		colorSpan = new ForegroundColorSpan( ContextCompat.getColor( pActivity, R.color.blue ) );
		spannableString.setSpan( colorSpan, instagramPos, instagramPos + instagramLen, 0 );

		// The searched text and the link target are the same string, and 56 is its length.
		int youtubePos = text.indexOf( "https://www.youtube.com/channel/UC0000000000000000000000" );
		int youtubeLen = 56;
		clickableSpan = new URLSpanNoUnderline( "https://www.youtube.com/channel/UC0000000000000000000000" );
		spannableString.setSpan( clickableSpan, youtubePos, youtubePos + youtubeLen, 0 );
		colorSpan = new ForegroundColorSpan( ContextCompat.getColor( pActivity, R.color.blue ) );
		spannableString.setSpan( colorSpan, youtubePos, youtubePos + youtubeLen, 0 );

		int atticPos = text.indexOf( "- The Attic" );
		int atticLen = 11;
		spannableString.setSpan( new RelativeSizeSpan( 1.3f ), atticPos, atticPos + atticLen, 0 );

		int uiUpdatePos = text.indexOf( "- UI Update" );
		int uiUpdateLen = 11;
		spannableString.setSpan( new RelativeSizeSpan( 1.3f ), uiUpdatePos, uiUpdatePos + uiUpdateLen, 0 );
		int uiUpdateLinkPos = text.indexOf( "uimockupstudio.example" );
		int uiUpdateLinkLen = 22;
		clickableSpan = new URLSpanNoUnderline( "https://uimockupstudio.example/" );
		spannableString.setSpan( clickableSpan, uiUpdateLinkPos, uiUpdateLinkPos + uiUpdateLinkLen, 0 );
		colorSpan = new ForegroundColorSpan( ContextCompat.getColor( pActivity, R.color.blue ) );
		spannableString.setSpan( colorSpan, uiUpdateLinkPos, uiUpdateLinkPos + uiUpdateLinkLen, 0 );

		int gistPos = text.indexOf( "- Gist" );
		int gistLen = 6;
		spannableString.setSpan( new RelativeSizeSpan( 1.3f ), gistPos, gistPos + gistLen, 0 );
		int gistLinkPos = text.indexOf( "www.audiolabnotes.example" );
		int gistLinkLen = 25;
		clickableSpan = new URLSpanNoUnderline( "https://www.audiolabnotes.example/" );
		spannableString.setSpan( clickableSpan, gistLinkPos, gistLinkPos + gistLinkLen, 0 );
		colorSpan = new ForegroundColorSpan( ContextCompat.getColor( pActivity, R.color.blue ) );
		spannableString.setSpan( colorSpan, gistLinkPos, gistLinkPos + gistLinkLen, 0 );

		tvText.setMovementMethod( LinkMovementMethod.getInstance() );
		// SPANNABLE keeps the text's spans attached once it is set on the TextView.
		tvText.setText( spannableString, TextView.BufferType.SPANNABLE );
		tvText.setLayoutParams( textParams );
		contentLayout.addView( tvText );

		// Taps on the area around the text, but still inside the scroll content, dismiss the
		// screen.
		contentLayout.setClickable( true );
		contentLayout.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				// Restoring the clear colour and removing the scroll view undoes the two changes
				// the constructor made to the container.
				root.setBackgroundColor( ContextCompat.getColor( pActivity, R.color.clear ));
				root.removeView( scrollView );
				if ( listener != null ) {
					listener.onDismiss();
				}
				// Nulling the listener after the call keeps a second tap, on either view, from
				// notifying again.
				listener = null;
			}
		});
		// Same dismissal as above, for taps on the body text itself. A tap that lands on a link
		// span both opens the link and runs this handler.
		tvText.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				root.setBackgroundColor( ContextCompat.getColor( pActivity, R.color.clear ));
				root.removeView( scrollView );
				if ( listener != null ) {
					listener.onDismiss();
				}
				listener = null;
			}
		});
	}

	/**
	 * Callback invoked once when the attributions screen is dismissed by a tap.
	 */
	public interface DismissListener
	{
		void onDismiss();
	}
}
