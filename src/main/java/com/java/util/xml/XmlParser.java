/*
 * Parses an XML string into a dom4j Document and passes any DocumentException to the caller.
 */
package com.java.util.xml;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;

public class XmlParser {

	public static Document getDocumentByXml(String xml) throws DocumentException {
		return DocumentHelper.parseText(xml);
	}
}
