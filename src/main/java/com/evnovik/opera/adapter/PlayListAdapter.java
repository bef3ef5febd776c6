/*
 * Binds play list songs into rows built from adapter_playlist, showing the title, tags and a
 * highlight for the song at the play list controller's current position. A row's close button
 * removes that song from both this adapter's data and the play list controller. Colors depend on
 * the network flag: the current song is highlighted either way, and when offline, songs that are
 * not downloaded are greyed.
 */
package com.evnovik.opera.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.bean.MusicEntity;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.utils.UIUtils;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.view.recycler.adapter.CommonRecyclerAdapter;
import com.evnovik.opera.view.recycler.holder.RecyclerViewHolder;
import com.sloop.utils.fonts.FontsManager;

public class PlayListAdapter extends CommonRecyclerAdapter<MusicEntity> {

	public PlayListAdapter(final Context context) {
		// The context argument is not kept. Only the row layout goes to the base adapter.
		super(R.layout.adapter_playlist);
	}


	@SuppressLint("ResourceAsColor")
	@Override
	public void convert(RecyclerViewHolder holder, final MusicEntity item) {
		holder.getView(R.id.close_img).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Removal is by the bound object, not by position, so it still targets the right
                // song after other rows shift. The adapter refreshes before the controller is
                // updated.
                getmDatas().remove(item);
                notifyDataSetChanged();
                AppInfoContorller.getInstance().getPlayListController().removeFromPlaylist(item);
            }
        });
		// Row positions are one ahead of play list indexes. For example, the row at holder
		// position 3 gives pos 2 and is highlighted when curPos is 2.
		int pos = holder.getPosition() - 1;

		holder.setText(R.id.tv_title, item.getName());
		holder.setText(R.id.tv_name, item.getArtistname());
        FontsManager.changeFonts(holder.getView(R.id.tv_title));
        FontsManager.changeFonts(holder.getView(R.id.tv_name));

		// The artist line is hidden even though it was just given text.
		holder.setViewVisablity(R.id.tv_name, View.GONE);
		// The tag object must be a String array, or this cast throws. The same array fills the
		// first tag view through setTag and the second through setprefixTag.
		String[] tags = (String[]) item.getTag();
		TextView tv1 = (TextView) holder.getView(R.id.playlist_tag1);
		TextView tv2 = (TextView) holder.getView(R.id.playlist_tag2);
		TextView tv3 = (TextView) holder.getView(R.id.playlist_tag3);
        FontsManager.changeFonts(tv1);
        FontsManager.changeFonts(tv2);
        FontsManager.changeFonts(tv3);
		Utils.setTag(tags, tv1, null, null);
		Utils.setprefixTag(tags, null, tv2, null);

		int curPos = AppInfoContorller.getInstance().getPlayListController().curPos;
		if (HOperaApp.netWork) {
			if (pos == curPos) {
				holder.setTextColor(R.id.tv_title, UIUtils.getColor(R.color.cc4942));
				holder.setTextColor(R.id.tv_name, UIUtils.getColor(R.color.cc4942));
				// Every branch hides hq_img. Only the current song shows playing_img.
				holder.setViewVisablity(R.id.hq_img, View.GONE);
				holder.setViewVisablity(R.id.playing_img, View.VISIBLE);
			} else {
				holder.setTextColor(R.id.tv_title, UIUtils.getColor(R.color.black));
				holder.setTextColor(R.id.tv_name, UIUtils.getColor(R.color.black));
				holder.setViewVisablity(R.id.hq_img, View.GONE);
				holder.setViewVisablity(R.id.playing_img, View.GONE);
			}
		} else if (!HOperaApp.netWork) {
			if (pos == curPos) {
				holder.setTextColor(R.id.tv_title, UIUtils.getColor(R.color.cc4942));
				holder.setTextColor(R.id.tv_name, UIUtils.getColor(R.color.cc4942));
				holder.setViewVisablity(R.id.hq_img, View.GONE);
				holder.setViewVisablity(R.id.playing_img, View.VISIBLE);
            } else if (item.isHasDownloaded()) {
				holder.setTextColor(R.id.tv_title, UIUtils.getColor(R.color.black));
				holder.setTextColor(R.id.tv_name, UIUtils.getColor(R.color.black));
				holder.setViewVisablity(R.id.hq_img, View.GONE);
				holder.setViewVisablity(R.id.playing_img, View.GONE);
			} else {
				holder.setTextColor(R.id.tv_title, UIUtils.getColor(R.color.grey));
				holder.setTextColor(R.id.tv_name, UIUtils.getColor(R.color.grey));
				holder.setViewVisablity(R.id.hq_img, View.GONE);
				holder.setViewVisablity(R.id.playing_img, View.GONE);
			}
		}
	}
}
