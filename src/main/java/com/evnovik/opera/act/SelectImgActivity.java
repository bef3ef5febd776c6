/*
 * Shows the device's local photos in a grid, lets the user tick up to a limit of them, and returns
 * the file paths of the ticked photos to the caller. onCreate sets the limit from the "listSize"
 * extra, builds the adapter around an ImageWorker, then starts LoadLoacalPhotoCursorTask, whose
 * callback fills uriArray and dataList. Those two lists are read by index together: entry i of
 * dataList holds the selection flag for the photo at uriArray index i. On "complete", each
 * selected URI is resolved through MediaStore to a path, and the list goes back as the "imgList"
 * extra with RESULT_OK.
 */
package com.evnovik.opera.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evnovik.opera.R;
import com.evnovik.opera.adapter.SelectImgAdapter;
import com.evnovik.opera.bean.SelectPicBean;
import com.evnovik.opera.utils.OnClickEvent;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.uploadpic.ImageWorker;
import com.evnovik.opera.utils.uploadpic.LoadLoacalPhotoCursorTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 选择图片界面
 */

public class SelectImgActivity extends BaseActivity {

    private final String TAG = "SelectCameraFragment";

    private Context mContext;
    ImageView imgLeft;
    TextView tvComplete;
    GridView mGridView;
    /**
     * 最大数量
     */
    private int MAX_COUNT = 9;

    private SelectImgAdapter mAdapter;

    private LoadLoacalPhotoCursorTask cursorTask;
    private ImageWorker imageWorker;

    /**
     * 存放所有图片的地址
     */
    private ArrayList<Uri> uriArray = new ArrayList<>();
    /**
     * One SelectPicBean per loaded photo, in the same order as uriArray; its select flag is the
     * only record of what the user has ticked.
     */
    private ArrayList<SelectPicBean> dataList = new ArrayList<>();

    /**
     * Filled only by getSelectList when "complete" is tapped; a Serializable cast of this list is
     * what goes back to the caller.
     */
    private List<String> selectList = new ArrayList<>();
    ProgressBar mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_pic);

        imgLeft = (ImageView) findViewById(R.id.act_selectPic_img_back);
        tvComplete = (TextView) findViewById(R.id.act_selectPic_complete);

        mGridView = (GridView) findViewById(R.id.act_selectPic_gridview);
        mProgress = (ProgressBar) findViewById(R.id.act_selectPic_progress);

        mContext = this;

        // The limit stays at 9 unless the caller already holds more than 21 images; then it
        // becomes 30 minus that count, so listSize 25 gives MAX_COUNT 5 and listSize 21 keeps 9.
        int listSize = getIntent().getIntExtra("listSize", 0);
        if (listSize > 21){
            MAX_COUNT = 30 - listSize;
        }
        
        init(SelectImgActivity.this);
        loadImgData();
    }

    protected void init(Activity act) {

        imgLeft.setOnClickListener(onClick);
        tvComplete.setOnClickListener(onClick);
        setListeners();

        imageWorker = new ImageWorker(mContext);
        // A 1x1 bitmap is handed to the worker as the image to show while a cell's real thumbnail
        // is still loading.
        Bitmap bp = Bitmap.createBitmap(new int[]{0x0000},
                1, 1, Bitmap.Config.ARGB_8888);
        imageWorker.setLoadBitmap(bp);
        mAdapter = new SelectImgAdapter(imageWorker, mContext);
        mGridView.setAdapter(mAdapter);
    }

    private void setListeners() {
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                // Thumbnail decoding is paused during a fling or touch scroll and resumed once the
                // grid stops, so loading work does not compete with scrolling.
                if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    imageWorker.setPauseWork(false);
                } else {
                    imageWorker.setPauseWork(true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // A tap on a ticked photo always unticks it; a tap on an unticked one ticks it
                // only while the count is below the limit, otherwise isMax shows a toast and
                // nothing changes.
                if (dataList.get(position).select) {
                    dataList.get(position).select = false;

                } else {
                    if (!isMax()) {
                        dataList.get(position).select = true;
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private boolean isMax() {
        // Counts the current ticks by scanning the whole list; the toast wording separates the
        // default limit of 9 from a limit lowered by the caller's existing image count.
        if (getSelectSize() == MAX_COUNT) {
            if(MAX_COUNT == 9){
                ToastUtils.showToast("单次最多可以选择9张图片");
            }else {
                ToastUtils.showToast("已达到图片选择最大值");
            }
            return true;
        }
        return false;
    }

    private OnClickEvent onClick = new OnClickEvent() {
        @Override
        public void singleClick(View v) {
            switch (v.getId()) {
                case R.id.act_selectPic_img_back:
                    finish();
                    break;
                case R.id.act_selectPic_complete:
                    getSelectList();
                    // Nothing ticked means nothing was added to selectList, so the user is asked
                    // to pick a photo and the screen stays open.
                    if (selectList.size() == 0) {
                        ToastUtils.showToast("请选择图片");
                    } else{
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("imgList", (Serializable) selectList);
                        Intent intent = new Intent(mContext, UploadImageAct.class);
                        intent.putExtras(bundle);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                    break;
            }
        }
    };

    private void getSelectList() {
        // Walks by uriArray's size and reads dataList at the same index, so it relies on the
        // loader having produced one id per URI.
        for (int i = 0; i < uriArray.size(); i++) {
            if (dataList.get(i).select) {
                selectList.add(getRealPathFromURI(uriArray.get(i)));
            }
        }
    }

    private int getSelectSize() {
        int count = 0;
        for (int i = 0; i < uriArray.size(); i++) {
            if (dataList.get(i).select)
                count++;
        }
        return count;
    }

    public String getRealPathFromURI(Uri contentUri) {
        String result = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = mContext.getContentResolver().query(contentUri,
                proj, null, null, null);
        // Reads the DATA column of the first row; if the query returns no rows the method returns
        // null, and that null is added to the result list as is.
        boolean b = cursor.moveToFirst();
        if (b) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            result = cursor.getString(column_index);
        }
        cursor.close();
        return result;
    }

    public void loadImgData() {
        cursorTask = new LoadLoacalPhotoCursorTask(mContext);
        cursorTask
                .setOnLoadPhotoCursor(new LoadLoacalPhotoCursorTask.OnLoadPhotoCursor() {

                    @Override
                    public void onLoadPhotoSursorResult(ArrayList<Uri> uris, ArrayList<Long> origIds) {
                        // Both lists must be non-null and non-empty; otherwise the callback does
                        // nothing, the progress bar stays visible and the grid stays empty.
                        if (isNotNull(uris) & isNotNull(origIds)) {
                            uriArray = uris;
                            mProgress.setVisibility(View.GONE);
                            SelectPicBean bean;
                            for (Long id : origIds) {
                                bean = new SelectPicBean(id,false);
                                dataList.add(bean);
                            }
                            // The adapter gets the same dataList instance, so later changes to
                            // select flags show up after notifyDataSetChanged without passing the
                            // list again.
                            mAdapter.setOrigIdArray(dataList);
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                });
        cursorTask.execute();
    }

    private static boolean isNotNull(ArrayList<?> list) {
        if (list == null || list.size() <= 0) {
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both background loaders are told to stop early so they do not keep working for a
        // destroyed screen.
        cursorTask.setExitTasksEarly(true);
        imageWorker.setExitTasksEarly(true);
    }
}
