/*
 * Turns XML response bodies, supplied as input streams, into the response objects of the common
 * data package, with one static method per response shape. Every parse runs the same pull-parser
 * loop: build a parser, decode the stream as UTF-8, step through events until END_DOCUMENT, and on
 * each start tag compare the element name case-insensitively with the names the method knows,
 * copying the element's text into the matching setter. Methods for repeated records keep a current
 * item and a lazily created list, creating the item at its start tag and appending it at its end
 * tag. A finally block closes the stream after a parse ends or fails, so callers hand the stream
 * over and must not read it afterwards. Most methods return null for a null stream; the
 * one-argument getOrderResult returns an empty object instead.
 */
package com.cmsc.cmmusic.common;

import android.util.Log;

import com.cmsc.cmmusic.common.data.AccountInfo;
import com.cmsc.cmmusic.common.data.AlbumInfo;
import com.cmsc.cmmusic.common.data.AlbumListRsp;
import com.cmsc.cmmusic.common.data.BizInfo;
import com.cmsc.cmmusic.common.data.ChartInfo;
import com.cmsc.cmmusic.common.data.ChartListRsp;
import com.cmsc.cmmusic.common.data.ClubUserInfo;
import com.cmsc.cmmusic.common.data.CrbtListRsp;
import com.cmsc.cmmusic.common.data.CrbtOpenCheckRsp;
import com.cmsc.cmmusic.common.data.CrbtPrelistenRsp;
import com.cmsc.cmmusic.common.data.DownloadResult;
import com.cmsc.cmmusic.common.data.DownloadRsp;
import com.cmsc.cmmusic.common.data.GetUserInfoRsp;
import com.cmsc.cmmusic.common.data.LoginResult;
import com.cmsc.cmmusic.common.data.MVInfo;
import com.cmsc.cmmusic.common.data.MVMonthPolicy;
import com.cmsc.cmmusic.common.data.MVOrderInfo;
import com.cmsc.cmmusic.common.data.MemberOpenPolicy;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.MusicInfoResult;
import com.cmsc.cmmusic.common.data.MusicListRsp;
import com.cmsc.cmmusic.common.data.OrderPolicy;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.common.data.OwnRingBackgroundMusicRsp;
import com.cmsc.cmmusic.common.data.OwnRingRsp;
import com.cmsc.cmmusic.common.data.PaymentUserInfo;
import com.cmsc.cmmusic.common.data.QueryResult;
import com.cmsc.cmmusic.common.data.RegistResult;
import com.cmsc.cmmusic.common.data.RegistRsp;
import com.cmsc.cmmusic.common.data.Result;
import com.cmsc.cmmusic.common.data.ServiceExInfo;
import com.cmsc.cmmusic.common.data.SingerInfo;
import com.cmsc.cmmusic.common.data.SingerInfoRsp;
import com.cmsc.cmmusic.common.data.SmsLoginAuthResult;
import com.cmsc.cmmusic.common.data.SongMonthInfo;
import com.cmsc.cmmusic.common.data.SongOpenPolicy;
import com.cmsc.cmmusic.common.data.SongRecommendContentIds;
import com.cmsc.cmmusic.common.data.SongRecommendResult;
import com.cmsc.cmmusic.common.data.StreamRsp;
import com.cmsc.cmmusic.common.data.TagInfo;
import com.cmsc.cmmusic.common.data.TagListRsp;
import com.cmsc.cmmusic.common.data.ToneInfo;
import com.cmsc.cmmusic.common.data.TransferResult;
import com.cmsc.cmmusic.common.data.UserInfo;
import com.cmsc.cmmusic.common.data.VideoRingResult;
import com.cmsc.cmmusic.init.SmsLoginInfoRsp;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Has no fields and only package-private static methods, so calls share no state; each call makes
 * its own parser from XmlPullParserFactory and builds fresh result objects.
 */
public class XmlPullParserUtils {

    /**
     * Copies resCode, resMsg and mobile into a new SmsLoginInfoRsp, wherever those elements sit in
     * the tree, since only the element name is checked and not its depth or parent. If a name
     * occurs twice, the later element's text overwrites the earlier one. Elements with other names
     * are passed over. Parser errors, including those from creating the parser, reach the caller
     * after the finally block has closed the stream.
     */
    static SmsLoginInfoRsp getSmsLoginInfo(InputStream result) throws XmlPullParserException, IOException {

        SmsLoginInfoRsp smsLoginInfo = null;
        // The object is built before the null check, so for a null stream it is simply dropped and
        // the method returns null.
        smsLoginInfo = new SmsLoginInfoRsp();

        if (null == result) {
            return null;
        }
        try {
            XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            // Passing the encoding makes the parser decode the bytes as UTF-8 instead of working
            // the encoding out from the content.
            xmlPullParser.setInput(result, "UTF-8");

            // The first event is START_DOCUMENT; the loop ends on END_DOCUMENT, so every later
            // event, including text and end tags, passes through once.
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName is null for events that are not tags, such as the start of the document
                // or text, which is why the name is compared only inside the START_TAG branch.
                String nodeName = xmlPullParser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    // equalsIgnoreCase compares the whole name, so RESCODE matches but resCodeX
                    // does not.
                    if (nodeName.equalsIgnoreCase("resCode")) {
                        // nextText returns the element's text ("" for an empty element) and leaves
                        // the parser on that element's END_TAG, so the next() below moves past it;
                        // an element that holds child elements makes nextText throw
                        // XmlPullParserException, which ends the parse.
                        smsLoginInfo.setResCode(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("resMsg")) {
                        smsLoginInfo.setResMsg(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("mobile")) {
                        smsLoginInfo.setMobile(xmlPullParser.nextText());
                    }
                }
                // Must stay at the bottom of the loop: after nextText the parser sits on the
                // END_TAG and this call moves past it; without it the loop would never advance.
                eventType = xmlPullParser.next();
            }
        } finally {
            // Runs after a normal finish and after an exception; a failure in close is dropped so
            // it neither hides a parse exception nor turns a finished parse into an error.
            if (result != null) {
                try {
                    result.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
        return smsLoginInfo;
    }

    /**
     * Reads a prelisten response into a DownloadResult: resCode, resMsg, and streamUrl, whose text
     * is stored through setDownUrl. Same flat loop as getSmsLoginInfo: names are matched
     * case-insensitively at any depth, the last occurrence of a name wins, and for a null stream
     * the object built first is dropped and null is returned.
     */
    static  DownloadResult getRingPrelisten(InputStream result) throws XmlPullParserException, IOException {

        DownloadResult downloadresult = null;

        downloadresult = new DownloadResult();

        if (null == result) {
            return null;
        }

        try {
            XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            xmlPullParser.setInput(result, "UTF-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = xmlPullParser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if (nodeName.equalsIgnoreCase("resCode")) {
                        downloadresult.setResCode(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("resMsg")) {
                        downloadresult.setResMsg(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("streamUrl")) {
                        // The element is named streamUrl, but DownloadResult keeps the value in
                        // its download-URL field.
                        downloadresult.setDownUrl(xmlPullParser.nextText());
                    }
                }
                eventType = xmlPullParser.next();

            }
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
        return downloadresult;
    }

    /**
     * Reads resCode, resMsg and streamUrl into a new StreamRsp with the flat single-pass loop; a
     * null stream yields null, and a repeated element overwrites the earlier value.
     */
    static  StreamRsp getStream(InputStream result) throws IOException, XmlPullParserException {

        StreamRsp streamrsp = null;
        streamrsp = new StreamRsp();

        if (null == result) {
            return null;
        }
        try {
            XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            xmlPullParser.setInput(result, "UTF-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = xmlPullParser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if (nodeName.equalsIgnoreCase("resCode")) {
                        streamrsp.setResCode(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("resMsg")) {
                        streamrsp.setResMsg(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("streamUrl")) {
                        streamrsp.setStreamUrl(xmlPullParser.nextText());
                    }
                }
                eventType = xmlPullParser.next();

            }
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
        return streamrsp;
    }

    /**
     * Builds an AlbumListRsp: resCode, resMsg and resCounter go onto the response, and each
     * AlbumInfo element becomes one AlbumInfo in a list attached to the response. The switch
     * handles START_TAG to create an item or fill a field, and END_TAG to append the finished
     * item; all other events are skipped. Example: a body with two AlbumInfo elements yields a
     * response whose list holds two entries in document order. A null stream returns null.
     */
    static AlbumListRsp getAlbums(InputStream result) throws IOException,
            XmlPullParserException {

        AlbumListRsp response = null;
        ArrayList<AlbumInfo> list = null;
        AlbumInfo info = null;

        if (null == result) {
            return null;
        }

        // The response is created only after the null check, so a null stream allocates nothing.
        response = new AlbumListRsp();

        try {
            XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            xmlPullParser.setInput(result, "UTF-8");
            int eventType = xmlPullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = xmlPullParser.getName();

                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (nodeName.equalsIgnoreCase("resCode")) {
                            response.setResCode(xmlPullParser.nextText());
                        } else if (nodeName.equalsIgnoreCase("resMsg")) {
                            response.setResMsg(xmlPullParser.nextText());
                        } else if (nodeName.equalsIgnoreCase("resCounter")) {
                            response.setResCounter(xmlPullParser.nextText());
                        } else if (nodeName.equalsIgnoreCase("AlbumInfo")) {
                            // Each AlbumInfo start tag replaces the current item; the field tags
                            // that follow write into it until the next AlbumInfo start, so
                            // albumId, name and the rest are expected only inside an AlbumInfo
                            // element.
                            info = new AlbumInfo();
                        } else if (nodeName.equalsIgnoreCase("albumId")) {
                            info.setAlbumId(xmlPullParser.nextText());
                        } else if (nodeName.equalsIgnoreCase("name")) {
                            // Any element called name is matched, at any depth, so a name element
                            // anywhere after an AlbumInfo start lands in the current album.
                            info.setName(xmlPullParser.nextText());
                        } else if (nodeName.equalsIgnoreCase("description")) {
                            info.setDescription(xmlPullParser.nextText());
                        } else if (nodeName.equalsIgnoreCase("language")) {
                            info.setLanguage(xmlPullParser.nextText());
                        } else if (nodeName.equalsIgnoreCase("singerName")) {
                            info.setSingerName(xmlPullParser.nextText());
                        } else if (nodeName.equalsIgnoreCase("singerId")) {
                            info.setSingerId(xmlPullParser.nextText());
                        } else if (nodeName.equalsIgnoreCase("imgUrl")) {
                            info.setImgUrl(xmlPullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // The item is appended on its end tag. The list is made and handed to the
                        // response on the first append; later appends reach the response through
                        // that shared list. Example: two AlbumInfo elements, the first end tag
                        // creates the list, sets it and adds item 1, the second adds item 2,
                        // giving size 2. With no AlbumInfo elements setAlbumInfos is never called.
                        if (nodeName.equalsIgnoreCase("AlbumInfo")) {
                            if (list == null) {
                                list = new ArrayList<AlbumInfo>();
                                response.setAlbumInfos(list);
                            }
                            // info is not cleared here, but each AlbumInfo start assigns a new
                            // object, so list entries are distinct objects.
                            list.add(info);
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (Exception e) {
                    // nothing to do
                }
            }
        }

        return response;
    }

    /**
     * Builds a MusicListRsp with resCode, resMsg and resCounter on the response and one MusicInfo
     * per MusicInfo element in a lazily created list. Each field tag between a MusicInfo start and
     * its end writes into the current item as a string; count, price and the validity values are
     * not converted. A null stream returns null.
     */
    static MusicListRsp getMusics(InputStream result) throws IOException,
            XmlPullParserException {

        MusicListRsp response = null;
        ArrayList<MusicInfo> mlist = null;
        MusicInfo mInfo = null;

        if (null == result) {
            return null;
        }

        response = new MusicListRsp();

        try {
            XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            xmlPullParser.setInput(result, "UTF-8");
            int eventType = xmlPullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = xmlPullParser.getName();

                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (nodeName.equalsIgnoreCase("resCode")) {
                            response.setResCode(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("resMsg")) {
                            response.setResMsg(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("resCounter")) {
                            response.setResCounter(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("MusicInfo")) {
                            // A new MusicInfo becomes the current item; field tags after it, up to
                            // the next MusicInfo start, go into it, so they are expected only
                            // inside MusicInfo.
                            mInfo = new MusicInfo();

                        } else if (nodeName.equalsIgnoreCase("musicId")) {
                            mInfo.setMusicId(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("count")) {
                            mInfo.setCount(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("crbtValidity")) {
                            mInfo.setCrbtValidity(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("price")) {
                            mInfo.setPrice(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("songName")) {
                            mInfo.setSongName(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("singerName")) {
                            mInfo.setSingerName(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("singerId")) {
                            mInfo.setSingerId(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("ringValidity")) {
                            mInfo.setRingValidity(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("songValidity")) {
                            mInfo.setSongValidity(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("albumPicDir")) {
                            mInfo.setAlbumPicDir(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("singerPicDir")) {
                            mInfo.setSingerPicDir(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("crbtListenDir")) {
                            mInfo.setCrbtListenDir(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("ringListenDir")) {
                            mInfo.setRingListenDir(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("songListenDir")) {
                            mInfo.setSongListenDir(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("lrcDir")) {
                            mInfo.setLrcDir(xmlPullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Appends on the MusicInfo end tag; the first append creates the list and
                        // passes it to setMusics, so with zero MusicInfo elements setMusics is
                        // never called and later appends share that one list.
                        if (nodeName.equalsIgnoreCase("MusicInfo")) {
                            if (mlist == null) {
                                mlist = new ArrayList<MusicInfo>();
                                response.setMusics(mlist);
                            }
                            mlist.add(mInfo);

                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (Exception e) {
                    // nothing to do
                }
            }
        }
        return response;
    }

    /**
     * Builds a ChartListRsp: response-level resCode, resMsg and resCounter, plus one ChartInfo per
     * ChartInfo element, each holding chartCode and chartName. Items are created at their start
     * tag and appended at their end tag to a list made on first use. Example: three ChartInfo
     * elements give a list of three. A null stream returns null.
     */
    static ChartListRsp getChartInfo(InputStream result) throws IOException,
            XmlPullParserException {

        ChartListRsp response = null;
        ArrayList<ChartInfo> list = null;
        ChartInfo info = null;

        if (null == result) {
            return null;
        }

        response = new ChartListRsp();

        try {
            XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            xmlPullParser.setInput(result, "UTF-8");
            int eventType = xmlPullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = xmlPullParser.getName();

                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (nodeName.equalsIgnoreCase("resCode")) {
                            response.setResCode(xmlPullParser.nextText());
                        } else if (nodeName.equalsIgnoreCase("resMsg")) {
                            response.setResMsg(xmlPullParser.nextText());
                        } else if (nodeName.equalsIgnoreCase("resCounter")) {
                            response.setResCounter(xmlPullParser.nextText());
                        } else if (nodeName.equalsIgnoreCase("ChartInfo")) {
                            // chartCode and chartName after this tag write into this item until
                            // the next ChartInfo start.
                            info = new ChartInfo();
                        } else if (nodeName.equalsIgnoreCase("chartCode")) {
                            info.setChartCode(xmlPullParser.nextText());
                        } else if (nodeName.equalsIgnoreCase("chartName")) {
                            info.setChartName(xmlPullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // The first closing ChartInfo creates the list and registers it with
                        // setChartInfos; with no ChartInfo elements the setter is never called.
                        if (nodeName.equalsIgnoreCase("ChartInfo")) {
                            if (list == null) {
                                list = new ArrayList<ChartInfo>();
                                response.setChartInfos(list);
                            }
                            list.add(info);
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (Exception e) {
                    // nothing to do
                }
            }
        }
        return response;
    }

    /**
     * Reads one singer's details into a SingerInfoRsp. Fields such as name, country, sex and
     * birthday are copied as strings into the SingerInfo opened by the last SingerInfo start tag;
     * resCounter is not read here. The response receives the item only when a SingerInfo end tag
     * is seen. A null stream returns null.
     */
    static SingerInfoRsp getSingerInfo(InputStream result) throws XmlPullParserException, IOException {

        SingerInfoRsp singer = null;
        SingerInfo singerInfo = null;

        if (null == result) {
            return null;
        }
        singer = new SingerInfoRsp();

        try {
            XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            xmlPullParser.setInput(result, "UTF-8");

            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = xmlPullParser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (nodeName.equalsIgnoreCase("resCode")) {

                            singer.setResCode(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("resMsg")) {

                            singer.setResMsg(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("SingerInfo")) {

                            // Field tags after this start tag, up to the next SingerInfo start,
                            // write into this object, so they are expected only inside SingerInfo.
                            singerInfo = new SingerInfo();

                        } else if (nodeName.equalsIgnoreCase("singerId")) {

                            singerInfo.setSingerId(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("name")) {

                            singerInfo.setName(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("englishName")) {

                            singerInfo.setEnglishName(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("country")) {

                            singerInfo.setCountry(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("sex")) {

                            singerInfo.setSex(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("bloodType")) {

                            singerInfo.setBloodType(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("astro")) {

                            singerInfo.setAstro(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("birthday")) {

                            singerInfo.setBirthday(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("birthCity")) {

                            singerInfo.setBirthCity(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("imgUrl")) {

                            singerInfo.setImgUrl(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("nickName")) {

                            singerInfo.setNickName(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("height")) {

                            singerInfo.setHeight(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("startPlace")) {

                            singerInfo.setStartPlace(xmlPullParser.nextText());

                        }

                        break;
                    case XmlPullParser.END_TAG:
                        // setSingerInfo runs at every SingerInfo end tag, so with several
                        // SingerInfo elements the last one replaces the earlier ones; with none
                        // the setter is never called.
                        if (nodeName.equalsIgnoreCase("SingerInfo")) {

                            singer.setSingerInfo(singerInfo);

                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }

        return singer;
    }

    /**
     * Builds a TagListRsp: resCode, resMsg and resCounter on the response, and one TagInfo per
     * TagInfo element with tagId, name, description, hasChild and imgUrl as strings. Items are
     * appended at their end tag to a list created and attached on the first append. A null stream
     * returns null.
     */
    static TagListRsp getTags(InputStream result) throws IOException,
            XmlPullParserException {

        TagListRsp response = null;
        ArrayList<TagInfo> list = null;
        TagInfo info = null;

        if (null == result) {
            return null;
        }

        response = new TagListRsp();

        try {
            XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            xmlPullParser.setInput(result, "UTF-8");
            int eventType = xmlPullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = xmlPullParser.getName();

                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (nodeName.equalsIgnoreCase("resCode")) {
                            response.setResCode(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("resMsg")) {
                            response.setResMsg(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("resCounter")) {
                            response.setResCounter(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("TagInfo")) {
                            // Field tags after this start tag write into this TagInfo until the
                            // next TagInfo start.
                            info = new TagInfo();

                        } else if (nodeName.equalsIgnoreCase("tagId")) {
                            info.setTagId(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("name")) {
                            info.setName(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("description")) {
                            info.setDescription(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("hasChild")) {
                            // hasChild is kept as the raw text; nothing here turns it into a
                            // boolean.
                            info.setHasChild(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("imgUrl")) {
                            info.setImgUrl(xmlPullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // The list exists only after the first TagInfo closes, so with no tags
                        // setTagInfos is never called.
                        if (nodeName.equalsIgnoreCase("TagInfo")) {
                            if (list == null) {
                                list = new ArrayList<TagInfo>();
                                response.setTagInfos(list);
                            }
                            list.add(info);
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (Exception e) {
                    // nothing to do
                }
            }
        }

        return response;
    }

    /**
     * Reads a flat QueryResult: resCode, resMsg, mobile and name, from anywhere in the document,
     * the last occurrence of each winning. A null stream returns null.
     */
    static QueryResult queryCPMonth(InputStream result) throws XmlPullParserException, IOException {

        QueryResult response = null;

        if (null == result) {
            return null;
        }
        response = new QueryResult();
        try {
            XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            xmlPullParser.setInput(result, "UTF-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = xmlPullParser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if (nodeName.equalsIgnoreCase("resCode")) {
                        response.setResCode(xmlPullParser.nextText());

                    } else if (nodeName.equalsIgnoreCase("resMsg")) {
                        response.setResMsg(xmlPullParser.nextText());

                    } else if (nodeName.equalsIgnoreCase("mobile")) {
                        response.setMobile(xmlPullParser.nextText());

                    } else if (nodeName.equalsIgnoreCase("name")) {
                        response.setName(xmlPullParser.nextText());
                    }
                }
                eventType = xmlPullParser.next();
            }
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
        return response;

    }

    /**
     * Builds a CrbtListRsp holding one ToneInfo per ToneInfo element, plus resCode and resMsg.
     * Tone fields, including the start and end times and the prelisten address, are copied as
     * strings into the item opened last. The list is typed as List but holds an ArrayList made on
     * the first ToneInfo end tag. A null stream returns null.
     */
    static CrbtListRsp getCrbtBox(InputStream result) throws IOException,
            XmlPullParserException {

        CrbtListRsp response = null;
        List<ToneInfo> list = null;
        ToneInfo info = null;

        if (null == result) {
            return null;
        }

        response = new CrbtListRsp();

        try {
            XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            xmlPullParser.setInput(result, "UTF-8");
            int eventType = xmlPullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = xmlPullParser.getName();

                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (nodeName.equalsIgnoreCase("resCode")) {
                            response.setResCode(xmlPullParser.nextText());
                        } else if (nodeName.equalsIgnoreCase("resMsg")) {
                            response.setResMsg(xmlPullParser.nextText());
                        } else if (nodeName.equalsIgnoreCase("ToneInfo")) {
                            // Only the exact name ToneInfo, in any case, starts an item; the
                            // element called info below is a field of the current tone and starts
                            // nothing.
                            info = new ToneInfo();

                        } else if (nodeName.equalsIgnoreCase("toneID")) {
                            info.setToneID(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("toneName")) {
                            info.setToneName(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("toneNameLetter")) {
                            info.setToneNameLetter(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("singerName")) {
                            info.setSingerName(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("singerNameLetter")) {
                            info.setSingerNameLetter(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("price")) {
                            info.setPrice(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("toneValidDay")) {
                            info.setToneValidDay(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("info")) {
                            info.setInfo(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("tonePreListenAddress")) {
                            info.setTonePreListenAddress(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("toneType")) {
                            info.setToneType(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("timeType")) {
                            info.setTimeType(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("startTime")) {
                            info.setStartTime(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("endTime")) {
                            info.setEndTime(xmlPullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // On each ToneInfo end tag the current tone is appended; the first append
                        // creates the list and attaches it with setToneInfos.
                        if (nodeName.equalsIgnoreCase("ToneInfo")) {
                            if (list == null) {
                                list = new ArrayList<ToneInfo>();
                                response.setToneInfos(list);
                            }
                            list.add(info);
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }

        return response;
    }

    /**
     * Reads a flat CrbtPrelistenRsp: resCode, resMsg, streamUrl, price, invalidDate and mobile,
     * all as strings. Any element with one of these names at any depth sets the field, and the
     * last one seen wins. A null stream returns null.
     */
    static CrbtPrelistenRsp getCrbtPrelisten(InputStream result) throws IOException, XmlPullParserException {

        CrbtPrelistenRsp crbt = null;

        if (null == result) {
            return null;
        }
        crbt = new CrbtPrelistenRsp();
        try {
            XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            xmlPullParser.setInput(result, "UTF-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = xmlPullParser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if (nodeName.equalsIgnoreCase("resCode")) {

                        crbt.setResCode(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("resMsg")) {

                        crbt.setResMsg(xmlPullParser.nextText());

                    } else if (nodeName.equalsIgnoreCase("streamUrl")) {

                        crbt.setStreamUrl(xmlPullParser.nextText());

                    } else if (nodeName.equalsIgnoreCase("price")) {

                        crbt.setPrice(xmlPullParser.nextText());

                    } else if (nodeName.equalsIgnoreCase("invalidDate")) {

                        crbt.setInvalidDate(xmlPullParser.nextText());

                    } else if (nodeName.equalsIgnoreCase("mobile")) {

                        crbt.setMobile(xmlPullParser.nextText());

                    }
                }
                eventType = xmlPullParser.next();
            }
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }

        }

        return crbt;
    }

    /**
     * Reads resCode, resMsg, downUrl and downloadKey into a DownloadRsp with the flat loop, at any
     * depth, the last occurrence winning. A null stream returns null.
     */
    static DownloadRsp getDownloadRsp(InputStream result) throws IOException, XmlPullParserException {

        DownloadRsp response = null;

        if (null == result) {
            return null;
        }

        response = new DownloadRsp();

        try {
            XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            xmlPullParser.setInput(result, "UTF-8");

            int eventType = xmlPullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = xmlPullParser.getName();
                if (eventType == XmlPullParser.START_TAG) {

                    if (nodeName.equalsIgnoreCase("resCode")) {
                        response.setResCode(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("resMsg")) {
                        response.setResMsg(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("downUrl")) {
                        response.setDownUrl(xmlPullParser.nextText());

                    } else if (nodeName.equalsIgnoreCase("downloadKey")) {
                        response.setDownloadKey(xmlPullParser.nextText());

                    }
                }
                eventType = xmlPullParser.next();
            }
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
        return response;
    }

    /**
     * Reads a registration check into a RegistRsp: resCode, resMsg, isExistent, isVerified,
     * registerMode and mobile. The flags stay as the element text and are not turned into
     * booleans. A null stream returns null.
     */
    static RegistRsp getRegistResult(InputStream result) throws IOException, XmlPullParserException {

        RegistRsp rrsp = null;

        if (null == result) {
            return null;
        }

        rrsp = new RegistRsp();

        try {
            XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            xmlPullParser.setInput(result, "UTF-8");

            int eventType = xmlPullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = xmlPullParser.getName();
                if (eventType == XmlPullParser.START_TAG) {

                    if (nodeName.equalsIgnoreCase("resCode")) {
                        rrsp.setResCode(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("resMsg")) {
                        rrsp.setResMsg(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("isExistent")) {
                        rrsp.setIsExistent(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("isVerified")) {
                        rrsp.setIsVerified(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("registerMode")) {
                        rrsp.setRegisterMode(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("mobile")) {
                        rrsp.setMobile(xmlPullParser.nextText());
                    }
                }
                eventType = xmlPullParser.next();
            }
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
        return rrsp;
    }

    /**
     * Reads resCode, resMsg and identityID into a RegistResult with the flat loop; any other
     * element is passed over. A null stream returns null.
     */
    static RegistResult getRegistResult1(InputStream result) throws IOException, XmlPullParserException {

        RegistResult rsp = null;

        if (null == result) {
            return null;
        }

        rsp = new RegistResult();

        try {
            XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance()
                    .newPullParser();
            xmlPullParser.setInput(result, "UTF-8");

            int eventType = xmlPullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = xmlPullParser.getName();
                if (eventType == XmlPullParser.START_TAG) {

                    if (nodeName.equalsIgnoreCase("resCode")) {
                        rsp.setResCode(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("resMsg")) {
                        rsp.setResMsg(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("identityID")) {
                        rsp.setIdentityID(xmlPullParser.nextText());

                    }
                }
                eventType = xmlPullParser.next();
            }
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
        return rsp;
    }

    /**
     * Reads a TransferResult: resCode, resMsg, balance and tradeNum. balance stays as the raw
     * text; no number parsing or range check happens here. A null stream returns null.
     */
    static TransferResult getTransferResult(InputStream result) throws IOException, XmlPullParserException {

        TransferResult transferResult = null;

        if (null == result) {
            return null;
        }

        transferResult = new TransferResult();

        try {
            XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            xmlPullParser.setInput(result, "UTF-8");

            int eventType = xmlPullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = xmlPullParser.getName();
                if (eventType == XmlPullParser.START_TAG) {

                    if (nodeName.equalsIgnoreCase("resCode")) {
                        transferResult.setResCode(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("resMsg")) {
                        transferResult.setResMsg(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("balance")) {
                        transferResult.setBalance(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("tradeNum")) {
                        transferResult.setTradeNum(xmlPullParser.nextText());
                    }
                }
                eventType = xmlPullParser.next();
            }
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
        return transferResult;
    }

    /**
     * Builds an MVMonthPolicy with resCode, resMsg and mobile, plus one MVOrderInfo per orderInfo
     * element holding serviceId, name and type. Items are created on the orderInfo start tag and
     * appended on its end tag to a list attached with setmVOrderInfos on first use. A null stream
     * returns null.
     */
    static MVMonthPolicy getMvMonthPolicy(InputStream result) throws IOException, XmlPullParserException {

        MVMonthPolicy mVMonthPolicy = null;
        if (null == result) {
            return null;
        }
        ArrayList<MVOrderInfo> mlist = null;
        MVOrderInfo mVOrderInfo = null;
        mVMonthPolicy = new MVMonthPolicy();

        try {
            XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            xmlPullParser.setInput(result, "UTF-8");

            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = xmlPullParser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (nodeName.equalsIgnoreCase("resCode")) {

                            mVMonthPolicy.setResCode(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("resMsg")) {

                            mVMonthPolicy.setResMsg(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("mobile")) {

                            mVMonthPolicy.setMobile(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("orderInfo")) {

                            // serviceId, name and type after this tag write into this order until
                            // the next orderInfo start, so they are expected only inside
                            // orderInfo.
                            mVOrderInfo = new MVOrderInfo();

                        } else if (nodeName.equalsIgnoreCase("serviceId")) {

                            mVOrderInfo.setServiceId(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("name")) {

                            mVOrderInfo.setName(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("type")) {

                            mVOrderInfo.setType(xmlPullParser.nextText());

                        }

                        break;
                    case XmlPullParser.END_TAG:
                        // Example: two orderInfo elements give a two-entry list; with none,
                        // setmVOrderInfos is never called.
                        if (nodeName.equalsIgnoreCase("orderInfo")) {

                            if (mlist == null) {
                                mlist = new ArrayList<MVOrderInfo>();
                                mVMonthPolicy.setmVOrderInfos(mlist);

                            }
                            mlist.add(mVOrderInfo);
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
        return mVMonthPolicy;
    }

    /**
     * Builds a LoginResult from two kinds of records: any number of AccountInfo elements,
     * collected into a list, and one UserInfo element, stored as a PaymentUserInfo. The createTime
     * and updateTime names appear in both, so their text goes to whichever record is open, decided
     * by the null state of the two current-item variables. resCode and resMsg go on the result. A
     * null stream returns null.
     */
    static LoginResult getLoginResult(InputStream result) throws IOException, XmlPullParserException {

        LoginResult loginresult = null;

        if (null == result) {
            return null;
        }
        PaymentUserInfo paymentUserInfo = null;

        loginresult = new LoginResult();

        ArrayList<AccountInfo> accountInfoList = null;
        AccountInfo accountInfo = null;
        try {
            XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            xmlPullParser.setInput(result, "UTF-8");

            int eventType = xmlPullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = xmlPullParser.getName();


                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (nodeName.equalsIgnoreCase("resCode")) {
                            loginresult.setResCode(xmlPullParser.nextText());
                        } else if (nodeName.equalsIgnoreCase("resMsg")) {
                            loginresult.setResMsg(xmlPullParser.nextText());
                        } else if (nodeName.equalsIgnoreCase("AccountInfo")) {
                            // Opens a new account; accountName, accountType and verified after
                            // this write into it.
                            accountInfo = new AccountInfo();
                        } else if (nodeName.equalsIgnoreCase("accountName")) {
                            accountInfo.setAccountName(xmlPullParser.nextText());
                        } else if (nodeName.equalsIgnoreCase("accountType")) {
                            accountInfo.setAccountType(xmlPullParser.nextText());
                        } else if (nodeName.equalsIgnoreCase("verified")) {
                            accountInfo.setVerified(xmlPullParser.nextText());
                        } else if (nodeName.equalsIgnoreCase("createTime")) {
                            // An open account takes the value first; otherwise an opened UserInfo
                            // takes it. If neither exists, nextText is not called and the
                            // element's text event is then skipped by the loop.
                            if (accountInfo != null) {
                                accountInfo.setCreateTime(xmlPullParser.nextText());
                            } else if (paymentUserInfo != null)
                                paymentUserInfo.setCreateTime(xmlPullParser.nextText());
                        } else if (nodeName.equalsIgnoreCase("updateTime")) {
                            if (accountInfo != null) {
                                accountInfo.setUpdateTime(xmlPullParser.nextText());
                            } else if (paymentUserInfo != null) {
                                paymentUserInfo.setUpdateTime(xmlPullParser.nextText());

                            }
                        } else if (nodeName.equalsIgnoreCase("UserInfo")) {
                            // paymentUserInfo is never cleared, so a createTime or updateTime
                            // outside any AccountInfo after this point goes into it.
                            paymentUserInfo = new PaymentUserInfo();
                        } else if (nodeName.equalsIgnoreCase("identityID")) {
                            // identityID writes into paymentUserInfo, so it is expected after a
                            // UserInfo start tag.
                            paymentUserInfo.setIdentityID(xmlPullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (nodeName.equalsIgnoreCase("AccountInfo")) {
                            if (accountInfoList == null) {
                                accountInfoList = new ArrayList<AccountInfo>();
                                loginresult.setAccountInfoList(accountInfoList);
                            }
                            // The account is appended to a list created and attached on the first
                            // AccountInfo end tag.
                            accountInfoList.add(accountInfo);
                            // Clearing the current account here is what sends later createTime and
                            // updateTime to the UserInfo. Example: an AccountInfo holding
                            // createTime A, then a UserInfo holding createTime B; A goes to the
                            // account, the end tag clears accountInfo, and B goes to
                            // paymentUserInfo.
                            accountInfo = null;
                        } else if (nodeName.equalsIgnoreCase("UserInfo")) {
                            // Called at each UserInfo end tag, so a later UserInfo element
                            // replaces an earlier one on the result.
                            loginresult.setUserInfo(paymentUserInfo);
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
        return loginresult;
    }

    /**
     * Builds a SongRecommendResult holding resCode, resMsg and a list of SongRecommendContentIds
     * items. Each item is opened by a SongRecommendContentIds start tag and appended at its end
     * tag; the list is created and attached on the first append. A null stream returns null.
     */
    static SongRecommendResult getSongRecommendResult(InputStream result) throws IOException, XmlPullParserException {

        SongRecommendResult songRecommendResult = null;

        if (null == result) {
            return null;
        }

        songRecommendResult = new SongRecommendResult();

        ArrayList<SongRecommendContentIds> contentIdsList = null;
        SongRecommendContentIds songRecommendContentIds = null;

        try {
            XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            xmlPullParser.setInput(result, "UTF-8");

            int eventType = xmlPullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = xmlPullParser.getName();


                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (nodeName.equalsIgnoreCase("resCode")) {
                            songRecommendResult.setResCode(xmlPullParser.nextText());
                        } else if (nodeName.equalsIgnoreCase("resMsg")) {
                            songRecommendResult.setResMsg(xmlPullParser.nextText());
                        } else if (nodeName.equalsIgnoreCase("SongRecommendContentIds")) {
                            songRecommendContentIds = new SongRecommendContentIds();
                        } else if (nodeName.equalsIgnoreCase("contentIds")) {
                            // The element is called contentIds but is stored through setContentId
                            // on the current item; a second contentIds inside the same item
                            // overwrites the first.
                            songRecommendContentIds.setContentId(xmlPullParser.nextText());
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        // Each closing SongRecommendContentIds adds the current item; with none,
                        // setSongRecommendContentIds is never called.
                        if (nodeName.equalsIgnoreCase("SongRecommendContentIds")) {
                            if (contentIdsList == null) {
                                contentIdsList = new ArrayList<SongRecommendContentIds>();
                                songRecommendResult.setSongRecommendContentIds(contentIdsList);
                            }
                            contentIdsList.add(songRecommendContentIds);
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
        return songRecommendResult;
    }

    /**
     * Reads only resCode and resMsg into a plain Result, passing over every other element; fits
     * any response whose body needs nothing beyond the status pair. A null stream returns null.
     */
    static Result getResult(InputStream result) throws IOException, XmlPullParserException {

        Result rsp = null;

        if (null == result) {
            return null;
        }

        rsp = new Result();

        try {
            XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            xmlPullParser.setInput(result, "UTF-8");

            int eventType = xmlPullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = xmlPullParser.getName();
                if (eventType == XmlPullParser.START_TAG) {

                    if (nodeName.equalsIgnoreCase("resCode")) {
                        rsp.setResCode(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("resMsg")) {
                        rsp.setResMsg(xmlPullParser.nextText());

                    }
                }
                eventType = xmlPullParser.next();
            }
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
        return rsp;
    }

    /**
     * Reads resCode, resMsg, status and settingID into a VideoRingResult with the flat loop;
     * status is kept as text. A null stream returns null.
     */
    static VideoRingResult getVideoRingResult(InputStream result) throws IOException, XmlPullParserException {

        VideoRingResult videoRingResult = null;

        if (null == result) {
            return null;
        }

        videoRingResult = new VideoRingResult();

        try {
            XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            xmlPullParser.setInput(result, "UTF-8");

            int eventType = xmlPullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = xmlPullParser.getName();
                if (eventType == XmlPullParser.START_TAG) {

                    if (nodeName.equalsIgnoreCase("resCode")) {
                        videoRingResult.setResCode(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("resMsg")) {
                        videoRingResult.setResMsg(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("status")) {
                        videoRingResult.setStatus(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("settingID")) {
                        videoRingResult.setSettingID(xmlPullParser.nextText());
                    }
                }
                eventType = xmlPullParser.next();
            }
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
        return videoRingResult;
    }

    /**
     * Reads a single-song response into a MusicInfoResult. Song fields go into the MusicInfo
     * opened by the last MusicInfo start tag; compared with getMusics there is no resCounter and
     * an extra hasDolby field. The song is attached at each MusicInfo end tag, so if several
     * appear the last one is kept. A null stream returns null.
     */
    static MusicInfoResult getMusicInfo(InputStream result) throws IOException, XmlPullParserException {

        MusicInfoResult musicInfoResult = null;
        MusicInfo musicInfo = null;

        if (null == result) {
            return null;
        }

        musicInfoResult = new MusicInfoResult();
        try {
            XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            xmlPullParser.setInput(result, "UTF-8");

            int eventType = xmlPullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = xmlPullParser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (nodeName.equalsIgnoreCase("resCode")) {

                            musicInfoResult.setResCode(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("resMsg")) {

                            musicInfoResult.setResMsg(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("MusicInfo")) {

                            // Field tags after this start tag write into this object until another
                            // MusicInfo start, so they are expected only inside MusicInfo.
                            musicInfo = new MusicInfo();

                        } else if (nodeName.equalsIgnoreCase("musicId")) {

                            musicInfo.setMusicId((xmlPullParser.nextText()));

                        } else if (nodeName.equalsIgnoreCase("count")) {

                            musicInfo.setCount((xmlPullParser.nextText()));

                        } else if (nodeName.equalsIgnoreCase("crbtValidity")) {

                            musicInfo.setCrbtValidity(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("price")) {

                            musicInfo.setPrice(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("songName")) {

                            musicInfo.setSongName(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("singerName")) {

                            musicInfo.setSingerName(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("singerId")) {

                            musicInfo.setSingerId(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("ringValidity")) {

                            musicInfo.setRingValidity(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("songValidity")) {

                            musicInfo.setSongValidity(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("albumPicDir")) {

                            musicInfo.setAlbumPicDir(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("singerPicDir")) {

                            musicInfo.setSingerPicDir(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("crbtListenDir")) {

                            musicInfo.setCrbtListenDir(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("ringListenDir")) {

                            musicInfo.setRingListenDir(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("songListenDir")) {

                            musicInfo.setSongListenDir(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("lrcDir")) {

                            musicInfo.setLrcDir(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("hasDolby")) {

                            musicInfo.setHasDolby(xmlPullParser.nextText());

                        }

                        break;
                    case XmlPullParser.END_TAG:
                        // With no MusicInfo element setMusicInfo is never called on the result.
                        if (nodeName.equalsIgnoreCase("MusicInfo")) {

                            musicInfoResult.setMusicInfo(musicInfo);

                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
        return musicInfoResult;
    }

    /**
     * Creates an OrderResult and lets the two-argument overload fill it. Unlike the other parsers
     * this never returns null: for a null stream the overload returns at once and the caller gets
     * a fresh OrderResult with no setter called.
     */
    static OrderResult getOrderResult(InputStream result) throws IOException, XmlPullParserException {

        OrderResult res = new OrderResult();
        getOrderResult(result, res);
        return res;
    }

    /**
     * Fills a caller-supplied OrderResult with resCode, resMsg, downUrl, serviceId and price from
     * the stream, then closes the stream. Only setters for names found in the document are called,
     * so fields already set on res that the body does not mention keep their values. A null stream
     * leaves res untouched; res must be non-null once a matching element appears.
     */
    static void getOrderResult(InputStream result, OrderResult res) throws IOException, XmlPullParserException {

        if (null == result) {
            return;
        }

        try {
            XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            xmlPullParser.setInput(result, "UTF-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = xmlPullParser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if (nodeName.equalsIgnoreCase("resCode")) {
                        res.setResCode(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("resMsg")) {
                        res.setResMsg(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("downUrl")) {
                        res.setDownUrl(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("serviceId")) {
                        res.setServiceId(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("price")) {
                        res.setPrice(xmlPullParser.nextText());
                    }
                }
                eventType = xmlPullParser.next();
            }
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
        // The object is filled in place, so there is nothing to return.
        return;
    }

    /**
     * Reads a GetUserInfoRsp: resCode and resMsg on the response, and user fields such as uid,
     * username, memLevel and the image and page URLs into the UserInfo opened by the last UserInfo
     * start tag. An if-else on the event type replaces the switch of the list parsers but has the
     * same effect. A null stream returns null.
     */
    static GetUserInfoRsp getUserInfo(InputStream result) throws IOException, XmlPullParserException {

        if (null == result) {
            return null;
        }

        GetUserInfoRsp resp = new GetUserInfoRsp();
        UserInfo info = null;

        try {
            XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            xmlPullParser.setInput(result, "UTF-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = xmlPullParser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if (nodeName.equalsIgnoreCase("resCode")) {
                        resp.setResCode(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("resMsg")) {
                        resp.setResMsg(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("UserInfo")) {
                        // uid and the other user fields after this write into this object, so they
                        // are expected inside UserInfo.
                        info = new UserInfo();
                    } else if (nodeName.equalsIgnoreCase("uid")) {
                        info.setUid(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("username")) {
                        info.setUsername(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("memLevel")) {
                        info.setMemLevel(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("email")) {
                        info.setEmail(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("imageUrl")) {
                        // Whole-name comparison keeps imageUrl, imageUrl2 and imageUrl3 apart, so
                        // each lands in its own setter.
                        info.setImageUrl(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("imageUrl2")) {
                        info.setImageUrl2(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("imageUrl3")) {
                        info.setImageUrl3(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("spaceUrl")) {
                        info.setSpaceUrl(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("mbUrl")) {
                        info.setMbUrl(xmlPullParser.nextText());
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    // The user is attached on each UserInfo end tag; a second UserInfo replaces
                    // the first, and with none the setter is never called.
                    if (nodeName.equalsIgnoreCase("UserInfo")) {
                        resp.setUserInfo(info);
                    }
                }
                eventType = xmlPullParser.next();
            }
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }

        return resp;
    }

    /**
     * Reads resCode, resMsg and musicUrl into an OwnRingBackgroundMusicRsp, the URL going through
     * setmusicUrl. Other elements are passed over. A null stream returns null.
     */
    static OwnRingBackgroundMusicRsp getOwnRingBackgroundMusicRsp(InputStream result) throws IOException, XmlPullParserException {

        OwnRingBackgroundMusicRsp response = null;

        if (null == result) {
            return null;
        }
        response = new OwnRingBackgroundMusicRsp();

        try {
            XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            xmlPullParser.setInput(result, "UTF-8");

            int eventType = xmlPullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = xmlPullParser.getName();
                if (eventType == XmlPullParser.START_TAG) {

                    if (nodeName.equalsIgnoreCase("resCode")) {

                        response.setResCode(xmlPullParser.nextText());

                    } else if (nodeName.equalsIgnoreCase("resMsg")) {

                        response.setResMsg(xmlPullParser.nextText());

                    } else if (nodeName.equalsIgnoreCase("musicUrl")) {

                        response.setmusicUrl(xmlPullParser.nextText());


                    }
                }
                eventType = xmlPullParser.next();
            }
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
        return response;
    }

    /**
     * Reads resCode, resMsg, crbtId and listenUrl into an OwnRingRsp with the flat loop, the last
     * occurrence of each name winning. A null stream returns null.
     */
    static OwnRingRsp getOwnRingRsp(InputStream result) throws IOException, XmlPullParserException {

        OwnRingRsp response = null;
        if (null == result) {
            return null;
        }
        response = new OwnRingRsp();
        try {
            XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            xmlPullParser.setInput(result, "UTF-8");

            int eventType = xmlPullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = xmlPullParser.getName();
                if (eventType == XmlPullParser.START_TAG) {

                    if (nodeName.equalsIgnoreCase("resCode")) {

                        response.setResCode(xmlPullParser.nextText());

                    } else if (nodeName.equalsIgnoreCase("resMsg")) {

                        response.setResMsg(xmlPullParser.nextText());

                    } else if (nodeName.equalsIgnoreCase("crbtId")) {

                        response.setCrbtId(xmlPullParser.nextText());

                    } else if (nodeName.equalsIgnoreCase("listenUrl")) {

                        response.setListenUrl(xmlPullParser.nextText());
                    }
                }
                eventType = xmlPullParser.next();
            }
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
        return response;
    }

    static ServiceExInfo getServiceExRsp(InputStream result) throws XmlPullParserException, IOException {

        ServiceExInfo servieInfo = null;

        if (result == null) {
            return null;
        }
        servieInfo = new ServiceExInfo();

        try {
            XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            Log.d("resultStream", result.toString());
            xmlPullParser.setInput(result, "UTF-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = xmlPullParser.getName();
                if (eventType == XmlPullParser.START_TAG) {

                    // The names in this chain are all distinct, so the order of the tests decides
                    // only which test matches first, not the result.
                    if (nodeName.equalsIgnoreCase("contentId")) {

                        servieInfo.setContentId(xmlPullParser.nextText());

                    } else if (nodeName.equalsIgnoreCase("serviceId")) {

                        servieInfo.setServiceId((xmlPullParser.nextText()));

                    } else if (nodeName.equalsIgnoreCase("cpId")) {

                        servieInfo.setCpId(xmlPullParser.nextText());

                    } else if (nodeName.equalsIgnoreCase("cpName")) {

                        servieInfo.setCpName((xmlPullParser.nextText()));

                    } else if (nodeName.equalsIgnoreCase("serviceName")) {

                        servieInfo.setServiceName(xmlPullParser.nextText());

                    } else if (nodeName.equalsIgnoreCase("copyright_id")) {

                        servieInfo.setCopyright_id(xmlPullParser.nextText());

                    } else if (nodeName.equalsIgnoreCase("prodType")) {

                        servieInfo.setProdType(xmlPullParser.nextText());

                    } else if (nodeName.equalsIgnoreCase("channelSubName")) {

                        servieInfo.setChannelSubName(xmlPullParser.nextText());

                    } else if (nodeName.equalsIgnoreCase("appName")) {

                        servieInfo.setAppName(xmlPullParser.nextText());

                    } else if (nodeName.equalsIgnoreCase("phoneNum")) {

                        servieInfo.setPhoneNum(xmlPullParser.nextText());

                    } else if (nodeName.equalsIgnoreCase("copyrightName")) {

                        servieInfo.setCopyrightName(xmlPullParser.nextText());

                    } else if (nodeName.equalsIgnoreCase("price")) {

                        servieInfo.setPrice(xmlPullParser.nextText());

                    } else if (nodeName.equalsIgnoreCase("noticeBefore")) {

                        servieInfo.setNoticeBefore(xmlPullParser.nextText());

                    } else if (nodeName.equalsIgnoreCase("noticeAfter")) {

                        servieInfo.setNoticeAfter(xmlPullParser.nextText());

                    } else if (nodeName.equalsIgnoreCase("resCode")) {

                        servieInfo.setResCode(xmlPullParser.nextText());

                    } else if (nodeName.equalsIgnoreCase("resMsg")) {

                        servieInfo.setResMsg(xmlPullParser.nextText());

                    } else if (nodeName.equalsIgnoreCase("monLevel")) {

                        servieInfo.setMonLevel(xmlPullParser.nextText());

                    } else if (nodeName.equalsIgnoreCase("key")) {

                        // An element named key anywhere in the document is taken as the member
                        // key, and the last one seen wins.
                        servieInfo.setAssMemberkey(xmlPullParser.nextText());

                    }

                }
                eventType = xmlPullParser.next();
            }
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (IOException e) {
                    // nothing to do
                }

            }
        }
        // Placed after the finally block, so it runs only when parsing finished without an
        // exception; it logs the result object's toString under the serviceExInfo tag.
        Log.d("serviceExInfo", servieInfo.toString());
        return servieInfo;
    }

    /**
     * Reads resCode, resMsg and token into an SmsLoginAuthResult with the flat loop; a null stream
     * returns null, and a repeated token element overwrites the earlier one.
     */
    static SmsLoginAuthResult getSmsLoginAuthResult(InputStream result) throws IOException, XmlPullParserException {

        SmsLoginAuthResult smsLoginAuthResult = null;

        if (null == result) {
            return null;
        }

        smsLoginAuthResult = new SmsLoginAuthResult();

        try {
            XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            xmlPullParser.setInput(result, "UTF-8");

            int eventType = xmlPullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = xmlPullParser.getName();
                if (eventType == XmlPullParser.START_TAG) {

                    if (nodeName.equalsIgnoreCase("resCode")) {
                        smsLoginAuthResult.setResCode(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("resMsg")) {
                        smsLoginAuthResult.setResMsg(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("token")) {
                        smsLoginAuthResult.setToken(xmlPullParser.nextText());
                    }
                }
                eventType = xmlPullParser.next();
            }
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
        return smsLoginAuthResult;
    }

    /**
     * Reads resCode, resMsg, price, description and mobile into a CrbtOpenCheckRsp, each at any
     * depth, the last occurrence winning. A null stream returns null.
     */
    static CrbtOpenCheckRsp getCrbtOpenCheckResult(InputStream result) throws XmlPullParserException, IOException {

        CrbtOpenCheckRsp crbt = null;

        if (null == result) {
            return null;
        }
        crbt = new CrbtOpenCheckRsp();
        try {
            XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            xmlPullParser.setInput(result, "UTF-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = xmlPullParser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if (nodeName.equalsIgnoreCase("resCode")) {
                        crbt.setResCode(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("resMsg")) {
                        crbt.setResMsg(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("price")) {
                        crbt.setPrice(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("description")) {
                        crbt.setDescription(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("mobile")) {
                        crbt.setMobile(xmlPullParser.nextText());
                    }
                }
                eventType = xmlPullParser.next();
            }
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }

        }
        return crbt;
    }

    /**
     * Builds a SongOpenPolicy with resCode, resMsg and mobile, plus one SongMonthInfo per
     * SongMonthInfo element holding type and typeDesc. Items are created at their start tag and
     * appended at their end tag to a list attached with setSongMonthInfos on first use. A null
     * stream returns null.
     */
    static SongOpenPolicy querySongOpenPolicy(InputStream result) throws IOException, XmlPullParserException {

        SongOpenPolicy songOpenPolicy = null;

        if (null == result) {
            return null;
        }

        ArrayList<SongMonthInfo> mlist = null;
        SongMonthInfo songMonthInfo = null;
        songOpenPolicy = new SongOpenPolicy();

        try {
            XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            xmlPullParser.setInput(result, "UTF-8");

            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = xmlPullParser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (nodeName.equalsIgnoreCase("resCode")) {

                            songOpenPolicy.setResCode(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("resMsg")) {

                            songOpenPolicy.setResMsg(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("mobile")) {

                            songOpenPolicy.setMobile(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("SongMonthInfo")) {

                            // type and typeDesc after this tag write into this item until the next
                            // SongMonthInfo start, so they are expected inside SongMonthInfo.
                            songMonthInfo = new SongMonthInfo();

                        } else if (nodeName.equalsIgnoreCase("type")) {

                            songMonthInfo.setType(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("typeDesc")) {

                            songMonthInfo.setTypeDesc(xmlPullParser.nextText());

                        }

                        break;
                    case XmlPullParser.END_TAG:
                        // Example: two SongMonthInfo elements give a two-entry list; with none,
                        // setSongMonthInfos is never called.
                        if (nodeName.equalsIgnoreCase("SongMonthInfo")) {

                            if (mlist == null) {
                                mlist = new ArrayList<SongMonthInfo>();
                                songOpenPolicy.setSongMonthInfos(mlist);
                            }
                            mlist.add(songMonthInfo);
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
        return songOpenPolicy;
    }

    /**
     * Builds an OrderPolicy from a body that can mix billing items, one song, one album, one MV,
     * member levels and monthly song types with policy-wide fields. Unlike the other list parsers,
     * items are appended to their lists on the start tag, and the current-item variables are never
     * reset, so element names shared by several records are routed by which records have been
     * opened so far, not by nesting. After the loop it writes a summary and each billing item to
     * Logger.i. A null stream returns null.
     */
    static OrderPolicy getOrderPolicy(InputStream result) throws IOException, XmlPullParserException {

        OrderPolicy policy = null;
        if (result == null) {
            return null;
        }
        policy = new OrderPolicy();

        // These variables hold the most recently opened record of each kind; none is cleared when
        // its element closes, so later shared names can still reach it.
        BizInfo bizInfo = null;
        ArrayList<BizInfo> bizInfoList = null;

        MusicInfo musicInfo = null;
        MVInfo mVInfo = null;
        AlbumInfo albumInfo = null;
        ClubUserInfo clubUserInfo = null;
        SongMonthInfo songMonthInfo = null;
        ArrayList<ClubUserInfo> clubUserInfoList = null;
        ArrayList<SongMonthInfo> songMonthInfoList = null;

        try {
            XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            xmlPullParser.setInput(result, "UTF-8");

            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = xmlPullParser.getName();

                if (eventType == XmlPullParser.START_TAG) {
                    if (nodeName.equalsIgnoreCase("resCode")) {
                        policy.setResCode(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("resMsg")) {
                        policy.setResMsg(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("mobile")) {
                        policy.setMobile(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("monLevel")) {
                        policy.setMonLevel(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("BizInfo") || nodeName.equalsIgnoreCase("BizInfoMon")) {
                        if (bizInfoList == null) {
                            bizInfoList = new ArrayList<BizInfo>();
                            policy.setBizInfos(bizInfoList);
                        }
                        bizInfo = new BizInfo();
                        bizInfoList.add(bizInfo);
                    } else if (nodeName.equalsIgnoreCase("bizCode")) {
                        // bizCode, hold2, bizType, the two prices, payType and resource all write
                        // into the latest BizInfo, so they are expected after a BizInfo or
                        // BizInfoMon start tag.
                        bizInfo.setBizCode(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("hold2")) {
                        bizInfo.setHold2(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("bizType")) {
                        bizInfo.setBizType(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("originalPrice")) {
                        bizInfo.setOriginalPrice(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("salePrice")) {
                        bizInfo.setSalePrice(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("payType")) {
                        bizInfo.setPayType(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("description") || nodeName.equalsIgnoreCase("desc")) {
                        // Before any BizInfo has opened, description or desc sets the policy's
                        // openrb description; after the first BizInfo every such element, even one
                        // outside it, goes to the latest BizInfo because bizInfo is never cleared.
                        if (bizInfo != null) {
                            bizInfo.setDescription(xmlPullParser.nextText());
                        } else {
                            policy.setOpenrbDescription(xmlPullParser.nextText());
                        }
                    } else if (nodeName.equalsIgnoreCase("resource")) {
                        bizInfo.setResource(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("MusicInfo")) {
                        // The song is attached to the policy as soon as it opens; a second
                        // MusicInfo would replace it on the policy and in musicInfo.
                        musicInfo = new MusicInfo();
                        policy.setMusicInfo(musicInfo);
                    } else if (nodeName.equalsIgnoreCase("AlbumInfo")) {
                        albumInfo = new AlbumInfo();
                        policy.setAlbumInfo(albumInfo);
                    } else if (nodeName.equalsIgnoreCase("songName")) {
                        musicInfo.setSongName(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("singerName")) {
                        // Priority is song, then MV, then album. Since none is cleared, once a
                        // MusicInfo has opened every later singerName goes to the song, even one
                        // inside mvInfo or AlbumInfo; with none opened the text is skipped.
                        if (musicInfo != null) {
                            musicInfo.setSingerName(xmlPullParser.nextText());
                        } else if (mVInfo != null) {
                            mVInfo.setSingerName(xmlPullParser.nextText());
                        } else if (albumInfo != null) {
                            albumInfo.setSingerName(xmlPullParser.nextText());
                        }
                    } else if (nodeName.equalsIgnoreCase("price")) {
                        // Same priority as singerName, with the policy's openrb price as the
                        // fallback. Example: price 3 before any MusicInfo, then a MusicInfo with
                        // price 2; 3 goes to setOpenrbPrice and 2 to the song. A BizInfo does not
                        // affect this routing; its prices use originalPrice and salePrice.
                        if (musicInfo != null) {
                            musicInfo.setPrice(xmlPullParser.nextText());
                        } else if (mVInfo != null) {
                            mVInfo.setPrice(xmlPullParser.nextText());
                        } else if (albumInfo != null) {
                            albumInfo.setPrice(xmlPullParser.nextText());
                        } else {
                            policy.setOpenrbPrice(xmlPullParser.nextText());
                        }
                    } else if (nodeName.equalsIgnoreCase("downUrl")) {
                        policy.setDownUrl(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("downUrlL")) {
                        policy.setDownUrlL(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("invalidDate")) {
                        policy.setInvalidDate(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("restTimes")) {
                        policy.setRestTimes(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("crbtValidity")) {
                        // crbtValidity always writes into the song, so it is expected after a
                        // MusicInfo start tag.
                        musicInfo.setCrbtValidity(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("ClubUserInfo")) {
                        // Member levels follow the BizInfo pattern: created and appended at the
                        // start tag, with memLevel and memDesc filling the latest one.
                        if (clubUserInfoList == null) {
                            clubUserInfoList = new ArrayList<ClubUserInfo>();
                            policy.setClubUserInfos(clubUserInfoList);
                        }
                        clubUserInfo = new ClubUserInfo();
                        clubUserInfoList.add(clubUserInfo);
                    } else if (nodeName.equalsIgnoreCase("memLevel")) {
                        clubUserInfo.setMemLevel(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("memDesc")) {
                        clubUserInfo.setMemDesc(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("SongMonthInfo")) {
                        // Monthly song types are created and appended at the start tag; type and
                        // typeDesc then fill the latest one.
                        if (songMonthInfoList == null) {
                            songMonthInfoList = new ArrayList<SongMonthInfo>();
                            policy.setSongMonthInfos(songMonthInfoList);
                        }
                        songMonthInfo = new SongMonthInfo();
                        songMonthInfoList.add(songMonthInfo);
                    } else if (nodeName.equalsIgnoreCase("type")) {
                        songMonthInfo.setType(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("typeDesc")) {
                        songMonthInfo.setTypeDesc(xmlPullParser.nextText());
                    } else if (nodeName.equalsIgnoreCase("userMonType")) {
                        // The userMonType element is stored through setMonthType.
                        policy.setMonthType(xmlPullParser.nextText());
                    }else if (nodeName.equalsIgnoreCase("name")) {
                        // After any AlbumInfo has opened, every name element goes to the album;
                        // before that it sets the policy's CP name.
                        if (albumInfo != null) {
                            albumInfo.setName(xmlPullParser.nextText());
                        }else {
                            policy.setCpName(xmlPullParser.nextText());
                        }
                    }else if (nodeName.equalsIgnoreCase("mvInfo")) {
                        // The MV is attached on opening; mvName and, when no song has opened,
                        // singerName and price write into it.
                        mVInfo = new MVInfo();
                        policy.setMvInfo(mVInfo);
                    }else if (nodeName.equalsIgnoreCase("mvName")) {
                        mVInfo.setMvName(xmlPullParser.nextText());
                    }else if (nodeName.equalsIgnoreCase("sum")) {
                        policy.setSum(xmlPullParser.nextText());
                    }
                }
                eventType = xmlPullParser.next();
            }

            // Inside the try, so it runs only after a full parse and before the stream is closed;
            // the BizInfo and MusicInfo shown are the last opened ones, which is why each billing
            // item is logged separately below.
            Logger.i("TAG","resCode:" + policy.getResCode() + "\n" +
                    " resMsg:" + policy.getResMsg() + "\n" +
                    " mobile:" + policy.getMobile() + "\n" +
                    " BizInfo:" + bizInfo + "\n" + "MusicInfo:" + musicInfo + "\n" +
                    "downUrl:" + policy.getDownUrl() + "\n" +
                            "downUrlL:"+policy.getDownUrlL()+"\n"+
                            " invalidDate:"+policy.getInvalidDate()+"\n"+"monthType:"+policy.getMonthType()+"\nMVInfo:"+policy.getMvInfo()+"userMonType:"+policy.getUserMonType());
            // A non-null list always holds at least one item, since it is created together with
            // its first BizInfo.
            if (bizInfoList != null && bizInfoList.size() > 0) {
                for (BizInfo biz : bizInfoList) {
                    Logger.i("TAG", biz.toString());
                }
            }
            if (musicInfo != null) {
                Logger.i("TAG",musicInfo.toString());
            }
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
        return policy;
    }

    /**
     * Builds a MemberOpenPolicy with resCode, resMsg and mobile, plus one ClubUserInfo per
     * ClubUserInfo element holding memLevel and memDesc. Unlike getOrderPolicy, each member level
     * is appended on its end tag to a list created and attached on first use. A null stream
     * returns null.
     */
    static MemberOpenPolicy queryMemberOpenPolicy(InputStream result) throws IOException, XmlPullParserException {

        MemberOpenPolicy memberOpenPolicy = null;
        if (null == result) {
            return null;
        }
        ArrayList<ClubUserInfo> mlist = null;
        ClubUserInfo clubUserInfo = null;
        memberOpenPolicy = new MemberOpenPolicy();

        try {
            XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            xmlPullParser.setInput(result, "UTF-8");

            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = xmlPullParser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (nodeName.equalsIgnoreCase("resCode")) {

                            memberOpenPolicy.setResCode(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("resMsg")) {

                            memberOpenPolicy.setResMsg(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("mobile")) {

                            memberOpenPolicy.setMobile(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("ClubUserInfo")) {

                            // memLevel and memDesc after this tag write into this item until the
                            // next ClubUserInfo start, so they are expected inside ClubUserInfo.
                            clubUserInfo = new ClubUserInfo();

                        } else if (nodeName.equalsIgnoreCase("memLevel")) {

                            clubUserInfo.setMemLevel(xmlPullParser.nextText());

                        } else if (nodeName.equalsIgnoreCase("memDesc")) {

                            clubUserInfo.setMemDesc(xmlPullParser.nextText());

                        }

                        break;
                    case XmlPullParser.END_TAG:
                        // Example: two ClubUserInfo elements give a two-entry list in document
                        // order; with none, setClubUserInfos is never called.
                        if (nodeName.equalsIgnoreCase("ClubUserInfo")) {

                            if (mlist == null) {
                                mlist = new ArrayList<ClubUserInfo>();
                                memberOpenPolicy.setClubUserInfos(mlist);
                            }
                            mlist.add(clubUserInfo);
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
        return memberOpenPolicy;
    }
}
