/*
 * Tests AboutActivity under Robolectric: section heights as fractions of the screen height, the
 * contact button's mail chooser and its toast when no client resolves, app tiles that open a store
 * link only when one resolves, and tile text sized to fit. The second test exercises
 * TextSizeManager on its own: views measured at 200x60 are registered with it, and it shares one
 * text size among them.
 */
package com.mobile.bizo.videolibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.slowmotion.videoslow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * AboutActivity and the text fitting its tiles rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutScreenTest {
	// Section heights, the e-mail chooser (toast without a client), market links, three tiles at one text size.
	@Test
	public void aboutShowsContactAndAppTiles() throws Exception {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		int height = about.getResources().getDisplayMetrics().heightPixels;
		// On an 800 px screen the three heights would be 240, 400 and 80 px, each truncated by the
		// int cast.
		assertEquals((int) (0.3f * height), about.findViewById(R.id.about_logo).getLayoutParams().height);
		assertEquals((int) (0.5f * height), about.findViewById(R.id.about_contactLayout).getLayoutParams().height);
		assertEquals((int) (0.1f * height), about.findViewById(R.id.about_apps_title).getLayoutParams().height);

		about.findViewById(R.id.about_contact).performClick();
		// The started activity is a chooser, and the real ACTION_SEND intent travels as its
		// EXTRA_INTENT.
		Intent mail = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { VideoLibraryApp.getContactEmail() }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("[" + about.getString(R.string.app_name) + "] ", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// With activity checking on, Robolectric refuses intents that nothing resolves, so the
		// second click reaches the branch for when no mail client is installed.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		about.findViewById(R.id.about_contact).performClick();
		assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());

		ViewGroup apps = (ViewGroup) about.findViewById(R.id.about_appsLayout);
		assertEquals(6, apps.getChildCount());
		apps.getChildAt(0).performClick();
		// No activity resolves the tile's market link yet, so tapping it starts nothing.
		assertNull(shadowOf(about).getNextStartedActivity());
		Intent details = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.videovoicechanger"));
		// Registering a ResolveInfo for that details URI makes it resolvable, so the tile at child
		// 2 now starts it.
		shadowOf(about.getPackageManager()).addResolveInfoForIntent(details, new ResolveInfo());
		apps.getChildAt(2).performClick();
		assertEquals(details.getData(), shadowOf(about).getNextStartedActivity().getData());

		// Child 2 holds the longest name; if it fits, the shared size is small enough, and
		// children 0 and 4 must carry that same size.
		TextFitTextView widest = textOf(apps, 2);
		assertTrue(widest.getPaint().measureText(widest.getText().toString()) <= widest.getWidth());
		assertEquals(widest.getTextSize(), textOf(apps, 0).getTextSize(), 0.01f);
		assertEquals(widest.getTextSize(), textOf(apps, 4).getTextSize(), 0.01f);
	}

	private static TextFitTextView textOf(ViewGroup apps, int child) {
		return (TextFitTextView) apps.getChildAt(child).findViewById(R.id.about_app_text);
	}

	/**
	 * Exact 200x60 measure specs and a layout call give the view a real width, which fitting needs
	 * before any text change.
	 */
	private static TextFitTextView laidOut(String text) {
		TextFitTextView view = new TextFitTextView(RuntimeEnvironment.getApplication());
		view.setText(text);
		view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 200, 60);
		return view;
	}

	// A text too long for its view shrinks every registered view to one size; the shared size never grows back.
	@Test
	public void longTextShrinksAllViewsAndNeverGrows() {
		// 22 is the starting maximum size shared by every view registered with this manager.
		TextSizeManager manager = new TextSizeManager(22f);
		TextFitTextView shortText = laidOut("Ab");
		TextFitTextView longText = laidOut("Ab");
		manager.registerView(shortText);
		manager.registerView(longText);
		float start = shortText.getTextSize();
		// Setting text on a laid-out registered view refits it, and the smaller size is pushed to
		// every view in the manager.
		longText.setText("A much longer title than fits in 200 px");
		float shrunk = longText.getTextSize();
		assertTrue(shrunk < start);
		assertEquals(shrunk, shortText.getTextSize(), 0.01f);
		assertTrue(longText.getPaint().measureText(longText.getText().toString()) <= 200);
		longText.setText("Ab");
		// Neither the short text nor a larger maximum of 40 raises the shared size again.
		manager.shrinkMaxSize(40f);
		assertEquals(shrunk, longText.getTextSize(), 0.01f);
		assertEquals(shrunk, shortText.getTextSize(), 0.01f);
	}
}
