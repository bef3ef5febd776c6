/*
 * Shows a grid of category tags fetched from the server, lets the user pick at most three, and
 * saves the choice as personalised recommendation labels. On start, a background request loads the
 * tags, and any ids already saved in the cache under "LabelBean" are pre-marked as chosen. Taps
 * flip entries in the shared isChice array and rebuild selectList, which the adapter reads to draw
 * each cell. The finish button, back arrow and Back key all open a confirm dialog; confirming the
 * finish button caches, requests and submits the labels, while the back paths only close the
 * screen.
 */
package com.evnovik.opera.act;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovik.opera.R;
import com.evnovik.opera.act.banner.XGridView;
import com.evnovik.opera.bean.AiraItem;
import com.evnovik.opera.bean.AiraMod;
import com.evnovik.opera.bean.LabelBean;
import com.evnovik.opera.bean.RecomMod;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.interfacer.LabelSelectInterFacer;
import com.evnovik.opera.utils.ACache;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.AutoUtils;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.UserManager;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.view.DialogClickListener;
import com.evnovik.opera.view.PromptDialog;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class IndividualActivity extends BaseActivity implements View.OnClickListener {

	private XGridView individual_xgridview;
	/**
	 * Backing list for the grid; the adapter holds this same instance, so items added here show up
	 * after notifyDataSetChanged.
	 */
	private List<AiraItem> list=new ArrayList<AiraItem>();
	private XgridViewAdapter gvAdapter;
	/**
	 * Chosen flag per grid position, index-aligned with list; it stays null until the tag list
	 * arrives, and the grid count is zero until then.
	 */
	private boolean[] isChice;
	/**
	 * Ids of the chosen tags as strings, rebuilt on every tap and read by showMyDialog.
	 */
	private List<String> selectList = new ArrayList<String>();
	private ACache mCache;
	private LabelBean labelBean;
	/**
	 * Comma-joined ids, built only when the user confirms a non-empty selection.
	 */
	private String ids="";
	private RecomMod recomMod;
	private LabelSelectInterFacer interFacer;
	/**
	 * Extra taken from the launching intent and passed on to getRecommentData.
	 */
	private String where;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.individualization_recommend);
		AutoUtils.auto(this);
		mCache = ACache.get(this);
		where = getIntent().getExtras().getString("where");
		KLog.d(where);
		individual_xgridview = (XGridView) findViewById(R.id.individual_xgridview);
		gvAdapter = new XgridViewAdapter(IndividualActivity.this, list);
		individual_xgridview.setAdapter(gvAdapter);
		individual_xgridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						gvAdapter.selectPosition(position);
					}
				});
		initData();
		findViewById(R.id.individual_finisht_tv)
    	.setOnClickListener(new View.OnClickListener() {				
    		@Override
    		public void onClick(View v) {
				// Index 1 is the finish path, which saves the selection; index 0 only closes after
				// confirmation.
				showMyDialog(1);
    		}
    		});
    	findViewById(R.id.individual_back_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMyDialog(0);
			}
		});
	}

	/**
	 * Message 0 redraws the grid after initData has filled list and isChice.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				gvAdapter.notifyDataSetChanged();
			}
			
		}
	};
	private void initData() {		
		AsynchronousHandler.handlerUserThread().post(new Runnable() {
			public void run() {
				try {
					RequestParams params = new RequestParams();				
					params.add("type",String.valueOf(2));
					// The request runs on the user thread of AsynchronousHandler, so the cache
					// read and parsing in onSuccess stay off the UI thread; failures and
					// exceptions are ignored and the grid stays empty.
					HttpClients.syncPost(AppConstants.URL_CATE_LIST, params, new TextHttpResponseHandler() {
						private String[] labelArray;
						@Override
						public void onSuccess(int statusCode, Header[] headers, String res) {							
							try {
								labelBean = (LabelBean) mCache.getAsObject("LabelBean");
								// A saved value such as "3,7" becomes {"3","7"}, while a value
								// with no comma becomes a one-element array.
								if(labelBean!=null&&labelBean.getLabelId()!=null&&labelBean.getLabelId().contains(",")){
									labelArray = labelBean.getLabelId().split(",");
								}else if(labelBean!=null){
									labelArray=new String[]{labelBean.getLabelId()};
								}else{
									labelArray=null;
								}
							    final AiraMod mod = Utils.parserData(res, AiraMod.class);
							    runOnUiThread(new Runnable() {
							    public void run() {
							    // An empty or unparsed response leaves list, isChice and
							    // selectList unchanged.
							    if (mod != null && mod.getData().size() > 0) {
									isChice = new boolean[mod.getData().size()];
									for (int i = 0; i < mod.getData().size(); i++) {
										list.add(mod.getData().get(i));
										isChice[i] = false;
										// Example: cached ids {"3","7"} and a fetched item with id
										// 7 gives isChice[i] true and adds "7" to selectList, so
										// earlier choices show as selected.
										if(labelArray!=null){
										for (int j = 0; j < labelArray.length; j++) {
											if(labelArray[j].equals(mod.getData().get(i).getId()+"")){
												selectList.add(mod.getData().get(i).getId()+"");
												isChice[i] = true;
											}
										 }
										}
									}
									handler.sendEmptyMessage(0);
							}
							    }
							    });
							} catch (TaskException e) {
								e.printStackTrace();
							}
						}
				
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String res, Throwable throwable) {	
							}
					   });
				  } catch (Exception e) {
			}
		}
		});
	}
	/**
	 * 提交个性化推荐数据
	 */
	private void submitData(final String ids) {		
		AsynchronousHandler.handlerUserThread().post(new Runnable() {
			public void run() {
				try {
					RequestParams params = new RequestParams();
					// The ids string is sent as the "id" parameter; "-1" is sent when no tag was
					// chosen.
					params.add("id",ids);	
					HttpClients.syncPost(AppConstants.SET_INDIVIDUALIZATION_LABEL_URL, params, new TextHttpResponseHandler() {						
						@Override
						public void onSuccess(int statusCode, Header[] headers, String res) {							
							KLog.e("..............."+res);
						}				
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String res, Throwable throwable) {	
							}
					   });
				  } catch (Exception e) {
			}
		}
		});
	}

	@Override
	public void onClick(View v) {

	}
	@Override
	protected void onResume() {
		super.onResume();
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Draws each tag cell from the activity's isChice array and handles taps through
	 * selectPosition.
	 */
	class XgridViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<AiraItem> list;

		public XgridViewAdapter(Context context, List<AiraItem> list) {
			this.list = list;
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
		
        /**
         * Flips the tapped flag, then rebuilds selectList from scratch by walking every position
         * in list order.
         */
        public void selectPosition(int position){       
        	isChice[position] = !isChice[position];       	
            if(selectList!=null){
            	selectList.clear();
            }
    		for (int i = 0; i < list.size(); i++) {
				if(isChice[i]){
					selectList.add(list.get(i).getId()+"");
					KLog.e("selectList======" + selectList.size());
				// Example: with three tags chosen, tapping a fourth brings the count to 4, so a
				// toast is shown and the tapped tag's id and flag are removed again.
				if(selectList!=null&&selectList.size()>3){
					ToastUtils.showToast(getResources().getString(R.string.max_click_three_tags));
					// undo the tag that was just toggled on
					selectList.remove(list.get(position).getId()+"");
					isChice[position] = false;
				}
				}
			}
          notifyDataSetChanged();
        }
		/**
		 * Standard view-holder reuse: inflate and scale the item layout once, then reuse the
		 * holder stored in the view's tag.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
           ViewHolder holder;
			if (convertView == null) {
			convertView = mInflater.inflate(R.layout.individualization_recommend_item, parent, false);
            holder = new ViewHolder();
            holder.individ_dg_item_iv = (ImageView) convertView.findViewById(R.id.individ_dg_item_iv);
            holder.individ_name_item_tv = (TextView) convertView.findViewById(R.id.individ_name_item_tv);
            AutoUtils.auto(convertView);
            convertView.setTag(holder);
            }else{
                holder=(ViewHolder) convertView.getTag();
            }
            // Chosen cells show the check image with the light background and the first text
            // colour; others hide the image and use the plain background.
            if(isChice[position]){
				holder.individ_name_item_tv.setBackgroundResource(R.drawable.individ_light_bg);
				holder.individ_dg_item_iv.setVisibility(View.VISIBLE);
				holder.individ_name_item_tv.setTextColor(Color.parseColor("#E0443A"));
			}else {
				holder.individ_name_item_tv.setBackgroundResource(R.drawable.individ_an_bg);
				holder.individ_dg_item_iv.setVisibility(View.GONE);
				holder.individ_name_item_tv.setTextColor(Color.parseColor("#666666"));
			}
				holder.individ_name_item_tv.setText(list.get(position).getCatename());
            return convertView;    
	}

		class ViewHolder {			
		private TextView individ_name_item_tv;
		private ImageView individ_dg_item_iv;
	 }
  }
	/**
	 * The Back key opens the leave dialog instead of closing the screen at once.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			showMyDialog(0);
		}
		return false;
	}

	/**
	 * The right button of each PromptDialog confirms and the left one only dismisses it.
	 */
	private void showMyDialog(int index) {
		if (index == 1) {
			// No tag chosen: confirming clears the whole cache, asks for recommendations with "-1"
			// and submits "-1".
			if (selectList.isEmpty()||selectList.size()<=0) {			
				new PromptDialog(this, getResources().getString(R.string.cancel),
						getResources().getString(R.string.confirm), new DialogClickListener() {
							@Override
							public void onClickRight() {
								mCache.clear();
								recomMod = AppInfoContorller.getInstance().getRecommentData("-1", where);
								submitData("-1");
								finish();
							}
							@Override
							public void onClickLeft() {
							}
						}).show(getResources().getString(R.string.individual_tag_tips_string), null, true);
			} else {
			new PromptDialog(this, getResources().getString(R.string.cancel),
					getResources().getString(R.string.confirm), new DialogClickListener() {
						@Override
						public void onClickRight() {	
							  // Example: selectList ["5","9"] gives ",5,9", and replaceFirst
							  // removes the leading comma to give "5,9".
							  for (int i = 0; i < selectList.size(); i++) {
								  ids=ids+","+selectList.get(i);
								 }
							   ids=ids.replaceFirst(",", "");
							   labelBean = new LabelBean();
							   labelBean.setUserId(String.valueOf(UserManager.getInstance().getUserUid()));
							   labelBean.setLabelId(ids);
							   // Saves the choice under the same key initData reads, so the tags
							   // show as selected the next time the screen opens.
							   mCache.put("LabelBean", labelBean);
							   labelBean =  (LabelBean) mCache.getAsObject("LabelBean");
							   KLog.e("labelBean.getLabelId()=="+labelBean.getLabelId()+"===labelBean.getUserId()===="+labelBean.getUserId());
							   recomMod = AppInfoContorller.getInstance().getRecommentData(ids, where);
								// The labels are cached locally in every case but sent to the
								// server only for a logged-in user.
								if (UserManager.getInstance().isLogin()) {
									submitData(ids);
								}
								finish();
							 }
						@Override
						public void onClickLeft() {
						}
					}).show(getResources().getString(R.string.individual_tag_tips_str), null, true);
			}
	}else{
		// Leaving without the finish button closes the screen after confirmation, with nothing
		// cached or submitted.
		new PromptDialog(IndividualActivity.this, getResources().getString(R.string.cancel),
				getResources().getString(R.string.confirm), new DialogClickListener() {
					@Override
					public void onClickRight() {
			            finish();	             
					}			
					@Override
					public void onClickLeft() {
					}
				}).show(getResources().getString(R.string.individual_tag_tips_string), null, true);
	  }
	}
}
