package com.alvator.content;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * The attribute kinds of content nodes: the type codes under which values are stored as strings,
 * and the attribute names the store defines itself.
 * <ul>
 * <li>predefined attributes are computed from the node and cannot be edited;</li>
 * <li>default attributes are the predefined ones plus those every node carries (hidden, tags,
 * description) and have display names;</li>
 * <li>every other name is a custom attribute added by a user.</li>
 * </ul>
 */
public class AttributeDef
{
	public static final int TYPE_STRING = 1;
	public static final int TYPE_SHORT = 2;
	public static final int TYPE_INTEGER = 3;
	public static final int TYPE_LONG = 4;
	public static final int TYPE_FLOAT = 5;
	public static final int TYPE_DOUBLE = 6;
	public static final int TYPE_BOOLEAN = 7;
	public static final int TYPE_DATE = 8;

	private static final Set<String> PREDEFINED = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
			"name", "created-date", "modified-date", "size", "File-Length", "mime-type")));

	private static final Set<String> DEFAULT;

	static
	{
		Set<String> s = new HashSet<String>(PREDEFINED);
		s.addAll(Arrays.asList("hidden", "tags", "description"));
		DEFAULT = Collections.unmodifiableSet(s);
	}

	private AttributeDef()
	{
	}

	/** The names of the predefined (computed, read-only) attributes. */
	public static Set<String> getPredefinedTypes()
	{
		return PREDEFINED;
	}

	public static boolean isPredefinedAttribute(String name)
	{
		return PREDEFINED.contains(name);
	}

	public static boolean isDefaultAttribute(String name)
	{
		return DEFAULT.contains(name);
	}

	public static boolean isCustomAttribute(String name)
	{
		return !DEFAULT.contains(name);
	}

	/** The type code for a value; anything not numeric, boolean or a date is a string. */
	public static int getType(Object obj)
	{
		if (obj instanceof Short)
			return TYPE_SHORT;
		if (obj instanceof Integer)
			return TYPE_INTEGER;
		if (obj instanceof Long)
			return TYPE_LONG;
		if (obj instanceof Float)
			return TYPE_FLOAT;
		if (obj instanceof Double)
			return TYPE_DOUBLE;
		if (obj instanceof Boolean)
			return TYPE_BOOLEAN;
		if (obj instanceof Date)
			return TYPE_DATE;
		return TYPE_STRING;
	}

	/** The stored string of a value: a date as its milliseconds, anything else by toString. Null gives null. */
	public static String convertStringValue(Object obj, int type)
	{
		if (obj == null)
			return null;
		if (type == TYPE_DATE && obj instanceof Date)
			return Long.toString(((Date) obj).getTime());
		return obj.toString();
	}

	/**
	 * The value of a stored string of the given type. Null gives null; a string that does not parse
	 * as its type is returned as it is.
	 */
	public static Object convertTypedValue(String value, int type)
	{
		if (value == null)
			return null;
		try
		{
			switch (type)
			{
			case TYPE_SHORT:
				return Short.valueOf(value.trim());
			case TYPE_INTEGER:
				return Integer.valueOf(value.trim());
			case TYPE_LONG:
				return Long.valueOf(value.trim());
			case TYPE_FLOAT:
				return Float.valueOf(value.trim());
			case TYPE_DOUBLE:
				return Double.valueOf(value.trim());
			case TYPE_BOOLEAN:
				return Boolean.valueOf(value.trim());
			case TYPE_DATE:
				return new Date(Long.parseLong(value.trim()));
			default:
				return value;
			}
		}
		catch (NumberFormatException e)
		{
			return value;
		}
	}
}
