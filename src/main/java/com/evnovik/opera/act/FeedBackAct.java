/*
 * Feedback screen where the user types a message and a contact number, and the send button posts
 * both to the feedback endpoint. onCreate binds the views through initViews, and onClick routes
 * the back, cancel and send buttons by view id. doFeedBack builds the request inside a Runnable
 * and posts it to the handler returned by AsynchronousHandler.handlerUserThread(). The response
 * callbacks turn the server reply into a toast, and only a parsed success that carries data closes
 * the screen. onResume and onPause bracket the page for analytics under the same page label.
 */
package com.evnovik.opera.act;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.evnovik.opera.R;
import com.evnovik.opera.bean.ErrorCodeInfoModel;
import com.evnovik.opera.bean.FeedBackBean;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.Utils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

/**
 *版本功能:意见反馈页面
 */
public class FeedBackAct extends BaseActivity implements View.OnClickListener
        {

               private final String TAG = "SettingAct";

    /**
     * Holds the feedback text, which must be non-empty before a send is attempted.
     */
    private EditText et_feedback;
               /**
                * Holds the contact number, which is sent exactly as typed, even when empty,
                * because only the feedback text is checked.
                */
               private EditText et_feedback_tel;
               private Button bt_feedback_send;
               private Button bt_feedback_cancel;
               private ImageView iv_setting_back;

    Handler handler = new Handler()
                {

                         @Override
                         public void handleMessage(Message msg)
                                 {
                                          super.handleMessage(msg);
                                 }

                };

    @Override
               protected void onCreate(Bundle savedInstanceState)
                       {
                                super.onCreate(savedInstanceState);
                                // The layout has to be set before initViews runs, because
                                // findViewById looks up ids in the content view.
                                setContentView(R.layout.act_feed_back);
                                initViews();
                       }

               /**
                * Binds the views. The back arrow and the cancel and send buttons all use this
                * activity as their listener, so onClick tells them apart by id. The two text
                * fields get no listener and are only read when a request is built.
                */
               private void initViews()
                       {
                                iv_setting_back = (ImageView) findViewById(R.id.iv_setting_back);
                                iv_setting_back.setOnClickListener(this);

                                bt_feedback_cancel = (Button) findViewById(R.id.bt_feedback_cancel);
                                bt_feedback_cancel.setOnClickListener(this);

                                bt_feedback_send = (Button) findViewById(R.id.bt_feedback_send);
                                bt_feedback_send.setOnClickListener(this);

                                et_feedback = (EditText) findViewById(R.id.et_feedback);
                                et_feedback_tel = (EditText) findViewById(R.id.et_feedback_tel);

                       }

               @Override
               public void onClick(View v)
                       {

                                // The back arrow and cancel both just finish the activity. Only
                                // send does any work, and other ids fall through to the empty
                                // default.
                                switch (v.getId())
                                        {
                                                 case R.id.iv_setting_back:
                                                          finish();
                                                          break;
                                                 case R.id.bt_feedback_send:
                                                          // TextUtils.isEmpty counts only a null or
                                                          // zero-length text as empty, so a message of just
                                                          // spaces still passes. On empty input the toast is
                                                          // shown and the method returns before doFeedBack is
                                                          // reached.
                                                          if (TextUtils.isEmpty(et_feedback.getText()))
                                                                  {
                                                                           ToastUtils.showToast(getResources().getString(R.string.please_input_content));
                                                                           return;
                                                                  }

                                                          doFeedBack();
                                                          break;
                                                 case R.id.bt_feedback_cancel:
                                                          finish();
                                                          break;
                                                 default:
                                                          break;
                                        }
                       }


               /**
                * Builds the request and posts it as a Runnable, so the HTTP call is made from the
                * handler's thread and not inside the click callback. Each tap that passes the
                * check in onClick posts a request of its own.
                */
               private void doFeedBack()
                       {
                                final Runnable run = new Runnable()
                                        {
                                                 @Override
                                                 public void run()
                                                         {
                                                                  try
                                                                          {
                                                                                   // The text fields are read when the Runnable runs,
                                                                                   // not when the button is tapped, so their contents
                                                                                   // at that moment are what gets sent.
                                                                                   RequestParams params = new RequestParams();
                                                                                   params.add("text", et_feedback.getText().toString());
                                                                                   params.add("tel",et_feedback_tel.getText().toString());

                                                                                   // The form is posted to AppConstants.URL_FEEDBACK.
                                                                                   // The reply arrives in one of the two
                                                                                   // TextHttpResponseHandler callbacks below, which
                                                                                   // loopj chooses by the HTTP outcome.
                                                                                   HttpClients.syncPost(AppConstants.URL_FEEDBACK, params, new TextHttpResponseHandler()
                                                                                           {

                                                                                                    @Override
                                                                                                    public void onSuccess(int statusCode,
                                                                                                                          Header[] headers, String responseString)
                                                                                                            {
                                                                                                                     // Stays null if parsing throws, so the check below
                                                                                                                     // then skips both the toast and finish.
                                                                                                                     FeedBackBean info = null;
                                                                                                                     try
                                                                                                                             {
                                                                                                                                      info = Utils.parserData(responseString,
                                                                                                                                                      FeedBackBean.class);

                                                                                                                                      // The reply has to parse and carry a data object.
                                                                                                                                      // Otherwise no toast is shown and the screen stays
                                                                                                                                      // open, so the user can send again.
                                                                                                                                      if (info != null && info.getData() != null)
                                                                                                                                              {
                                                                                                                                                       ToastUtils.showToast(info.getData().getMsg());

                                                                                                                                                       // Closing the screen here is the only path that
                                                                                                                                                       // leaves after a successful send.
                                                                                                                                                       finish();
                                                                                                                                              }

                                                                                                                             }
                                                                                                                     catch (TaskException e)
                                                                                                                             {
                                                                                                                                      // A TaskException from Utils.parserData is only
                                                                                                                                      // printed, so a malformed success body gives the
                                                                                                                                      // user no message.
                                                                                                                                      e.printStackTrace();
                                                                                                                             }

                                                                                                    }

                                                                                                    @Override
                                                                                                    public void onFailure(int statusCode,
                                                                                                                          Header[] headers, String responseString, Throwable throwable)
                                                                                                            {
                                                                                                                     try
                                                                                                                             {
                                                                                                                                      // On failure the body is read as JSON into
                                                                                                                                      // ErrorCodeInfoModel, so its resmes field can be
                                                                                                                                      // shown to the user.
                                                                                                                                      ErrorCodeInfoModel error_info = JSON.parseObject(
                                                                                                                                                      responseString, ErrorCodeInfoModel.class);
                                                                                                                                      // A model with an empty resmes shows nothing, and
                                                                                                                                      // the screen stays open in every failure case.
                                                                                                                                      if (error_info != null
                                                                                                                                              && !Utils.isEmpty(error_info.resmes))
                                                                                                                                              {
                                                                                                                                                       ToastUtils.showToast(error_info.resmes);
                                                                                                                                              }
                                                                                                                             }
                                                                                                                     catch (Exception e)
                                                                                                                             {
                                                                                                                                      // Any exception while parsing the error body is only
                                                                                                                                      // printed, so an unparsable failure reply is silent.
                                                                                                                                      e.printStackTrace();
                                                                                                                             }

                                                                                                    }
                                                                                           });

                                                                          }
                                                                  catch (Exception e)
                                                                          {
                                                                          }

                                                         }
                                        };
                                // Only posts the Runnable; the request itself runs later on the
                                // handler's thread.
                                AsynchronousHandler.handlerUserThread().post(run);
                       }

               @Override
               protected void onPause()
                       {
                                super.onPause();
                                // The page label passed here has to match the one in onResume, so
                                // that start and end pair up as one page visit.
                                MobclickAgent.onPageEnd("意见反馈");
                                MobclickAgent.onPause(this);
                       }

               @Override
               protected void onResume()
                       {
                                super.onResume();
                                // Opens the analytics page session that onPause closes. The labels
                                // in the two methods must stay the same.
                                MobclickAgent.onPageStart("意见反馈");
                                MobclickAgent.onResume(this);
                       }
       }
