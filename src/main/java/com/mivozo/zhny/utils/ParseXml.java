/*
 * Flattens a weather XML reply into a map keyed by tag name. The whole string is parsed with
 * DocumentHelp.getDocument using an empty parentTag. Then, for each fixed tag name, the first
 * element with that name supplies its trimmed text. Tags that are absent never become keys, and
 * tags that are present but empty map to "".
 */
package com.mivozo.zhny.utils;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ParseXml {
	/**
	 * Searches the whole document. Only the first match is used, so of two <city> elements the
	 * first one wins. The map passed in is changed and returned.
	 */
	public static Map<String,String> parseNode(String nodeName,Document doc,Map<String,String> map) {
        Node node=null;
        String str="";
        NodeList nodeList = doc.getElementsByTagName(nodeName);
        if (nodeList != null && nodeList.getLength() > 0) {
           node=nodeList.item(0);
           str=DocumentHelp.getStringText(node);
           map.put(nodeName, str);
        }
        return map;
    }
	
	
	/**
	 * 将置入的信息封装为一个map
	 */
	public static Map<String,String> parseWeatherResponse(String resultXml) {
		Map<String,String> map=new HashMap<String,String>();
		// A null document, caused by malformed XML, skips all lookups.
		Document doc =DocumentHelp.getDocument(resultXml,"");
		if(doc!=null){
		try {
			// Each name is a separate key, so the call order does not affect the result.
			parseNode("city", doc,map);
			parseNode("status1", doc,map);
			parseNode("status2", doc,map);
			parseNode("figure1", doc,map);
			parseNode("figure2", doc,map);
			parseNode("direction1", doc,map);
			parseNode("direction2", doc,map);
			parseNode("power1", doc,map);
			parseNode("power2", doc,map);
			parseNode("temperature1", doc,map);
			parseNode("temperature2", doc,map);
			parseNode("ssd", doc,map);
			parseNode("tgd1", doc,map);
			parseNode("tgd2", doc,map);
			//life
			parseNode("zwx", doc,map);
			parseNode("ktk", doc,map);
			parseNode("pollution", doc,map);
			parseNode("xcz", doc,map);
			parseNode("zho", doc,map);
			parseNode("diy", doc,map);
			parseNode("fas", doc,map);
			parseNode("chy", doc,map);
			//zhishu
			parseNode("zho_shuoming", doc,map);
			parseNode("diy_shuoming", doc,map);
			parseNode("fas_shuoming", doc,map);
			parseNode("chy_shuoming", doc,map);
			
			
			parseNode("pollution_l", doc,map);
			parseNode("zwx_l", doc,map);
			parseNode("ssd_l", doc,map);
			parseNode("fas_l", doc,map);
			parseNode("zho_l", doc,map);
			parseNode("chy_l", doc,map);
			parseNode("ktk_l", doc,map);
			parseNode("xcz_l", doc,map);
			parseNode("diy_l", doc,map);
			
			parseNode("pollution_s", doc,map);
			parseNode("zwx_s", doc,map);
			parseNode("ssd_s", doc,map);
			parseNode("ktk_s", doc,map);
			parseNode("xcz_s", doc,map);
			parseNode("gm", doc,map);
			parseNode("gm_l", doc,map);
			parseNode("gm_s", doc,map);
			parseNode("yd", doc,map);
			parseNode("yd_l", doc,map);
			parseNode("yd_s", doc,map);
			
			//savedate
			parseNode("savedate_weather", doc,map);
			parseNode("savedate_life", doc,map);
			parseNode("savedate_zhishu", doc,map);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
		// The map is empty when parsing failed or none of the tags were present.
		return map;
	}
}
