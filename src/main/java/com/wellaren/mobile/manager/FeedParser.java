/*
 * Pull-parses a whole RSS or Atom feed held in a string, in one pass. The start of an item or
 * entry opens a new FeedItem, text is gathered, and each end tag decides which field gets that
 * text. Closing the item appends it to the result. Tags outside items change nothing, so the
 * channel's own title and link never reach an item. Enclosures come from RSS enclosure tags or
 * from Atom links with rel enclosure. Dates are tried against several formats in turn.
 */
package com.wellaren.mobile.manager;

import android.util.Xml;

import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.log.TimeUtils;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the items of an RSS 2.0 feed or the entries of an Atom feed.
 */
final class FeedParser {
	/**
	 * RFC 822 dates of RSS, then the ISO 8601 dates of Atom.
	 */
	private static final String[] DATE_FORMATS = { "EEE, d MMM yyyy HH:mm:ss Z", "EEE, d MMM yyyy HH:mm:ss zzz", "d MMM yyyy HH:mm:ss Z",
			"yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSSXXX" };

	static List<FeedItem> parse(String xml) throws XmlPullParserException, IOException {
		List<FeedItem> items = new ArrayList<FeedItem>();
		XmlPullParser parser = Xml.newPullParser();
		// prefixed names, as itunes:duration, stay whole
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
		parser.setInput(new StringReader(xml));
		FeedItem item = null;
		StringBuilder text = new StringBuilder();
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			String name = parser.getName();
			if (event == XmlPullParser.START_TAG) {
				// Text is kept only since the latest start or end tag, so each end tag sees the
				// text just before it, and text before a child tag is lost.
				text.setLength(0);
				if (name.equals("item") || name.equals("entry")) {
					item = new FeedItem();
				} else if (item != null && name.equals("enclosure")) {
					setEnclosure(item, parser.getAttributeValue(null, "url"), parser.getAttributeValue(null, "type"), parser.getAttributeValue(null, "length"));
				} else if (item != null && name.equals("link") && parser.getAttributeValue(null, "href") != null) {
					// Atom: the alternate link is the article, an enclosure link is the podcast
					String rel = parser.getAttributeValue(null, "rel");
					// A link without rel counts as the article link, since Atom treats a missing
					// rel as alternate.
					if (rel == null || rel.equals("alternate")) {
						item.setLink(parser.getAttributeValue(null, "href"));
					} else if (rel.equals("enclosure")) {
						setEnclosure(item, parser.getAttributeValue(null, "href"), parser.getAttributeValue(null, "type"), parser.getAttributeValue(null, "length"));
					}
				}
			} else if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (event == XmlPullParser.END_TAG && item != null) {
				// Cleared after every end tag, so a parent such as Atom's author sees only the
				// whitespace after its last child, which trims to empty.
				String value = text.toString().trim();
				text.setLength(0);
				if (name.equals("item") || name.equals("entry")) {
					items.add(item);
					item = null;
				} else if (name.equals("title")) {
					item.setTitle(value);
				} else if (name.equals("link") && value.length() > 0) {
					item.setLink(value);
				} else if (name.equals("content:encoded") || name.equals("content")
						|| ((name.equals("description") || name.equals("summary")) && item.getDescription() == null)) {
					item.setDescription(value);
				} else if (name.equals("author") && value.length() > 0 || name.equals("dc:creator") || name.equals("name")) {
					item.setAuthor(value);
				} else if (name.equals("itunes:duration")) {
					item.setEnclosureDuration(TimeUtils.parseDurationToMillis(value));
				} else if (name.equals("pubDate") || name.equals("published") || name.equals("dc:date")
						|| name.equals("updated") && item.getPubDate() == null) {
					item.setPubDate(parseDate(value));
				}
			}
		}
		return items;
	}

	private static void setEnclosure(FeedItem item, String url, String type, String length) {
		item.setEnclosureLink(url);
		item.setEnclosureType(type);
		try {
			// A missing length attribute arrives as null, so trim throws. That case and
			// non-numeric text both store 0.
			item.setEnclosureLength(Integer.valueOf(length.trim()));
		} catch (Exception ex) {
			item.setEnclosureLength(0);
		}
	}

	/**
	 * @return null when no known format reads the text
	 */
	static Date parseDate(String text) {
		// Formats are tried in order, and the first one that parses wins. Locale.US keeps English
		// day and month names readable whatever the device locale.
		for (String format : DATE_FORMATS) {
			try {
				// parse reads from the start of the text and ignores anything left over, so a
				// format only has to match a prefix.
				return new SimpleDateFormat(format, Locale.US).parse(text);
			} catch (ParseException ex) {
				// try the next format
			}
		}
		// The caller stores this null date as it is; FeedItem.prepare later replaces it with the
		// current time.
		return null;
	}
}
