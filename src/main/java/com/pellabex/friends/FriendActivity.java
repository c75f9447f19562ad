/*
 * Shows a two-page pager, with a friend list first and an invite page second, under a tab strip
 * styled with a custom font and per-tab views. initViews must run before setupTabs because it
 * reads the from_seq extra that the friend list fragment is built with. setupTabs must run before
 * setupPageListener because it assigns viewPager. A "FinishIt" broadcast receiver is registered in
 * initViews and unregistered in onDestroy. While the activity is resumed, the application holds a
 * view listener pointing back at it. Back presses go to the visible friend list fragment first,
 * and finishWithOpenGroups returns a user name to the caller.
 */
package com.pellabex.friends;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellabex.customui.buttons.BackButtonTitle;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;
import com.pellabex.grouploop.viewpager.FriendsPagerAdapter;

public class FriendActivity extends FragmentActivity {

	private final String TAG = "Friends Activity";
	private SharedPreferences prefs;
	/**
	 * Taken from the launching intent's from_seq extra, false when the extra is absent, and passed
	 * to the friend list fragment.
	 */
	private boolean fromSeq;
	private ApplicationClass app;
	FriendsPagerAdapter pagerAdapter;
	private ViewPager viewPager;

	BroadcastReceiver finishReceiver;

	public FriendActivity() {
		// Built in the constructor so the same receiver instance exists for both the register call
		// in initViews and the unregister call in onDestroy.
		finishReceiver = new FinishBroadcastReceiver(this);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends);
		app = (ApplicationClass)getApplicationContext();




		initViews();
		setupTabs();

		setupPageListener();

	}



	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	private void initViews() {

		fromSeq = getIntent().getBooleanExtra("from_seq",false);


		TextView title = findViewById(R.id.textView3);
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"jura_light.otf");
		title.setTypeface(tf);

		BackButtonTitle backButtonTitle = findViewById(R.id.backbutton);
		backButtonTitle.setOnClickListener(new BackClickListener(this));

		prefs = this.getSharedPreferences(
				"com.pellabex.grouploop", Context.MODE_PRIVATE);

		// Any "FinishIt" broadcast reaches finishReceiver from here on, until onDestroy
		// unregisters it.
		registerReceiver(finishReceiver, new IntentFilter("FinishIt"));

	}

	private void setupTabs() {
		viewPager = findViewById(R.id.friend_pager);
		pagerAdapter =
				new FriendsPagerAdapter(getSupportFragmentManager());
		// Page order matters: the friend list is added first and sits at index 0, which
		// onBackPressed relies on, and the invite page sits at index 1.
		FriendListFragment friendListFragment = FriendListFragment.newInstance(fromSeq);
		InviteFragment inviteFragment = InviteFragment.newInstance(false,
				false);


		pagerAdapter.addFragment(friendListFragment, getString(R.string.online));
		pagerAdapter.addFragment(inviteFragment, getString(R.string.invite));
		viewPager.setAdapter(pagerAdapter);

		TabLayout tabLayout = findViewById(R.id.tab_layout);
		tabLayout.setupWithViewPager(viewPager);

		// Styling comes after setupWithViewPager because that call creates the tabs from the
		// adapter's titles, and styleTabs reads their count and text.
		styleTabs(tabLayout);
		friendListFragment.setListener(new FriendListListener(this));
		inviteFragment.setListener(new InviteListListener(this));




	}

	/**
	 * Returns RESULT_OK with the user name under the "RetFriendOpenGroups" extra, then closes, so
	 * the starting activity gets it as its result.
	 */
	void finishWithOpenGroups(String userName) {
		Intent goBack = new Intent();
		goBack.putExtra("RetFriendOpenGroups", userName);

		FriendActivity.this.setResult(Activity.RESULT_OK, goBack);
		FriendActivity.this.finish();
	}


	private void setupPageListener() {
		viewPager.addOnPageChangeListener(new PageChangeListener(this));
	}

	private void styleTabs(TabLayout tabLayout) {

		Typeface tf = Typeface.createFromAsset(getAssets(),
				"jura_light.otf");
		// Each tab gets a freshly inflated custom view with the font applied and the tab's own
		// title copied in, because the custom view replaces the default label.
		for (int i = 0; i < tabLayout.getTabCount(); i++) {

			TabLayout.Tab tab = tabLayout.getTabAt(i);

			RelativeLayout v = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab,tabLayout, false);
			// The tab layout's first child holds one view per tab, and the i-th one has its
			// padding removed so the custom view fills it.
			LinearLayout tabStrip = (LinearLayout) ((LinearLayout)tabLayout.getChildAt(0)).getChildAt(i);
			tabStrip.setPadding(0,0,0,0);

			// Only index 0 shows the notification dot and only index 2 shows the circle; every
			// other tab leaves both in their inflated state.
			if (i == 2){
				View notification_circle = v.findViewById(R.id.notification_circle);
				notification_circle.setVisibility(View.VISIBLE);
			} else if (i == 0) {
				View notification_dot = v.findViewById(R.id.notification_dot);
				notification_dot.setVisibility(View.VISIBLE);
			}


			TextView tabText = v.findViewById(R.id.tab_text);
			tabText.setTypeface(tf);
			tabText.setText(tab.getText());
			tab.setCustomView(v);
		}

	}

	@Override
	public void onBackPressed() {
		boolean doBackPressed = true;
		// The friend list gets first refusal only while it is visible; if its handleBackPressed
		// returns true the press is consumed and the activity stays open.
		FriendListFragment fragment = (FriendListFragment)pagerAdapter.getItem(0);
		if (fragment != null && fragment.isVisible()) {
			if (fragment.handleBackPressed()) {
				doBackPressed = false;
			}
		}

		if (doBackPressed) {
			super.onBackPressed();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new listener is set on every resume and cleared on pause, so the application only
		// reaches this activity while it is in the foreground.
		app.setActivityViewListener(new ActivityViewListener(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		app.setActivityViewListener(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(finishReceiver);

	}


}
