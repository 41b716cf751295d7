/*
 * Shows an about screen: a logo, a tappable contact image, an apps title and a list of app
 * entries, each opening a market link when tapped. The logo, contact block and title are sized as
 * fractions of the screen height. openUrl starts a viewer only when some activity can handle the
 * address. It passes false for continueMusic, so music pauses when this screen pauses.
 */
package com.mobile.bizo.videolibrary;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.slowmotion.videoslow.R;

public class AboutActivity extends BaseMusicActivity {
	private ViewGroup mainLayout;
	private LayoutInflater inflater;
	private TextSizeManager textFitter;

	private ImageView logoView;
	private ViewGroup contactLayout;
	private ImageView contactView;
	private TextView appsTitleView;
	private ViewGroup appsLayout;

	@Override
	protected final void applyBackground() {
		((VideoLibraryApp) getApplication()).showCachedBackground(mainLayout, R.drawable.about_background);
	}

	/**
	 * Opens given url if any activity can handle it
	 */
	static void openUrl(AboutActivity activity, String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// queryIntentActivities returns an empty list when nothing can handle the intent; skipping
		// startActivity then avoids the ActivityNotFoundException it would throw.
		if (activity.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
			activity.startActivityContinuingMusic(intent, false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view and mainLayout must exist before super.onCreate, because
		// BaseActivity.onCreate calls applyBackground, which draws into mainLayout.
		setContentView(R.layout.about);

		mainLayout = (ViewGroup) findViewById(R.id.about_mainLayout);

		super.onCreate(savedInstanceState);

		logoView = (ImageView) findViewById(R.id.about_logo);
		contactLayout = (ViewGroup) findViewById(R.id.about_contactLayout);
		contactView = (ImageView) findViewById(R.id.about_contact);
		appsTitleView = (TextView) findViewById(R.id.about_apps_title);
		appsLayout = (ViewGroup) findViewById(R.id.about_appsLayout);

		inflater = LayoutInflater.from(this);
		// Every app label added in addAppView is registered with this one manager.
		textFitter = new TextSizeManager(22f);

		final int screenHeight = getResources().getDisplayMetrics().heightPixels;
		ViewGroup.LayoutParams lp = logoView.getLayoutParams();
		// Example: on a 1920-pixel-high screen the logo gets 576 px, the contact block 960 px and
		// the apps title 192 px, together 90% of the height.
		lp.height = (int) (0.3f * screenHeight);
		logoView.setLayoutParams(lp);

		lp = contactLayout.getLayoutParams();
		lp.height = (int) (0.5f * screenHeight);
		contactLayout.setLayoutParams(lp);

		lp = appsTitleView.getLayoutParams();
		lp.height = (int) (0.1f * screenHeight);
		appsTitleView.setLayoutParams(lp);

		contactView.setOnClickListener(new EmailClickListener(this));
		
		// add apps link
		addAppView(R.drawable.about_reverse, "Reverse Movie FX", "com.example.reverse");
		addAppView(R.drawable.about_vvc, "Video Voice Changer FX", "com.example.videovoicechanger");
		addAppView(R.drawable.about_slowmotion, "Slow Motion Video FX", "com.example.slowmotion");
	}

	/**
	 * Returns true when an entry was added and false when packageName equals this app's own
	 * package (case-insensitively), so the app never lists itself; onCreate ignores the result.
	 */
	private boolean addAppView(int image, String text, String packageName) {
		if (!getPackageName().equalsIgnoreCase(packageName)) {
			// Inflated with no parent, so the item's size comes only from the LayoutParams given
			// to addView below.
			final View item = inflater.inflate(R.layout.about_app, null);

			final ImageView imageView = (ImageView) item.findViewById(R.id.about_app_image);
			final TextFitTextView textView = (TextFitTextView) item.findViewById(R.id.about_app_text);

			item.setOnClickListener(new MarketLinkClickListener(this, packageName));

			imageView.setImageResource(image);
			textView.setText(text);

			textFitter.registerView(textView);

			final int screenHeight = getResources().getDisplayMetrics().heightPixels;
			// Each added entry takes 35% of the screen height plus a 10% empty spacer, e.g. 672 px
			// and 192 px on a 1920-pixel-high screen.
			appsLayout.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, (int) (0.35f * screenHeight));
			final View spacer = new View(this);
			appsLayout.addView(spacer, ViewGroup.LayoutParams.MATCH_PARENT, (int) (0.1f * screenHeight));

			return true;
		}

		return false;
	}

}
