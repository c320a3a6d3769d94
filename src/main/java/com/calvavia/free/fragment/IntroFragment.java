/*
 * Shows an intro screen as an expandable list: the first group holds a calendar where the user
 * gives each date an integer point score, and the other six groups show HTML text. Scores live in
 * the static calendarMap, keyed by date, with each value held as an integer string. Expanding the
 * calendar group merges stored rows into the map through initDB. Collapsing any group, or pausing
 * while saveDone is false, writes the whole map back through DateBL. The calendar child view wires
 * together date selection, cell recolouring, plus/minus scoring, month navigation and a popup
 * shown once per fragment instance after a delay on mHandler.
 */
package com.calvavia.free.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.actionbarsherlock.app.SherlockFragment;
import com.calvavia.free.R;
import com.calvavia.free.bl.DateBL;
import com.calvavia.free.model.CalendarModel;
import com.calvavia.free.util.Advertisement;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.CalendarPickerView.OnDateSelectedListener;
import com.squareup.timessquare.MonthCellDescriptor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener only to log the clicked view; the calendar controls use their own
 * anonymous listeners.
 */
public class IntroFragment extends SherlockFragment implements OnClickListener {

    private ExpandableListView exList;
    /**
     * Trigger for showing the calendar popup only once
     */
    private boolean firstClick = true;
    /**
     * Activity context set in onCreateView; the adapter keeps its own application context for
     * inflation.
     */
    private Context mContext;
    private int currentColor;

    /**
     * Score shown in the counter box. It is seeded from the "counter" preferences on each
     * onCreateView, replaced by a date's stored score in onDateSelected, and stepped by
     * plus/minus. Being static, it is shared by every instance of this fragment.
     */
    private static int counter;

    /**
     * Date from the latest onDateSelected; the cell callback reads this date's score to repaint
     * the previously highlighted cell.
     */
    private Date currentDate;
    /**
     * Descriptor of the cell from the latest callback; plus/minus write scores only to this cell's
     * date.
     */
    private MonthCellDescriptor callBackCell;

    public static boolean show_adv = false;
    private Advertisement mAd;
    /**
     * Static and set to true when the calendar child is first built; nothing in this class clears
     * it. Once set, every text child is inflated fresh instead of reusing convertView, which may
     * then be a calendar layout.
     */
    private static boolean flag_zero = false;
    /**
     * Cell view currently painted with the selection colour; it is repainted by score when another
     * cell is picked.
     */
    private View currentView;
    public static boolean showNag = true;

    private DateBL dbDate;
    /**
     * Month row passed to pickerView.setSelection. The navigation buttons keep it within 0..24,
     * and onCreateView resets it to 12, the middle of that range. It is static, so it also
     * survives view rebuilds within the list.
     */
    private static int currentCalPosition = 12;

    /**
     * Runs the delayed popup and the delayed picker refreshes; onDestroyView cancels only the
     * popup runnable.
     */
    private Handler mHandler = new Handler();
    private PopupWindow popup;
    private static int pickStatus = 0;

    /**
     * Static, so scores persist across fragment instances and view rebuilds. Values are parsed
     * with Integer.parseInt by the date-select, callback and colour code, so they must stay
     * integer strings.
     */
    private static Map<Date, String> calendarMap = new HashMap<Date, String>();
    /**
     * True once the map has been written and nothing has changed since then; onPause skips its
     * write while this is true.
     */
    private static boolean saveDone = false;

    /**
     * Stores the flag in a static field. Android recreates fragments through the no-argument
     * constructor, which leaves show_adv at whatever value it already held.
     */
    public IntroFragment(boolean b) {
        super();
        show_adv = b;
    }

    public IntroFragment() {

    }

    @Override
    public void onClick(View v) {
        Log.d("This view", v.toString());

    }

    @Override
    public View onCreateView(LayoutInflater infl, ViewGroup cont, Bundle savedInstanceState) {
        // Cleared so that the first pause after creating the view writes the map.
        saveDone = false;
        View v = infl.inflate(R.layout.fragm_intro, cont, false);
        FilterFragment.setListener(null);
        // Reset because the static position would otherwise keep the month reached in an earlier
        // view.
        currentCalPosition = 12;

        exList = (ExpandableListView) v.findViewById(R.id.expandableListViewText);
        // Must exist before any group is expanded, since the expand listener calls initDB and the
        // collapse listener saves through it.
        dbDate = new DateBL(getActivity());
        initExListViev();

        // set counter from init
        mContext = this.getActivity();
        // Read here, but only shown once the calendar child view is built on expansion; it stays 0
        // when no count is stored.
        counter = mContext.getSharedPreferences("counter", Context.MODE_PRIVATE).getInt("count", 0);

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // saveDone is reset in onCreateView, on each expand and on each point change, and set after
        // any save, so a pause with nothing changed since the last save skips a second write.
        if (!saveDone) {
            if (dbDate != null && calendarMap != null) {
                storeToDBByCollaps(calendarMap);
                saveDone = true;
            }
        }
    }

    @Override
    public void onDestroyView() {
        mHandler.removeCallbacks(dialogRunnable);
        if (popup != null) {
            popup.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * Builds seven groups with one child each, attaches the adapter, and installs the expand and
     * collapse listeners that load and save the scores.
     */
    protected void initExListViev() {
        ArrayList<ArrayList<Spanned>> groups = new ArrayList<ArrayList<Spanned>>();
        ArrayList<Spanned> children1 = new ArrayList<Spanned>();
        ArrayList<Spanned> children2 = new ArrayList<Spanned>();
        ArrayList<Spanned> children3 = new ArrayList<Spanned>();
        ArrayList<Spanned> children4 = new ArrayList<Spanned>();
        ArrayList<Spanned> children5 = new ArrayList<Spanned>();
        ArrayList<Spanned> children6 = new ArrayList<Spanned>();
        ArrayList<Spanned> childCal = new ArrayList<Spanned>();

        children1.add(Html.fromHtml(getString(R.string.what_is_content)));
        children2.add(Html.fromHtml(getString(R.string.benefits_content)));
        children3.add(Html.fromHtml(getString(R.string.what_to_content)));
        children4.add(Html.fromHtml(getString(R.string.avoid_content)));
        children5.add(Html.fromHtml(getString(R.string.tools_content)));
        children6.add(Html.fromHtml(getString(R.string.concerns_content)));

        // Placeholder child for the calendar group; getChildView ignores it and inflates the
        // calendar layout for group 0.
        childCal.add(Html.fromHtml(getString(R.string.calendar)));

        // Order matters: getGroupView's titles and the group-0 branch of getChildView both assume
        // the calendar comes first and the six text groups follow in this order.
        groups.add(childCal);
        groups.add(children1);
        groups.add(children2);
        groups.add(children3);
        groups.add(children4);
        groups.add(children5);
        groups.add(children6);

        // Application context is what the adapter uses to obtain its LayoutInflater.
        ExpListAdapter adapter = new ExpListAdapter(getActivity().getApplicationContext(), groups);

        exList.setAdapter(adapter);

        /*
         * Keeps only one group expanded; expanding the calendar group loads saved points.
         */
        exList.setOnGroupExpandListener(new OnGroupExpandListener() {

            // Last expanded group; -1 means none has been expanded yet in this listener's
            // lifetime.
            int previousGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                if (groupPosition != previousGroup) {
                    // Collapsing the previous group fires the collapse listener, so leaving an
                    // open calendar for another group saves the map.
                    exList.collapseGroup(previousGroup);
                }

                previousGroup = groupPosition;
                // Any expansion counts as a possible change, so the next pause writes again.
                saveDone = false;

                // Scrolls so the newly opened group header sits at the top of the list.
                exList.setSelection(groupPosition);
                if (groupPosition == 0) {
                    // Re-reads stored rows on every calendar expansion. Rows overwrite matching
                    // map keys, while dates that are only in the map are kept.
                    initDB();
                }

            }
        });

        // Fires for any group, not only the calendar, and each time writes the complete map.
        exList.setOnGroupCollapseListener(new OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int i) {
                if (dbDate != null && calendarMap != null) {
                    storeToDBByCollaps(calendarMap);
                    saveDone = true;
                }

            }
        });
    }

    /* Adapter for parent rows */
    public class ExpListAdapter extends BaseExpandableListAdapter {

        private Context mContext;
        private ArrayList<ArrayList<Spanned>> mGroups;
        private Runnable validateWaiter = new Runnable() {

            @Override
            public void run() {

            }
        };

        public ExpListAdapter(Context ctx, ArrayList<ArrayList<Spanned>> groups) {
            mContext = ctx;
            mGroups = groups;
        }

        public int getGroupCount() {
            return mGroups.size();
        }

        public int getChildrenCount(int groupPosition) {
            return mGroups.get(groupPosition).size();
        }

        public Object getGroup(int groupPosition) {
            return mGroups.get(groupPosition);
        }

        public Object getChild(int groupPosition, int childPosition) {
            return mGroups.get(groupPosition).get(childPosition);
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        public boolean hasStableIds() {
            return true;
        }

        /**
         * Titles come from the position switch; group 0 uses a literal string and the others use
         * string resources. A position outside 0..6 keeps whatever text a recycled view already
         * had.
         */
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View v = convertView;

            if (v == null) {
                LayoutInflater infalInflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = infalInflater.inflate(R.layout.group_view, null);
            }

            TextView textGroup = (TextView) v.findViewById(R.id.textGroup);

            switch (groupPosition) {
                case 0:
                    textGroup.setText("Calendar");
                    break;
                case 1:
                    textGroup.setText(R.string.what_is);
                    break;
                case 2:
                    textGroup.setText(R.string.benefits);
                    break;
                case 3:
                    textGroup.setText(R.string.what_to);
                    break;
                case 4:
                    textGroup.setText(R.string.avoid);
                    break;
                case 5:
                    textGroup.setText(R.string.tools);
                    break;
                case 6:
                    textGroup.setText(R.string.concerns);
                    break;
                default:
                    break;
            }

            return v;
        }

        /**
         * Group 0 always inflates a new calendar layout and rebuilds every listener, ignoring
         * convertView. Other groups show their single Spanned text.
         */
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            View v = convertView;

            if (groupPosition == 0) {

                flag_zero = true;

                LayoutInflater infalInflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = infalInflater.inflate(R.layout.view_calendar, null);
                // The picker covers the span from one year before now to one year after now.
                Calendar next_year = Calendar.getInstance();

                final LinearLayout linear_count = (LinearLayout) v.findViewById(R.id.calendar_counter);
                final TextView count_calendar_result = (TextView) linear_count.findViewById(R.id.count_calendar_result);

                next_year.add(Calendar.YEAR, 1);
                final Calendar last_year = Calendar.getInstance();
                last_year.add(Calendar.YEAR, -1);

                final CalendarPickerView pickerView = (CalendarPickerView) v.findViewById(R.id.calendar_view);

                // The map is handed to the picker before init, and its keys are also passed as the
                // preselected dates in multiple-selection mode.
                pickerView.setCalendarMap(calendarMap);

                pickerView.init(last_year.getTime(), next_year.getTime())
                        .inMode(CalendarPickerView.SelectionMode.MULTIPLE)
                        .withSelectedDates(calendarMap);
                // Restores the month row the user last navigated to.
                pickerView.setSelection(currentCalPosition);

                /* Calendar */
                pickerView.setOnDateSelectedListener(new OnDateSelectedListener() {

                    @Override
                    public void onDateSelected(Date date) {

                        TextView today_text = (TextView) linear_count.findViewById(R.id.data_today);
                        today_text.setText(getDayMonthYear(date));

                        if (calendarMap.containsKey(date)) {
                            String point = calendarMap.get(date);
                            count_calendar_result.setText(point);
                            counter = Integer.parseInt(point);
                        } else {
                            count_calendar_result.setText("0");
                            counter = 0;
                            calendarMap.put(date, count_calendar_result.getText().toString());
                            pickerView.setCalendarMap(calendarMap);
                        }

                        // setting current date
                        currentDate = date;
                    }

                    @Override
                    public MonthCellDescriptor callback(MonthCellDescriptor cellView, View v) {

                        if (currentView != null) {
                            int lastPoint = Integer.parseInt(calendarMap.get(currentDate));
                            if (lastPoint > 0) {
                                currentView
                                        .setBackgroundColor(getResources().getColor(R.color.green_calendar_pick));
                            }
                            if (lastPoint < 0) {
                                currentView
                                        .setBackgroundColor(getResources().getColor(R.color.calendar_red));
                            }
                            if (lastPoint == 0) {
                                currentView
                                        .setBackgroundColor(getResources().getColor(R.color.white));
                            }

                            // Compares dd/MM/yyyy strings, so any two times on the same day count
                            // as today.
                            if (getDayMonthYear(currentDate).equals(getDayMonthYear(Calendar.getInstance().getTime()))
                                    && Integer.parseInt(calendarMap.get(currentDate)) == 0) {
                                currentView
                                        .setBackgroundColor(getResources().getColor(R.color.calendar_text_active));
                            }

                        }

                        v.setBackgroundColor(getResources().getColor(R.color.selected_item_new));
                        currentView = v;
                        callBackCell = cellView;
                        return callBackCell;
                    }
                });

                pickerView.setClickable(false);

                /* Navigation buttons */
                Button left = (Button) v.findViewById(R.id.left_cal_navi);
                Button right = (Button) v.findViewById(R.id.right_cal_navi);

                // Moves back one month row until index 0; any exception thrown by setSelection is
                // swallowed.
                left.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            if (currentCalPosition != 0) {
                                currentCalPosition--;
                                pickerView.setSelection(currentCalPosition);
                            }
                        } catch (Exception e) {

                        }
                    }
                });

                // Moves forward one month row until index 24, the upper bound the left button
                // mirrors at 0.
                right.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            if (currentCalPosition != 24) {
                                currentCalPosition++;
                                pickerView.setSelection(currentCalPosition);
                            }
                        } catch (Exception e) {

                        }
                    }
                });
                /* Navigation buttons end */

                /* Counter for calendar */
                TextView today_text = (TextView) linear_count.findViewById(R.id.data_today);
                TextView plus = (TextView) linear_count.findViewById(R.id.plus);

                // Before any date is tapped, the box shows the preference value or the last score
                // left in the static counter.
                count_calendar_result.setText(String.valueOf(counter));
                count_calendar_result.setBackgroundDrawable(getResources().getDrawable(R.drawable.count_shape));

                Calendar c = Calendar.getInstance();
                // Same day/month/year pattern as parseHelper, so the initial text matches what
                // onDateSelected shows later.
                SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                String formattedDate = df.format(c.getTime());

                today_text.setText(formattedDate);

                TextView minus = (TextView) linear_count.findViewById(R.id.minus);

                // The counter and its box always change. The map, the cell point and saveDone
                // change only if a cell was picked and its date already has an entry. For example,
                // a count of 2 becomes 3 and the map stores "3" for that date.
                plus.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        counter++;
                        count_calendar_result.setText(String.valueOf(counter));
                        if (callBackCell != null) {
                            String point = calendarMap.get(callBackCell.getDate());
                            if (point != null) {

                                calendarMap.put(callBackCell.getDate(), String.valueOf(counter));
                                saveDone = false;
                                callBackCell.setPoint(count_calendar_result.getText().toString());
                                pickerView.setCalendarMap(calendarMap);

                                // Each press posts its own refresh two seconds later, so rapid
                                // presses queue several validateAndUpdate calls.
                                mHandler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        pickerView.validateAndUpdate();

                                    }
                                }, 2000);
                            }
                        }

                    }
                });

                // Mirrors plus and can go below zero; for example, 0 becomes -1, which the cell
                // callback later paints red.
                minus.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        counter--;
                        count_calendar_result.setText(String.valueOf(counter));
                        if (callBackCell != null) {
                            String point = calendarMap.get(callBackCell.getDate());
                            if (point != null) {
                                calendarMap.put(callBackCell.getDate(), String.valueOf(counter));
                                saveDone = false;
                                callBackCell.setPoint(count_calendar_result.getText().toString());
                                pickerView.setCalendarMap(calendarMap);

                                mHandler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        pickerView.validateAndUpdate();
                                    }
                                }, 2000);
                            }
                        }

                    }
                });

                pickerView.setClickable(false);

                // firstClick is an instance field, so the hint popup is scheduled only on the
                // first calendar build of this fragment, one second later.
                if (firstClick) {
                    mHandler.postDelayed(dialogRunnable, 1000);
                    firstClick = false;
                }
            } else {

                // Inflates only when there is nothing to recycle; the flag_zero block below
                // overrides this once the calendar has been built.
                if (v == null) {
                    LayoutInflater infalInflater = (LayoutInflater) mContext
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = infalInflater.inflate(R.layout.child_view, null);
                }

                if (flag_zero) {
                    LayoutInflater infalInflater = (LayoutInflater) mContext
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = infalInflater.inflate(R.layout.child_view, null);
                }

                TextView textChild = (TextView) v.findViewById(R.id.textChild);
                // The Html.fromHtml span is kept spannable so its formatting survives.
                textChild.setText(mGroups.get(groupPosition).get(childPosition), BufferType.SPANNABLE);
            }

            return v;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Anchors the hint popup to the list; posted from getChildView and removed in onDestroyView.
     */
    private Runnable dialogRunnable = new Runnable() {

        @Override
        public void run() {
            onShowPopupWindow(exList);
        }
    };

    RelativeLayout.LayoutParams calParams =
            new RelativeLayout.LayoutParams(
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT));

    RelativeLayout.LayoutParams nullHeight =
            new RelativeLayout.LayoutParams(
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, 0));

    /**
     * For calendar notify user
     *
     * @param v anchor view for the popup
     */
    public void onShowPopupWindow(View v) {
        // Created on each call and stored in the popup field, so onDestroyView dismisses the
        // latest one.
        popup = new PopupWindow(getSherlockActivity());
        View layout = getSherlockActivity().getLayoutInflater().inflate(R.layout.popup_calendar_count, null);

        final ImageView close = (ImageView) layout.findViewById(R.id.cancel_dialog);

        close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        popup.setContentView(layout);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background is what lets outside touches dismiss the popup on older Android
        // versions.
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());

        // The x offset is half the anchor width, and the y offset is a fifth of its height on
        // large screens or a third otherwise. For example, a 1000-pixel-high anchor gives 200 on a
        // tablet and 333 on a phone, using integer division.
        if (isTablet()) {
            popup.showAtLocation(v, Gravity.TOP, v.getWidth() / 2, v.getHeight() / 5);
        } else {
            popup.showAtLocation(v, Gravity.TOP, v.getWidth() / 2, v.getHeight() / 3);
        }

        // Fades in over half a second; setFillAfter keeps the content fully opaque once the fade
        // ends.
        AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
        alphaAnim.setFillAfter(true);
        alphaAnim.setDuration(500);
        popup.getContentView().startAnimation(alphaAnim);
    }

    void waiter(int time) {
    }

    /**
     * Formats the given date as 'day/month/year'
     */
    public String parseHelper(Calendar data) {
        String date = "";
        String newDay = "";
        String newMonth = "";

        // Pads single-digit days with a zero, so day 5 becomes "05".
        if (data.get(Calendar.DAY_OF_MONTH) < 10) {
            newDay = "0" + String.valueOf(data.get(Calendar.DAY_OF_MONTH));
        } else
            newDay = String.valueOf(data.get(Calendar.DAY_OF_MONTH));

        // Calendar.MONTH counts from 0, so 1 is added; a MONTH value of 2 becomes "03".
        if ((data.get(Calendar.MONTH) + 1) < 10) {
            newMonth = "0" + String.valueOf(data.get(Calendar.MONTH) + 1);
        } else {
            newMonth = String.valueOf(data.get(Calendar.MONTH) + 1);
        }

        date = newDay + "/" + newMonth + "/" + data.get(Calendar.YEAR);

        return date;
    }

    /**
     * This method check a device
     *
     * @return true if this is tablet, or false if not this
     */
    public boolean isTablet() {

        // Masking screenLayout isolates the size bits; both large and xlarge count as a tablet.
        boolean xlarge = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    public void storeToDBByCollaps(final Map<Date, String> collecktedDates) {
        // Passes the whole map on each call; callers check that dbDate and the map are non-null
        // first.
        dbDate.saveMapCollectionToDB(collecktedDates);
    }

    public void initDB() {
        // Each stored row holds a dd/MM/yyyy date string and a score string.
        List<CalendarModel> calendarList = dbDate.getDates();
        Date dataDate = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");

        for (CalendarModel dateCalendar : calendarList) {
            try {
                // Parsing yields midnight of that day in the default time zone.
                dataDate = formatter.parse(dateCalendar.getDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Stored scores replace any in-memory values for the same key.
            calendarMap.put(dataDate, dateCalendar.getPoint());
        }
    }

    public String getDayMonthYear(Date date) {
        // Uses the default time zone to split the date into day, month and year before formatting.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return parseHelper(cal);
    }

    public static final int MNU_RAWFOOD = 0;
    public static final int MNU_RECIPE = 1;
    public static final int MNU_SHOP = 2;
    public static final int MNU_ABOUT = 3;
    public static final int MNU_MORE_APPS = 4;

    /**
     * Single-purpose adapter: every group gets the calendar title, and every child is the
     * calendarview layout with no data bound.
     */
    public class ExpListCalendarAdapter extends BaseExpandableListAdapter {

        private Context mContext;
        private ArrayList<ArrayList<String>> mGroups;

        public ExpListCalendarAdapter(Context ctx, ArrayList<ArrayList<String>> groups) {
            mContext = ctx;
            mGroups = groups;
        }

        @Override
        public int getGroupCount() {
            return mGroups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mGroups.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mGroups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mGroups.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            View v = convertView;

            if (v == null) {
                LayoutInflater infalInflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = infalInflater.inflate(R.layout.group_view, null);
            }

            TextView textGroup = (TextView) v.findViewById(R.id.textGroup);

            // The title is the same whatever the position.
            textGroup.setText(R.string.calendar);

            return v;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            View v = convertView;

            // Recycles convertView when given one; a new layout is inflated only when there is
            // none.
            if (v == null) {
                LayoutInflater infalInflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = infalInflater.inflate(R.layout.calendarview, null);
            }

            return v;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
