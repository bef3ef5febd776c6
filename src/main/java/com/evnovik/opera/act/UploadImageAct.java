/*
 * Lets the user pick images, add text and post them together in one request. imgList backs the
 * grid adapter and starts with one placeholder bean that holds only a bitmap and is meant to stay
 * last as the add tile. Picker and preview results are merged into the list in onActivityResult,
 * and the list is trimmed back whenever an addition makes it 31 entries long. On publish, a worker
 * task converts each bean that has a file path with PictureUtil, joins the results with commas and
 * posts them with the text and user id, while the loading dialog covers the request.
 */
package com.evnovik.opera.act;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evnovik.opera.R;
import com.evnovik.opera.adapter.UploadImgAdapter;
import com.evnovik.opera.bean.UploadImgBean;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.AutoUtils;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.PictureUtil;
import com.evnovik.opera.utils.UIUtils;
import com.evnovik.opera.utils.UserManager;
import com.evnovik.opera.video.utils.ToastUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.socks.library.KLog;
import com.ta.utdid2.android.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class UploadImageAct extends BaseActivity {
	private final static int MSG_WHAT_SUCCESS = 101;
	private final static int MSG_WHAT_FAIL = MSG_WHAT_SUCCESS + 1;
	/**
	 * Request code passed with the storage permission request made in checkPermission.
	 */
	private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 10;

	TextView tv_cancel;
	TextView tv_publish;
	EditText edt_content;
	RecyclerView recyclerView;
	UploadImgAdapter mAdapter;

	private Dialog loadingDialog;

	/**
	 * Request code for PicPreviewAct; its result replaces every entry except the last one.
	 */
	private final int REQUEST_ORIGINAL = 2;
	/**
	 * Request code for SelectImgActivity; its result adds new file paths.
	 */
	private final int REQUEST_CODE_SELECT = 100;
	private final int MAX_COUNT = 30;

	/**
	 * Shared by reference with mAdapter, so every change here must be followed by
	 * notifyDataSetChanged to show up in the grid.
	 */
	private List<UploadImgBean> imgList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AutoUtils.auto(this);
		setContentView(R.layout.act_upload_img);
		// Created once and reused by each uploadImg call, which shows it and cancels it on every
		// outcome.
		loadingDialog = UIUtils.createLoadingDialog(this);
		initViews();
	}

	private void initViews() {
		tv_cancel = (TextView) findViewById(R.id.act_uploadImg_tv_cancel);
		tv_publish = (TextView) findViewById(R.id.act_uploadImg_tv_publish);
		edt_content = (EditText) findViewById(R.id.act_uploadImg_edt_content);
		recyclerView = (RecyclerView) findViewById(R.id.act_uploadImg_recycle);

		// The placeholder has a bitmap but no filePath, so uploadImg skips it when building the
		// pic parameter.
		UploadImgBean bean = new UploadImgBean();
		bean.bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.upload_image_add);
		imgList.add(bean);

		mAdapter = new UploadImgAdapter(this, imgList);
		recyclerView.setAdapter(mAdapter);

		GridLayoutManager layoutManager = new GridLayoutManager(this, 3);

		recyclerView.setLayoutManager(layoutManager);
		
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		tv_publish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				uploadImg();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_ORIGINAL:
					// Beans kept in the preview, read under the same "imgList" key that
					// startActPreview writes.
					List<UploadImgBean> kept = (List<UploadImgBean>) intent.getSerializableExtra("imgList");
					// Clears all but the last element and then puts the kept beans in front of it.
					// For example, 3 images plus the tile (size 4) clears subList(0,3), leaving
					// the tile; 2 kept beans then give size 3.
					imgList.subList(0, imgList.size() - 1).clear();
					imgList.addAll(0, kept);
					mAdapter.notifyDataSetChanged();
					break;
				case REQUEST_CODE_SELECT:

					Bundle bundle = intent.getExtras();
					List<String> list = (List<String>) bundle.getSerializable("imgList");
					for (String path : list) {
						UploadImgBean uploadImgBean = new UploadImgBean();
						uploadImgBean.filePath = path;
						// keep the "add" item last
						imgList.add(imgList.size() - 1, uploadImgBean);
						// When an insert brings the list to 31, the last element is dropped. For
						// example, 29 images, the tile and 1 new image make 31, so the tile goes
						// and 30 images remain.
						if (31 == imgList.size()) {
							imgList.remove(imgList.size() - 1);
						}
					}
					mAdapter.notifyDataSetChanged();
					break;
			}
		}
	}

	public void showSelectDialog() {
		if (!UploadImageAct.checkPermission(this)) {
			return;
		}
		Intent intent = new Intent(this, SelectImgActivity.class);
		// Sends the count without the last element, so the picker is told how many images are
		// already chosen.
		intent.putExtra("listSize", imgList.size() - 1);
		startActivityForResult(intent, REQUEST_CODE_SELECT);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void startActPreview(int position) {
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		// imgList is an ArrayList, which is Serializable, so the cast holds.
		bundle.putSerializable("imgList", (Serializable) imgList);
		Intent intent = new Intent(UploadImageAct.this, PicPreviewAct.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_ORIGINAL);
	}

	/**
	 * Returns true only when write storage is already granted. Otherwise it asks for it and
	 * returns false, so the caller stops and the user has to try again. context must be an
	 * Activity, or the cast throws.
	 */
	public static boolean checkPermission(Context context) {

		int permissionCheck = ContextCompat.checkSelfPermission(context,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions((Activity) context,
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
			return false;
		} else {
			return true;

		}
	}

	private void uploadImg(){

		// The dialog is shown on the calling thread before the work is posted.
		loadingDialog.show();
		AsynchronousHandler.handlerUserThread().post(new Runnable() {
			@Override
			public void run() {
				try {
					// Builds "a,b," style text: one converted string per bean that has a path,
					// with '=' removed and a comma after each one.
					StringBuffer strBitmaps = new StringBuffer();
					for (UploadImgBean uploadImgBean:imgList) {
						if(!StringUtils.isEmpty(uploadImgBean.filePath)){
							strBitmaps.append(PictureUtil.bitmapToString2(uploadImgBean.filePath).replace("=",""));
							strBitmaps.append(',');
						}
					}
					KLog.e("strBitmaps",""+strBitmaps.toString());
					// The text is read when the worker task runs, not when publish was tapped.
					String strConstent = edt_content.getText().toString();

					RequestParams params = new RequestParams();
					params.put("content",strConstent);
					params.put("uid", UserManager.getInstance().getUserUid());

					// drop the trailing comma
					if(!StringUtils.isEmpty(strBitmaps.toString())&&strBitmaps.toString().length()>1){
						params.put("pic",strBitmaps.toString().substring(0,strBitmaps.toString().length()-1));
					}

					HttpClients.syncPost(AppConstants.FORUM_SUBMIT, params, new TextHttpResponseHandler() {
						@Override
						public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
							loadingDialog.cancel();
							ToastUtil.makeToast("上传失败");
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, String s) {
							loadingDialog.cancel();
							Log.e("uploadImg", "onSuccess");
							KLog.e("tttttttttt====" + s);
							try {
								if (TextUtils.isEmpty(s)) {
									ToastUtil.makeToast("上传失败");
									return;
								}
								JSONObject jsonObject = new JSONObject(s);
								if(jsonObject.has("rescode")){
									int res = jsonObject.getInt("rescode");
									// Only rescode 0 counts as success and closes the screen; any
									// other code, a missing key, an empty body or unparsable JSON
									// shows the failure toast.
									if(res==0){
										Log.e("","11111");
										ToastUtil.makeToast("审核后立即上线");
										finish();
									}else {
										ToastUtil.makeToast("上传失败");
									}
								}else{
									ToastUtil.makeToast("上传失败");
								}
							} catch (Exception e) {
								ToastUtil.makeToast("Exception");
								ToastUtil.makeToast("上传失败");
							}

						}
					});

				} catch (Exception e) {
					e.printStackTrace();
					loadingDialog.cancel();
					ToastUtil.makeToast("上传失败");
				}
			}
		});
	}
}
