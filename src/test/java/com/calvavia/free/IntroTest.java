/*
 * Robolectric tests for the intro screen's expandable sections, its month calendar with per-day
 * points, and the DateBL methods that store those points as CalendarModel rows. Each screen test
 * starts IntroActivity, keeps its ExpandableListView, then expands groups and clicks views found
 * through that list, idling the main looper so posted work runs before the asserts. Saved points
 * are read straight from the shared DatabaseHelper's CalendarModel DAO, whose Date column holds
 * dd/MM/yyyy text. AppTestCase resets the helper singleton and IntroFragment's static point map
 * after each test, and the reload tests depend on that.
 */
package com.calvavia.free;

import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvavia.free.activity.IntroActivity;
import com.calvavia.free.bl.DateBL;
import com.calvavia.free.db.DatabaseHelper;
import com.calvavia.free.fragment.IntroFragment;
import com.calvavia.free.model.CalendarModel;
import com.j256.ormlite.dao.Dao;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.MonthCellDescriptor;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The intro screen: its sections and the points calendar, and the DateBL rules the calendar rests on. */
public class IntroTest extends AppTestCase {

	/**
	 * Robolectric's application, used both as the DateBL context and to reach the shared database
	 * helper.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private IntroActivity intro;
	/**
	 * Lookups go through this list because the calendar, arrows and counters live inside its
	 * expanded child views.
	 */
	private ExpandableListView list;

	@Test
	public void sevenSectionsTitledInOrderAndTheFirstHoldsTheCalendar() throws Exception {
		open(start(IntroActivity.class, null));
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// Index 0 is a placeholder: group 0's title is compared with the literal Calendar, so only
		// titles 1 to 6 come from string resources.
		int[] titles = {0, R.string.what_is, R.string.benefits, R.string.what_to, R.string.avoid, R.string.tools,
				R.string.concerns};
		assertEquals(7, adapter.getGroupCount());
		for (int g = 0; g < 7; g++) {
			TextView title = (TextView) adapter.getGroupView(g, false, null, list).findViewById(R.id.textGroup);
			assertEquals(g == 0 ? "Calendar" : intro.getString(titles[g]), title.getText().toString());
		}
		// The adapter is asked directly for group 0's first child, so this checks what it builds
		// without expanding the group.
		assertNotNull(adapter.getChildView(0, 0, true, null, list).findViewById(R.id.calendar_view));
	}

	@Test
	public void expandingASectionShowsItsTextAndClosesTheOpenOne() throws Exception {
		open(start(IntroActivity.class, null));
		expand(1);
		assertEquals(html(R.string.what_is_content), text(R.id.textChild));
		// If group 1 stayed open, findViewById could still find its textChild; the collapse check
		// proves only the new section shows.
		expand(4);
		assertFalse(list.isGroupExpanded(1));
		assertEquals(html(R.string.avoid_content), text(R.id.textChild));
	}

	@Test
	public void calendarOpensOnThisMonthAndArrowsStepWithinTwoYears() throws Exception {
		// Seeds the stored count that the counter must show for today before any click.
		app.getSharedPreferences("counter", 0).edit().putInt("count", 3).commit();
		open(start(IntroActivity.class, null));
		CalendarPickerView picker = expand(0);
		// 25 months: twelve back, this month and twelve ahead, which is why the calendar opens at
		// position 12.
		assertEquals(25, picker.getCount());
		assertMonth(-1, picker, 0);
		assertMonth(1, picker, 24);
		assertEquals(12, picker.getFirstVisiblePosition());
		assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), text(R.id.data_today));
		assertEquals("3", text(R.id.count_calendar_result));

		assertEquals(11, arrow(R.id.left_cal_navi, 1));
		// The arrows clamp: from 11, twelve left steps end at 0, not -1.
		assertEquals(0, arrow(R.id.left_cal_navi, 12));
		assertEquals(1, arrow(R.id.right_cal_navi, 1));
		// From 1, twenty-four right steps end at 24, the last month, not 25.
		assertEquals(24, arrow(R.id.right_cal_navi, 24));
		assertEquals(23, arrow(R.id.left_cal_navi, 1));
	}

	@Test
	public void tappingADayShowsItsPointPlusMinusChangeItAndTheLastDayIsColouredByIt() throws Exception {
		open(start(IntroActivity.class, null));
		expand(0);
		// A day numbered as its month (never today), so its date reads the same either way round.
		Calendar day = Calendar.getInstance();
		// If today is the day numbered as its month, both the calendar and the expected day move
		// one month ahead; Calendar.add also rolls the year over after December.
		if (day.get(Calendar.DAY_OF_MONTH) == day.get(Calendar.MONTH) + 1) {
			arrow(R.id.right_cal_navi, 1);
			day.add(Calendar.MONTH, 1);
		}
		// A month number of 1 to 12 is always a day in its own month, so the cell exists.
		int m = day.get(Calendar.MONTH) + 1;
		TextView picked = cell(m);
		// Day 28 exists in every month and never equals m, which is at most 12, so it can take the
		// selection away from the picked day.
		TextView other = cell(28);
		picked.performClick();
		assertEquals(String.format("%02d/%02d/%d", m, m, day.get(Calendar.YEAR)), text(R.id.data_today));
		// A day with no saved point shows 0.
		assertEquals("0", text(R.id.count_calendar_result));

		// Points run 0 to 1, then two minus clicks to -1, then back to 0; the picked day turns
		// green when positive, red when negative and white again at zero.
		click(R.id.plus, 1);
		assertEquals("1", text(R.id.count_calendar_result));
		assertColour(R.color.green_calendar_pick, picked, other);
		click(R.id.minus, 2);
		assertEquals("-1", text(R.id.count_calendar_result));
		assertColour(R.color.calendar_red, picked, other);
		click(R.id.plus, 1);
		assertColour(R.color.white, picked, other);
	}

	@Test
	public void collapsingTheCalendarSavesEveryDayAndExpandingLoadsThem() throws Exception {
		open(start(IntroActivity.class, null));
		expand(0);
		TextView day = cell(28);
		day.performClick();
		click(R.id.plus, 2);
		// Collapsing the calendar is what writes the points here; the row is read before any
		// pause.
		list.collapseGroup(0);
		CalendarModel row = row(day);
		assertEquals("2", row.getPoint());

		// The row is changed behind the screen; seeing 7 after expanding again shows expansion
		// reloads from the database instead of reusing the 2 held in memory.
		row.setPoint("7");
		dao().update(row);
		expand(0);
		cell(28).performClick();
		assertEquals("7", text(R.id.count_calendar_result));
	}

	@Test
	public void leavingTheScreenSavesAndANewIntroLoadsThem() throws Exception {
		ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class).setup();
		open(controller.get());
		expand(0);
		TextView day = cell(28);
		day.performClick();
		click(R.id.minus, 1);
		// Pausing saves the -1 without the activity being destroyed.
		controller.pause();
		assertEquals("-1", row(day).getPoint());
		controller.resume();
		click(R.id.minus, 1);
		// After resuming, a second minus makes -2, which the teardown's pause saves again.
		controller.pause().stop().destroy();
		assertEquals("-2", row(day).getPoint());

		// A new run of the app starts with no points in memory.
		((Map<?, ?>) getStatic(IntroFragment.class, "calendarMap")).clear();
		// With the static map empty, the new screen can only get -2 from the database.
		open(start(IntroActivity.class, null));
		expand(0);
		cell(28).performClick();
		assertEquals("-2", text(R.id.count_calendar_result));
	}

	@Test
	public void hintPopupShowsOnceASecondAfterTheCalendarAndClosesOnItsImage() throws Exception {
		open(start(IntroActivity.class, null));
		expand(0);
		// Right after expanding there is no popup yet; the hint is posted with a one-second delay.
		assertNull(latestPopup());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		PopupWindow popup = latestPopup();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.cancel_dialog).performClick();
		assertFalse(popup.isShowing());

		list.collapseGroup(0);
		expand(0);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Expanding again makes no new popup and the closed one stays hidden, so the hint is shown
		// only once.
		assertSame(popup, latestPopup());
		assertFalse(popup.isShowing());
	}

	@Test
	public void leavingWithinASecondOfTheCalendarShowsNoHint() throws Exception {
		ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class).setup();
		open(controller.get());
		expand(0);
		// Tearing the screen down before the delay passes must drop the pending hint, so no popup
		// ever appears.
		controller.pause().stop().destroy();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNull(latestPopup());
	}

	@Test
	public void dateKeyIsDayMonthYearZeroPadded() {
		DateBL bl = new DateBL(app);
		// Calendar months are 0-based, so Calendar.MARCH becomes 03; a single-digit day or month
		// gets a leading zero.
		assertEquals("05/03/2021", bl.parseHelper(new GregorianCalendar(2021, Calendar.MARCH, 5)));
		assertEquals("25/12/2021", bl.parseHelper(new GregorianCalendar(2021, Calendar.DECEMBER, 25)));
	}

	@Test
	public void savingCreatesNewDaysAndRewritesOnlyChangedOnes() throws Exception {
		DateBL bl = new DateBL(app);
		Date second = new GregorianCalendar(2021, Calendar.MARCH, 6).getTime();
		Map<Date, String> points = new HashMap<>();
		points.put(new GregorianCalendar(2021, Calendar.MARCH, 5).getTime(), "2");
		points.put(second, "-1");
		// Neither day has a row yet, so both are created.
		bl.saveMapCollectionToDB(points);
		assertEquals("2", point("05/03/2021"));
		assertEquals("-1", point("06/03/2021"));

		final int[] writes = {0};
		// Each DAO write notifies registered observers, so this counts writes from here on.
		dao().registerObserver(() -> writes[0]++);
		points.put(second, "4");
		// Only the second day's value changed: one write, no extra row (still 2), and the
		// unchanged first day is skipped.
		bl.saveMapCollectionToDB(points);
		assertEquals(1, writes[0]);
		assertEquals(2, dao().countOf());
		assertEquals("4", point("06/03/2021"));
	}

	@Test
	public void readingBackGivesEverySavedDayAndADaysPoint() throws Exception {
		CalendarModel row = new CalendarModel();
		row.setDate("05/03/2021");
		row.setPoint("3");
		dao().create(row);
		DateBL bl = new DateBL(app);
		List<CalendarModel> rows = bl.getDates();
		assertEquals(1, rows.size());
		assertEquals("05/03/2021", rows.get(0).getDate());
		assertEquals("3", rows.get(0).getPoint());

		Calendar day = new GregorianCalendar(2021, Calendar.MARCH, 6);
		bl.setDateItem(day, -2);
		assertEquals("-2", bl.getPointByDate(day.getTime()));
		// setDateItem stores a point that getPointByDate returns as text, such as -2 becoming
		// "-2"; a day never set gives null.
		assertNull(bl.getPointByDate(new GregorianCalendar(2021, Calendar.MARCH, 7).getTime()));
	}

	private void open(IntroActivity activity) {
		intro = activity;
		list = (ExpandableListView) activity.findViewById(R.id.expandableListViewText);
	}

	/** Expands a group, lets the list lay out and gives the calendar if shown. */
	private CalendarPickerView expand(int group) {
		list.expandGroup(group);
		// Lets the list lay out the expanded child and run posted work before views are looked up.
		ShadowLooper.idleMainLooper();
		// Null while the calendar group is collapsed, since the view is then not in the list.
		return (CalendarPickerView) list.findViewById(R.id.calendar_view);
	}

	/** Clicks an arrow the given times and gives the month then shown. */
	private int arrow(int id, int times) {
		click(id, times);
		// The first visible position is the month's index, 0 to 24.
		return ((CalendarPickerView) list.findViewById(R.id.calendar_view)).getFirstVisiblePosition();
	}

	private void click(int id, int times) {
		for (int i = 0; i < times; i++) {
			list.findViewById(id).performClick();
		}
		ShadowLooper.idleMainLooper();
	}

	/** The cell of the given day in the month shown. */
	private TextView cell(int dayOfMonth) {
		// Takes the picker's first child as the shown month, skips its child 0 and returns the
		// first cell whose text equals the day number.
		ViewGroup month = (ViewGroup) ((CalendarPickerView) list.findViewById(R.id.calendar_view)).getChildAt(0);
		for (int w = 1; w < month.getChildCount(); w++) {
			ViewGroup week = (ViewGroup) month.getChildAt(w);
			for (int d = 0; d < week.getChildCount(); d++) {
				TextView cell = (TextView) week.getChildAt(d);
				if (cell.getText().toString().equals(String.valueOf(dayOfMonth))) {
					return cell;
				}
			}
		}
		throw new AssertionError("no day " + dayOfMonth);
	}

	/** Picks the other day and checks the colour left on the day picked before. */
	private void assertColour(int colour, TextView picked, TextView other) {
		other.performClick();
		assertEquals(intro.getResources().getColor(colour), ((ColorDrawable) picked.getBackground()).getColor());
		picked.performClick();
	}

	private CalendarModel row(TextView cell) throws Exception {
		// The cell's tag carries the calendar's date for that cell, so the key is built exactly as
		// the app builds it.
		Date date = ((MonthCellDescriptor) cell.getTag()).getDate();
		List<CalendarModel> rows = dao().queryForEq("Date", new SimpleDateFormat("dd/MM/yyyy").format(date));
		// Each date must have exactly one row; a duplicate would fail here.
		assertEquals(1, rows.size());
		return rows.get(0);
	}

	private Dao<CalendarModel, Integer> dao() throws Exception {
		// The same singleton the app uses, so the test sees the app's writes.
		return DatabaseHelper.getInstance(app).getDao(CalendarModel.class);
	}

	private String point(String key) throws Exception {
		return dao().queryForEq("Date", key).get(0).getPoint();
	}

	private static void assertMonth(int years, CalendarPickerView picker, int position) {
		Calendar month = Calendar.getInstance();
		month.add(Calendar.YEAR, years);
		SimpleDateFormat f = new SimpleDateFormat("MM/yyyy");
		// Only month and year are compared, so the day and time of day do not matter.
		assertEquals(f.format(month.getTime()), f.format(((Calendar) picker.getItemAtPosition(position)).getTime()));
	}

	private String text(int id) {
		return ((TextView) list.findViewById(id)).getText().toString();
	}

	private String html(int id) {
		// The section strings hold HTML, so the expected text is the rendered plain text.
		return Html.fromHtml(intro.getString(id)).toString();
	}

	private PopupWindow latestPopup() {
		// The most recent popup the whole app has shown, or null if none yet.
		return Shadows.shadowOf(app).getLatestPopupWindow();
	}
}
