/*
 * Seeds a new node's attribute maps. The predefined map gets a "name" entry, plus size entries
 * when content is already present. The persisted map gets "hidden", "tags" and "description"
 * defaults. Also formats dates as GMT text for output.
 */
package com.alvator.content;

import com.alvator.repository.IPersistentAttribute;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

public class NodeUtil {

	/**
	 * A single formatter is shared by all callers. The static block sets it to GMT so the TIMEZONE
	 * suffix matches the text.
	 */
	public static final DateFormat OUTDATEFORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static final String TIMEZONE = TimeZone.getTimeZone("GMT").getID();
	static {
		OUTDATEFORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	/**
	 * Uses the node's lazy getters so both maps exist before entries are put. The three custom
	 * defaults replace any persisted values with the same names.
	 */
	public static void setAttributes(Node node) {
		Map<String, Attribute> defaultMap = node.getPredefinedAttributes();
		defaultMap.put("name", new Attribute("name", node.getName()));
		Long sz = 0L;
		if (node.hasContent()) {
			sz = node.getContent().getSize();
			defaultMap.put("size", new Attribute("size", sz));
			defaultMap.put("File-Length", new Attribute("File-Length", sz));
		}

		Map<String, IPersistentAttribute> customedMap = node.getAttributes();
		customedMap.put("hidden", new PersistanceAttribute("hidden", Boolean.FALSE));
		customedMap.put("tags", new PersistanceAttribute("tags", ""));
		customedMap.put("description", new PersistanceAttribute("description", ""));
	}

	/**
	 * Output has the form "yyyy-MM-dd HH:mm:ss GMT".
	 */
	public static String toDateString(Date d) {
		return OUTDATEFORMAT.format(d) + " " + TIMEZONE;
	}


}
