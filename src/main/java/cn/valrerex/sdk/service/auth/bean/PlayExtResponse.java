/*
 * Holds playUrl, playUrl4Trial and a Codec. The auth service fills it by parsing the
 * playExtResponse JSON string with fastjson, which relies on these getters and setters.
 */
package cn.valrerex.sdk.service.auth.bean;

public class PlayExtResponse {

    private String playUrl;
    private String playUrl4Trial;
    private Codec codec;

    public Codec getCodec() {
        return codec;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getPlayUrl4Trial() {
        return playUrl4Trial;
    }

    public void setCodec(Codec codec) {
        this.codec = codec;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setPlayUrl4Trial(String playUrl4Trial) {
        this.playUrl4Trial = playUrl4Trial;
    }
}
