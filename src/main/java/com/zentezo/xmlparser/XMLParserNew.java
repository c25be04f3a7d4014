package com.zentezo.xmlparser;

import android.util.Log;

import com.zentezo.httpclient.HttpConnectionUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A small DOM helper: fetches a feed over HTTP as text, parses text into a Document and reads an
 * element's text. Failures are logged and give null rather than an exception, so a caller that
 * goes on to use the result fails there.
 */
public class XMLParserNew {

	/**
	 * Returns the body at url read as UTF-8, or null when the request fails.
	 */
	public String getXmlFromUrl(String url) {
		try (InputStream is = new HttpConnectionUtil().getInputStream(url)) {
			return new String(is.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			Log.e(getClass().getName(), "cannot read " + url, e);
			return null;
		}
	}

	/**
	 * Parses xml into a DOM Document. Returns null for null text or text that is not well-formed
	 * XML.
	 */
	public Document getDomElement(String xml) {
		if (xml == null) {
			return null;
		}
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			InputSource source = new InputSource(new StringReader(xml));
			return builder.parse(source);
		} catch (ParserConfigurationException e) {
			Log.e(getClass().getName(), "no XML parser", e);
		} catch (SAXException e) {
			Log.e(getClass().getName(), "not well-formed XML", e);
		} catch (IOException e) {
			Log.e(getClass().getName(), "cannot read XML", e);
		}
		return null;
	}

	/**
	 * Returns the text directly inside elem (its text and CDATA children joined), "" when it has
	 * none or elem is null. For {@code <value>250000</value>} it gives "250000".
	 */
	public String getElementValue(Node elem) {
		StringBuilder text = new StringBuilder();
		if (elem != null) {
			for (Node child = elem.getFirstChild(); child != null; child = child.getNextSibling()) {
				if (child.getNodeType() == Node.TEXT_NODE
						|| child.getNodeType() == Node.CDATA_SECTION_NODE) {
					text.append(child.getNodeValue());
				}
			}
		}
		return text.toString();
	}
}
