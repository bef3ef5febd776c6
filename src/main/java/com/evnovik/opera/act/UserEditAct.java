/*
 * Lets the signed-in user edit a profile (avatar, nickname, sex, birthday and area) and post it to
 * the server. Stored values from UserManager prefill the views, and bottom dialogs and wheel
 * pickers write their choices back into the text views, which are what submitUserInfo reads. A new
 * avatar goes through a permission request, the camera or gallery, and the system crop screen into
 * a fixed file; the decoded bitmap is kept until submit. On submit the profile is posted directly,
 * or the image is uploaded first and the profile request is chained after it. Background threads
 * report through Message codes to two Handlers, so dialogs, toasts and flag changes all happen on
 * the main thread.
 */
package com.evnovik.opera.act;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.evnovik.opera.R;
import com.evnovik.opera.bean.JsonBean;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.utils.AutoUtils;
import com.evnovik.opera.utils.GetImagePath;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.PicassoUtils;
import com.evnovik.opera.utils.PictureUtil;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.UIUtils;
import com.evnovik.opera.utils.UserManager;
import com.evnovik.opera.view.BaseBottomDialog;
import com.evnovik.opera.view.BottomDialog;
import com.evnovik.opera.view.RoundImageView;
import com.evnovik.opera.view.SegmentedControlView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.socks.library.KLog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back button, the save button and every editable row, routing
 * each tap through onClick.
 */
public class UserEditAct extends BaseActivity implements View.OnClickListener {

    private TextView user_edit_tv_left;
    private TextView user_edit_tv_right;
    private ImageView user_edit_img_back;
    private RelativeLayout user_edit_layout_rl;
    private RelativeLayout user_headiv_rl;
    private RoundImageView user_headiv_iv;
    private RelativeLayout user_nickname_rl;
    private EditText user_nickname_tv;
    private RelativeLayout user_sex_rl;
    private TextView user_sex_tv;
    private RelativeLayout user_birthday_rl;
    private TextView user_birthday_tv;
    private RelativeLayout user_area_rl;
    private TextView user_area_tv;
    /**
     * Hold the bottom dialogs that are currently shown, so their own buttons and
     * permissionListener can dismiss them; each tap on the row builds a new dialog and replaces
     * the reference.
     */
    private BaseBottomDialog sexDd;
    private BaseBottomDialog photoDd;
    /**
     * Holds the sex label picked in the sex dialog, not the numeric code; it is reset to ""
     * whenever that dialog opens, and at submit it is overwritten with the text of user_sex_tv.
     */
    private String sexStr;
    private TimePickerView pvCustomTime;
    private OptionsPickerView pvOptions;
    private FrameLayout user_edit_act_fl;
    /**
     * Set only by mHandler once the area lists are built; while it is false, ShowPickerView
     * returns without showing anything.
     */
    private boolean areaSuccuss;
    /**
     * These hold the field values captured at submit so that mhHandler can send them after an
     * image upload has finished.
     */
    private String nickStr;
    private String areaStr;
    private String birthdayStr;
    private Dialog loadingDialog;
    private Thread thread;
    private String imagePath;
    private static final int MSG_LOAD_DATA = 0x0001;
    private static final int MSG_LOAD_SUCCESS = 0x0002;
    private static final int MSG_LOAD_FAILED = 0x0003;
    /**
     * Three parallel lists for the area picker: options2Items at index i holds the city names of
     * province i, and options3Items at i then c holds the area names of city c in that province;
     * initJsonData fills them on a background thread.
     */
    private List<JsonBean> options1Items = new ArrayList<>();
    private List<ArrayList<String>> options2Items = new ArrayList<>();
    private List<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * Avatar URL sent with the profile; "" means no new upload yet, in which case submit falls
     * back to the stored portrait URL, and the upload callback replaces it with the server's path.
     */
    private String heardUrl = "";
    /**
     * AndPermission request code for the camera permission; onSucceed and onFailed switch on it,
     * and 102 below is the code for the gallery's storage permission.
     */
    private static final int REQUEST_CODE_PERMISSION_OTHER = 101;
    /**
     * Passed to the system settings dialog shown when a permission is always denied;
     * onActivityResult has no case for it, so that result only reaches super.
     */
    private static final int REQUEST_CODE_SETTING = 300;
    /**
     * Root of external storage with a trailing slash; the three image files below sit directly in
     * it under fixed names, so each new photo or crop overwrites the previous one.
     */
    String path = Environment.getExternalStorageDirectory() + "/";
    /**
     * Activity-result codes matched in onActivityResult: this one for a gallery pick below Android
     * 7.0, SELECT_PIC_NOUGAT from 7.0 on, CAMERA_REQUEST_CODE for the camera and
     * RESULT_REQUEST_CODE for the crop screen.
     */
    private static final int IMAGE_REQUEST_CODE = 100;
    private static final int REQUEST_CODE_PERMISSION_OTHERE = 102;
    private static final int SELECT_PIC_NOUGAT = 101;
    private static final int RESULT_REQUEST_CODE = 102;
    private static final int CAMERA_REQUEST_CODE = 104;
    /**
     * The camera writes its photo to mCameraFile, the crop screen writes to mCropFile, which is
     * then decoded, and mGalleryFile is only passed as the output extra of the gallery intent.
     */
    File mCameraFile = new File(path, "IMAGE_FILE_NAME.jpg");
    File mCropFile = new File(path, "PHOTO_FILE_NAME.jpg");
    File mGalleryFile = new File(path, "IMAGE_GALLERY_NAME.jpg");
    /**
     * Cropped avatar waiting to be uploaded; while it is null, submit skips the upload and posts
     * the profile with the existing URL.
     */
    private Bitmap bitmapHeard = null;

    /**
     * initView must run before initData because initData writes into views that initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_edit_act);
        AutoUtils.auto(this);
        initView();
        initData();
    }

    /**
     * Fills the views from UserManager; each getter's result has equals called on it, so each must
     * be non-null, and an empty value leaves the layout's own text in place.
     */
    private void initData() {
        PicassoUtils.loadImageUrl(this, UserManager.getInstance().getUserHeadPortrait(), R.drawable.mine_headportrait,
                R.drawable.mine_headportrait, user_headiv_iv);
        // The placeholder drawable is used both while loading and on error, so a failed avatar
        // load looks the same as having no avatar.
        if (!UserManager.getInstance().getUserNickname().equals("")) {
            user_nickname_tv.setText(UserManager.getInstance().getUserNickname());
        }

        // Stored sex code "1" shows the man label and "2" the woman label; any other non-empty
        // code leaves the view as it was.
        if (!UserManager.getInstance().getSex().equals("")) {
            if (UserManager.getInstance().getSex().equals("1")) {
                user_sex_tv.setText(getResources().getString(R.string.sex_man));
            } else if (UserManager.getInstance().getSex().equals("2")) {
                user_sex_tv.setText(getResources().getString(R.string.sex_women));
            }
        }

        if (!UserManager.getInstance().getBirthday().equals("")) {
            user_birthday_tv.setText(UserManager.getInstance().getBirthday());
        }

        if (!UserManager.getInstance().getArea().equals("")) {
            user_area_tv.setText(UserManager.getInstance().getArea());
        }
    }

    /**
     * Looks up every view and registers this activity for clicks, then builds the date picker once
     * and starts area parsing, so both are prepared before the user's first tap.
     */
    private void initView() {
        user_edit_img_back = (ImageView) findViewById(R.id.user_edit_img_back);
        user_edit_img_back.setOnClickListener(this);
        user_edit_tv_left = (TextView) findViewById(R.id.user_edit_tv_left);
        user_edit_tv_right = (TextView) findViewById(R.id.user_edit_tv_right);
        user_edit_tv_right.setOnClickListener(this);
        user_edit_layout_rl = (RelativeLayout) findViewById(R.id.user_edit_layout_rl);

        user_headiv_rl = (RelativeLayout) findViewById(R.id.user_headiv_rl);
        user_headiv_rl.setOnClickListener(this);
        user_headiv_iv = (RoundImageView) findViewById(R.id.user_headiv_iv);

        user_nickname_rl = (RelativeLayout) findViewById(R.id.user_nickname_rl);
        user_nickname_rl.setOnClickListener(this);
        user_nickname_tv = (EditText) findViewById(R.id.user_nickname_tv);
        user_nickname_tv.setOnClickListener(this);

        user_sex_rl = (RelativeLayout) findViewById(R.id.user_sex_rl);
        user_sex_rl.setOnClickListener(this);
        user_sex_tv = (TextView) findViewById(R.id.user_sex_tv);

        user_birthday_rl = (RelativeLayout) findViewById(R.id.user_birthday_rl);
        user_birthday_rl.setOnClickListener(this);
        user_birthday_tv = (TextView) findViewById(R.id.user_birthday_tv);

        user_area_rl = (RelativeLayout) findViewById(R.id.user_area_rl);
        user_area_rl.setOnClickListener(this);
        user_area_tv = (TextView) findViewById(R.id.user_area_tv);

        user_edit_act_fl = (FrameLayout) findViewById(R.id.user_edit_act_fl);

        initTimePicker();
        areaDate();

        // The cursor stays hidden until the nickname field or its row is tapped, and onClick then
        // makes it visible.
        user_nickname_tv.setCursorVisible(false);

        user_nickname_tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Only warns when the trimmed text is longer than 15 characters; it does not cut the
            // text, so each further edit past that length shows the toast again, and
            // submitUserInfo is what blocks a long name.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length() > 15) {
                    ToastUtils.showToast(getResources().getString(R.string.nickname_tips));
                }
            }
        });
        // Created once here; getImageToView shows it, and the mhHandler cases are what dismiss it.
        loadingDialog = UIUtils.createLoadingDialog(this);
    }

    /**
     * Parsing the asset JSON runs off the main thread, and its end is signalled to mHandler, which
     * flips the flag that ShowPickerView checks before it uses the lists.
     */
    private void areaDate() {

        new Thread() {
            @Override
            public void run() {
                super.run();
                //子线程中解析省市区数据
                initJsonData();

            }
        }.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each case either finishes the screen, starts the submit, or opens the chooser for one field;
     * the choosers write their results back into the text views rather than sending anything.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_edit_img_back:
                finish();
                break;
            case R.id.user_edit_tv_right:
                submitUserInfo();
                break;
            case R.id.user_headiv_rl:
                // Each tap builds a new dialog from user_head_layout; it closes through its cancel
                // button, or through permissionListener after the camera or gallery has been
                // launched.
                photoDd = BottomDialog.create(getSupportFragmentManager())
                        .setViewListener(new BottomDialog.ViewListener() {
                            @Override
                            public void bindView(View v) {
                                initUserHeaderView(v);
                            }
                        })
                        .setLayoutRes(R.layout.user_head_layout)
                        .setDimAmount(0.5f)
                        .setTag("BottomDialog")
                        .show();

                break;

            // Tapping either the row or the field itself shows the cursor that initView hid.
            case R.id.user_nickname_rl:
            case R.id.user_nickname_tv:
                user_nickname_tv.setCursorVisible(true);
                break;
            case R.id.user_sex_rl:
                // Cleared so that confirming the dialog without touching the segment control falls
                // back to the man label in initSexView.
                sexStr = "";
                sexDd = BottomDialog.create(getSupportFragmentManager())
                        .setViewListener(new BottomDialog.ViewListener() {
                            @Override
                            public void bindView(View v) {
                                initSexView(v);
                            }
                        })
                        .setLayoutRes(R.layout.sex_layout)
                        .setDimAmount(0.5f)
                        .setTag("BottomDialog")
                        .show();
                break;
            case R.id.user_birthday_rl:
                pvCustomTime.show(user_birthday_rl, true);
                break;
            case R.id.user_area_rl:
                ShowPickerView(user_area_rl);
                break;

        }
    }

    /**
     * Checks in order that the nickname is non-empty, that it is at most 15 characters, and that
     * birthday and area are not blank; the first check that fails shows its toast and returns. Sex
     * is not checked, because editUserInfo sends "1" for any label it does not know.
     */
    private void submitUserInfo() {
        if (user_nickname_tv.getText().toString().equals("")) {
            ToastUtils.showToast(getResources().getString(R.string.nickname_null));
            return;
        }
        // Measures the untrimmed length, unlike the text watcher; for example a 16-letter nickname
        // fails here and nothing is sent.
        if (user_nickname_tv.getText().toString().length() > 15) {
            ToastUtils.showToast(getResources().getString(R.string.nickname_tips));
            return;
        }

        if (user_birthday_tv.getText().toString().trim().equals("")) {
            ToastUtils.showToast(getResources().getString(R.string.birthday_null));
            return;
        }
        if (user_area_tv.getText().toString().trim().equals("")) {
            ToastUtils.showToast(getResources().getString(R.string.area_null));
            return;
        }

        // With no upload since the screen opened, the stored portrait URL is sent, so the request
        // still carries the current avatar.
        if (heardUrl.equals("")) {
            heardUrl = UserManager.getInstance().getUserHeadPortrait();
        }

        // Captured into fields because in the upload path these values are sent later, from
        // mhHandler's case 200.
        nickStr = user_nickname_tv.getText().toString();
        sexStr = user_sex_tv.getText().toString();
        birthdayStr = user_birthday_tv.getText().toString().trim();
        areaStr = user_area_tv.getText().toString();
        // Without a cropped bitmap the profile is posted at once; with one, the image is uploaded
        // first and the profile request follows only after upload success.
        if (bitmapHeard == null) {
            KLog.e("heardUrl===" + heardUrl + "===nickStr==" + nickStr + "==sexStr==" + sexStr + "==birthdayStr==" + birthdayStr + "==areaStr==" + areaStr);
            editUserInfo(nickStr, heardUrl, sexStr, birthdayStr, areaStr);
        } else {
            getImageToView(bitmapHeard);
        }

    }

    /**
     * Builds the birthday picker once, showing only year, month and day wheels with matching
     * labels and a custom layout whose buttons drive the picker; any exception in this block is
     * only printed.
     */
    private void initTimePicker() {
        try {

            // Parsing a literal written in the same pattern gives the date that the wheels show at
            // first.
            Date date1 = new SimpleDateFormat("yyyy年MM月dd日").parse("2000年1月1日");
            Calendar selectedDate = Calendar.getInstance();
            selectedDate.setTime(date1);
       /*the start date*/
            Calendar endDate = Calendar.getInstance();
            // Calendar months are zero-based, so each month argument here is one less than the
            // month the wheel shows; endDate becomes the lower bound and yearDate the upper bound
            // in setRangDate below.
            endDate.set(1960, 1, 1);

       /*the end date*/
            Calendar yearDate = Calendar.getInstance();
            yearDate.set(2017, 9, 15);


            //时间选择器
            pvCustomTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    getTime(date);
                    KLog.e("44444444444==" + getTime(date));
                    // The birthday view holds the formatted text, and submitUserInfo reads it back
                    // and sends it as the year parameter.
                    user_birthday_tv.setText(getTime(date));
                }
            })
                    .setRangDate(endDate, yearDate)
                    .setLayoutRes(R.layout.data_layout, new CustomListener() {
                        @Override
                        public void customLayout(View v) {
                            // The custom layout reuses the sex dialog's button ids; confirm calls
                            // returnData, which fires onTimeSelect with the wheel's date, before
                            // dismissing, while cancel dismisses without firing it.
                            final LinearLayout tvSubmit = (LinearLayout) v.findViewById(R.id.sex_dialog_confim);
                            LinearLayout tvCancel = (LinearLayout) v.findViewById(R.id.sex_cancle_tv);
                            tvSubmit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    pvCustomTime.returnData();
                                    pvCustomTime.dismiss();
                                }
                            });
                            tvCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    pvCustomTime.dismiss();
                                }
                            });
                        }
                    })
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .setLabel("年", "月", "日", "", "", "")
                    .isCenterLabel(true)
                    .setDividerColor(0xF0F0F0)
                    .build();

            // Sets the wheels' first position after build, from the parsed initial date.
            pvCustomTime.setDate(selectedDate);
            pvCustomTime.setKeyBackCancelable(true);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Formats as a four-digit year and two-digit month and day with zero padding, using a new
     * formatter per call; for example month 3, day 5 gives the digits 03 and 05.
     */
    private String getTime(Date date) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd");
        return format.format(date);
    }


    /**
     * Binds the sex dialog: the segment control offers the two sex labels with the values "1" and
     * "2", a selection stores its label in sexStr, confirm copies it into user_sex_tv, and cancel
     * leaves the view unchanged.
     */
    private void initSexView(View v) {
        SegmentedControlView segmentControl;
        LinearLayout cancleTv;
        TextView confimTv;
        segmentControl = (SegmentedControlView) v.findViewById(R.id.sex_segment_control);
        confimTv = (TextView) v.findViewById(R.id.sex_confim_tv);
        cancleTv = (LinearLayout) v.findViewById(R.id.sex_cancle_tv);

        try {
            segmentControl.setColors(Color.parseColor("#2D8CFF"), Color.parseColor("#FFFFFF"));
            segmentControl.setItems(new String[]{getResources().getString(R.string.sex_man), getResources().getString(R.string.sex_women)}, new String[]{"1", "2"});
            segmentControl.setEqualWidth(true);
            segmentControl.setStretch(true);
            segmentControl.setOnSelectionChangedListener(new SegmentedControlView.OnSelectionChangedListener() {
                @Override
                public void newSelection(String selectedItem, String selectedColor) {
                    KLog.e("identifier==" + selectedItem + "==value==" + selectedColor);
                    // The second callback argument is compared with the values "1" and "2" given
                    // to setItems, but what gets stored is the label; editUserInfo later maps the
                    // label back to the code.
                    if (selectedColor.equals("1")) {
                        sexStr = getResources().getString(R.string.sex_man);
                    } else if (selectedColor.equals("2")) {
                        sexStr = getResources().getString(R.string.sex_women);
                    }
                }
            });
        } catch (Exception e) {

        }

        confimTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // sexStr is "" when the user confirms without changing the selection, since
                // onClick cleared it, so the man label is written.
                if (sexStr.equals("")) {
                    user_sex_tv.setText(getResources().getString(R.string.sex_man));
                } else {
                    user_sex_tv.setText(sexStr);
                }
                sexDd.dismiss();

            }
        });

        cancleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sexDd.dismiss();
            }
        });
    }

    /**
     * Neither button launches anything itself; each one requests its permission with its own code,
     * and permissionListener.onSucceed opens the camera or gallery and dismisses this dialog.
     */
    private void initUserHeaderView(View v) {
        TextView shotView;
        TextView pictureView;
        LinearLayout cacelView;
        shotView = (TextView) v.findViewById(R.id.shot_photo_tv);
        pictureView = (TextView) v.findViewById(R.id.picture_photo_tv);
        cacelView = (LinearLayout) v.findViewById(R.id.photo_cancle_tv);

        shotView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndPermission.with(UserEditAct.this)
                        .requestCode(REQUEST_CODE_PERMISSION_OTHER)
                        .permission(Manifest.permission.CAMERA)
                        .callback(permissionListener)
                        .rationale(rationaleListener)
                        .start();
            }
        });
        pictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndPermission.with(UserEditAct.this)
                        .requestCode(REQUEST_CODE_PERMISSION_OTHERE)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .callback(permissionListener)
                        .rationale(rationaleListener)
                        .start();
            }
        });


        cacelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoDd.dismiss();
            }
        });
    }

    /**
     * Drives the avatar chain: a camera or gallery result is passed on to the crop screen, and the
     * crop result is decoded into bitmapHeard and shown.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 0 is Activity.RESULT_CANCELED, so a cancelled camera, gallery or crop screen falls
        // through to super without touching the avatar.
        if ((resultCode != 0)) {
            switch (requestCode) {
                //相册 小于7.0的用这个
                case IMAGE_REQUEST_CODE:
                    // Below Android 7.0, the URI picked in the gallery goes straight to the crop
                    // screen, and a null intent is ignored.
                    if (data != null) {
                        startPhotoZoom(data.getData());
                    }
                    break;
                //相机
                case CAMERA_REQUEST_CODE:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri fileUri = FileProvider.getUriForFile(this, "com.evnovik.opera.fileProvider", mCameraFile);
                        startPhotoZoom(fileUri);
                    } else {
                        startPhotoZoom(Uri.fromFile(mCameraFile));
                    }
                    break;

                // The crop screen wrote mCropFile; it is read back through FileProvider and
                // decoded, and if the file cannot be opened bitmapHeard stays null. Uploading
                // waits until submit.
                case RESULT_REQUEST_CODE:
                    Uri fileUri = FileProvider.getUriForFile(this, "com.evnovik.opera.fileProvider", mCropFile);
                    KLog.e("inputUri===" + fileUri);
                    // Cleared first so that a failed decode cannot leave the previous crop to be
                    // uploaded.
                    bitmapHeard = null;
                    try {
                        bitmapHeard = BitmapFactory.decodeStream(getContentResolver().openInputStream(fileUri));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    user_headiv_iv.setImageBitmap(bitmapHeard);
                    break;
                //相册 大于7.0的用这个
                case SELECT_PIC_NOUGAT:
                    // From Android 7.0, the gallery URI is turned into a file path by GetImagePath
                    // and wrapped again as a FileProvider URI before cropping.
                    String path = GetImagePath.getPath(this, data.getData());
                    Uri localFileUri = FileProvider.getUriForFile(this, "com.evnovik.opera.fileProvider", new File(path));
                    startPhotoZoom(localFileUri);
                    break;

            }

        }
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Starts the system crop screen for the given image with the result code RESULT_REQUEST_CODE;
     * a null URI is logged and ignored. Both version branches write the output to mCropFile.
     */
    public void startPhotoZoom(Uri uri) {
        if (uri == null) {
            KLog.e("error", "The uri is not exist.");
            return;
        }
        // From 7.0 the content URI is passed as is with read and write grants; from KitKat to 7.0
        // it is first resolved to a file path by GetImagePath; older versions pass it unchanged.
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri mOutputUri = Uri.fromFile(mCropFile);
            //设置输入的uri和输出的uri
            intent.setDataAndType(uri, "image/*");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutputUri);  //保存文件的路径，
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //许可读取uri
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION); //许可写入url

        } else {
            Uri mOutputUri = Uri.fromFile(mCropFile);
            String url;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                url = GetImagePath.getPath(this, uri);
                intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
            } else {
                intent.setDataAndType(uri, "image/*");
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutputUri);
        }
        // Asks for a square crop area and a 250 by 250 JPEG.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1); // 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        // With return-data false, the cropped image is written to the EXTRA_OUTPUT file rather
        // than being returned inside the result intent, which is why onActivityResult reads
        // mCropFile.
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); //输出图片格式
        startActivityForResult(intent, RESULT_REQUEST_CODE);

    }

    /**
     * Shows the loading dialog, turns the bitmap into a string through PictureUtil and starts the
     * upload; a null bitmap instead dismisses the dialog and shows an upload-failed toast.
     */
    private void getImageToView(Bitmap bitmapHeard) {

        if (bitmapHeard != null) {
            loadingDialog.show();
            String pictureString = null;
            try {
                pictureString = PictureUtil.bitmapToString(bitmapHeard);
                uploadImg(pictureString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            loadingDialog.dismiss();
            ToastUtils.showToast("图片上传失败");
        }
    }

    /**
     * Posts the image string from a new thread and reports the outcome to mhHandler: 200 when the
     * reply holds a non-empty data.img, stored in heardUrl, and 201 in every other case.
     */
    private void uploadImg(final String imgBase64) {

        new Thread() {
            @Override
            public void run() {

                try {
                    RequestParams params = new RequestParams();
                    // The form carries type "2", the user's uid and the image string under img.
                    params.put("type", "2");
                    params.put("uid", UserManager.getInstance().getUserUid());
                    params.put("img", imgBase64);

                    HttpClients.syncPost(AppConstants.UPLOAD_IMG_URL, params,
                            new TextHttpResponseHandler() {
                                @Override
                                public void onFailure(int i, Header[] headers, String result, Throwable throwable) {
                                    KLog.e("tttttttttt====" + result);
                                    Message msg = new Message();
                                    msg.what = 201;
                                    mhHandler.sendMessage(msg);
                                    // heardUrl is cleared on HTTP failure, so it does not keep the
                                    // value of an earlier upload.
                                    heardUrl = "";

                                }

                                @Override
                                public void onSuccess(int i, Header[] headers, String result) {
                                    KLog.e("tttttttttt====" + result);
                                    try {
                                        // An empty body is treated as failure and leaves heardUrl
                                        // unchanged.
                                        if (TextUtils.isEmpty(result)) {
                                            Message msg = new Message();
                                            msg.what = 201;
                                            mhHandler.sendMessage(msg);
                                            return;
                                        }

                                        JSONObject mResult = new JSONObject(result);

                                        // Expects an object with a data object holding an img
                                        // string; getJSONObject and getString throw JSONException
                                        // when a key is missing, and the catch below turns that
                                        // into code 201 with heardUrl cleared.
                                        JSONObject mDataResult = mResult.getJSONObject("data");

                                        heardUrl = mDataResult.getString("img");

                                        if (TextUtils.isEmpty(heardUrl)) {
                                            Message msg = new Message();
                                            msg.what = 201;
                                            mhHandler.sendMessage(msg);
                                            return;
                                        }

                                        // The Java literal "\\" is one backslash, so every
                                        // backslash is removed; for example an escaped path
                                        // a\/b.jpg becomes a/b.jpg.
                                        heardUrl = heardUrl.replace("\\", "");
                                        Message msg = new Message();
                                        msg.what = 200;
                                        mhHandler.sendMessage(msg);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        heardUrl = "";
                                        Message msg = new Message();
                                        msg.what = 201;
                                        mhHandler.sendMessage(msg);
                                    }
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 201;
                    mhHandler.sendMessage(msg);
                }
            }
        }.start();

    }

    /**
     * Posts the profile from a new thread; the parameters shadow the fields of the same names. The
     * outcome goes to mhHandler as 100 for success and 101 for HTTP failure or an exception while
     * building the request.
     */
    private void editUserInfo(final String nickStr, final String img, final String sexStr, final String birthdayStr, final String areaStr) {

        new Thread() {
            @Override
            public void run() {

                try {
                    RequestParams params = new RequestParams();
                    params.put("uid", UserManager.getInstance().getUserUid());
                    params.put("name", nickStr);
                    params.put("img", img);
                    // Maps the sex label back to a code: the man label gives "1", the woman label
                    // gives "2", and any other text, such as an empty view, also gives "1".
                    if (sexStr.equals(getResources().getString(R.string.sex_man))) {
                        params.put("sex", "1");
                    } else if (sexStr.equals(getResources().getString(R.string.sex_women))) {
                        params.put("sex", "2");
                    } else {
                        params.put("sex", "1");
                    }

                    params.put("year", birthdayStr);
                    params.put("area", areaStr);
                    HttpClients.syncPost(AppConstants.EDITUSERINFO_URL, params,
                            new TextHttpResponseHandler() {
                                @Override
                                public void onFailure(int statusCode, Header[] headers, String result, Throwable throwable) {
                                    KLog.e("tttttttttt====" + result);
                                    Message msg = new Message();
                                    msg.what = 101;
                                    mhHandler.sendMessage(msg);

                                }

                                // Success is reported without reading the body, so any successful
                                // HTTP reply counts as a saved profile.
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String result) {
                                    KLog.e("tttttttttt====" + result);
                                    Message msg = new Message();
                                    msg.what = 100;
                                    mhHandler.sendMessage(msg);
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 101;
                    mhHandler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Created while the activity is constructed, so its messages run on the main thread. On 100 it
     * reloads user info through AppInfoContorller and closes the screen, on 101 and 201 it shows a
     * failure toast, and on 200 it chains the profile request with the new heardUrl; the loading
     * dialog stays up across that chain.
     */
    private Handler mhHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    loadingDialog.dismiss();
                    AppInfoContorller.getInstance().initUserInfo();
                    ToastUtils.showToast(getResources().getString(R.string.send_yzm_success));
                    finish();
                    break;
                case 101:
                    loadingDialog.dismiss();
                    ToastUtils.showToast(getResources().getString(R.string.operation_failed));
                    break;
                case 200:
                    KLog.e("heardUrl===" + heardUrl + "===nickStr==" + nickStr + "==sexStr==" + sexStr + "==birthdayStr==" + birthdayStr + "==areaStr==" + areaStr);
                    editUserInfo(nickStr, heardUrl, sexStr, birthdayStr, areaStr);
                    break;
                case 201:
                    loadingDialog.dismiss();
                    ToastUtils.showToast(getResources().getString(R.string.operation_failed));
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Receives only the area-loading outcome; a failure also shows a toast, and the flag decides
     * whether the area row opens the picker.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_SUCCESS:
                    areaSuccuss = true;
                    break;

                case MSG_LOAD_FAILED:
                    areaSuccuss = false;
                    ToastUtils.showToast("获取城市数据失败");
                    break;
            }
        }
    };

    /**
     * Reads the whole asset through the platform's default charset, which is UTF-8 on Android, and
     * returns it as one string; on IOException it returns whatever was read so far, possibly "".
     */
    public String getJson(Context context, String fileName) {

        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));
            String line;
            // Lines are joined with no separator, which keeps JSON valid, since raw newlines can
            // only occur between tokens.
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * Runs on the area thread: it parses the asset into JsonBean provinces and builds the city and
     * area lists in the same order, so that the picker's indexes line up across all three levels.
     */
    private void initJsonData() {

        //解析数据
        String JsonData = getJson(this, "province.json");//获取assets目录下的json文件数据

        List<JsonBean> jsonBean = parseData(JsonData);//转成实体
        /**
         * 添加省份数据
         *
         * 注意：如果是添加的JavaBean实体，则实体类需要实现 IPickerViewData 接口，
         * PickerView会通过getPickerViewText方法获取字符串显示出来。
         */

        options1Items = jsonBean;

        // options2Items and options3Items are appended to rather than replaced; they start empty
        // because areaDate runs once, from initView.
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c = 0; c < jsonBean.get(i).getCity().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCity().get(c).getName();
                CityList.add(CityName);//添加城市
                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (jsonBean.get(i).getCity().get(c).getArea() == null
                        || jsonBean.get(i).getCity().get(c).getArea().size() == 0) {
                    // A city with a null or empty area list gets one "" entry, so the third wheel
                    // always has an item; the picked text is then just province plus city.
                    City_AreaList.add("");
                } else {

                    for (int d = 0; d < jsonBean.get(i).getCity().get(c).getArea().size(); d++) {//该城市对应地区所有数据
                        String AreaName = jsonBean.get(i).getCity().get(c).getArea().get(d);

                        City_AreaList.add(AreaName);//添加该城市所有地区数据
                    }
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据2
             */

            options2Items.add(CityList);

            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
        }

        // Sent only after all three lists are filled, so the picker cannot open on partly built
        // lists.
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);

    }

    /**
     * Parses a JSON array into JsonBean objects with fastjson; on any exception it prints it,
     * posts MSG_LOAD_FAILED and returns the empty list it started with.
     */
    public List<JsonBean> parseData(String result) {
        List<JsonBean> detail = new ArrayList<>();
        try {
            detail = JSON.parseArray(result, JsonBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            // Posted from the parsing thread, so the toast in mHandler shows on the main thread.
            mHandler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
        return detail;
    }

    /**
     * Returns silently until the area data has loaded; otherwise it builds a new three-level
     * picker over the parallel lists on each tap, with the same confirm and cancel layout pattern
     * as the date picker.
     */
    private void ShowPickerView(RelativeLayout view) {// 弹出选择器
        if(!areaSuccuss){
            return;
        }
        pvOptions = new OptionsPickerView.Builder(UserEditAct.this, new OptionsPickerView.OnOptionsSelectListener() {
            // Joins the province's picker text, the city and the area with no separator; for
            // example province P, city C and the "" placeholder give PC.
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View view) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText()
                        + options2Items.get(options1).get(options2)
                        + options3Items.get(options1).get(options2).get(options3);

                KLog.e("tx===" + tx);
                user_area_tv.setText(tx);
            }
        })
                .setDividerColor(0xF0F0F0)  //设置分割线的颜色
                .setTextColorCenter(Color.BLACK)  //设置选中项文字颜色
                .setContentTextSize(20)  //设置滚轮文字大小
                .setLayoutRes(R.layout.area_layout, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final LinearLayout tvSubmit = (LinearLayout) v.findViewById(R.id.sex_dialog_confim);
                        LinearLayout tvCancel = (LinearLayout) v.findViewById(R.id.sex_cancle_tv);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvOptions.returnData();
                                pvOptions.dismiss();
                            }
                        });
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvOptions.dismiss();
                            }
                        });
                    }
                })
                .build();


        // The three lists are passed together so that the second and third wheels follow the index
        // chosen on the wheel before them.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//添加数据
        pvOptions.show(false);
        pvOptions.setKeyBackCancelable(true);
    }

    /**
     * Opens the camera or gallery once AndPermission reports the permission for that request code
     * as granted; both paths need external storage mounted, because the fixed image files live
     * there.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            switch (requestCode) {
                case REQUEST_CODE_PERMISSION_OTHER:
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Without mounted storage, a toast is shown and the photo dialog stays open.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // From 7.0, the camera gets a FileProvider URI for mCameraFile with
                            // read and write grants, so it can write the photo that
                            // onActivityResult later crops.
                            Uri uri = FileProvider.getUriForFile(UserEditAct.this, "com.evnovik.opera.fileProvider", mCameraFile);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        } else {
                            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(mCameraFile));
                        }
                        startActivityForResult(intent, CAMERA_REQUEST_CODE);
                        // The photo dialog is dismissed only after the camera activity has been
                        // started.
                        photoDd.dismiss();
                    } else {
                        Toast.makeText(UserEditAct.this, "没有sd卡", Toast.LENGTH_LONG).show();
                    }
                    break;
                case REQUEST_CODE_PERMISSION_OTHERE:
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        // Asks for any openable image through ACTION_GET_CONTENT.
                        Intent mintent = new Intent(Intent.ACTION_GET_CONTENT);
                        mintent.addCategory(Intent.CATEGORY_OPENABLE);
                        mintent.setType("image/*");
                        //Build.VERSION_CODES.N 这个常量是7.0
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // From 7.0, the result comes back under SELECT_PIC_NOUGAT, with
                            // mGalleryFile offered as the output and URI grants added; older
                            // versions use IMAGE_REQUEST_CODE.
                            Uri fileUri = FileProvider.getUriForFile(UserEditAct.this, "com.evnovik.opera.fileProvider", mGalleryFile);
                            mintent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                            mintent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            mintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivityForResult(mintent, SELECT_PIC_NOUGAT);
                        } else {
                            startActivityForResult(mintent, IMAGE_REQUEST_CODE);
                        }
                        photoDd.dismiss();
                    } else {
                        Toast.makeText(UserEditAct.this, "没有sd卡", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }

        // Shows a denial toast for either request code, and then, if the user marked any denied
        // permission as never ask again, opens the system settings dialog.
        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            switch (requestCode) {
                case REQUEST_CODE_PERMISSION_OTHER: {
                    Toast.makeText(UserEditAct.this, R.string.AndPermission_fail, Toast.LENGTH_SHORT).show();
                }
                break;
                case REQUEST_CODE_PERMISSION_OTHERE: {
                    Toast.makeText(UserEditAct.this, R.string.AndPermission_fail, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            if (AndPermission.hasAlwaysDeniedPermission(UserEditAct.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(UserEditAct.this, REQUEST_CODE_SETTING)
                        .show();
            }
        }
    };

    /**
     * Resumes the request at once, so the system permission prompt appears again without any
     * explanation shown first.
     */
    private RationaleListener rationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
            rationale.resume();
        }
    };

}
