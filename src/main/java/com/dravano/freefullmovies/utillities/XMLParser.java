package com.dravano.freefullmovies.utillities;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads the admin panel's XML answers.
 */
public class XMLParser {

	/** The answer's DOM, or null when it is not XML. */
	public Document getDomElement(String xml) {
		try {
			// The default factory is not namespace-aware, so tags are matched by their literal
			// names.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
		} catch (ParserConfigurationException | SAXException | IOException e) {
			Log.e("XMLParser", e.toString());
			// Any parse failure returns null, which callers must check.
			return null;
		}
	}

	/** The text of the element's first tag child, or "" when there is none. */
	public String getValue(Element item, String tag) {
		// getElementsByTagName searches all descendants in document order, so a nested tag of the
		// same name can match first.
		Node node = item.getElementsByTagName(tag).item(0);
		return node == null ? "" : node.getTextContent();
	}
}
