/*
 * Builds the recommendation page as a pull-to-refresh list whose rows are sections of recommended
 * content. The lazy-load base class fetches AppConstants.URL_RECOMMEND and passes the body to
 * onLoad, which parses it into a RecomMod kept in mHeadInfo. createSuccessView then turns the
 * first entry's items into a banner header and attaches MyAdapter, which renders every entry as
 * one row and picks its card builders by the entry's dataid. Pulling down calls the loading page's
 * reload, and refreshView ends the pull indicator. A hidden panel at the top lets the user switch
 * the server base URL that is kept in preferences and in AppConstants.
 */
package com.evnovik.opera.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.bean.MusicEntity;
import com.evnovik.opera.bean.RecomMod;
import com.evnovik.opera.bean.SubTrackEntity;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.fragment.base.LazyLoadFragment;
import com.evnovik.opera.utils.PicassoUtils;
import com.evnovik.opera.utils.PreferenceUtil;
import com.evnovik.opera.utils.StartActivityUtils;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.UIUtils;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.view.BannerLayout;
import com.evnovik.opera.view.LoadingPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Recommendation tab fragment, typed on SubTrackEntity for the base class's load-more hook; only
 * the first load path is used here.
 */
public class Recomfragment extends LazyLoadFragment<SubTrackEntity> {

	/**
	 * Debug panel row and its four buttons, looked up and wired in findViewTop.
	 */
	private LinearLayout test_update_vison_ll;
	private TextView test_update_vison_zs_tv;
	private TextView test_update_vison_ysx_tv;
	private TextView test_update_vison_cs_tv;
	private TextView test_update_vison_gone_tv;
	private PullToRefreshListView pullrefreshlist;
	/**
	 * Incremented on each pull-to-refresh and reset to zero when the panel's hide button is
	 * tapped.
	 */
	private int top = 0;
	/**
	 * Last parsed response; its data list supplies both the banner (index 0's items) and one
	 * adapter row per entry.
	 */
	private RecomMod mHeadInfo;
	private BannerLayout bannerLayout;
	private View mRootView;
	private ListView listView;
	/**
	 * Section codes compared with Entity.getDataid() in getView; codes with no case there, such as
	 * 1 and 9, fall to default and leave the row empty.
	 */
	private static final int RECOMMEND_TYPE_BANNER = 1;
	private static final int RECOMMEND_TYPE_OPERA = 2;// 戏曲
	private static final int RECOMMEND_TYPE_ARTIST = 3;// 艺术家
	private static final int RECOMMEND_TYPE_ALBUM = 5;// 专辑
	private static final int RECOMMEND_TYPE_CAINIXIHUAN = 6;// 猜你喜欢
	private static final int RECOMMEND_TYPE_DAJIAFENGFAN = 7;// 大家风范
	private static final int RECOMMEND_TYPE_DONGTAI1 = 8;// 动态
	private static final int RECOMMEND_TYPE_ACTION = 8;// 动态
	private static final int RECOMMEND_TYPE_DONGTAI2 = 9;// 动态

	@Override
	public boolean checkInnerInfo() {
		if (mHeadInfo == null || mHeadInfo.getData() == null || mHeadInfo.getData().size() <= 0) {
			return true;
		}
		return false;
	}

	@Override
	public LoadingPage.LoadResult onLoad(String body) throws TaskException {
		RecomMod head = Utils.parserData(body, RecomMod.class);
		if (head!=null || mHeadInfo == null) {  
			mHeadInfo = head;
		}
		return check(mHeadInfo);
	}

	@Override
	public String getUrl() {
		return AppConstants.URL_RECOMMEND;
	}

	@Override
	public boolean isNowLoad() {
		return true;
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPageName = "推荐";
	}
	


	/**
	 * Returns no items for load-more; the list is set to pull only from its start, so no pull-up
	 * gesture is offered here.
	 */
	@Override
	protected List<SubTrackEntity> parserLoadMoreResult(String body) {
		return null;
	}

	@Override
	public View createSuccessView() {
		super.createSuccessView();

		mRootView = UIUtils.inflate(R.layout.frag_recommend);
		pullrefreshlist = (PullToRefreshListView) mRootView.findViewById(R.id.pull_refresh_list);
		// Only a downward pull from the top is enabled, which is the refresh gesture.
		pullrefreshlist.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullrefreshlist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Hands the reload to the loading page; refreshView is what stops the pull
				// animation afterwards.
				getLayout().pullToRefreshLoadData();
				top++;
			}
		});
		findViewTop(mRootView);
		listView = pullrefreshlist.getRefreshableView();
		listView.setVerticalScrollBarEnabled(true);
		listView.setDividerHeight(0);
		// Banner content comes from the first entry's items and requires at least one entry. That
		// entry is still counted by getCount, so it also gets a list row, which stays empty when
		// its dataid has no case in getView.
		List<RecomMod.Entity.ReEntity> banners = mHeadInfo.getData().get(0).getItem();
		if (banners != null && banners.size() > 0) {
			bannerLayout = new BannerLayout(getActivity(), null);
			bannerLayout.showBanner(banners, listView, pullrefreshlist);
			// The header is added before setAdapter, which older ListView versions require; the
			// banner also receives the list views it scrolls with.
			listView.addHeaderView(bannerLayout);
		} else if (bannerLayout != null) {
			bannerLayout.setVisibility(View.GONE);
		}
		listView.setBackgroundColor(Color.parseColor("#F4F4F4"));
		listView.setAdapter(new MyAdapter());
		return mRootView;
	}

	/**
	 * Looks up the debug panel views in the given root and attaches their click handlers.
	 */
	private void findViewTop(View mRootView){
		test_update_vison_ll = (LinearLayout) mRootView.findViewById(R.id.test_update_vison_ll);
		test_update_vison_zs_tv = (TextView)mRootView.findViewById(R.id.test_update_vison_zs_tv);
		test_update_vison_ysx_tv = (TextView)mRootView.findViewById(R.id.test_update_vison_ysx_tv);
		test_update_vison_cs_tv = (TextView)mRootView.findViewById(R.id.test_update_vison_cs_tv);
		test_update_vison_gone_tv = (TextView)mRootView.findViewById(R.id.test_update_vison_gone_tv);
		
		test_update_vison_gone_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the panel and clears the pull counter.
				test_update_vison_ll.setVisibility(View.GONE);
				top = 0;
			}
		});
		test_update_vison_ysx_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each server button stores its base URL in preferences, reads it back for the
				// toast and for AppConstants.URL_HEAD, then calls changeUrl; the log line prints
				// the new recommend URL and base, and the suffix number tells which button fired.
				PreferenceUtil.getPreferenceUtil().setLocalHostUrl("http://pre.api.example");
				ToastUtils.showToast(PreferenceUtil.getPreferenceUtil().getLocalHostUrl());
				AppConstants.URL_HEAD=PreferenceUtil.getPreferenceUtil().getLocalHostUrl();
				AppConstants.changeUrl();
				System.out.println(AppConstants.URL_RECOMMEND+".......1"+AppConstants.URL_HEAD);
				
			}
		});
		test_update_vison_cs_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same steps as the button above, with a different base URL and log suffix 2.
				PreferenceUtil.getPreferenceUtil().setLocalHostUrl("http://test.api.example");
				ToastUtils.showToast(PreferenceUtil.getPreferenceUtil().getLocalHostUrl());
				AppConstants.URL_HEAD=PreferenceUtil.getPreferenceUtil().getLocalHostUrl();
				AppConstants.changeUrl();
				System.out.println(AppConstants.URL_RECOMMEND+".......2"+AppConstants.URL_HEAD);
			}
		});
		test_update_vison_zs_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same steps again, with log suffix 3.
				PreferenceUtil.getPreferenceUtil().setLocalHostUrl("http://api.example");
				ToastUtils.showToast(PreferenceUtil.getPreferenceUtil().getLocalHostUrl());
				AppConstants.URL_HEAD=PreferenceUtil.getPreferenceUtil().getLocalHostUrl();
				AppConstants.changeUrl();
				System.out.println(AppConstants.URL_RECOMMEND+".......3"+AppConstants.URL_HEAD);
			}
		});
	}
	
	@Override
	public void refreshView() {
		pullrefreshlist.onRefreshComplete();
	}

	/**
	 * Holds the row container so recycled rows skip the findViewById lookup.
	 */
	class ViewHoder {
		public LinearLayout layout;
	}

	/**
	 * One row per response entry; each row is a vertical container refilled on every bind with a
	 * title and cards for that entry's section.
	 */
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Counts every entry, including the one whose items feed the banner.
			return mHeadInfo.getData().size();
		}

		
		@Override
		public Object getItem(int position) {
			return null;
		}

		
		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHoder viewHoder = null;
			View view =null;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// A new row is inflated and tagged with its holder; a recycled row gives back the
			// holder it was tagged with.
			if (convertView == null) {
				viewHoder = new ViewHoder();
				view = View.inflate(getActivity(), R.layout.item_recommend, null);
				viewHoder.layout = (LinearLayout) view.findViewById(R.id.item_recommend_layout);
				view.setTag(viewHoder);
			} else {
				viewHoder = (ViewHoder) convertView.getTag();
				view = convertView;
			}
			// Clears the recycled row's cards; without this, cards from the section previously
			// shown in this row would remain above the new ones.
			viewHoder.layout.removeAllViews();
			
			final RecomMod.Entity entity = mHeadInfo.getData().get(position);
			List<RecomMod.Entity.ReEntity> item;
			View view_ft;
			// The section type chooses the card builder: types 2 and 6 use opera cards, 3 and 5
			// use album cards, 7 uses musician cards with track rows, and 8 uses plain text rows.
			// A title is added only when the entry has items.
			switch (entity.getDataid()) {
			case RECOMMEND_TYPE_OPERA:;// 2 戏曲
				item = entity.getItem();
				if (item != null && item.size() > 0) {
					view_ft = createTitleView(entity);
					viewHoder.layout.addView(view_ft);
					for (RecomMod.Entity.ReEntity reEntity : item) {
						viewHoder.layout.addView(createOperaView(reEntity));
					}
				}
				break;
			case RECOMMEND_TYPE_ARTIST: //3艺术家
				item = entity.getItem();
				if (item != null && item.size() > 0) {
					view_ft = createTitleView(entity);
					viewHoder.layout.addView(view_ft);
					for (RecomMod.Entity.ReEntity reEntity : item) {
						viewHoder.layout.addView(creatAlbumView(reEntity));
					}
				}
				break;
				
			case RECOMMEND_TYPE_ALBUM: //5专辑
				item = entity.getItem();
				if (item != null && item.size() > 0) {
					view_ft = createTitleView(entity);
					viewHoder.layout.addView(view_ft);
					for (RecomMod.Entity.ReEntity reEntity : item) {
						viewHoder.layout.addView(creatAlbumView(reEntity));
					}
				}
				break;
			case RECOMMEND_TYPE_CAINIXIHUAN:// 6 猜你喜欢
				item = entity.getItem();
				if (item != null && item.size() > 0) {
					view_ft = createTitleView(entity);
					viewHoder.layout.addView(view_ft);
					for (RecomMod.Entity.ReEntity reEntity : item) {
						viewHoder.layout.addView(createOperaView(reEntity));
					}
				}
				break;
			// Each musician card is directly followed by one track row for each film entry it
			// carries, so the row reads musician, tracks, next musician, tracks.
			case RECOMMEND_TYPE_DAJIAFENGFAN:// 7 初始化大家风范
				item = entity.getItem();
				if (item != null && item.size() > 0) {
					view_ft = createTitleView(entity);
					viewHoder.layout.addView(view_ft);
					for (RecomMod.Entity.ReEntity reEntity : item) {
						
							viewHoder.layout.addView(initEverybody(reEntity));
							
							List<RecomMod.Entity.ReEntity.Allentries> qumulist = reEntity.getFilm();
							if (qumulist!=null&&qumulist.size()>0) {
								for (final RecomMod.Entity.ReEntity.Allentries allentries : qumulist) {
									viewHoder.layout.addView(dajiadanqu(allentries));
								}
							}
					}
					
				}
				break;
			// Action rows get no section title; each item becomes a single text line whose click
			// goes to recomJump with that item.
			case RECOMMEND_TYPE_DONGTAI1:// 8 动态
				item = entity.getItem();
				if (item != null && item.size() > 0) {
					for (RecomMod.Entity.ReEntity reEntity : item) {
						// A final copy lets the anonymous click listener capture the item.
						final RecomMod.Entity.ReEntity recomEntity = reEntity;
						View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.item_recommend_action, null);
						TextView textView = (TextView) rootView.findViewById(R.id.item_recommend_action_txt);
						textView.setText(recomEntity.getJckd());
						rootView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								StartActivityUtils.recomJump(recomEntity,getActivity());
							}
						});
						viewHoder.layout.addView(rootView); 
					}
				}
				break;

			default:
				break;
			}
			return  view;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int arg0) {
			return false;
		}
		
		
		/**
		 * Builds an album or artist card with image, name, play count, description and up to three
		 * tags; a click opens the detail screen for that item.
		 */
		private View creatAlbumView (RecomMod.Entity.ReEntity reEntity){
			final RecomMod.Entity.ReEntity recomEntity;
			recomEntity=reEntity;
			List<View> listview = new ArrayList<View>();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_recommend_album, null);
			listview.add(itemView);
			ImageView suolueimg = (ImageView) itemView.findViewById(R.id.suolue_image);
			TextView bofangliang = (TextView) itemView.findViewById(R.id.bofangliang);
			TextView zhuanjiming = (TextView) itemView.findViewById(R.id.zhuanjiming);
			TextView xiangqiang = (TextView) itemView.findViewById(R.id.xiangqiang_tex);
			TextView tag1 = (TextView) itemView.findViewById(R.id.tag1);
			TextView tag2 = (TextView) itemView.findViewById(R.id.tag2);
			TextView tag3 = (TextView) itemView.findViewById(R.id.tag3);
			zhuanjiming.setText(reEntity.getName());
			PicassoUtils.loadImageUrl(getActivity(), reEntity.getImg(),
					R.drawable.yishujia_img, R.drawable.yishujia_img, suolueimg);
			// Counts above 9999 go through Utils.geshihua and get the literal suffix "万"; 9999
			// itself is shown as "9999".
			if (reEntity.getPlaycount()>9999) {
			bofangliang.setText(Utils.geshihua(reEntity.getPlaycount())
					+ "万");
			}else{
				bofangliang.setText(reEntity.getPlaycount()+"");
			}
			// A null description falls back to the descriptive_information string resource.
			if (reEntity.getJckd() != null) {
					xiangqiang.setText(reEntity.getJckd());
			}else{
				xiangqiang.setText(getResources().getString(R.string.descriptive_information));
			}
			Utils.setTag(reEntity.getTag(), tag1, tag2, tag3);
			itemView.setLayoutParams(params);
			itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The click logs the item's id and type, then opens the detail screen with
					// type, id, name and image.
					Log.e("推荐专辑/艺术家 click", recomEntity.getDataid()+",type:"+recomEntity.getType());
					StartActivityUtils.startDetailActivity(getActivity(), recomEntity.getType(), recomEntity.getDataid(), recomEntity.getName(), recomEntity.getImg());
				}
			});
			return  itemView;
		 }
		
		/**
		 * Builds a track card; a click adds the track to the play list and opens the player.
		 */
		private View createOperaView(RecomMod.Entity.ReEntity reEntity) {
			final RecomMod.Entity.ReEntity recomEntity;
			recomEntity=reEntity;
			List<View> listview = new ArrayList<View>();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_recommend_opera, null);
			listview.add(itemView);
			ImageView suolueimg = (ImageView) itemView.findViewById(R.id.suolue_image);
			TextView title_te = (TextView) itemView.findViewById(R.id.title_te);
			TextView bofangliang = (TextView) itemView.findViewById(R.id.bofangliang);
			TextView tag1 = (TextView) itemView.findViewById(R.id.tag1);
			TextView tag2 = (TextView) itemView.findViewById(R.id.tag2);
			ImageView fengmianimg = (ImageView) itemView.findViewById(R.id.qumuji_img);
			PicassoUtils.loadImageUrl(getActivity(), reEntity.getImg(),
					R.drawable.xiqu_img, R.drawable.xiqu_img, suolueimg);
			if (reEntity.getName() != null) {
					title_te.setText(reEntity.getName());
			}
			if (reEntity.getPlaycount()>9999) {
			bofangliang.setText(Utils.geshihua(reEntity.getPlaycount())+"万");
			}else{
				bofangliang.setText(reEntity.getPlaycount()+"");
			}
		
			// Fills two tag views; null is passed where a third view would go.
			Utils.setTag2(reEntity.getTag(), tag1, tag2, null);
			// The extra cover icon is shown for any filmtype other than 1, including 0.
			if (reEntity.getFilmtype()!=1) {
				fengmianimg.setVisibility(View.VISIBLE);
			}
			itemView.setLayoutParams(params);
			itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.e("推荐曲目 click", recomEntity.getDataid()+",type:"+recomEntity.getType());
					// Converts the item to a MusicEntity and inserts it through the play list
					// controller before the player screen opens.
					MusicEntity musicEntity=StartActivityUtils.recomEntity2MusicEntity(recomEntity);
					AppInfoContorller.getInstance().getPlayListController().instertPlayItem(musicEntity,true,false);
					StartActivityUtils.startMusicActivity(getActivity(),null);
					
				}
			});
			return itemView;
		 
		 }
		//大家风范音乐家
		private View initEverybody(RecomMod.Entity.ReEntity reEntity) { 
			// Builds a musician card with portrait, name, description, comment text and tags;
			// fields left null keep the layout's own text, and a click opens the detail screen.
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_recommend_style, null);
			ImageView iv_touxiang = (ImageView) view.findViewById(R.id.image_touxiang);
			TextView tv_name = (TextView) view.findViewById(R.id.text_name);
			TextView tv_biaoqian1= (TextView) view.findViewById(R.id.image_biaoqian1);
			TextView tv_biaoqian2= (TextView) view.findViewById(R.id.image_biaoqian2);
			TextView tv_biaoqian3= (TextView) view.findViewById(R.id.image_biaoqian3);
			TextView tv_pindao= (TextView) view.findViewById(R.id.text_dianping);
			TextView tv_jieshao= (TextView) view.findViewById(R.id.text_jieshao);
			PicassoUtils.loadImageUrl(getActivity(), reEntity.getImg(),
					R.drawable.xiqu_img, R.drawable.xiqu_img, iv_touxiang);
			if (reEntity.getName() != null) {
					tv_name.setText(reEntity.getName());
			}
			if (reEntity.getDescdetail() != null) {
				tv_jieshao.setText(reEntity.getDescdetail());
			}
			if (reEntity.getJckd() != null) {
					tv_pindao.setText(reEntity.getJckd());
			}
			Utils.setTag(reEntity.getTag(), tv_biaoqian1, tv_biaoqian2, tv_biaoqian3);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					StartActivityUtils.startDetailActivity(getActivity(), reEntity.getType(), reEntity.getDataid(), reEntity.getName(), reEntity.getImg());
				}
			});
			return view;
		}
		
		/**
		 *大家风范下拉option 
		 * */
		private View dajiadanqu(RecomMod.Entity.ReEntity.Allentries allentries ){
			// Builds one track row under a musician card; the final copy is what the click
			// listener captures.
			final RecomMod.Entity.ReEntity.Allentries allentries2 ;
			allentries2 = allentries;
			List<LinearLayout>  linearLayoutl = new ArrayList<LinearLayout>();
			View Viweitem = LayoutInflater.from(getActivity()).inflate(R.layout.item_recommend_style_item, null);
			LinearLayout dajia_qumu = (LinearLayout) Viweitem.findViewById(R.id.dajia_qumu);
			linearLayoutl.add(dajia_qumu);
			
			TextView title_te = (TextView) Viweitem.findViewById(R.id.title_te);
			TextView bofangliang = (TextView) Viweitem.findViewById(R.id.bofangliang);
			TextView tag1 = (TextView) Viweitem.findViewById(R.id.tag1);
			TextView tag2 = (TextView) Viweitem.findViewById(R.id.tag2);
			ImageView fengmianimg = (ImageView) Viweitem.findViewById(R.id.qumuji_img);
		
			if (allentries.getTitle() != null) {
				title_te.setText(allentries.getTitle());
			}
			if (allentries.getPlaycount()>9999) {
				// Same 9999 threshold as the other cards, but the suffix comes from the
				// ten_thousand string resource.
				bofangliang.setText(Utils.geshihua(allentries.getPlaycount())+getResources().getString(R.string.ten_thousand));
			}else{
				bofangliang.setText(allentries.getPlaycount()+"");
			}
			// Overwrites the entry's own tag array with artist and category names, so the model
			// object is changed each time this row is built.
			allentries.setTag(new String[] {allentries.getArtistname(), allentries.getCatename()} );
			// Each tag view is filled and shown only when its value is non-null; otherwise it
			// keeps the visibility it had when inflated.
			if (allentries.getArtistname() != null) {
				tag1.setText(allentries.getArtistname());
				tag1.setVisibility(View.VISIBLE);
			}
			if (allentries.getCatename() != null) {
				tag2.setText(allentries.getCatename());
				tag2.setVisibility(View.VISIBLE);
			}
			
			if (allentries.getFilmtype()!=1) {
				fengmianimg.setVisibility(View.VISIBLE);
			}
			
			Viweitem.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// When HOperaApp.musicVoice holds 66, the click goes to
					// StartActivityUtils.musicVioce and nothing is queued.
					if (HOperaApp.musicVoice==66) {
						StartActivityUtils.musicVioce(getActivity());
					} else {
						MusicEntity musicEntity=StartActivityUtils.allentries2MusicEntity(allentries2);
						// Unlike opera cards, this path also marks the inserted track as the
						// current one before the player opens.
						AppInfoContorller.getInstance().getPlayListController().instertPlayItem(musicEntity,true,false);
						//设置当前播放曲目
						AppInfoContorller.getInstance().getPlayListController().setCurMusicEntity(musicEntity);
						
						StartActivityUtils.startMusicActivity(getActivity(),null);
					}
					
				}
			});
			
			return Viweitem;
		}
		
		
		/**
		 * Builds a section header whose text is the entry's name; getName must not be null,
		 * because contains is called on it.
		 */
		private View createTitleView(final RecomMod.Entity entity) {
			View viewItem = LayoutInflater.from(getActivity()).inflate(R.layout.item_recommend_title, null);
			TextView biaoti_te = (TextView) viewItem.findViewById(R.id.biaoti_te);
			ImageView jiantou = (ImageView) viewItem.findViewById(R.id.jiantou);
			TextView text_gengduo = (TextView) viewItem.findViewById(R.id.text_gengduo);
			biaoti_te.setText(entity.getName());
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			viewItem.setLayoutParams(params);
			//当戏曲为大家风范是隐藏更多图
			if (entity.getName().contains("大家风范")) {
				jiantou.setVisibility(View.INVISIBLE);
				text_gengduo.setVisibility(View.INVISIBLE);
			} else {
				jiantou.setVisibility(View.VISIBLE);
				text_gengduo.setVisibility(View.VISIBLE);
				text_gengduo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (entity.getName().contains("专辑")) {
							
						} else if (entity.getName().contains("艺术家")) {
							
						} else if (entity.getName().contains("大家风范")) {

						} else if (entity.getName().contains("戏曲")) {
							
						} else if (entity.getName().contains("喜欢")) {
							
						}
					}
				});
			}
			return viewItem;
		}

	}
	
	
}
