/*
 * Lets the user pick a mute countdown (off, 15, 30, 45 or 60 minutes, or a custom span of hours
 * and minutes) and posts the choice to a background timer through EventBus as a TimingEvent.
 * onCreate starts TimingMuteService, builds the six row labels, restores the last chosen row from
 * the "timingmuteList" preferences into clickStatus, and binds the list. After that, row taps and
 * the custom dialog's confirm button post the events. While the activity is resumed, a local
 * broadcast receiver takes countdown text from the service and writes it into the selected row.
 * The click handler, the adapter's getView, the dialog and the receiver all share clickStatus as
 * the row drawn as selected.
 */
package com.evnovik.opera.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnovik.opera.R;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.interfacer.InfIimingMute;
import com.evnovik.opera.pickerview.WheelPicker;
import com.evnovik.opera.server.TimingEvent;
import com.evnovik.opera.server.TimingMuteService;
import com.evnovik.opera.utils.ACache;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.view.BaseBottomDialog;
import com.evnovik.opera.view.BottomDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 定时静音
 */

public class TimingMuteActivity extends BaseActivity implements WheelPicker.OnItemSelectedListener, View.OnClickListener {
    /**
     * Passed unchanged as the last argument of every TimingEvent this activity posts.
     */
    private InfIimingMute iimingMute;
    /**
     * The custom-duration bottom dialog, set only when row 5 is tapped; onClick checks it for null
     * before dismissing.
     */
    private BaseBottomDialog bd;
    private LinearLayout ll_dialog_cancle, ll_dialog_confim;
    private WheelPicker main_wheel_left, main_wheel_center;
    private ImageView iv_Timing_back;
    /**
     * Row labels whose indices 0 to 5 match the click switch: off, 15, 30, 45 and 60 minutes, then
     * custom.
     */
    List<String> listData = new ArrayList<>();
    private SharedPreferences sp;
    private SharedPreferences.Editor mEdit1;
    /**
     * Six false values built in initData; initView saves them so every stored row flag is cleared
     * before the adapter writes the current selection.
     */
    private List<Boolean> listStatus = new ArrayList<>();
    private ListVadapter listVadapter;
    private ListView timing_mute_lv;
    /**
     * Index of the selected row. loadArray sets it at startup and taps set it later; getView, the
     * dialog confirm and the receiver read it.
     */
    private int clickStatus = 0;
    private TimeReceiver timeReceiver;
    /**
     * Hours (xh) and minutes (xm) from the custom wheels, as strings. Both are reset to "0" each
     * time the dialog is bound, and "0" with "0" is refused on confirm.
     */
    private String xh = "0";
    private String xm = "0";
    /**
     * Hour choices 0 through 24 for the left wheel; the 0 to 59 minute list dateRight is filled in
     * initView.
     */
    private List<String> dataLeft = Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24");
    private List<String> dateRight = new ArrayList<>();

    /**
     * Starts the timer service on every creation. initData runs before initView because the
     * adapter and saveArray need listData and listStatus already filled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timing_mute_act);
        Intent service = new Intent(TimingMuteActivity.this, TimingMuteService.class);
        startService(service);
        initData();
        initView();
    }

    /**
     * Opens the "timingmuteList" preferences in private mode (0) with the shared editor mEdit1.
     * The loop then adds one label and one false flag per row, six in all.
     */
    private void initData() {
        sp = getSharedPreferences("timingmuteList", 0);
        mEdit1 = sp.edit();
        for (int i = 0; i < 6; i++) {
            listStatus.add(false);
            switch (i) {
                case 0:
                    listData.add(getResources().getString(R.string.not_open));
                    break;
                case 1:
                    listData.add("15 " + getResources().getString(R.string.minute));
                    break;
                case 2:
                    listData.add("30 " + getResources().getString(R.string.minute));
                    break;
                case 3:
                    listData.add("45 " + getResources().getString(R.string.minute));
                    break;
                case 4:
                    listData.add("60 " + getResources().getString(R.string.minute));
                    break;
                case 5:
                    listData.add(getResources().getString(R.string.custom));
                    break;
            }
        }
    }

    /**
     * Order matters here: loadArray must read the stored flags before saveArray(listStatus)
     * overwrites them all with false. As rows are bound, getView then writes true only for the row
     * in clickStatus. For example, a stored Status_3 true gives clickStatus 3; all flags are
     * cleared, and row 3 is redrawn with the check mark and Status_3 written true again.
     */
    private void initView() {
        loadArray();
        saveArray(listStatus);
        // Minute choices "0" to "59" for the dialog's second wheel, filled once per activity
        // creation.
        for (int i = 0; i < 60; i++) {
            dateRight.add(i + "");
        }
        iv_Timing_back = (ImageView) findViewById(R.id.iv_Timing_back);
        iv_Timing_back.setOnClickListener(this);
        timing_mute_lv = (ListView) findViewById(R.id.timing_mute_lv);
        listVadapter = new ListVadapter(this, listData);
        timing_mute_lv.setAdapter(listVadapter);
        timing_mute_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // clickStatus is set before notifyDataSetChanged so the redraw moves the check
                // mark and the persisted flag to the tapped row.
                clickStatus = position;
                listVadapter.setSeclection(position);
                listVadapter.notifyDataSetChanged();
                switch (position) {
                    case 0://不开启
                        // Row 0 turns muting off: it stores "0" under "app_silent" in ACache and
                        // posts code 444 with empty time fields.
                        ACache.get(TimingMuteActivity.this).put("app_silent", "0");
                        EventBus.getDefault().post(new TimingEvent(444, "", "", "", position, iimingMute));
                        break;
                    case 1://15分钟
                    case 2://30分钟
                    case 3://45分钟
                    case 4://60分钟
                        // Minutes are position times 15 with "0" hours under code 100; for
                        // example, position 3 posts "45".
                        EventBus.getDefault().post(new TimingEvent(100,"0",(position*15)+"", "0", position,iimingMute));
                        break;
                    case 5://自定义
                        // The custom row only opens the picker; no event is posted until the
                        // dialog's confirm button reaches onClick.
                        bd = BottomDialog.create(getSupportFragmentManager())
                                .setViewListener(new BottomDialog.ViewListener() {
                                    @Override
                                    public void bindView(View v) {
                                        initBottomView(v);
                                    }
                                })
                                .setLayoutRes(R.layout.timing_dialog_layout)
                                .setDimAmount(0.5f)
                                .setTag("BottomDialog")
                                .show();
                        break;
                }

                // Clears the countdown text of every visible row except the one just tapped, so
                // only the selected row can show remaining time. Rows scrolled off screen are
                // skipped because getViewHolder needs a visible child. Row 0 is never cleared
                // here, since it is not given countdown text by this code path.
                switch (clickStatus) {
                    case 0:
                        if (isCurrentListViewItemVisible(1)) {
                            getViewHolder(1).timing_lv_tv_item_js.setText("");
                        }
                        if (isCurrentListViewItemVisible(2)) {
                            getViewHolder(2).timing_lv_tv_item_js.setText("");
                        }
                        if (isCurrentListViewItemVisible(3)) {
                            getViewHolder(3).timing_lv_tv_item_js.setText("");
                        }
                        if (isCurrentListViewItemVisible(4)) {
                            getViewHolder(4).timing_lv_tv_item_js.setText("");
                        }
                        if (isCurrentListViewItemVisible(5)) {
                            getViewHolder(5).timing_lv_tv_item_js.setText("");
                        }
                        break;
                    case 1:
                        if (isCurrentListViewItemVisible(2)) {
                            getViewHolder(2).timing_lv_tv_item_js.setText("");
                        }
                        if (isCurrentListViewItemVisible(3)) {
                            getViewHolder(3).timing_lv_tv_item_js.setText("");
                        }
                        if (isCurrentListViewItemVisible(4)) {
                            getViewHolder(4).timing_lv_tv_item_js.setText("");
                        }
                        if (isCurrentListViewItemVisible(5)) {
                            getViewHolder(5).timing_lv_tv_item_js.setText("");
                        }
                        break;
                    case 2:
                        if (isCurrentListViewItemVisible(1)) {
                            getViewHolder(1).timing_lv_tv_item_js.setText("");
                        }
                        if (isCurrentListViewItemVisible(3)) {
                            getViewHolder(3).timing_lv_tv_item_js.setText("");
                        }
                        if (isCurrentListViewItemVisible(4)) {
                            getViewHolder(4).timing_lv_tv_item_js.setText("");
                        }
                        if (isCurrentListViewItemVisible(5)) {
                            getViewHolder(5).timing_lv_tv_item_js.setText("");
                        }
                        break;
                    case 3:
                        if (isCurrentListViewItemVisible(1)) {
                            getViewHolder(1).timing_lv_tv_item_js.setText("");
                        }
                        if (isCurrentListViewItemVisible(2)) {
                            getViewHolder(2).timing_lv_tv_item_js.setText("");
                        }
                        if (isCurrentListViewItemVisible(4)) {
                            getViewHolder(4).timing_lv_tv_item_js.setText("");
                        }
                        if (isCurrentListViewItemVisible(5)) {
                            getViewHolder(5).timing_lv_tv_item_js.setText("");
                        }
                        break;
                    case 4:
                        if (isCurrentListViewItemVisible(1)) {
                            getViewHolder(1).timing_lv_tv_item_js.setText("");
                        }
                        if (isCurrentListViewItemVisible(2)) {
                            getViewHolder(2).timing_lv_tv_item_js.setText("");
                        }
                        if (isCurrentListViewItemVisible(3)) {
                            getViewHolder(3).timing_lv_tv_item_js.setText("");
                        }
                        if (isCurrentListViewItemVisible(5)) {
                            getViewHolder(5).timing_lv_tv_item_js.setText("");
                        }
                        break;
                    case 5:
                        if (isCurrentListViewItemVisible(1)) {
                            getViewHolder(1).timing_lv_tv_item_js.setText("");
                        }
                        if (isCurrentListViewItemVisible(2)) {
                            getViewHolder(2).timing_lv_tv_item_js.setText("");
                        }
                        if (isCurrentListViewItemVisible(3)) {
                            getViewHolder(3).timing_lv_tv_item_js.setText("");
                        }
                        if (isCurrentListViewItemVisible(4)) {
                            getViewHolder(4).timing_lv_tv_item_js.setText("");
                        }
                        break;
                }
            }
        });
    }

    /**
     * Called by BottomDialog when it binds its view. The activity listens to both wheels and both
     * buttons, so onItemSelected and onClick handle all dialog input.
     */
    private void initBottomView(View v) {
        main_wheel_left = (WheelPicker) v.findViewById(R.id.main_wheel_left);
        main_wheel_center = (WheelPicker) v.findViewById(R.id.main_wheel_center);
        ll_dialog_confim = (LinearLayout) v.findViewById(R.id.ll_dialog_confim);
        ll_dialog_cancle = (LinearLayout) v.findViewById(R.id.ll_dialog_cancle);
        // Reset so values from an earlier dialog do not carry over; if no wheel reports a
        // selection, confirm sees "0" and "0" and refuses it.
        xh = "0";
        xm = "0";
        main_wheel_left.setData(dataLeft);
        main_wheel_left.setOnItemSelectedListener(this);

        main_wheel_center.setData(dateRight);
        main_wheel_center.setOnItemSelectedListener(this);

        ll_dialog_confim.setOnClickListener(this);
        ll_dialog_cancle.setOnClickListener(this);
    }

    /**
     * Analytics page tracking and the countdown receiver are paired with onPause, so list updates
     * arrive only while the screen is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TimingMuteActivity");
        MobclickAgent.onResume(this);
        register();
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TimingMuteActivity");
        MobclickAgent.onPause(this);
        unRegister();
    }

    /**
     * Builds a new receiver on each resume and keeps it in timeReceiver so unRegister can remove
     * that same instance. The filter action must equal the action the broadcast is sent with.
     */
    private void register() {
        timeReceiver = new TimeReceiver();
        IntentFilter i = new IntentFilter();
        i.addAction("com.evnovik.opera.server.TimingMuteService");
        LocalBroadcastManager.getInstance(this).registerReceiver(timeReceiver, i);
    }

    private void unRegister() {
        if (timeReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(timeReceiver);
        }
    }

    //存入
    public boolean saveArray(List<Boolean> sKey) {
        // Stores the count, then one boolean per index under "Status_" plus the index, and commits
        // synchronously, returning commit's success flag. For example, six falses write
        // Status_size 6 and Status_0 to Status_5 as false.
        mEdit1.putInt("Status_size", sKey.size());

        for (int i = 0; i < sKey.size(); i++) {
            mEdit1.remove("Status_" + i);
            mEdit1.putBoolean("Status_" + i, sKey.get(i));
        }
        return mEdit1.commit();
    }

    //读取
    public List<Boolean> loadArray() {
        // Walks Status_0 up to Status_size minus one, and clickStatus ends at the last index
        // holding true. A stored true at index 0 re-posts the 444 off event. With nothing stored,
        // size is 0, clickStatus stays 0 and the returned list is empty.
        List listString = new ArrayList<>();
        SharedPreferences mSharedPreference1 = getSharedPreferences("timingmuteList", 0);
        int size = mSharedPreference1.getInt("Status_size", 0);
        for (int i = 0; i < size; i++) {
            if (mSharedPreference1.getBoolean("Status_" + i, false)) {
                clickStatus = i;
                if (i == 0) {
                    EventBus.getDefault().post(new TimingEvent(444, "", "", "", i, iimingMute));
                }
            }
            listString.add(mSharedPreference1.getBoolean("Status_" + i, false));
        }
        return listString;
    }


    /**
     * Adapter over listData whose getView also persists the selection: binding a row writes its
     * Status flag as true if it is clickStatus and false otherwise, so stored flags follow
     * whichever rows are drawn.
     */
    private class ListVadapter extends BaseAdapter {
        List<String> listData;
        private LayoutInflater mInflater;

        public ListVadapter(Context context, List<String> listData) {
            this.listData = listData;
        }

        public void setTimeing(String time) {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        class ViewHolder {
            TextView timing_lv_tv_item_js;
            TextView title;
            public ImageView image;
            RelativeLayout timing_lv_rl_item;
        }

        /**
         * Writes the activity's clickStatus, the same field getView compares each position
         * against.
         */
        public void setSeclection(int position) {
            clickStatus = position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row through its ViewHolder tag; getViewHolder in the activity reads
         * the same tag back to update text in place.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(TimingMuteActivity.this, R.layout.timing_mute_act_item, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.timing_lv_tv_item);
                holder.timing_lv_tv_item_js = (TextView) convertView.findViewById(R.id.timing_lv_tv_item_js);
                holder.image = (ImageView) convertView.findViewById(R.id.timing_lv_iv_item);
                holder.timing_lv_rl_item = (RelativeLayout) convertView.findViewById(R.id.timing_lv_rl_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The selected row shows the check image; each bind takes a new editor into mEdit1 and
            // commits at once.
            if (clickStatus == position) {
                holder.image.setVisibility(View.VISIBLE);
                holder.image.setImageResource(R.drawable.timing_mute_ok);
                mEdit1 = sp.edit();
                mEdit1.remove("Status_" + position);
                mEdit1.putBoolean("Status_" + position, true);
                mEdit1.commit();
            } else {
                holder.image.setVisibility(View.GONE);
                mEdit1 = sp.edit();
                mEdit1.remove("Status_" + position);
                mEdit1.putBoolean("Status_" + position, false);
                mEdit1.commit();
            }
            holder.title.setText(listData.get(position));
            return convertView;
        }
    }

    /**
     * Wheel data arrive as strings from dataLeft or dateRight; the left wheel sets hours xh and
     * the center wheel sets minutes xm.
     */
    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        switch (picker.getId()) {
            case R.id.main_wheel_left:
                Log.e("onItemSelected", "onItemSelected==" + data);
                xh = String.valueOf(data);
                break;
            case R.id.main_wheel_center:
                Log.e("onItemSelected", "onItemSelected==" + data);
                xm = String.valueOf(data);
                break;
        }
    }

    /**
     * The back arrow finishes the activity; both dialog buttons dismiss bd, and only confirm posts
     * an event.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_Timing_back:
                finish();
                break;
            case R.id.ll_dialog_cancle:
                if (bd != null) {
                    bd.dismiss();
                }
                break;
            case R.id.ll_dialog_confim:
                if (bd != null) {
                    bd.dismiss();
                    // Zero hours with zero minutes is refused: it shows a toast, clears row 5's
                    // text and posts 444 for the current row. Any other pair posts code 100 with
                    // xh and xm, for example "1" and "30".
                    if (xh.equals("0") && xm.equals("0")) {
                        ToastUtils.showToast(getResources().getString(R.string.please_input_correct_time));
                        getViewHolder(5).timing_lv_tv_item_js.setText("");
                        EventBus.getDefault().post(new TimingEvent(444, "", "", "", clickStatus, iimingMute));
                    } else {
                        EventBus.getDefault().post(new TimingEvent(100,xh,xm,"0",clickStatus, iimingMute));
                    }
                }
                break;
        }
    }

    /**
     * Maps an adapter position to a ListView child index by subtracting the first visible
     * position; with rows 2 to 5 on screen, index 4 becomes child 2. Only visible rows have a
     * child, so the index must lie in the visible range.
     */
    private ListVadapter.ViewHolder getViewHolder(int index) {
        int wantedChild = index - timing_mute_lv.getFirstVisiblePosition();
        ListVadapter.ViewHolder holder = (ListVadapter.ViewHolder) timing_mute_lv.getChildAt(wantedChild).getTag();
        return holder;
    }

    /**
     * True when index lies within the inclusive visible range; for example, first 1 and last 4
     * accept rows 1 to 4 and reject 0 and 5.
     */
    private boolean isCurrentListViewItemVisible(int index) {
        int first = timing_mute_lv.getFirstVisiblePosition();
        int last = timing_mute_lv.getLastVisiblePosition();
        if ((index < first) || (index > last)) {
            return false;
        }
        return true;
    }

    private class TimeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;
            if (action.equals("com.evnovik.opera.server.TimingMuteService")) {
                // "jstime" is the display text for the selected row. When it equals the
                // complete_countdown string, the countdown text is hidden and the check mark
                // restored. Any other value, including null (which concatenation turns into
                // "null"), replaces the check mark with the text.
                String time = intent.getStringExtra("jstime");
                ListVadapter.ViewHolder holder = null;
                if (isCurrentListViewItemVisible(clickStatus)) {
                    holder = getViewHolder(clickStatus);
                    if (time != null && time.equals(getResources().getString(R.string.complete_countdown))) {
                        holder.timing_lv_tv_item_js.setVisibility(View.GONE);
                        holder.image.setVisibility(View.VISIBLE);
                    } else {
                        holder.timing_lv_tv_item_js.setVisibility(View.VISIBLE);
                        holder.image.setVisibility(View.GONE);
                        holder.timing_lv_tv_item_js.setText("" + time);
                    }
                } else if (holder != null) {
                    holder.timing_lv_tv_item_js.setText("");
                    holder.timing_lv_tv_item_js.setVisibility(View.GONE);
                    holder.image.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
