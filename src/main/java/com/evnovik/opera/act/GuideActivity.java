/*
 * First-run guide screen that asks for a set of runtime permissions and builds its pager only
 * after they are granted. onCreate makes the window full screen and starts the request. A
 * successful permission callback runs init, which seeds local counters, wires the pager, stores
 * the app version for the guide and sets shared tab labels. The user moves on to MainActivity by
 * tapping the enter button or by dragging past the last page. A denial that is not permanent, or
 * the back key, finishes the activity and kills the process.
 */
package com.evnovik.opera.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.adapter.GuideAdapter;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.utils.ACache;
import com.evnovik.opera.utils.PreferenceUtil;
import com.evnovik.opera.utils.UserManager;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

public class GuideActivity extends Activity implements View.OnClickListener
{

    /**
     * Shows the guide pages that GuideAdapter supplies. Its page changes drive both the enter
     * button and the drag-past-end exit.
     */
    private ViewPager viewPager;
    /**
     * Enter button, which selectPage shows only on position 3.
     */
    private TextView btnEnter;

    /**
     * These four image views are bound in findView but not used anywhere else in this class.
     */
    private ImageView guide_one_iv;
    private ImageView guide_two_iv;
    private ImageView guide_three_iv;
    private ImageView guide_four_iv;

    private ImageView guide_one;
    private ImageView guide_two;
    private ImageView guide_three;
    private ImageView guide_four;
    private ImageView guide_fif;


    private GuideAdapter adapter;
    private ACache mCache;
    /**
     * Tracks whether the current gesture reached the settling state. It stays false only when a
     * drag goes straight to idle, for example dragging against the end of the pager.
     */
    private boolean misScrolled;
    private Context iContext;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, otherwise the platform
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);

        // All six permissions are requested under code 101. Views are bound only later, in init
        // from the success callback, so nothing else here may touch the views.
        AndPermission.with(GuideActivity.this)
                .requestCode(REQUEST_CODE_PERMISSION_OTHER)
                .permission("android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.SEND_SMS",
                        "android.permission.READ_CONTACTS", "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_PHONE_STATE")
                .callback(permissionListener)
                .rationale(rationaleListener)
                .start();

    }


    /**
     * Runs once the permissions are granted. findView has to come before setAction, because
     * setAction uses btnEnter and viewPager, which findView binds.
     */
    private void init() {
        iContext = GuideActivity.this;

        mCache = ACache.get(this);
        // Marks the shared controller state so that later screens can see the app went through the
        // guide.
        AppInfoContorller.getInstance().isFirstOpen = true;

        findView();
        setAction();

        // The version from UserManager is saved as the show-guide value in preferences.
        int showGuide = UserManager.getInstance().getVersion(GuideActivity.this);
        PreferenceUtil.getPreferenceUtil().setIntShowGuide(showGuide);

        AppInfoContorller.getInstance().getAppInfo();

        // Fills the static tab labels on HOperaApp from string resources, so other screens can
        // read them without a Context.
        HOperaApp.homeText = getResources().getString(R.string.home_page);
        HOperaApp.listenText = getResources().getString(R.string.mine_len_41);
        HOperaApp.findText = getResources().getString(R.string.find_page);
        HOperaApp.mineText = getResources().getString(R.string.personal);

    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("引导页");
        MobclickAgent.onPause(GuideActivity.this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("引导页");
        MobclickAgent.onResume(GuideActivity.this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

    }

    private void findView() {
        viewPager = (ViewPager) findViewById(R.id.vp_guide);
        btnEnter = (TextView) findViewById(R.id.btn_enter);

        guide_one_iv = (ImageView) findViewById(R.id.guide_one_iv);
        guide_two_iv = (ImageView) findViewById(R.id.guide_two_iv);
        guide_three_iv = (ImageView) findViewById(R.id.guide_three_iv);
        guide_four_iv =(ImageView) findViewById(R.id.guide_four_iv);

        // Each counter is seeded to "0" only when the cache has no value, so counts already stored
        // survive another run of the guide.
        if (mCache.getAsString("shareTimes") == null) {
            mCache.put("shareTimes", "0");
        }
        if (mCache.getAsString("listenTimes") == null) {
            mCache.put("listenTimes", "0");
        }
        if (mCache.getAsString("collentionTimes") == null) {
            mCache.put("collentionTimes", "0");
        }
        if (mCache.getAsString("collentionTimes_Status") == null) {
            mCache.put("collentionTimes_Status", "0");
        }

        findDot();
    }

    /**
     * Binds the five indicator dot views.
     */
    private void findDot() {

        guide_one = (ImageView)findViewById(R.id.guide_one);
        guide_two = (ImageView)findViewById(R.id.guide_two);
        guide_three = (ImageView)findViewById(R.id.guide_three);
        guide_four = (ImageView)findViewById(R.id.guide_four);
        guide_fif = (ImageView)findViewById(R.id.guide_fif);

    }

    private void setAction() {
        btnEnter.setOnClickListener(this);
        adapter = new GuideAdapter(this);
        viewPager.setAdapter(adapter);
        // setOnPageChangeListener replaces any earlier listener, and this one handles both page
        // selection and the exit gesture.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPage(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Tracks one gesture. Dragging clears the flag and settling sets it, so on idle
                // the flag shows whether the pager actually moved.
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        misScrolled = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        misScrolled = true;
                        break;
                    // Exits only on the last page with the flag still false. Swiping onto the last
                    // page goes dragging, settling, idle, so the flag is true and nothing happens.
                    // Dragging again while on it goes dragging, idle, so the flag is false and
                    // MainActivity starts. Setting the flag to true afterwards stops a later bare
                    // idle from firing the exit.
                    case ViewPager.SCROLL_STATE_IDLE:
                        if (viewPager.getCurrentItem() == (viewPager
                                .getAdapter().getCount() - 1) && !misScrolled) {
                            startActivity();
                        }
                        misScrolled = true;
                        break;
                }
            }
        });
        // onPageSelected does not fire for the starting page, so the button state for page 0 is
        // set here by hand.
        selectPage(0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_enter) {
            startActivity();

        }
    }

    /**
     * Positions 0 to 2 hide the enter button and 3 shows it. Any other position leaves the
     * visibility as it was.
     */
    private void selectPage(int position) {

        switch (position) {
            case 0:
                btnEnter.setVisibility(View.GONE);
                break;

            case 1:
                btnEnter.setVisibility(View.GONE);
                break;
            case 2:
                btnEnter.setVisibility(View.GONE);
                break;
            case 3:
                btnEnter.setVisibility(View.VISIBLE);


                break;
            default:
                break;
        }
    }

    /**
     * Calls finish so the guide is not left on the back stack under MainActivity. The enter button
     * and the drag-past-end gesture both come here.
     */
    private void startActivity() {
        Intent intent = new Intent(GuideActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
        finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

    }

    /**
     * Request code for the runtime permissions. The callbacks compare against it before acting.
     */
    private static final int REQUEST_CODE_PERMISSION_OTHER = 101;
    /**
     * Request code for the system settings dialog that is shown after a permanent denial.
     */
    private static final int REQUEST_CODE_SETTING = 300;

    /**
     * Listener of permissions.
     */
    private PermissionListener permissionListener = new PermissionListener()
    {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions)
        {
            // 权限申请成功回调。
            if (requestCode == REQUEST_CODE_PERMISSION_OTHER)
            {
                // init runs only on success for code 101, so the pager and counters exist only
                // once every requested permission is granted.
                init();
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions)
        {
            // 权限申请失败回调。
            if (requestCode == REQUEST_CODE_PERMISSION_OTHER
                    && !AndPermission.hasAlwaysDeniedPermission(GuideActivity.this, deniedPermissions))
            {
                // A denial without "don't ask again" shows a toast, finishes and kills the
                // process. With a permanent denial the settings dialog is shown instead and the
                // activity stays open.
                Toast.makeText(GuideActivity.this, R.string.AndPermission_fail, Toast.LENGTH_SHORT).show();
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }

            // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
            if (AndPermission.hasAlwaysDeniedPermission(GuideActivity.this, deniedPermissions))
            {
                // 用默认的提示语。
                AndPermission.defaultSettingDialog(GuideActivity.this, REQUEST_CODE_SETTING).show();

            }
        }
    };

    private RationaleListener rationaleListener = new RationaleListener()
    {
        @Override
        public void showRequestPermissionRationale(int requestCode, Rationale rationale)
        {
            // Continues the request right away, without showing the user any explanation first.
            rationale.resume();
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Acts on the key-down of back only. It finishes and kills the process, and returns true
        // so the event is not passed on.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
