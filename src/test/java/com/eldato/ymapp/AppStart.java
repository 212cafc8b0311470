/*
 * Walks the app's start-up chain under Robolectric, beginning with the activity from the package's
 * launch intent and then each activity the previous one started, until one starts none. For each
 * screen it runs main-looper work and lays out the decor view at the configured 360x640dp xhdpi
 * size. It prints the visible texts, including any dialog still showing and the latest toast, and
 * saves a PNG named after the activity. The guide screen is the one driven by input: it jumps to
 * the last page and clicks the start button there.
 */
package com.eldato.ymapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldato.R;
import com.eldato.ymapp.activity.GuidingPictureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as a phone would (run: mvn -B test -Dtest=AppStart): the launcher activity, then
 * every activity the app starts; prints each screen's texts and writes it to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The phone's part: location allowed and a last known position.
		Screens.locate(30.2741, 120.1551);
		// locate has already granted fine location, so with this grant the app holds both location
		// permissions.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);

		Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The loop ends on the first screen that starts nothing, when getNextStartedActivity gives
		// null.
		while (next != null) {
			// The class is loaded from the intent's component, so each intent must name an
			// Activity explicitly. setup takes the activity through creation to a visible, resumed
			// state before it is inspected.
			Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
			settle();
			if (screen instanceof GuidingPictureActivity) {
				// The user swipes to the last guide page and taps its button.
				ViewPager pager = (ViewPager) screen.findViewById(R.id.guide_pager_id);
				// false skips the scroll animation so the last page is current at once, and settle
				// then lets it lay out.
				pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
				settle();
				show(screen);
				// shownView returns only a view that is shown, so a view with this id on an
				// off-screen page is passed over. If none is found, performClick on null throws.
				shownView(screen.getWindow().getDecorView(), R.id.guide_start_but_id).performClick();
			} else {
				show(screen);
				// Advancing the clock two seconds runs posts delayed up to that long, so a timed
				// start of the next activity happens before the loop reads it.
				ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
			}
			next = shadowOf(screen).getNextStartedActivity();
		}
	}

	/** Runs the main looper for a second while the app's worker threads answer. */
	private static void settle() throws InterruptedException {
		// Fifty rounds of idle plus a 20 ms sleep give worker threads about a second, and each
		// round runs whatever they posted to the main looper.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private static void show(Activity screen) throws Exception {
		String name = screen.getClass().getSimpleName();
		View decor = screen.getWindow().getDecorView();
		int w = screen.getResources().getDisplayMetrics().widthPixels;
		int h = screen.getResources().getDisplayMetrics().heightPixels;
		// Measuring and laying out by hand at the display's pixel size gives views real bounds,
		// which collectTexts and draw depend on.
		decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, w, h);
		StringBuilder texts = new StringBuilder();
		collectTexts(decor, texts);
		// Only the most recent dialog is read, and only while it is still showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			texts.append(" dialog:");
			collectTexts(dialog.getWindow().getDecorView(), texts);
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			texts.append(" toast: ").append(ShadowToast.getTextOfLatestToast());
			// Resetting stops the same toast from being reported again on the next screen.
			ShadowToast.reset();
		}
		System.out.println(name + ":" + texts);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// Files are named by the simple class name, so a screen shown twice overwrites its first
		// image.
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private static void collectTexts(View v, StringBuilder texts) {
		// A hidden view's whole subtree is skipped, and texts are collected depth-first in child
		// order.
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// An empty text falls back to the hint, so unfilled input fields still appear in the
			// output.
			CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
			if (s != null && s.length() > 0) {
				texts.append(" [").append(s).append(']');
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectTexts(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}

	/**
	 * Depth-first search for the first shown view with the id. A hidden match does not stop the
	 * search, which goes on into its children and later siblings.
	 */
	private static View shownView(View v, int id) {
		if (v.getId() == id && v.isShown()) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = shownView(((ViewGroup) v).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
