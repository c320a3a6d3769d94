package com.calvavia.free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Build;
import android.text.*;
import android.text.method.*;
import android.text.style.*;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.calvavia.free.activity.*;
import com.parse.PushService;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.*;
import java.util.*;
import java.util.function.BooleanSupplier;

import org.apache.http.HttpHost;
import org.apache.http.conn.routing.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.*;

import rsg.mailchimp.api.lists.ListMethods;

/** The screens around the recipes, each tried as a new user would. */
@Config(shadows = ScreensTest.LocalProxy.class)
public class ScreensTest extends AppTestCase {

	/** Sends the app's HTTP requests to a proxy on this machine: no outside host is reached. */
	@Implements(className = "org.apache.http.impl.client.AbstractHttpClient")
	public static class LocalProxy {
		/**
		 * Static and shared by all tests, so any test that changes it must restore 9 in a finally
		 * block.
		 */
		static int port = 9; // nothing listens: fetches fail, as for the unresolved host

		@Implementation
		protected HttpRoutePlanner createHttpRoutePlanner() {
			return (target, request, context) -> new HttpRoute(target, null, new HttpHost("127.0.0.1", port), false);
		}
	}

	@Test
	public void splashCountsTheStartAndATouchOpensTheNagScreenSooner() throws Exception {
		// Two starts in a row: each splash increments count_open, giving 1 and then 2.
		for (int count = 1; count <= 2; count++) {
			long started = System.currentTimeMillis();
			Activity splash = start(SplashActivity.class, null);
			assertEquals(count, prefs().getInt("count_open", 0));
			// A single ACTION_DOWN at 160,300 must end the splash wait early.
			splash.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 300, 0)); // mid-screen
			Intent[] nag = new Intent[1];
			// The one-element array lets the lambda hand back the intent it found.
			idleUntil(() -> (nag[0] = next(splash)) != null);
			// only the second, warm start is timed: untouched, it takes 3 s
			assertTrue(count == 1 || System.currentTimeMillis() - started < 2500);
			assertOpens(NagScreenActivity.class, nag[0]);
			// The splash passes nag 1, which later closes to the recipe list.
			assertEquals(1, nag[0].getIntExtra("nag", 0));
			assertTrue(splash.isFinishing());
		}
	}

	@Test
	public void nagScreenShowsTheBannerOfItsUrl() throws Exception {
		String[] asked = new String[1];
		// Port 0 picks a free port. The handler records the requested URI and answers with a fixed
		// JSON body.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			asked[0] = exchange.getRequestURI().toString();
			// The text field holds HTML escaped as entities; the test expects the screen to
			// unescape it before loadDataWithBaseURL.
			byte[] body = "{\"text\":\"&lt;b style=&quot;color:#c00&quot;&gt;Fish &amp; chips: 20% off?&lt;/b&gt;\"}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// With the proxy pointed here, the app's request arrives at this server whatever host it
		// names.
		LocalProxy.port = server.getAddress().getPort();
		try {
			WebView web = view(start(NagScreenActivity.class, new Intent().putExtra("nag", 1)), R.id.nagView);
			idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
			assertTrue(asked[0].endsWith("/services/getBanner/YOUR_BANNER_ID/android"));
			assertEquals("<b style=\"color:#c00\">Fish & chips: 20% off?</b>", shadowOf(web).getLastLoadDataWithBaseURL().data);
		} finally {
			server.stop(0);
			// Restores the default so later fetches fail again.
			LocalProxy.port = 9;
		}
	}

	@Test
	public void nagScreenCloseOpensTheScreenOfItsNagAndBackDoesNothing() throws Exception {
		// targets[nag - 1] is the screen that close opens for each nag value, from 1 for the
		// recipes to 4 for the intro.
		Class<?>[] targets = { RecipeActivity.class, AboutActivity.class, DisclaimerActivity.class, IntroActivity.class };
		for (int nag = 1; nag <= 4; nag++) {
			NagScreenActivity screen = start(NagScreenActivity.class, new Intent().putExtra("nag", nag));
			// Logs accumulate across iterations, so after screen n there are n "NagScreen: "
			// lines, one per failed fetch so far.
			int fetches = nag; // each fails quietly with a log line
			idleUntil(() -> ShadowLog.getLogs().stream().filter(log -> log.msg.startsWith("NagScreen: ")).count() == fetches);
			assertNull(shadowOf((WebView) view(screen, R.id.nagView)).getLastLoadDataWithBaseURL());
			// Back is swallowed: the screen keeps running and starts nothing.
			screen.onBackPressed();
			assertFalse(screen.isFinishing());
			assertNull(next(screen));
			assertOpens(targets[nag - 1], tap(screen, R.id.btnClose));
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void aboutShowsItsTextAndItsButtonsOpenTheirScreens() throws Exception {
		AboutActivity about = start(AboutActivity.class, null);
		TextView text = view(about, R.id.lblAboutText);
		assertTrue(text.getText().toString().startsWith("Healthy recipes for every meal"));
		assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
		((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class)[0].onClick(text);
		assertView("http://www.dietapp.example", next(about));
		assertView(STORE, tap(about, R.id.review));
		// The shared text is the friend message, a space, then a URL. Splitting on " http" and
		// adding "http" back lets the host be parsed.
		String[] told = chosen(tap(about, R.id.tell)).getStringExtra(Intent.EXTRA_TEXT).split(" http");
		assertEquals(about.getString(R.string.message_friend), told[0]);
		assertEquals("www.dietapp.example", android.net.Uri.parse("http" + told[1]).getHost());
		Intent mail = chosen(tap(about, R.id.contact));
		// The contact mail goes to one support address and its body reports app version, OS
		// release and device model.
		assertArrayEquals(new String[] { "support@dietapp.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(
				"App version: 1.0\nOS version: " + Build.VERSION.RELEASE + "\nDevice type: " + Build.MODEL));
		assertOpens(MailChimpActivity.class, tap(about, R.id.sign_up_button));
		// The terms button's intent is started directly to check the disclaimer text.
		TextView terms = view(start(DisclaimerActivity.class, tap(about, R.id.terms)), R.id.lblTerms);
		assertEquals(about.getString(R.string.terms_text), terms.getText().toString());
	}

	@Test
	public void signUpWarnsOnABadAddressAndSubscribesAGoodOneOnce() throws Exception {
		MailChimpActivity signUp = start(MailChimpActivity.class, null);
		// Baseline size, so invalid addresses are shown to add no member.
		int members = members().size();
		EditText mail = view(signUp, R.id.sign_mail_email_et);
		for (String bad : new String[] { "", "ann.example.com" }) {
			mail.setText(bad);
			tap(signUp, R.id.sign_up_for_mail_button);
			assertEquals(signUp.getString(R.string.sign_mail_error_text), shadowOf(latest()).getMessage());
			assertEquals(members, members().size());
		}
		// nanoTime makes the address unique, so the first submit is a new member.
		String email = "ann" + System.nanoTime() + "@example.com";
		((EditText) view(signUp, R.id.sign_mail_first_name_et)).setText("Ann");
		((EditText) view(signUp, R.id.sign_mail_last_name_et)).setText("Lee");
		mail.setText(email);
		// The same address is sent twice: the first gets subscribe_accept and the second
		// subscribe_error, while the stored names stay the same.
		for (int answer : new int[] { R.string.subscribe_accept, R.string.subscribe_error }) {
			tap(signUp, R.id.sign_up_for_mail_button);
			AlertDialog progress = latest();
			assertTrue(progress instanceof ProgressDialog && progress.isShowing()); // the worker thread is still busy
			// Waits until a new dialog replaces the progress dialog, which must be dismissed by
			// then.
			idleUntil(() -> latest() != progress);
			assertFalse(progress.isShowing());
			assertEquals(signUp.getString(answer), shadowOf(latest()).getMessage());
			assertEquals(Map.of("FNAME", "Ann", "LNAME", "Lee"), members().get(email));
		}
		tap(signUp, R.id.close_sign_dialog_button);
		assertTrue(signUp.isFinishing());
	}

	@Test
	public void signUpAnsweredAfterTheScreenIsGoneShowsNothing() throws Exception {
		ActivityController<MailChimpActivity> controller = Robolectric.buildActivity(MailChimpActivity.class).setup();
		((EditText) view(controller.get(), R.id.sign_mail_email_et)).setText("bo" + System.nanoTime() + "@example.com");
		AlertDialog progress;
		synchronized (getStatic(ListMethods.class, "lists")) { // the list answers only once the screen is gone
			tap(controller.get(), R.id.sign_up_for_mail_button);
			progress = latest();
			controller.pause().stop().destroy();
		}
		// Once the lock is released the worker answers; the wait, sleep and idle give any late
		// dialog a chance to appear, yet the progress dialog must remain the latest.
		idleUntil(() -> !progress.isShowing());
		Thread.sleep(100);
		ShadowLooper.idleMainLooper();
		assertSame(progress, latest());
	}

	@Test
	public void moreAppsLoadsThePromotionsAndOpensATappedLinkOutside() throws Exception {
		MoreAppsActivity more = start(MoreAppsActivity.class, null);
		WebView web = view(more, R.id.moreView);
		// The promotions page loads as soon as the screen starts.
		assertEquals("http://promotions.example/services/getPromotion/YOUR_PROMOTION_ID", shadowOf(web).getLastLoadedUrl());
		// Returning true means the WebView does not load the tapped link itself; an ACTION_VIEW
		// intent opens it instead.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://promotions.example/app/7"));
		assertView("http://promotions.example/app/7", next(more));
		// reduce((a, b) -> b) picks the last log line for the FlurryAgent tag.
		assertEquals("MoreApps banner clicked.", ShadowLog.getLogsForTag("FlurryAgent").stream().reduce((a, b) -> b).get().msg);
	}

	@Test
	public void pushShowsItsAlertAndTheRecipesSubscribeToPush() throws Exception {
		// The push payload is JSON in the "com.parse.Data" extra; its alert text is shown.
		Activity push = start(PushActivity.class, new Intent().putExtra("com.parse.Data", "{\"alert\":\"New recipes are in\"}"));
		assertEquals("New recipes are in", ((TextView) view(push, R.id.txtPush)).getText().toString());
		Map<?, ?> channels = (Map<?, ?>) getStatic(PushService.class, "channels");
		// Clearing the channel map and default callback first proves that starting RecipeActivity
		// subscribes again, to channel "" and with PushActivity as default.
		channels.clear();
		setStatic(PushService.class, "defaultCallback", null);
		start(RecipeActivity.class, null);
		assertEquals(PushActivity.class, channels.get(""));
		assertEquals(PushActivity.class, getStatic(PushService.class, "defaultCallback"));
	}

	@Test
	public void ratingPromptFromTheSeventhLaunchOrTheTenthDayUnlessFeedbackIsSet() throws Exception {
		// Install age is taken from the APK file's modified time, which this test moves and
		// restores in finally.
		File apk = new File(RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir);
		long installed = apk.lastModified();
		try {
			// Six launches show no prompt; seven show "Rate this app".
			setCount(6);
			assertNull(launch());
			setCount(7);
			assertEquals("Rate this app", shadowOf(launch()).getTitle());
			setCount(1);
			// (9 * 24 + 12) hours is 9.5 days, too early; 10 days plus one hour below is enough
			// even with a count of 1.
			apk.setLastModified(System.currentTimeMillis() - (9 * 24 + 12) * 3600000L);
			assertNull(launch());
			apk.setLastModified(System.currentTimeMillis() - (10 * 24 + 1) * 3600000L);
			assertNotNull(launch());
			// A stored feedback flag suppresses the prompt whatever the count or age.
			prefs().edit().putBoolean("feedback", true).commit();
			assertNull(launch());
		} finally {
			apk.setLastModified(installed);
		}
	}

	@Test
	public void ratingPromptOkOpensTheReviewLaterBringsItBackNeverStopsIt() throws Exception {
		setCount(7);
		RecipeActivity recipes = start(RecipeActivity.class, null);
		// OK starts the review for a result with request code 1. Feedback stays false until
		// RESULT_OK comes back, then turns true with a thank-you toast.
		click(latest(), AlertDialog.BUTTON_POSITIVE);
		ShadowActivity.IntentForResult review = shadowOf(recipes).getNextStartedActivityForResult();
		assertEquals(1, review.requestCode);
		assertView(STORE, review.intent);
		assertFalse(prefs().getBoolean("feedback", false));
		shadowOf(recipes).receiveResult(review.intent, Activity.RESULT_OK, null);
		assertTrue(prefs().getBoolean("feedback", false));
		assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());

		// With feedback reset, the neutral button only dismisses and the prompt returns next
		// launch. The negative button stores feedback true, so no further prompt appears.
		prefs().edit().putBoolean("feedback", false).commit();
		AlertDialog prompt = launch();
		click(prompt, AlertDialog.BUTTON_NEUTRAL);
		assertFalse(prompt.isShowing());
		prompt = launch();
		assertNotNull(prompt);
		click(prompt, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(prefs().getBoolean("feedback", false));
		assertNull(launch());
	}

	@Test
	public void phoneMenuOpensHomeAboutAndMoreApps() throws Exception {
		Class<?>[] screens = { RecipeActivity.class, AboutActivity.class, MoreAppsActivity.class };
		String[] titles = { "Home", "About", "More apps" };
		for (Class<?> screen : screens) {
			// asSubclass gives start an Activity class, and fails early if a listed class is not
			// one.
			Activity activity = start(screen.asSubclass(Activity.class), null);
			Menu menu = new RoboMenu(activity);
			activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
			// RecipeActivity's menu has a fourth item; the first three are the same on every
			// screen, and each opens its screen even from that screen itself.
			assertEquals(screen == RecipeActivity.class ? 4 : 3, menu.size());
			for (int i = 0; i < 3; i++) {
				assertEquals(titles[i], menu.getItem(i).getTitle().toString());
				activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
				assertOpens(screens[i], next(activity));
			}
		}
	}

	/**
	 * Expected from both the about review button and the rating prompt.
	 */
	private static final String STORE = "https://play.google.com/store/apps/details?id=com.calvavia.free&write_review=true";

	private static AlertDialog latest() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void setCount(int launches) {
		prefs().edit().putInt("count_open", launches).commit();
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("my_pref", 0);
	}

	/** Starts the recipe list as a new launch would; returns the prompt it shows, or null. */
	private static AlertDialog launch() {
		// A different latest dialog after the start means this launch showed a new prompt.
		AlertDialog before = latest();
		start(RecipeActivity.class, null);
		return latest() == before ? null : latest();
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling lets the work the button posts run before the caller checks.
		ShadowLooper.idleMainLooper();
	}

	/** Lets background work and the main looper run until done, for at most 5 s. */
	private static void idleUntil(BooleanSupplier done) throws Exception {
		// The condition is checked before each sleep, so an already true condition returns at
		// once; 100 rounds of 50 ms give the 5 s limit.
		for (int i = 0; !done.getAsBoolean(); i++) {
			assertTrue("timed out", i < 100);
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T view(Activity activity, int id) {
		// The cast is unchecked; a wrong target type fails with ClassCastException where the
		// result is assigned.
		return (T) activity.findViewById(id);
	}

	/** Taps the view and returns what that opened, or null. */
	private static Intent tap(Activity activity, int id) {
		view(activity, id).performClick();
		return next(activity);
	}

	private static void assertOpens(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	private static void assertView(String url, Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}

	private static Intent chosen(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// A chooser wraps the real SEND intent in EXTRA_INTENT.
		Intent intent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		return intent;
	}

	/** The members of the mailing-list server by address, all lists together. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> members() throws Exception {
		Map<String, Object> members = new HashMap<>();
		((Map<?, Map<String, ?>>) getStatic(ListMethods.class, "lists")).values().forEach(members::putAll);
		return members;
	}
}
