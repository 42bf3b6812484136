/*
 * statusParser parses the whole stream into a DOM, takes every status element in document order
 * and reads six child texts through text. The caller receives a new ArrayList that it may change.
 */
package com.obmera.tweetsnoop.network;

import com.obmera.tweetsnoop.modal.Tweet;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the tweets server's answer, &lt;statuses&gt;&lt;status&gt;&lt;name/&gt;...&lt;/status&gt;&lt;/statuses&gt;,
 * into one Tweet per status, in order. An answer that is not XML throws.
 */
public class XMLParser {

	public List<Tweet> statusParser(InputStream in) throws Exception {
		// getElementsByTagName searches the whole tree, so status elements nested at any depth are
		// counted, not only direct children of statuses.
		NodeList statuses = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
				.getElementsByTagName("status");
		List<Tweet> tweets = new ArrayList<Tweet>();
		for (int i = 0; i < statuses.getLength(); i++) {
			Element status = (Element) statuses.item(i);
			tweets.add(new Tweet(text(status, "name"), text(status, "account"), text(status, "time"),
					text(status, "text"), text(status, "location"), text(status, "image")));
		}
		return tweets;
	}

	private static String text(Element parent, String tag) {
		NodeList nodes = parent.getElementsByTagName(tag);
		// A missing child gives null rather than an empty string. The search covers all
		// descendants, so the first match at any depth wins.
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : null;
	}
}
