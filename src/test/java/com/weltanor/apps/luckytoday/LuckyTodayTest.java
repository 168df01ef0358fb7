/*
 * Exercises the app end to end under Robolectric: each test launches the main screen through the
 * package's launch intent, drives it by tapping views and advancing the main looper's clock, then
 * opens the screens it asked to start and checks their views, menus, dialogs and toasts. Requested
 * screens are not started by themselves, so open builds each one from its recorded intent after
 * checking that the manifest routes that intent to the expected class. The helpers chain: startApp
 * feeds getLuck, which drops the splash request, picks 2, 5 and 9, and returns the results
 * request; bothScreens reuses both to give the menu tests each screen.
 */
package com.weltanor.apps.luckytoday;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdView;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LuckyTodayTest {

	/**
	 * Indexed by number minus one, so NUMBER_IDS[0] is the button showing 1.
	 */
	private static final int[] NUMBER_IDS = {R.id.bt1, R.id.bt2, R.id.bt3, R.id.bt4, R.id.bt5,
			R.id.bt6, R.id.bt7, R.id.bt8, R.id.bt9};
	/**
	 * Three rows of three buttons; the button at index i sits in row i / 3, e.g. button 7 (i = 6)
	 * in ROW_IDS[2].
	 */
	private static final int[] ROW_IDS = {R.id.linearLayout2, R.id.linearLayout3, R.id.linearLayout4};
	/**
	 * Indexed by rank minus one on the results screen.
	 */
	private static final int[] POSITION_IDS = {R.id.tvPosition1, R.id.tvPosition2, R.id.tvPosition3,
			R.id.tvPosition4, R.id.tvPosition5, R.id.tvPosition6, R.id.tvPosition7, R.id.tvPosition8,
			R.id.tvPosition9};

	/** Opens an activity the way Android does: the intent must resolve through the manifest. */
	private static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
		// resolveActivity gives the manifest's match for the intent; if nothing matches, target is
		// null and the next line throws, failing the test.
		ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		// Comparing class names proves the intent would reach this very type, not just some
		// activity.
		assertEquals(type.getName(), target.activityInfo.name);
		// setup runs the lifecycle through to a resumed, visible activity, so onCreate and
		// onResume have run.
		return Robolectric.buildActivity(type, intent).setup();
	}

	private static ActivityController<LuckyTodayActivity> startApp() {
		// The launch intent comes from the manifest's launcher entry, so this also checks which
		// screen the app opens with.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.weltanor.apps.luckytoday");
		return open(LuckyTodayActivity.class, launch);
	}

	private static void idle(long millis) {
		// The main looper is paused in tests; idleFor advances its clock and runs every task
		// posted within that span, such as delayed Runnables.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Taps a number and lets its fade end. */
	private static void pick(Activity activity, int number) {
		// Numbers 1 to 9 map to indices 0 to 8; any other number throws.
		activity.findViewById(NUMBER_IDS[number - 1]).performClick();
		idle(600);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Picks 2, 5 and 9 and taps Start; returns the results screen's intent. */
	private static IntentForResult getLuck(LuckyTodayActivity activity) {
		// The main screen requests the splash when it is created, so that request heads the queue
		// and is removed here; otherwise the next call would return the splash instead of the
		// results screen.
		shadowOf(activity).getNextStartedActivityForResult(); // the splash
		pick(activity, 2);
		pick(activity, 5);
		pick(activity, 9);
		activity.findViewById(R.id.btStart).performClick();
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	@Test
	public void startOpensSplashAndMainScreen() {
		LuckyTodayActivity activity = startApp().get();

		for (int i = 0; i < 9; i++) {
			TextView number = activity.findViewById(NUMBER_IDS[i]);
			assertEquals(String.valueOf(i + 1), number.getText().toString());
			assertEquals(View.VISIBLE, number.getVisibility());
			// A button's parent must be the row for its index.
			assertEquals(ROW_IDS[i / 3], ((View) number.getParent()).getId());
		}
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.btStart).getVisibility());
		assertEquals("Select 3 numbers", text(activity, R.id.tvInfo));
		// A non-null animation means one was set on the info text.
		assertNotNull(activity.findViewById(R.id.tvInfo).getAnimation());
		ViewGroup root = activity.findViewById(R.id.linearLayout5);
		// The banner is expected as the last child of the root layout.
		assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof AdView);

		IntentForResult splash = shadowOf(activity).getNextStartedActivityForResult();
		// The splash uses request code 0, unlike 333 for the results screen; the back test relies
		// on this to tell the two results apart.
		assertEquals(0, splash.requestCode);
		Logo logo = open(Logo.class, splash.intent).get();
		ImageView image = (ImageView) ((ViewGroup) logo.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(R.drawable.tri_logo, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertFalse(logo.isFinishing());
		// 3000 ms passes the splash's 2000 ms delay, so its posted finish has run.
		idle(3000);
		assertTrue(logo.isFinishing());
	}

	@Test
	public void pickingThreeNumbersCountsDownAndShowsStart() {
		LuckyTodayActivity activity = startApp().get();

		pick(activity, 2);
		// The count in the prompt drops by one per pick, 3 to 2 to 1, and the third pick replaces
		// it with "Get luck !".
		assertEquals("Select 2 numbers", text(activity, R.id.tvInfo));
		assertTrue(activity.findViewById(R.id.bt1).isEnabled());
		// A picked button is disabled so it can't be picked twice, while the others stay enabled.
		assertFalse(activity.findViewById(R.id.bt2).isEnabled());
		pick(activity, 5);
		assertEquals("Select 1 numbers", text(activity, R.id.tvInfo));
		pick(activity, 9);
		assertEquals("Get luck !", text(activity, R.id.tvInfo));

		for (int n = 1; n <= 9; n++) {
			View number = activity.findViewById(NUMBER_IDS[n - 1]);
			boolean picked = n == 2 || n == 5 || n == 9;
			assertEquals(picked ? View.INVISIBLE : View.VISIBLE, number.getVisibility());
			// After the third pick every button is disabled and only the picked ones are hidden.
			assertFalse(number.isEnabled());
		}
		View start = activity.findViewById(R.id.btStart);
		assertEquals(View.VISIBLE, start.getVisibility());
		assertTrue(start.isEnabled());
		assertNotNull(start.getAnimation());
	}

	@Test
	public void getLuckRanksTheDrawsAndScoresThePicks() {
		IntentForResult results = getLuck(startApp().get());
		assertEquals(333, results.requestCode);
		// The picks travel in tap order as the int array extra "numbers".
		assertArrayEquals(new int[] {2, 5, 9}, results.intent.getIntArrayExtra("numbers"));

		CalculateShow show = open(CalculateShow.class, results.intent).get();
		assertEquals("Your numbers: 2 5 9", text(show, R.id.tvInfo2));
		// Each rank line reads like "1) Number 7 (1234)", captured as rank, number and count.
		Pattern line = Pattern.compile("(\\d)\\) Number ([1-9]) \\((\\d+)\\)");
		// rankOf[n] holds the rank of number n; index 0 is unused and 0 means not seen yet.
		int[] rankOf = new int[10];
		int total = 0;
		// Starting at Integer.MAX_VALUE lets any first count pass the ordering check.
		int previous = Integer.MAX_VALUE;
		for (int rank = 1; rank <= 9; rank++) {
			TextView position = show.findViewById(POSITION_IDS[rank - 1]);
			Matcher m = line.matcher(position.getText());
			assertTrue(position.getText().toString(), m.matches());
			assertEquals(rank, Integer.parseInt(m.group(1)));
			int number = Integer.parseInt(m.group(2));
			int count = Integer.parseInt(m.group(3));
			assertEquals("each number once", 0, rankOf[number]);
			rankOf[number] = rank;
			assertTrue("counts do not increase", count <= previous);
			previous = count;
			total += count;
			boolean picked = number == 2 || number == 5 || number == 9;
			assertEquals(picked ? Color.YELLOW : Color.GRAY, position.getCurrentTextColor());
		}
		// The counts over all nine ranks must add up to exactly 10000.
		assertEquals(10000, total);
		// Each pick is scored against the rank matching its place in the pick order: 2 against
		// rank 1, 5 against rank 2, 9 against rank 3. Each starts at 100 and loses 12, 12 or 13
		// points per rank of distance, and the sum is divided by 3 with integer division. Example:
		// ranks 1, 4 and 9 give 100 + 76 + 22 = 198, so luck is 66.
		int luck = (100 - 12 * Math.abs(rankOf[2] - 1) + 100 - 12 * Math.abs(rankOf[5] - 2)
				+ 100 - 13 * Math.abs(rankOf[9] - 3)) / 3;
		assertEquals("Luck: " + luck + "%", text(show, R.id.tvResult));
	}

	@Test
	public void backFromResultsResetsThePick() {
		LuckyTodayActivity activity = startApp().get();
		// peek leaves the splash request queued for getLuck to consume, while its intent is kept
		// to send a result back later.
		Intent splash = shadowOf(activity).peekNextStartedActivityForResult().intent;
		IntentForResult results = getLuck(activity);

		// A result for the splash request must leave the picks as they were.
		shadowOf(activity).receiveResult(splash, Activity.RESULT_OK, null);
		assertEquals("Get luck !", text(activity, R.id.tvInfo));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.bt2).getVisibility());

		// A canceled result for the results request restores every button and the prompt.
		shadowOf(activity).receiveResult(results.intent, Activity.RESULT_CANCELED, null);
		for (int id : NUMBER_IDS) {
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
			assertTrue(activity.findViewById(id).isEnabled());
		}
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.btStart).getVisibility());
		assertEquals("Select 3 numbers", text(activity, R.id.tvInfo));

		// The second round picks in descending order and includes 1, so the extra must keep tap
		// order and the reset must have cleared the earlier picks.
		pick(activity, 9);
		pick(activity, 5);
		pick(activity, 1);
		assertEquals("Get luck !", text(activity, R.id.tvInfo));
		activity.findViewById(R.id.btStart).performClick();
		assertArrayEquals(new int[] {9, 5, 1},
				shadowOf(activity).getNextStartedActivityForResult().intent.getIntArrayExtra("numbers"));
	}

	/**
	 * Returns the main screen and the results screen opened from it, in that order.
	 */
	private static Activity[] bothScreens() {
		LuckyTodayActivity main = startApp().get();
		return new Activity[] {main, open(CalculateShow.class, getLuck(main).intent).get()};
	}

	/** The options menu as the window builds it, through the screen's own onCreateOptionsMenu. */
	private static Menu optionsMenu(Activity screen) {
		// PopupMenu only supplies an empty Menu; onCreatePanelMenu with the options panel feature
		// routes to the screen's onCreateOptionsMenu, which must return true.
		Menu menu = new PopupMenu(screen, screen.getWindow().getDecorView()).getMenu();
		assertTrue(screen.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu));
		return menu;
	}

	@Test
	public void aboutShowsALongToastOnBothScreens() {
		// ShadowToast counts toasts for the whole test, so the expected count rises by one per
		// screen.
		int shown = 0;
		for (Activity screen : bothScreens()) {
			Menu menu = optionsMenu(screen);
			assertEquals("About", menu.findItem(R.id.menu_about).getTitle().toString());
			assertEquals("Help", menu.findItem(R.id.menu_help).getTitle().toString());
			assertTrue(screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.menu_about)));
			assertEquals(++shown, ShadowToast.shownToastCount());
			assertEquals(screen.getString(R.string.menu_text_about), ShadowToast.getTextOfLatestToast());
			assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		}
	}

	@Test
	public void helpShowsTheHelpTextWithItsLinkOnBothScreens() {
		for (Activity screen : bothScreens()) {
			Menu menu = optionsMenu(screen);
			assertTrue(screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.menu_help)));
			AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(help.isShowing());
			assertEquals("Help", shadowOf(help).getTitle().toString());
			assertEquals(R.drawable.lt_icon, shadowOf(help).getIconId());
			TextView message = (TextView) shadowOf(help).getView();
			assertEquals(screen.getString(R.string.menu_text_help), message.getText().toString());
			// The help text must carry exactly one link span, and it must be a mailto link.
			URLSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class);
			assertEquals(1, links.length);
			assertTrue(links[0].getURL().startsWith("mailto:"));

			// The neutral button dismisses the dialog; idling lets the dismissal run, and the
			// screen must stay open.
			help.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
			idle(100);
			assertFalse(help.isShowing());
			assertFalse(screen.isFinishing());
		}
	}

	@Test
	public void backKeyAsksBeforeExit() {
		LuckyTodayActivity activity = startApp().get();
		// A key other than back is not consumed and opens no dialog.
		assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Back is consumed and opens a confirmation instead of finishing at once.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Confirmation", shadowOf(confirm).getTitle().toString());
		assertEquals(activity.getString(R.string.confirm_exit), shadowOf(confirm).getMessage().toString());
		assertFalse(activity.isFinishing());
		// The negative button keeps the screen open.
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(100);
		assertFalse(confirm.isShowing());
		assertFalse(activity.isFinishing());

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The positive button finishes the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bothScreensBuildAndDestroyTheirBanner() {
		ActivityController<LuckyTodayActivity> main = startApp();
		ActivityController<CalculateShow> results = open(CalculateShow.class, getLuck(main.get()).intent);
		ViewGroup root = results.get().findViewById(R.id.ResultLayout);
		assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof AdView);

		// Tearing down both screens runs onDestroy on each, the step where a screen destroys its
		// banner; the test checks that both reach the destroyed state.
		results.pause().stop().destroy();
		main.pause().stop().destroy();
		assertTrue(results.get().isDestroyed());
		assertTrue(main.get().isDestroyed());
	}
}
