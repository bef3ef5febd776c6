/*
 * Lets the user choose between following the system language, Chinese and English, and saves the
 * choice under key "lang" in the "lang" SharedPreferences. onCreate reads the saved value, and
 * initCheckBoxStatus turns it into a checked box; tapping a row only moves the check and updates
 * langSelect. Nothing is saved until the done text is tapped, which writes the preference, sets
 * HOperaApp.langStatus and starts MainActivity. Leaving by the back key or the back image posts
 * LoginStatusChangeEventBus(false) without saving.
 */
package com.evnovik.opera.act;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.eventbus.bean.LoginStatusChangeEventBus;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.utils.ACache;
import com.evnovik.opera.utils.AutoUtils;
import com.evnovik.opera.view.GuideView;
import com.socks.library.KLog;

public class SwitchLanguageAct extends BaseActivity implements View.OnClickListener {
    private RelativeLayout switch_language_rl_auto, switch_language_rl_china,
            switch_language_rl_english;
    private CheckBox switch_language_cb_auto, switch_language_cb_china,
            switch_language_cb_english;
    private ImageView iv_switch_language_back;
    private TextView act_vipService_tv_right;//完成
    private int langSelect = -1;//0==自动 1==中文 2==英文
    private ACache mCache;//保存配置信息

    private SharedPreferences preferences;//语言切换
    private String setLang;//设置  当前的语言
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.switch_language_act);
        AutoUtils.auto(this);

        mCache = ACache.get(this);

        //语言切换
        preferences = getSharedPreferences("lang", MODE_PRIVATE);
        // Defaults to "zh" when nothing has been saved, so a first visit shows Chinese checked.
        setLang = preferences.getString("lang", "zh");
        editor = preferences.edit();

        initView();
        setOnclick();
        initCheckBoxStatus(setLang);

    }

    private void initView() {
        iv_switch_language_back = (ImageView) findViewById(R.id.iv_switch_language_back);
        act_vipService_tv_right = (TextView) findViewById(R.id.act_vipService_tv_right);//完成
        //选择语言
        switch_language_rl_auto = (RelativeLayout) findViewById(R.id.switch_language_rl_auto);//选择语言  自动跟随系统
        switch_language_rl_china = (RelativeLayout) findViewById(R.id.switch_language_rl_china);//选择语言  中文
        switch_language_rl_english = (RelativeLayout) findViewById(R.id.switch_language_rl_english);//选择语言 英文
        //check框
        switch_language_cb_auto = (CheckBox) findViewById(R.id.switch_language_cb_auto);//选择语言 自动跟随系统  选择框
        switch_language_cb_china = (CheckBox) findViewById(R.id.switch_language_cb_china);//选择语言  中文选择框
        switch_language_cb_english = (CheckBox) findViewById(R.id.switch_language_cb_english);//选择语言 英文选择框

        // Stores "settingreddot" as "yes" in ACache each time this screen's views are set up.
        mCache.put("settingreddot", "yes");
    }

    private void setOnclick() {
        iv_switch_language_back.setOnClickListener(this);
        switch_language_rl_auto.setOnClickListener(this);
        switch_language_rl_china.setOnClickListener(this);
        switch_language_rl_english.setOnClickListener(this);
        act_vipService_tv_right.setOnClickListener(this);
    }

    /**
     * 设置checkBox状态
     *
     * @param setLang
     */
    private void initCheckBoxStatus(String setLang) {
        // Maps the saved string to a row: "zh" to 1, "en" to 2, "auto" to 0, and any other value
        // to 1, so an unrecognized saved value shows Chinese checked.
        if (setLang.equals("zh")) {
            setCheckBoxStatus(1);
        } else if (setLang.equals("en")) {
            setCheckBoxStatus(2);
        } else if (setLang.equals("auto")) {
            setCheckBoxStatus(0);
        } else {
            setCheckBoxStatus(1);
        }
    }

    /**
     * Keeps the three boxes mutually exclusive and records the choice in langSelect; a position
     * outside 0 to 2 changes neither the boxes nor langSelect.
     */
    private void setCheckBoxStatus(int position) {
        if (position == 0) {//自动跟随系统
            switch_language_cb_auto.setChecked(true);
            switch_language_cb_china.setChecked(false);
            switch_language_cb_english.setChecked(false);
            langSelect = 0;

        } else if (position == 1) {//选中中文
            switch_language_cb_auto.setChecked(false);
            switch_language_cb_china.setChecked(true);
            switch_language_cb_english.setChecked(false);
            langSelect = 1;

        } else if (position == 2) {//选中英文
            switch_language_cb_auto.setChecked(false);
            switch_language_cb_china.setChecked(false);
            switch_language_cb_english.setChecked(true);
            langSelect = 2;

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Posts the same event as the back image, so both ways of leaving notify listeners alike;
        // super.onBackPressed already finishes the activity.
        EventBus.getDefault().post(new LoginStatusChangeEventBus(false));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_switch_language_back://返回
                EventBus.getDefault().post(new LoginStatusChangeEventBus(false));
                finish();
                break;
            case R.id.switch_language_rl_auto://选择语言 自动跟随系统
                setCheckBoxStatus(0);
                break;
            case R.id.switch_language_rl_china://选择语言 中文简体
                setCheckBoxStatus(1);
                break;
            case R.id.switch_language_rl_english://选择语言 English
                setCheckBoxStatus(2);
                break;
            case R.id.act_vipService_tv_right://完成
                // HOperaApp.langStatus is set to 100 on every done tap, before any branch below
                // runs.
                HOperaApp.langStatus = 100;
                Intent intent = new Intent(SwitchLanguageAct.this, MainActivity.class);
                // With CLEAR_TOP, if MainActivity is already in the task, the activities above it,
                // this one included, are finished, so this screen closes without its own finish
                // call.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (langSelect == 0) {
                    // Both branches save "auto"; on Android N and later, the system's first locale
                    // language is only logged beforehand.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        KLog.e("zzzzzzz====" + LocaleList.getDefault().get(0).getLanguage());
                        editor.putString("lang", "auto");
                    } else {
                        editor.putString("lang", "auto");
                    }
                    // commit writes synchronously, so the new value is stored before MainActivity
                    // is started.
                    editor.commit();
                    startActivity(intent);
                } else if (langSelect == 1) {
                    editor.putString("lang", "zh");
                    editor.commit();
                    startActivity(intent);
                } else if (langSelect == 2) {
                    editor.putString("lang", "en");
                    editor.commit();
                    startActivity(intent);
                } else {
                    finish();
                }
                // Runs after the branch on every done tap, with a null target view.
                GuideView.Builder.newInstance(SwitchLanguageAct.this).setTargetView(null).showOnce();
                break;
            default:
                break;
        }
    }
}
