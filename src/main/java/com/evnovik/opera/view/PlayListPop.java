/*
 * Shows the play queue in a bottom popup over a dimmed host window, built once in the constructor
 * and shown again on each ShowDownLoadPopup call. The constructor inflates the layout and
 * snapshots the finished downloads, then findView copies the shared controller's queue into
 * playList and binds it to a PlayListAdapter, so playList and downListFor must exist before
 * findView runs. Showing dims the window and, when offline, first runs ForContrast to point queued
 * songs at their downloaded files; dismissing undoes the dim. Row taps, play-mode changes and
 * clear-all are all forwarded to the play-list controller from AppInfoContorller.
 */
package com.evnovik.opera.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.act.MusicActivityNew;
import com.evnovik.opera.adapter.PlayListAdapter;
import com.evnovik.opera.bean.MusicEntity;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.download.DownLoadInfoBean;
import com.evnovik.opera.utils.FileUtils;
import com.evnovik.opera.utils.StartActivityUtils;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.view.recycler.ExRecyclerView;
import com.evnovik.opera.view.recycler.adapter.CommonRecyclerAdapter;
import com.evnovik.opera.view.recycler.holder.RecyclerViewHolder;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class PlayListPop implements MusicActivityNew.netWorkif {
    private List<MusicEntity> playListall = new ArrayList<>();
    private PopupWindow mPopWindow;
    private Context mContext;
    private View mPopView;
    private ImageView play_model_img;
    private Rect rect;
    private Window mWd;
    private Handler mHandler;
    private int winHeight;
    private WindowManager.LayoutParams wlBackground;
    private int i = 0;
    private boolean pYes =true;
    private TextView tv_palylist,delete_all_tv,tv_close;
    private PlayListAdapter mAdapter;
    private ExRecyclerView mRecyclerView;
    private RelativeLayout itemmain,pop_top;

    /**
     * The handler receives play-mode change messages and the window is the one dimmed while the
     * popup shows; playList is created here before findView because findView fills it.
     */
    public PlayListPop(Context context, Window wd, Handler handler) {
        mContext = context;
        mHandler = handler;
        mWd = wd;
        playList = new ArrayList<>();
        mPopView = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_playlist, null);

        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; being focusable and
        // outside-touchable lets a tap outside or the back key dismiss it.
        mPopWindow = new PopupWindow(mPopView, -1, -2);
        // Clipping is off so showAtLocation may place the popup past the screen bounds.
        mPopWindow.setClippingEnabled(false);
        mPopWindow.setFocusable(true);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setAnimationStyle(R.style.AnimationUpDown);
        // Only finished downloads are read, and only here, so ForContrast and the offline checks
        // in the row listener work from this snapshot.
        downloadManager= DownloadService.getDownloadManager();
        downListFor=downloadManager.getDownFinishList();
        findView(mPopView);
        mPopWindow.update();
        mPopWindow
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // wlBackground is assigned only in ShowDownLoadPopup, so this listener
                        // needs the popup to have been shown through that method; it restores full
                        // opacity and drops the dim flag.
                        wlBackground.alpha = 1.0f; //0.0-1.0
                        mWd.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        mWd.setAttributes(wlBackground);
                    }
                });
    }

    private int getColor(Context context) {
        return context.getResources().getColor(R.color.CC000000);
    }

    /**
     * Dims the window, refreshes offline download data, shows the popup above any bottom inset,
     * then scrolls the list toward the playing song.
     */
    @SuppressLint("NewApi")
    public void ShowDownLoadPopup(View anchor) {
        rect = new Rect();
        // The visible frame excludes system bars while the decor view height includes them; their
        // difference is used below as the bottom offset.
        mWd.getDecorView().getWindowVisibleDisplayFrame(rect);
        winHeight = mWd.getDecorView().getHeight();
        wlBackground = mWd.getAttributes();
        // The same attributes object is kept in wlBackground so onDismiss can reset its alpha.
        wlBackground.alpha = 0.2f;//0.0-1.0
        mWd.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mWd.setAttributes(wlBackground);
        if(playListall!=null)
        {
            playListall.clear();
        }
        // Offline playback depends on local files, so entries are matched with downloads before
        // the list is drawn.
        if(!HOperaApp.netWork)
        {
            ForContrast();//对比数据
        }
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        KLog.e("detailactpop====="+(winHeight - rect.bottom));
        // Example: decor height 1920 with visible bottom 1776 gives a gap of 144, so the popup
        // sits 144 px above the window bottom; with no gap it is shown against the anchor instead.
        if (winHeight - rect.bottom > 0) {
            mPopWindow.showAtLocation(mWd.getDecorView(),Gravity.BOTTOM, 0, winHeight - rect.bottom);
        } else {
            mPopWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }
        if(mAdapter!=null) {
            mAdapter.notifyDataSetChanged();
            // Example: curPos 6 gives playPos 7, which passes the check below and puts row 7 at
            // the top; curPos 3 gives 4 and leaves the list where it is.
            int playPos=AppInfoContorller.getInstance().getPlayListController().curPos+1;//播放到那首歌显示到那首歌的位置，往上块了一个
            KLog.e( "playPosplayPos=="+ playPos);
            if(playPos>=5)
            {
                ((LinearLayoutManager)mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(playPos,0);
                ((LinearLayoutManager)mRecyclerView.getLayoutManager()).setStackFromEnd(true);
            }
        }
    }

    /**
     * Binds the views and click handlers and loads the queue into the adapter; runs once, from the
     * constructor.
     */
    private void findView(View conentView) {
        itemmain = (RelativeLayout) conentView.findViewById(R.id.itemmain);
        pop_top = (RelativeLayout) conentView.findViewById(R.id.pop_top);
        mRecyclerView = (ExRecyclerView) conentView.findViewById(R.id.recycler_view);
        play_model_img = (ImageView) conentView.findViewById(R.id.play_model_img);
        tv_palylist = (TextView)conentView.findViewById(R.id.tv_palylist);
        delete_all_tv = (TextView)conentView.findViewById(R.id.delete_all_tv);
        tv_close = (TextView)conentView.findViewById(R.id.tv_close);
        play_model_img.setOnClickListener(onClickListener);
        delete_all_tv.setOnClickListener(onClickListener);
        tv_close.setOnClickListener(onClickListener);

        mRecyclerView.setComRecOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewHolder holder) {
                // The holder position is reduced by one to index playList, so position 1 maps to
                // entry 0; the same index is passed to playMusicEntity below.
                MusicEntity musicEntity = playList.get(holder.getPosition() - 1);
                // When musicVoice is 66 the tap goes to StartActivityUtils.musicVioce and nothing
                // is played.
                if (HOperaApp.musicVoice==66) {
                    StartActivityUtils.musicVioce(mContext);
                } else {
                    // Offline, each of these three checks shows the same toast and stops: no
                    // downloads at all, this song not downloaded, or isDownItem false from the
                    // last ForContrast.
                    if (!HOperaApp.netWork && downListFor.isEmpty()) {
                        ToastUtils.showToast(mContext.getResources().getString(R.string.nodown_noplay));
                        return;
                    }
                    if (!HOperaApp.netWork && !musicEntity.isHasDownloaded()) {
                        ToastUtils.showToast(mContext.getResources().getString(R.string.nodown_noplay));
                        return;
                    }
                    if (!HOperaApp.netWork && !HOperaApp.isDownItem) {
                        ToastUtils.showToast(mContext.getResources().getString(R.string.nodown_noplay));
                        return;
                    }
                    AppInfoContorller.getInstance().getPlayListController().playMusicEntity(holder.getPosition() - 1, true, false);//播放;
                    HOperaApp.dianboma = 2;
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mAdapter = new PlayListAdapter(mContext);

        // The queue is copied only here; playList is a separate ArrayList holding the same entity
        // objects as the controller's list.
        playList.addAll(AppInfoContorller.getInstance().getPlayListController().getPlayList());
        mAdapter.setmDatas(playList);
        mRecyclerView.setAdapter(mAdapter);
        // Tapping the outer container closes the popup; pop_top has its own empty listener so taps
        // there do not.
        itemmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canclePopWindow();
            }
        });
        // swallow clicks on the top bar so they don't reach itemmain
        pop_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Shared handler for the clear-all, play-mode and close controls bound in findView.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.delete_all_tv:
                    // Clears the local list and the controller's queue, then finishes the host, so
                    // mContext must be an Activity for the cast below.
                    playList.clear();
                    mAdapter.notifyDataSetChanged();
                    setTitle();
                    AppInfoContorller.getInstance().getPlayListController().removeAllPlaylist();
                    ((Activity) mContext).finish();
                    break;
                case R.id.play_model_img:
                    // changePlayModel returns the new mode, 0 to 2, and each value shows its
                    // matching toast.
                    switch (AppInfoContorller.getInstance().getPlayListController().changePlayModel()) {
                        case 0:
                            ToastUtils.showToast(mContext.getResources().getString(R.string.sequential_play));
                            break;
                        case 1://随机播放
                            ToastUtils.showToast(mContext.getResources().getString(R.string.random_play));
                            break;
                        case 2://单曲循环
                            ToastUtils.showToast(mContext.getResources().getString(R.string.single_tune_circulation));
                            break;
                    }
                    // Sends message 1001 to the constructor's handler after every mode change.
                    mHandler.sendEmptyMessage(1001);

                    break;
                case R.id.tv_close:
                    canclePopWindow();
                    break;

            }
        }
    };

    /**
     * Dismisses only when showing, so a second call or a call before the first show does nothing.
     */
    public void canclePopWindow() {
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
    }

    public PopupWindow getPop() {
        return mPopWindow;
    }

    private List<MusicEntity> playList;
    private List<DownloadInfo> downListFor;
    private DownloadManager downloadManager;
    /**
     * Compares every queued song with every finished download by data id; on a match the entity is
     * rewritten from the download record to play its local file and is re-inserted into the
     * controller.
     */
    public void ForContrast()//做对比
    {
        List<String> downconfirmValue = new ArrayList<String>();
        for (int j=0; j<playList.size();j++)
        {
            for (int jk=0;jk<downListFor.size();jk++)
            {
                if (playList.get(j).getDataid()==downListFor.get(jk).getDataid())
                {
                    HOperaApp.isDownItem=true;
                    MusicEntity entity=playList.get(j);
                    entity.setHasDownloaded(true);
                    if(downListFor.get(jk).getTags()!=null) {
                        // Download tags are stored as one comma-separated string and split into an
                        // array for the entity.
                        String[] arrTemp = (downListFor.get(jk).getTags()).split(",");
                        entity.setTag(arrTemp);
                    }
                    entity.setDataid(downListFor.get(jk).getDataid());
                    entity.setImg(downListFor.get(jk).getImg());
                    entity.setLyric(downListFor.get(jk).getLyric());
                    entity.setName(downListFor.get(jk).getOperaName());
                    entity.setShareurl(downListFor.get(jk).getShareUrl());
                    entity.setArtistname(downListFor.get(jk).getArtistname());
                    // The local file path is the download folder plus the data id, and the same
                    // path becomes the playing URL below.
                    entity.setFilePath(FileUtils.getPath("/evnovik/download/").getAbsolutePath()+"/"+downListFor.get(jk).getDataid());
                    Log.e("文件路径",downListFor.get(jk).getOperaName()+"文件路径文件路径文件路径==="+FileUtils.getPath("/evnovik/download/").getAbsolutePath()+"/"+downListFor.get(jk).getDataid());
                    entity.setHasDownloaded(true);
                    entity.setIsDrm(downListFor.get(jk).isDrm());
                    entity.setPlayingUrl(entity.getFilePath());
                    entity.setDescdetail(downListFor.get(jk).getDesdetail());
                    entity.setNetComplete(true);
                    AppInfoContorller.getInstance().getPlayListController().instertPlayItem(playList.get(j), false, false);
                }else {
                    // One entry is added for each song and download pair that does not match, not
                    // once per song.
                    downconfirmValue.add("11");
                }
            }
        }
        // Writes the updated local list back to the controller's history.
        if(AppInfoContorller.getInstance().getPlayListController().getPlayList()!=null) {
            AppInfoContorller.getInstance().getPlayListController().setPlayListHis(playList);
        }
        // Example: two songs, one download and no match add two entries, which equals the song
        // count and sets isDownItem false; any match leaves the count below the product of the
        // sizes.
        if (downconfirmValue.size()==playList.size()){
            HOperaApp.isDownItem=false;
        }else {
            HOperaApp.isDownItem=true;
        }
        Log.e("ffffffffffffffffff",downListFor.size()+"///"+downconfirmValue.size()+".."+playList.size()+HOperaApp.isDownItem);
    }

    /**
     * Builds a new downloaded entity from a DownLoadInfoBean with the same local path rules as
     * ForContrast, taking the name from getName.
     */
    private MusicEntity downloadToMusicEntity(DownLoadInfoBean item) {
        MusicEntity mEntity = new MusicEntity();
        mEntity.setDataid(item.getDataid());
        mEntity.setImg(item.getImg());
        mEntity.setLyric(item.getLyric());
        mEntity.setName(item.getName());
        mEntity.setShareurl(item.getShareUrl());
        mEntity.setArtistname(item.getArtistname());
        mEntity.setFilePath(FileUtils.getPath("/evnovik/download/").getAbsolutePath()+"/"+item.getDataid());
        Log.e("文件路径",item.getName()+"文件路径文件路径文件路径==="+FileUtils.getPath("/evnovik/download/").getAbsolutePath()+"/"+item.getDataid());
        mEntity.setHasDownloaded(true);
        mEntity.setIsDrm(item.isDrm());
        mEntity.setPlayingUrl(mEntity.getFilePath());
        mEntity.setDescdetail(item.getDesdetail());
        mEntity.setNetComplete(true);
        return mEntity;
    }

    /**
     * Shows the icon for the controller's current mode 0 to 2; any other value leaves the image
     * unchanged.
     */
    private void initPlayModel() {
        switch (AppInfoContorller.getInstance().getPlayListController().playMod) {
            case 0:
                play_model_img.setImageResource(R.drawable.playpage_icon_order_gray);
                break;
            case 1://随机播放
                play_model_img.setImageResource(R.drawable.playpage_icon_random_gray);
                break;
            case 2://单曲循环
                play_model_img.setImageResource(R.drawable.playpage_icon_singles_gray);
                break;
        }
        setTitle();
    }

    /**
     * Each of modes 0 to 2 sets the play_list string; other values leave the title as it is.
     */
    private void setTitle() {
        switch (AppInfoContorller.getInstance().getPlayListController().playMod) {
            case 0:
                tv_palylist.setText(mContext.getResources().getString(R.string.play_list));
                break;
            case 1://随机播放
                tv_palylist.setText(mContext.getResources().getString(R.string.play_list));
                break;
            case 2://单曲循环
                tv_palylist.setText(mContext.getResources().getString(R.string.play_list));
                break;
        }
    }

    /**
     * Redraws rows from playList; the caller must update that list first, since this class fills
     * it only in findView.
     */
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();

        setTitle();
    }

    /***
     * 网络状态改变
     * @param isConnected
     */
    @Override
    public  void netStatus(boolean isConnected) {
        Log.e("网络状态","网络状态网络状态网络状态网络状态网络状态=="+isConnected);
        // Both states redraw the rows, so items that depend on the network flag are rebound.
        if (isConnected) {
            mAdapter.notifyDataSetChanged();

        } else {
            mAdapter.notifyDataSetChanged();


        }
    }


}
