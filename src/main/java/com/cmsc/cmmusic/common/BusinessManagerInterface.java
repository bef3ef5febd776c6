/*
 * Builds a parameter map from the arguments plus the device MSISDN from GetAppInfo, turns it into
 * request XML with EnablerInterface.buildRequsetXml, posts it through HttpPostCore and parses the
 * reply into a Result with XmlPullParserUtils.
 */
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.Result;
import com.cmsc.cmmusic.init.GetAppInfo;

import java.util.HashMap;
import java.util.Map;

public class BusinessManagerInterface {
	public static Result queryBusinessPromotion(Context context,String systemID,String copyrightID,
			String musicID,String bizCode,String buyType,String bizType){
		Map<String,String> map = new HashMap<String, String>();
		map.put("interfaceCode", systemID);
		map.put("copyrightId", copyrightID);
		map.put("contentId", musicID);
		map.put("bizCode", bizCode);
		map.put("prodType", buyType);
		map.put("price", bizType);
		map.put("msisdn", GetAppInfo.getMsisdn(context));
		String xml = EnablerInterface.buildRequsetXml(map);
		String requsetUrl = "http://203.0.113.10:95/sdkServer/1.0/filter/check";
		// Any failure while posting or parsing is printed and turned into a null return, so
		// callers must check for null.
		try {
			String xmlStr = HttpPostCore.httpConnection(context, requsetUrl, xml);
			Result result = XmlPullParserUtils.getResult(xmlStr);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
