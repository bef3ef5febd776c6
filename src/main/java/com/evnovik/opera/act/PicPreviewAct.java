/*
 * Shows a list of picked images as swipeable full-screen pages and lets the user delete the one in
 * view. onCreate reads the start position and list from the intent, and init hands that same list
 * object to the pager adapter, so removals made in deleteDate appear once the adapter is told to
 * refresh. curPosition follows page swipes and picks which entry a confirmed delete removes. After
 * each delete, the remaining list is set as the result, so the calling screen receives it when
 * this screen closes.
 */
package com.evnovik.opera.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovik.opera.R;
import com.evnovik.opera.bean.UploadImgBean;
import com.evnovik.opera.utils.BitmapUtil;
import com.evnovik.opera.utils.OnClickEvent;
import com.evnovik.opera.view.DialogClickListener;
import com.evnovik.opera.view.PromptDialog;

import java.io.Serializable;
import java.util.List;

/***
 * 浏览图片界面
 */
public class PicPreviewAct extends BaseActivity {

    private Context context;

    TextView tv_del;
    ImageView imgLeft;
    ViewPager viewPager;

    List<UploadImgBean> imgList;
    PicPagerAdapter pagerAdapter;
    int curPosition;  //当前位置

    private final String TAG = "PicPreviewAct";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.act_pic_preview);

        tv_del = (TextView) findViewById(R.id.act_picPreview_tv_del);
        imgLeft = (ImageView) findViewById(R.id.act_picPreview_img_back);
        viewPager = (ViewPager) findViewById(R.id.act_picPreview_viewPager);

        context = this;
        curPosition = getIntent().getExtras().getInt("position");
        imgList = (List<UploadImgBean>) getIntent().getExtras().getSerializable("imgList");
        // The last entry of the received list is dropped before display, so the list must hold at
        // least one entry or this index is -1 and throws.
        imgList.remove(imgList.size() - 1);
        init(this);
    }

    protected void init(Activity activity) {
        imgLeft.setOnClickListener(onClick);
        tv_del.setOnClickListener(onClick);
        // The adapter keeps this same list reference rather than a copy, which is how deleteDate's
        // removals reach the pager.
        pagerAdapter = new PicPagerAdapter(context, imgList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(curPosition);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // Keeps curPosition on the visible page so a delete removes the image the user is
                // looking at.
                curPosition = arg0;
            }
        });
    }

    private OnClickEvent onClick = new OnClickEvent(){
        @Override
        public void singleClick(View v) {
            switch (v.getId()){
                case R.id.act_picPreview_img_back:
                    finish();
                    break;

                case R.id.act_picPreview_tv_del:
                    showDeleteDialog();
                    break;
            }
        }
    };

    class PicPagerAdapter extends PagerAdapter {
        private final String TAG = "PicPagerAdapter";
        private Context context;
        private List<UploadImgBean> mData;

        public PicPagerAdapter(Context context, List<UploadImgBean> mData) {
            this.mData = mData;
            this.context = context;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_pic_preview, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.item_pager_image);
            // Decodes the bitmap from the file path each time a page is built; nothing is cached
            // between pages.
            Bitmap bitmap = BitmapUtil.getSmallBitmap(mData.get(position).filePath, 0);
            imageView.setImageBitmap(bitmap);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own inflated view, matching what instantiateItem
            // returns.
            return view == object;
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged rebuild all pages, so a
            // deleted image does not linger on screen.
            return POSITION_NONE;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, so nothing is restored after recreation.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

    }

    /**
     * Deleting the only remaining image clears the list, returns the empty list and closes the
     * screen.
     */
    private void deleteDate(){
        if(imgList.size() == 1){
            imgList.clear();
            setResult(RESULT_OK, new Intent().putExtra("imgList", (Serializable) imgList));
            finish();
        }
        else{
            // Removing the last page moves curPosition back one to stay in range, e.g. size 3 at
            // position 2 leaves size 2 at position 1. Otherwise, later items shift left, so
            // position 0 of 3 now shows the former second image.
            if(curPosition == (imgList.size() - 1)){
                imgList.remove(curPosition);
                curPosition --;
            }
            else imgList.remove(curPosition);
            pagerAdapter.notifyDataSetChanged();
            // The result is updated after every delete, so backing out still returns the shortened
            // list.
            setResult(RESULT_OK, new Intent().putExtra("imgList", (Serializable) imgList));
        }
    }

    private void showDeleteDialog() {
        // Only the right button deletes; the left button just closes the dialog.
        PromptDialog promptDialog = new PromptDialog(context, "取消", "确定", new DialogClickListener() {
            @Override
            public void onClickRight() {
                deleteDate();
            }

            @Override
            public void onClickLeft() {
            }
        });
        promptDialog.show("提示", "确定删除？", true);
    }
}
