/*
 * Builds DOM documents from XML and reads a node's text as a trimmed string, an int or a long.
 * Both getDocument overloads call disableExternalEntities on their factory before creating a
 * parser. The stream form lets parse errors reach the caller, while the string form returns null.
 * The value readers look only at a node's first child.
 */
package com.mivozo.zhny.utils;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class DocumentHelp {
	
	/**
	 * Returns the first child's node value with whitespace trimmed. A null node, no child or any
	 * exception gives "".
	 */
	public static String getStringText(Node upElementNode) {
        String result = "";

        if (upElementNode != null) {
           
                try {
                	Node dataNode=upElementNode.getFirstChild();
                	if(dataNode!=null){
                    result = dataNode.getNodeValue();
                	}
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // an element or comment as first child has no value: no text
        result = result == null ? "" : result.trim();
        return result;
    }
	
	
	
	/**
	 * Returns -888 when the node is null, has no first child, has an empty value, or holds text
	 * that Integer.parseInt rejects; for example " 42 " gives 42 and "4.2" gives -888.
	 */
	public static int getIntText(Node upElementNode) {
        int result = -888;

        if (upElementNode != null)
        {
          
                try
                {
                	Node dataNode=upElementNode.getFirstChild();
                	if(dataNode!=null){
                		String s=dataNode.getNodeValue();
                		if(!TextUtils.isEmpty(s)){
                			result = Integer.parseInt(s.trim());
                		}
                	}
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
	
	
	
	/**
	 * Same steps as getIntText, using Long.parseLong, with -888 as the result for missing or
	 * unparsable text.
	 */
	public static long getLongText(Node upElementNode) {
        long result = -888;

        if (upElementNode != null) {
           
                try
                {
                	Node dataNode=upElementNode.getFirstChild();
                	if(dataNode!=null){
                		String s=dataNode.getNodeValue();
                		if(!TextUtils.isEmpty(s)){
                			result = Long.parseLong(s.trim());
                		}
                	}
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
	
	
	public static Document getDocument(InputStream is) throws Exception {
		
		DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
		// Features must be set on the factory before newDocumentBuilder, because the builder takes
		// its settings from the factory at creation.
		disableExternalEntities(dbfactory);
		DocumentBuilder db = dbfactory.newDocumentBuilder();
		Document doc = db.parse(is);
		return doc;
	}
	
	
	/**
	 * 获取Document
	 */
	public static Document getDocument(String data,String parentTag) {
		Document doc = null;
		
		//如果包含xml的信息标题，要去除掉
		if(data.indexOf("?>")!=-1){
			// For example, "<?xml version=\"1.0\"?><a/>" becomes "<a/>", since everything up to
			// and including the first "?>" is dropped.
			data = data.substring(data.indexOf("?>")+2);
		}
		
		// ParseXml passes "" here, so its data is parsed unchanged apart from the declaration
		// strip.
		StringBuilder sb = new StringBuilder(parentTag);
		sb.append(data);
		
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		disableExternalEntities(dbf);
		try {
			// With the declaration removed, the parser falls back to the XML default of UTF-8,
			// which matches these bytes.
			InputStream is = new ByteArrayInputStream(sb.toString().getBytes("UTF-8"));
			DocumentBuilder builder = dbf.newDocumentBuilder();
			doc = builder.parse(is);
			is.close();
		} catch (Exception e) {
			// Any encoding, configuration or parse failure leaves doc null, and null is what
			// callers get back.
			e.printStackTrace();
		}		
		return doc;
	}
	
	
	//禁止解析外部实体
	private static void disableExternalEntities(DocumentBuilderFactory factory) {
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			//解析器不支持这些特性时沿用默认设置
		}
	}
}
