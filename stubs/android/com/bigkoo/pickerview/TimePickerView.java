/* Stand-in for Android-PickerView 3.x's TimePickerView: year/month/day/hour/minute/second wheels (shown as the
 * type says) limited to the range date, under the app's custom layout; returnData() hands the chosen date to
 * the OnTimeSelectListener. */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.view.BasePickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener timeSelectListener;
        private int layoutRes;
        private CustomListener customListener;
        private boolean[] type = {true, true, true, true, true, true};
        private String[] labels = {"", "", "", "", "", ""};
        private boolean centerLabel = true;
        private int dividerColor = 0xFFD5D5D5;
        private Calendar startDate;
        private Calendar endDate;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.timeSelectListener = listener;
        }

        public Builder setLayoutRes(int res, CustomListener listener) {
            this.layoutRes = res;
            this.customListener = listener;
            return this;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            this.labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        public Builder isCenterLabel(boolean isCenterLabel) {
            this.centerLabel = isCenterLabel;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private static final int YEAR = 0, MONTH = 1, DAY = 2, HOUR = 3, MINUTE = 4, SECOND = 5;

    private final OnTimeSelectListener timeSelectListener;
    private final WheelView[] wheels = new WheelView[6];
    private final Calendar startDate;
    private final Calendar endDate;
    private int monthMin = 1;
    private int dayMin = 1;

    private TimePickerView(Builder builder) {
        super(builder.context);
        timeSelectListener = builder.timeSelectListener;
        startDate = builder.startDate != null ? builder.startDate : dateOf(1900, 0, 1);
        endDate = builder.endDate != null ? builder.endDate : dateOf(2100, 11, 31);
        // The wheels are built in code and added as one extra row to contentContainer, so nothing
        // here looks for wheel views inside the layout given to setLayoutRes, whereas the
        // library's picker finds its wheels by id inside that layout.
        initCustomLayout(builder.layoutRes, builder.customListener);
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < wheels.length; i++) {
            WheelView wheel = new WheelView(context);
            wheel.setDividerColor(builder.dividerColor);
            wheel.setLabel(builder.labels[i]);
            wheel.setCenterLabel(builder.centerLabel);
            wheel.setVisibility(builder.type[i] ? View.VISIBLE : View.GONE);
            wheels[i] = wheel;
            row.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        contentContainer.addView(row);
        wheels[YEAR].setItems(range(startDate.get(Calendar.YEAR), endDate.get(Calendar.YEAR)));
        wheels[HOUR].setItems(range(0, 23));
        wheels[MINUTE].setItems(range(0, 59));
        wheels[SECOND].setItems(range(0, 59));
        wheels[YEAR].setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                fillMonths(monthMin + wheels[MONTH].getCurrentItem());
            }
        });
        wheels[MONTH].setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                fillDays(dayMin + wheels[DAY].getCurrentItem());
            }
        });
        setDate(Calendar.getInstance());
    }

    private static Calendar dateOf(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        return calendar;
    }

    private static List<String> range(int from, int to) {
        List<String> items = new ArrayList<String>();
        for (int i = from; i <= to; i++) {
            items.add(String.valueOf(i));
        }
        return items;
    }

    private int year() {
        return startDate.get(Calendar.YEAR) + wheels[YEAR].getCurrentItem();
    }

    /** Fills the month wheel for the selected year (limited at the range's ends), keeping month if it fits. */
    private void fillMonths(int month) {
        int year = year();
        monthMin = year == startDate.get(Calendar.YEAR) ? startDate.get(Calendar.MONTH) + 1 : 1;
        int monthMax = year == endDate.get(Calendar.YEAR) ? endDate.get(Calendar.MONTH) + 1 : 12;
        wheels[MONTH].setItems(range(monthMin, monthMax));
        wheels[MONTH].setCurrentItem(Math.max(monthMin, Math.min(month, monthMax)) - monthMin);
        fillDays(dayMin + wheels[DAY].getCurrentItem());
    }

    /** Fills the day wheel for the selected year and month (limited at the range's ends), keeping day if it fits. */
    private void fillDays(int day) {
        int year = year();
        int month = monthMin + wheels[MONTH].getCurrentItem();
        Calendar first = dateOf(year, month - 1, 1);
        int dayMax = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        dayMin = 1;
        if (year == startDate.get(Calendar.YEAR) && month == startDate.get(Calendar.MONTH) + 1) {
            dayMin = startDate.get(Calendar.DAY_OF_MONTH);
        }
        if (year == endDate.get(Calendar.YEAR) && month == endDate.get(Calendar.MONTH) + 1) {
            dayMax = Math.min(dayMax, endDate.get(Calendar.DAY_OF_MONTH));
        }
        wheels[DAY].setItems(range(dayMin, dayMax));
        wheels[DAY].setCurrentItem(Math.max(dayMin, Math.min(day, dayMax)) - dayMin);
    }

    public void setDate(Calendar date) {
        Calendar c = date;
        if (c.before(startDate)) {
            c = startDate;
        } else if (c.after(endDate)) {
            c = endDate;
        }
        wheels[YEAR].setCurrentItem(c.get(Calendar.YEAR) - startDate.get(Calendar.YEAR));
        fillMonths(c.get(Calendar.MONTH) + 1);
        fillDays(c.get(Calendar.DAY_OF_MONTH));
        wheels[HOUR].setCurrentItem(c.get(Calendar.HOUR_OF_DAY));
        wheels[MINUTE].setCurrentItem(c.get(Calendar.MINUTE));
        wheels[SECOND].setCurrentItem(c.get(Calendar.SECOND));
    }

    public void returnData() {
        if (timeSelectListener != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(year(), monthMin + wheels[MONTH].getCurrentItem() - 1, dayMin + wheels[DAY].getCurrentItem(),
                    wheels[HOUR].getCurrentItem(), wheels[MINUTE].getCurrentItem(), wheels[SECOND].getCurrentItem());
            calendar.set(Calendar.MILLISECOND, 0);
            timeSelectListener.onTimeSelect(calendar.getTime(), clickView);
        }
    }
}
