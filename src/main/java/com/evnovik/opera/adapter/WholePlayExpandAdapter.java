/*
 * Shows a list of plays as expandable groups, with each play's pieces as children, and turns taps
 * on a group's play-all button, its menu icon or a child row into a request for that play's music
 * entries. Each tap records the action in clickType (and, for a child, its row index in
 * playPosition), then doChoiceMore posts the request on a background handler thread. The parsed
 * reply comes back as a Message to the handler, which either replaces the shared play list and
 * opens the player, or shows a menu pop-up. clickType and playPosition are shared by all taps, so
 * a second tap made before a reply arrives changes how that reply is used.
 */
package com.evnovik.opera.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.bean.MusicEntity;
import com.evnovik.opera.bean.MusicEntityListBean;
import com.evnovik.opera.bean.WholePlayBean;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.PopWindowUtils;
import com.evnovik.opera.utils.PreferenceUtil;
import com.evnovik.opera.utils.StartActivityUtils;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.UIUtils;
import com.evnovik.opera.utils.Utils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

/**
 * 整本戏
 */
public class WholePlayExpandAdapter extends BaseExpandableListAdapter {

    /**
     * Groups come from this list and each group's children come from its getSonfilm() list; the
     * adapter keeps the caller's list object itself rather than a copy.
     */
    private List<WholePlayBean.DataBean.ItemBean> wholePlayList;
    private Context mContext;
    /**
     * Window handed to PopWindowUtils.showMenuWholePlayPop when a menu request completes.
     */
    private Window mWd;
    /**
     * Used only by the child arrow's click listener, to collapse the tapped row's group.
     */
    private ExpandableListView mListView;
    //加载对话框
    private Dialog loadingDialog;

    /** 2代表单曲，3代表菜单，4代表全部播放*/
    private int clickType;
    /**
     * Last parsed reply; each message with what 1 overwrites it.
     */
    private MusicEntityListBean musicEntityListBean;
    /**
     * Index into the reply's data list that single-piece play starts from; it is copied from the
     * tapped row's childPosition.
     */
    private int playPosition;

    /**
     * Created without a Looper argument, so it binds to the thread that builds the adapter, and
     * these cases run there, where the dialog and view calls are made.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    loadingDialog.dismiss();
                    musicEntityListBean = (MusicEntityListBean) msg.obj;
                    List<MusicEntity> data1 = musicEntityListBean.getData();
                    // A null or empty data list skips every action and ends in the "操作失败" toast
                    // below.
                    if (data1 != null && data1.size() > 0) {
                        //判断网络
                        if (!HOperaApp.netWork) {
                            ToastUtils.showToast("当前无网络链接，请检查网络");
                            return;
                        }
                        if(clickType == 4){ // 全部播放
                            // The current play list is cleared only when it exists and has
                            // entries.
                            if(AppInfoContorller.getInstance().getPlayListController().getPlayList() != null &&
                                    AppInfoContorller.getInstance().getPlayListController().getPlayList().size() > 0){
                                //清空当前播放列表
                                AppInfoContorller.getInstance().getPlayListController().removeAllPlaylist();
                            }
                            // The first entry is inserted on its own with the flags shown, then
                            // the whole list is added; for a reply of 5 entries, entry 0 is
                            // inserted first and then all five.
                            AppInfoContorller.getInstance().getPlayListController().instertPlayItem(data1.get(0), true, false);
                            AppInfoContorller.getInstance().getPlayListController().instertPlayList(data1);
                            //跳转音乐播放界面
                            StartActivityUtils.startMusicActivity((Activity) mContext,null);
                            ToastUtils.showToast(mContext.getResources().getString(R.string.all_play_success));
                        }else if(clickType == 3){ // 菜单
                            // With two or more entries the whole list goes to the pop-up; with
                            // exactly one, the single MusicEntity is passed to the other overload.
                            if (data1.size() > 1){
                                PopWindowUtils.showMenuWholePlayPop(mContext,mWd, null, data1);
                            }else{
                                MusicEntity musicEntity = data1.get(0);
                                PopWindowUtils.showMenuWholePlayPop(mContext, mWd, null, musicEntity);
                            }
                        }else if(clickType == 2){ // 单曲
                            //先清空之前的播放列表,再加入新歌曲
                            if(AppInfoContorller.getInstance().getPlayListController().getPlayList() != null &&
                                    AppInfoContorller.getInstance().getPlayListController().getPlayList().size() > 0){
                                //清空当前播放列表
                                AppInfoContorller.getInstance().getPlayListController().removeAllPlaylist();
                            }
                            // Unlike play-all, the whole list is added first and then the entry at
                            // playPosition is inserted; tapping the third row (childPosition 2)
                            // picks data1.get(2). The reply must hold at least playPosition + 1
                            // entries, in the same order as the group's children.
                            AppInfoContorller.getInstance().getPlayListController().instertPlayList(data1);
                            AppInfoContorller.getInstance().getPlayListController().instertPlayItem(data1.get(playPosition), true, false);
                            //跳转音乐播放界面
                            StartActivityUtils.startMusicActivity((Activity)mContext,null);
                        }
                    } else {
                        ToastUtils.showToast("操作失败");
                    }
                    break;
                // Reached from every failure in doChoiceMore: a failed request, a parse exception,
                // or an exception while building the request.
                case 404 : // 精选更多 接口请求失败时
                    loadingDialog.dismiss();
                    ToastUtils.showToast("操作失败");
                    break;
            }
        }
    };

    /**
     * Leaves every field unset; only the four-argument constructor prepares the list, window, view
     * and dialog that the other methods use.
     */
    public WholePlayExpandAdapter() {

    }

    public WholePlayExpandAdapter(Context mContext, List<WholePlayBean.DataBean.ItemBean> wholePlayList,Window mWd, ExpandableListView mListView) {
        this.mContext = mContext;
        this.wholePlayList = wholePlayList;
        this.mWd = mWd;
        this.mListView = mListView;
        // One loading dialog is made per adapter and reused for every tap.
        this.loadingDialog = UIUtils.createLoadingDialog(mContext);
    }

    @Override
    public int getGroupCount() {
        return wholePlayList.isEmpty() ? 0 : wholePlayList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null sonfilm list counts as a group with no children.
        return wholePlayList.get(groupPosition).getSonfilm() == null ? 0 : wholePlayList.get(groupPosition).getSonfilm().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return wholePlayList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return wholePlayList.get(groupPosition).getSonfilm().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so child ids repeat across groups; they are reported as
        // unstable.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        HolderGroup holderGroup = null;
        // Inflates and caches a holder only for a new row; recycled rows reuse the holder stored
        // in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.wholeplay_group_layout, null);
            holderGroup = new HolderGroup(convertView);
            convertView.setTag(holderGroup);
        } else {
            holderGroup = (HolderGroup) convertView.getTag();
        }

        holderGroup.wholeplay_group_name_tv.setText(wholePlayList.get(groupPosition).getName());

        //添加戏的tag
        if (PreferenceUtil.getPreferenceUtil().getFontSizeIsBig() == 2){// 巨无霸
            // A font-size setting of 2 picks the larger x38 size for both tag views; any other
            // value uses x19.
            holderGroup.wholeplay_group_name_tag1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.x38));
            holderGroup.wholeplay_group_name_tag2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.x38));
        }else{
            holderGroup.wholeplay_group_name_tag1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.x19));
            holderGroup.wholeplay_group_name_tag2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.x19));
        }

        // Text for the two tag views is filled by Utils.setprefixTag from the item's getTag().
        Utils.setprefixTag(wholePlayList.get(groupPosition).getTag(), holderGroup.wholeplay_group_name_tag1, holderGroup.wholeplay_group_name_tag2, null);

        // 全部播放
        holderGroup.wholeplay_group_playall_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners are set again on every bind, so a recycled row acts on its current
                // groupPosition. clickType 4 together with childPosition -10 requests the whole
                // play.
                clickType = 4;
                loadingDialog.show();
                doChoiceMore(wholePlayList, groupPosition, -10);
            }
        });

        // 菜单
        holderGroup.wholeplay_group_menu_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickType = 3;
                // The menu action shows no loading dialog before its request; the handler still
                // calls dismiss on its reply.
                doChoiceMore(wholePlayList, groupPosition, -10);

            }
        });

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        HolderChild holderChild = null;
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.wholeplay_child_layout, null);
            holderChild = new HolderChild(convertView);
            convertView.setTag(holderChild);
        } else {
            holderChild = (HolderChild) convertView.getTag();
        }

        // 序号
        holderChild.wholeplay_child_number_tv.setText("" + (childPosition+1));

        // 歌曲名
        holderChild.wholeplay_child_name_tv.setText(wholePlayList.get(groupPosition).getSonfilm().get(childPosition).getName());

        //判断不为空,歌手的名字
        if (!wholePlayList.isEmpty() && wholePlayList.get(groupPosition) != null && !wholePlayList.get(groupPosition).getSonfilm().isEmpty() &&
                wholePlayList.get(groupPosition).getSonfilm().get(childPosition) != null &&
                wholePlayList.get(groupPosition).getSonfilm().get(childPosition).getArtistname() != null){
            // Commas in the artist name are shown as slashes, so "A,B" displays as "A/B".
            if (wholePlayList.get(groupPosition).getSonfilm().get(childPosition).getArtistname().contains(",")){
                holderChild.wholeplay_child_tag_tv.setText(wholePlayList.get(groupPosition).getSonfilm().get(childPosition).getArtistname().replace(",", "/"));
            }else{
                holderChild.wholeplay_child_tag_tv.setText(wholePlayList.get(groupPosition).getSonfilm().get(childPosition).getArtistname());
            }
        }else{
            holderChild.wholeplay_child_tag_tv.setText(wholePlayList.get(groupPosition).getSonfilm().get(childPosition).getArtistname());
        }

        if (childPosition == wholePlayList.get(groupPosition).getSonfilm().size() - 1){
            holderChild.whole_play_up_iv.setVisibility(View.GONE);
        }else {
            holderChild.whole_play_up_iv.setVisibility(View.GONE);
        }
        //隐藏分割线
        if (childPosition == 0){
            // The top divider is hidden on the first child, so dividers appear only between rows.
            holderChild.wholeplay_child_top_tv.setVisibility(View.GONE);
        }else{
            holderChild.wholeplay_child_top_tv.setVisibility(View.VISIBLE);
        }

        // 点击播放单曲
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row index is stored before the request so the handler can pick that entry
                // from the reply.
                clickType = 2;
                playPosition = childPosition;
                loadingDialog.show();
                doChoiceMore(wholePlayList, groupPosition, childPosition);
            }
        });

        // 整本戏里单曲里的箭头
        holderChild.whole_play_up_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapses the row's own group, and only when it is currently expanded.
                if (mListView.isGroupExpanded(groupPosition)) {
                    mListView.collapseGroup(groupPosition);
                }
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report themselves as not selectable; taps are handled by the OnClickListener
        // set on each child view instead.
        return false;
    }

    /**
     * Caches the group row's view lookups; it is stored in the row's tag so recycled rows skip
     * findViewById.
     */
    class HolderGroup{
        private TextView wholeplay_group_name_tv;
        private TextView wholeplay_group_playall_tv;
        private ImageView wholeplay_group_menu_iv;
        private TextView wholeplay_group_name_tag1;
        private TextView wholeplay_group_name_tag2;

        public HolderGroup(View convertView){
            wholeplay_group_name_tv = (TextView) convertView.findViewById(R.id.wholeplay_group_name_tv);
            wholeplay_group_playall_tv = (TextView) convertView.findViewById(R.id.wholeplay_group_playall_tv);
            //菜单
            wholeplay_group_menu_iv = (ImageView) convertView.findViewById(R.id.wholeplay_group_menu_iv);
            wholeplay_group_name_tag1 = (TextView) convertView.findViewById(R.id.wholeplay_group_name_tag1);
            wholeplay_group_name_tag2 = (TextView) convertView.findViewById(R.id.wholeplay_group_name_tag2);
        }
    }

    /**
     * Caches the child row's view lookups in the same way, including the divider view above the
     * row.
     */
    class HolderChild{
        private TextView wholeplay_child_number_tv;
        private TextView wholeplay_child_name_tv;
        private ImageView whole_play_up_iv;
        private TextView wholeplay_child_tag_tv;
        // 隐藏分割线
        private View wholeplay_child_top_tv;

        public HolderChild(View convertView){
            wholeplay_child_number_tv = (TextView) convertView.findViewById(R.id.wholeplay_child_number_tv);
            wholeplay_child_name_tv = (TextView) convertView.findViewById(R.id.wholeplay_child_name_tv);
            wholeplay_child_tag_tv = (TextView) convertView.findViewById(R.id.wholeplay_child_tag_tv);
            whole_play_up_iv = (ImageView) convertView.findViewById(R.id.whole_play_up_iv);
            wholeplay_child_top_tv = convertView.findViewById(R.id.wholeplay_child_top_tv);
        }
    }

    /**
     * 点击更多请求
     */
    private void doChoiceMore(final List<WholePlayBean.DataBean.ItemBean> wholePlayListRe, final int groupPosition, final int childPosition) {
        // Runs off the calling thread on AsynchronousHandler's user thread; results reach the UI
        // only through handler messages.
        AsynchronousHandler.handlerUserThread().post(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestParams params = new RequestParams();
                    // -10 marks a request for the whole play. In both branches the id is the
                    // group's dataid, so a child tap sends the same id and the child index is
                    // applied only when the handler picks data1.get(playPosition). On a child tap
                    // with a null sonfilm list, no id is added.
                    if (childPosition == -10) { // 戏(整本戏)

                        params.add("id",wholePlayListRe.get(groupPosition).getDataid() + "");
                    } else if (wholePlayListRe.get(groupPosition).getSonfilm() != null &&
                            wholePlayListRe.get(groupPosition).getSonfilm().get(childPosition) != null) { // 单曲
                        params.add("id", wholePlayListRe.get(groupPosition).getDataid() + "");
                    }

                    // The callbacks turn the outcome into a Message for the handler: what 1
                    // carries the parsed bean and what 404 reports failure.
                    HttpClients.syncPost(AppConstants.URL_CHOICE_MORE, params, new TextHttpResponseHandler() {

                        @Override
                        public void onSuccess(int arg0, Header[] arg1, String bean) {
                            try {
                                // An exception while parsing the reply text is routed to the 404
                                // case, the same as a failed request.
                                MusicEntityListBean musicEntityListBean = (MusicEntityListBean) Utils.parserData(bean,
                                        MusicEntityListBean.class);
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = musicEntityListBean;
                                handler.sendMessage(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Message message = new Message();
                                message.what = 404;
                                handler.sendMessage(message);
                            }

                        }

                        @Override
                        public void onFailure(int i, Header[] headers, String bean, Throwable throwable) {
                            Message message = new Message();
                            message.what = 404;
                            handler.sendMessage(message);
                        }
                    });
                }catch (Exception e) {
                    // Exceptions thrown while building the request, such as an index out of range,
                    // are also reported as 404.
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 404;
                    handler.sendMessage(message);
                }
            }
        });
    }

}
