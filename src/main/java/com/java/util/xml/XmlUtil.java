/*
 * Reparses XML through XmlParser and writes it back indented, using dom4j's pretty-print writer,
 * into a string.
 */
package com.java.util.xml;

import java.io.StringWriter;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

public class XmlUtil {

	/**
	 * 缩进格式化xml，不是xml时返回空串
	 */
	public static String formatXML(String xml) throws Exception {
		Document document;
		try {
			document = XmlParser.getDocumentByXml(xml);
		} catch (DocumentException e) {
			e.printStackTrace();
			return "";
		}
		StringWriter out = new StringWriter();
		XMLWriter writer = new XMLWriter(out, OutputFormat.createPrettyPrint());
		writer.write(document);
		// Closing flushes the writer, so the StringWriter holds the full text before toString is
		// called.
		writer.close();
		return out.toString();
	}
}
