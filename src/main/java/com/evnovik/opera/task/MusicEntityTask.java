/*
 * Fetches details for one music item from the server and merges them into the caller's
 * MusicEntity. doInBackground sends the entity's dataid and decrypts the reply with DES2. On
 * rescode 0 it stores the parsed MusicModel in the model field and updates the app-wide PLAYURL.
 * onPostExecute then copies the fetched fields onto that same entity, delivers it through the
 * callback or an EventBus ServiceEntitySuccess post, and applies pay-dialog logic chosen by
 * requestCode. The model field is the hand-off between the background and UI phases.
 */
package com.evnovik.opera.task;

import android.os.AsyncTask;

import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.bean.MusicEntity;
import com.evnovik.opera.bean.MusicModel;
import com.evnovik.opera.bean.ServiceEntitySuccess;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.eventbus.bean.MusicStatusForPay;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.interfacer.MusicEntityCallBack;
import com.evnovik.opera.itempay.MusicItemPayController;
import com.evnovik.opera.utils.DES2;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.LogUtils;
import com.evnovik.opera.utils.UserManager;
import com.evnovik.opera.utils.Utils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.socks.library.KLog;

import org.apache.http.Header;
import org.json.JSONObject;

public class MusicEntityTask extends AsyncTask<Void, Void, Boolean> {

    private MusicEntity asyEntity;
    private MusicModel model;
    private MusicEntityCallBack callBack;
    /**
     * Stays 0 when the two-argument constructor is used, so neither the login branch nor the
     * normal branch in onPostExecute runs for such tasks.
     */
    private int requestCode;
    public static final int REQUEST_CODE_TYPE_NORMAL = 1;
    public static final int REQUEST_CODE_TYPE_FOR_LOGIN = 2;
    public static final int REQUEST_CODE_TYPE_FOR_BUY = 3;

    public MusicEntityTask(MusicEntity musicEntity,
                           final MusicEntityCallBack callBack) {
        this.asyEntity = musicEntity;
        this.callBack = callBack;
    }

    public MusicEntityTask(MusicEntity musicEntity,
                           final MusicEntityCallBack callBack,int code) {
        this.asyEntity = musicEntity;
        this.callBack = callBack;
        this.requestCode = code;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    public Boolean doInBackground(Void... params) {
        RequestParams request = new RequestParams();
        // With a null entity the request is sent with no id parameter.
        if(asyEntity!=null){
        request.put("id", asyEntity.getDataid());
        }
        // model is read right after this call returns, so the result reflects only what the
        // handler has set by then. onFailure sets nothing, which leaves model null and makes the
        // task result false.
        HttpClients.syncPostOrGet(HOperaApp.getMyApplication(),
                AppConstants.URL_MUSIC_INFO, request, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        String decrypt = DES2.decrypt(responseString);
                        LogUtils.copyToFile(decrypt);
                        KLog.e("MusicEntityTask", "arg2:" + decrypt);
                        JSONObject jsonobj;
                        try {
                            jsonobj = new JSONObject(decrypt);
                            // Only rescode 0 counts as success and any other code clears model; a
                            // JSON or parsing exception leaves model as it was.
                            int resCode = jsonobj.getInt("rescode");
                            if (resCode == 0) {
                                model = Utils.parserData(decrypt, MusicModel.class);
                                MusicEntity.PlayUrls playurles = model.getData().getPlayurles();
                                if (playurles != null) {
                                    if (!Utils.isEmpty(playurles.getUrl128())) {
                                        HOperaApp.getInstance().PLAYURL = playurles.getUrl128();
                                    }
                                    // Checked after the 128 URL, so when both are non-empty the
                                    // 320 URL wins: with url128 "a" and url320 "b", PLAYURL ends
                                    // as "b".
                                    if (!Utils.isEmpty(playurles.getUrl320())) {
                                        HOperaApp.getInstance().PLAYURL = playurles.getUrl320();
                                    }
                                }
                            } else {
                                model = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable) {
                    }
                });
        if( model == null) {
            return  false;
        }else {
            return  true;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // model is null whenever the fetch failed, so the entity is read from it only when it is
        // present.
        MusicEntity musicEntity = null;
        if(model!=null){
            musicEntity = model.getData();
        }
        // A true result means model was set, but getData may still return null, and that also
        // sends control to the failure branch.
        if(result && musicEntity!=null){
            // The fields are written into the caller's own asyEntity rather than a new object, so
            // anyone holding that reference sees the server values.
            asyEntity.setImg(musicEntity.getImg());
            asyEntity.setArtistname(musicEntity.getArtistname());
            asyEntity.setName(musicEntity.getName());
            asyEntity.setDescdetail(musicEntity.getDescdetail());
            asyEntity.setDigitization(musicEntity.getDigitization());
            asyEntity.setPlaytime(musicEntity.getPlaytime());
            asyEntity.setItem(musicEntity.getItem());
            asyEntity.setLyric(musicEntity.getLyric());
            asyEntity.setActorlist(musicEntity.getActorlist());
            asyEntity.setShareurl(musicEntity.getShareurl());
            asyEntity.setContentid(musicEntity.getContentid());
            asyEntity.setCatename(musicEntity.getCatename());
            asyEntity.setSell_url(musicEntity.getSell_url());
            HOperaApp.getInstance().RESOURCE_ID = musicEntity.getContentid();
            // The playurls and playurles groups are each flattened into separate 128 and 320
            // fields. Empty URLs are skipped so existing values are kept, and the whole objects
            // are also copied below.
            MusicEntity.PlayUrls playurls = musicEntity.getPlayurls();
            if (playurls != null){
                if (!Utils.isEmpty(playurls.getUrl128())) {
                    asyEntity.setPlayurl_1128(playurls.getUrl128());
                }
                if (!Utils.isEmpty(playurls.getUrl320())) {
                    asyEntity.setPlayurl_1320(playurls.getUrl320());
                }
            }
            MusicEntity.PlayUrls playurles = musicEntity.getPlayurles();
            if (playurles != null){
                if (!Utils.isEmpty(playurles.getUrl128())) {
                    asyEntity.setPlayurles_1128(playurles.getUrl128());
                }
                if (!Utils.isEmpty(playurles.getUrl320())) {
                    asyEntity.setPlayurles_1320(playurles.getUrl320());
                }
            }

            asyEntity.setPlayurles(musicEntity.getPlayurles());
            asyEntity.setPlayurls(musicEntity.getPlayurls());
            asyEntity.setToken(musicEntity.getToken());
            asyEntity.setIs_vip(musicEntity.getIs_vip());

            asyEntity.setPilots_time(musicEntity.getPilots_time());
            asyEntity.setPrice(musicEntity.getPrice());
            asyEntity.setPaid(musicEntity.getPaid());
            asyEntity.setPay_url(musicEntity.getPay_url());

            // With a callback the entity goes to it. Without one, whether never given or cleared
            // by unregisterMusicEntityCallback, it is posted as ServiceEntitySuccess instead.
            if(callBack!=null){
                callBack.musicEntitySuccess(asyEntity);
            }else{
                EventBus.getDefault().post(new ServiceEntitySuccess(asyEntity));
            }

            //判断需不需要显示支付框
            MusicItemPayController.getInstance().refreshMusicEntity(asyEntity);
            // After a login request, a paid item or a VIP user turns off the pay dialog and posts
            // MusicStatusForPay to start playback; otherwise nothing more happens here.
            if (requestCode == REQUEST_CODE_TYPE_FOR_LOGIN){
                if (asyEntity.getPaid() == 1 || UserManager.getInstance().isVIP()){
                    MusicItemPayController.needShowPayDialog = false;
                    //播放资源
                    EventBus.getDefault().post(new MusicStatusForPay(3, false));
                }
            }else if (requestCode == REQUEST_CODE_TYPE_NORMAL){
                //判断是否需要弹出试听时间
                MusicItemPayController.getInstance().showFreeTime(asyEntity);
            }

        }else{
            //通知页面加载失败啦
            if(callBack!=null){
                // Failure is reported only to a registered callback; no event is posted in this
                // case.
                callBack.musicEntityFailed(asyEntity.getDataid());
            }
        }
        // Dropping the callback after delivery means a finished task no longer holds a reference
        // to the caller.
        callBack = null;
    }

    /**
     * Clearing the callback before the task finishes turns a success into an EventBus post and
     * silences the failure report.
     */
    public void unregisterMusicEntityCallback(){
        this.callBack = null;
    }

    /**
     * Pairs an id with a needPlay flag; as a non-static inner class, each instance is tied to an
     * enclosing MusicEntityTask.
     */
    public class StateEntity{
        public int id;
        public boolean needPlay;

        public StateEntity(int id,boolean needPlay){
            this.id = id;
            this.needPlay = needPlay;
        }
    }
}
