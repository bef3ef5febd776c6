/*
 * Screen for writing a comment on a video, or a reply when a parent comment id is passed, and
 * posting it to the server. The video id and optional parent id come from the launching Intent;
 * the send button checks the text and calls sendComment, which shows a loading dialog and runs a
 * blocking POST on a background handler thread. Every outcome of that request, success, server
 * refusal, parse error or exception, is posted as a CommentEvent on the app's EventBus.
 * onEventMainThread receives it, hides the dialog and either finishes or shows a failure toast.
 * The event registration made in onCreate is undone in onDestroy.
 */
package com.evnovik.opera.act;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovik.opera.R;
import com.evnovik.opera.bean.VideoInfoMod;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.eventbus.bean.CommentEvent;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.AutoUtils;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.StartActivityUtils;
import com.evnovik.opera.utils.UIUtils;
import com.evnovik.opera.utils.UserManager;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.video.utils.ToastUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.sloop.utils.fonts.FontsManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import org.apache.http.Header;

public class SendCommentAct extends BaseActivity {
    public static final String INTENT_KEY_ID = "video_id";
    public static final String INTENT_KEY_PID = "comment_pid";

    private ImageView act_store_img_back;

    private EditText comment_edit;
    private TextView title_right_btn;

    private int videoId;
    private TextView tvCount;

    private String commentPid;

    private Dialog loadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must happen before any send so the CommentEvent posted from the background
        // thread reaches this screen.
        EventBus.getDefault().register(this);
        setContentView(R.layout.act_send_comment);
        AutoUtils.auto(this);
        FontsManager.initFormAssets(this, "fonts/PingFangRegular.ttf");
        initViews();
        // A missing "video_id" extra gives 0, and a missing "comment_pid" gives null, which later
        // keeps the "pid" parameter out of the request.
        videoId = getIntent().getIntExtra(INTENT_KEY_ID, 0);
        commentPid = getIntent().getStringExtra(INTENT_KEY_PID);
    }

    /**
     * Receives the CommentEvent that sendComment's handlers post; a null event is treated as a
     * failure, and only success closes the screen, so after a failure the typed text stays for
     * another try.
     */
    public void onEventMainThread(CommentEvent commentEvent){
        loadingDialog.hide();
        if(commentEvent == null || !commentEvent.isSuccess){
            ToastUtil.makeToast(R.string.publish_comment_fail);
        }else{
            ToastUtil.makeToast(R.string.publish_comment_suc);
            finish();
        }
    }

    private void initViews() {
        loadingDialog = UIUtils.createLoadingDialog(this);
        act_store_img_back = (ImageView) findViewById(R.id.act_store_img_back);
        comment_edit = (EditText) findViewById(R.id.comment_edit);
        act_store_img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartActivityUtils.finishAct(SendCommentAct.this);
            }
        });

        title_right_btn = (TextView) this.findViewById(R.id.title_right_btn);
        title_right_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String content = comment_edit.getText().toString();
                // Only a completely empty field is refused here; text made only of spaces passes
                // this check, though afterTextChanged makes the button unclickable for such text.
                if(TextUtils.isEmpty(content)){
                    ToastUtil.makeToast(R.string.publish_comment_empty);
                }else{
                    sendComment(content);
                }
            }
        });
        // The button starts in the grey "disabled" colour; afterTextChanged switches it to black
        // once trimmed text exists.
        title_right_btn.setTextColor(getResources().getColor(R.color.c999999));
        comment_edit = (EditText) this.findViewById(R.id.comment_edit);
        tvCount = (TextView) this.findViewById(R.id.comment_tv_contentNum);

        comment_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clickability and colour follow the trimmed text, so whitespace-only input counts
                // as empty.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    title_right_btn.setClickable(false);
                    title_right_btn.setTextColor(getResources().getColor(R.color.c999999));
                } else {
                    title_right_btn.setClickable(true);
                    title_right_btn.setTextColor(getResources().getColor(R.color.black));
                }
                // The counter shows the untrimmed length, for example "7/120" for seven typed
                // characters, spaces included.
                tvCount.setText(comment_edit.getText().toString().length() + "/120");
            }
        });

    }

    private void sendComment(final String content){
        loadingDialog.show();
        // The request is sent with syncPost, so it runs on this background handler thread and not
        // on the UI thread; results leave this thread only through EventBus.
        AsynchronousHandler.handlerUserThread().post(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestParams params = new RequestParams();
                    params.add("video_id",""+videoId);
                    params.add("content",content);
                    // The "pid" parameter is sent only for replies, so a plain comment request
                    // carries just video_id, content and uid.
                    if(commentPid!=null){
                        params.add("pid",""+commentPid);
                    }
                    params.add("uid", "" + UserManager.getInstance().getUserUid());
                    HttpClients.syncPost(AppConstants.URL_VIDEO_COMMENT_ADD,params,new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                            EventBus.getDefault().post(new CommentEvent("",false));
                        }

                        @Override
                        public void onSuccess(int i, Header[] headers, String s) {
                            try {
                                VideoInfoMod data = Utils.parserData(s, VideoInfoMod.class);
                                // The comment counts as published only when the parsed response's
                                // data status equals 1; any other status is reported as a failure.
                                if (1 == data.getData().getStatus()) {
                                    EventBus.getDefault().post(new CommentEvent("",true));
                                }else{
                                    EventBus.getDefault().post(new CommentEvent("",false));
                                }
                            } catch (TaskException e) {
                                e.printStackTrace();
                                EventBus.getDefault().post(new CommentEvent("",false));
                            }

                        }
                    });
                } catch (Exception e) {
                    // An exception thrown while building or sending the request is still turned
                    // into a failed event, so the loading dialog is always hidden.
                    EventBus.getDefault().post(new CommentEvent("",false));
                }
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Page-end and pause calls mirror the page-start and resume calls in onResume, so each
        // visit to this screen is tracked as one page session.
        MobclickAgent.onPageEnd("SendCommentAct");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SendCommentAct");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        StartActivityUtils.finishAct(this);
    }

    @Override
    protected void onDestroy() {
        UMShareAPI.get(this).release();
        // Unregistering before super.onDestroy stops events from being delivered to a destroyed
        // activity whose dialog and views are gone.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
