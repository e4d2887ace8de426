/*
 * Parses an XML string and returns the text of the first element that starts after a
 * "<serviceName>Response" start tag, as plain text with no JSON conversion. It returns "" when no
 * such element appears or when parsing throws.
 */
package com.garteno.exception;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XMLtoJsonUtil {
	public static String XMLtoJson(String xml,String serviceName,String charset){
		try {
			String xml_trim = xml.trim();
			// The bytes come from the platform default charset, while the parser decodes them with
			// the charset argument.
			InputStream inputStream=new ByteArrayInputStream(xml_trim.getBytes());
			XmlPullParser pullParser  = Xml.newPullParser();
			pullParser.setInput(inputStream, charset);
			int eventType = pullParser.getEventType();
			boolean bodyflag = false;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// 返回 <serviceName>Response 之后第一个标签的文本
					if(bodyflag){
						String result = pullParser.nextText();
						return result;
					}
					if((serviceName+"Response").equals(pullParser.getName())){
						bodyflag = true;
						break;
					}
					
				} 
				eventType = pullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}
}
