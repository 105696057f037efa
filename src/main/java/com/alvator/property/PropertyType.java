package com.alvator.property;

import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * The type of a property. A type converts property values to and from the
 * text they are stored as (style items, XML attributes), and identifies
 * itself by a numeric id and a name, e.g. "Twip".
 * <p>
 * The base class passes text through unchanged; subclasses override
 * {@link #toType(String)} and {@link #toString(Object)}. Ids below 100 are
 * the built-in types of this class, ids from 100 are choice types
 * ({@link ChoicePropertyType}), ids from 200 are application types.
 */
public class PropertyType
{
    public static final int TYPE_STRING  = 1;
    public static final int TYPE_INTEGER = 2;
    public static final int TYPE_BOOLEAN = 3;
    public static final int TYPE_COLOUR  = 4;
    public static final int TYPE_TWIP    = 5;
    public static final int TYPE_POINT   = 6;
    public static final int TYPE_CHOICE  = 100;

    /** Plain text. */
    public static final PropertyType STRING  = new StringType(TYPE_STRING, "String");
    /** Whole number. */
    public static final PropertyType INTEGER = new IntegerType(TYPE_INTEGER, "Integer");
    /** True or false. */
    public static final PropertyType BOOLEAN = new BooleanType();
    /** A colour, kept as its text (a name such as "Black" or "#rrggbb"). */
    public static final PropertyType COLOUR  = new StringType(TYPE_COLOUR, "Colour");
    /** A length in twips (1/20 point), written with or without a unit. */
    public static final PropertyType TWIP    = new TwipType();
    /** A size in points, e.g. a font size. */
    public static final PropertyType POINT   = new IntegerType(TYPE_POINT, "Point");

    /**
     * Creates a type with the given id and name.
     */
    public PropertyType(int typeId, String name)
    {
        m_TypeId = typeId;
        m_Name = name;
    }

    /**
     * Returns the numeric id of this type.
     */
    public int getTypeId()
    {
        return m_TypeId;
    }

    /**
     * Returns the name of this type, e.g. "Boolean".
     */
    public String getName()
    {
        return m_Name;
    }

    /**
     * Returns the class of the values of this type.
     */
    public Class<?> getTypeClass()
    {
        return Object.class;
    }

    /**
     * Converts a value to its text form. Null gives "".
     */
    public String toString(Object value)
    {
        return (value == null) ? "" : value.toString();
    }

    /**
     * Converts text to a value of this type.
     */
    public Object toType(String text)
    {
        return text;
    }

    @Override
    public String toString()
    {
        return m_Name;
    }

    private final int m_TypeId;
    private final String m_Name;

    static final Logger m_Log = Logger.getLogger(PropertyType.class);

    // Built-in types ---------------------------------------------------------

    private static class StringType extends PropertyType
    {
        StringType(int id, String name)
        {
            super(id, name);
        }

        @Override
        public Class<?> getTypeClass()
        {
            return String.class;
        }

        @Override
        public Object toType(String text)
        {
            return (text == null) ? "" : text;
        }
    }

    private static class BooleanType extends PropertyType
    {
        BooleanType()
        {
            super(TYPE_BOOLEAN, "Boolean");
        }

        @Override
        public Class<?> getTypeClass()
        {
            return Boolean.class;
        }

        /**
         * "true", "yes", "on" and "1" (any case) are true; other non-empty text is false; empty
         * text or null gives null, so a blank value means "not set".
         */
        @Override
        public Object toType(String text)
        {
            if (text == null) {
                return null;
            }
            String s = text.trim().toLowerCase(Locale.ENGLISH);
            if (s.length() == 0) {
                return null;
            }
            return Boolean.valueOf(s.equals("true") || s.equals("yes") || s.equals("on")
                                   || s.equals("1"));
        }
    }

    /**
     * Integer values. Empty text gives null; text that is not a number is logged and gives null.
     * A decimal is rounded, and a trailing unit (e.g. "12pt") is ignored.
     */
    private static class IntegerType extends PropertyType
    {
        IntegerType(int id, String name)
        {
            super(id, name);
        }

        @Override
        public Class<?> getTypeClass()
        {
            return Integer.class;
        }

        @Override
        public Object toType(String text)
        {
            if (text == null) {
                return null;
            }
            String s = text.trim();
            if (s.length() == 0) {
                return null;
            }
            int end = numberEnd(s);
            try {
                return Integer.valueOf((int) Math.round(Double.parseDouble(s.substring(0, end))));
            } catch (NumberFormatException ex) {
                m_Log.warn("Not a " + getName() + " value: \"" + text + "\"");
                return null;
            }
        }
    }

    /**
     * Lengths in twips. Text may carry a unit: "tw" (twips), "pt" (points), "px" (pixels at 72 per
     * inch), "in", "cm" or "mm"; without a unit the number is twips.
     */
    private static class TwipType extends PropertyType
    {
        TwipType()
        {
            super(TYPE_TWIP, "Twip");
        }

        @Override
        public Class<?> getTypeClass()
        {
            return Integer.class;
        }

        @Override
        public Object toType(String text)
        {
            if (text == null) {
                return null;
            }
            String s = text.trim().toLowerCase(Locale.ENGLISH);
            if (s.length() == 0) {
                return null;
            }
            int end = numberEnd(s);
            String unit = s.substring(end).trim();
            double factor;
            if (unit.length() == 0 || unit.equals("tw")) {
                factor = 1.0;
            } else if (unit.equals("pt") || unit.equals("px")) {
                factor = 20.0;
            } else if (unit.equals("in")) {
                factor = 1440.0;
            } else if (unit.equals("cm")) {
                factor = 1440.0 / 2.54;
            } else if (unit.equals("mm")) {
                factor = 1440.0 / 25.4;
            } else {
                m_Log.warn("Unknown unit in twip value: \"" + text + "\"");
                return null;
            }
            try {
                return Integer.valueOf((int) Math.round(Double.parseDouble(s.substring(0, end)) * factor));
            } catch (NumberFormatException ex) {
                m_Log.warn("Not a twip value: \"" + text + "\"");
                return null;
            }
        }
    }

    /**
     * Returns the index just past the leading number of s (sign, digits, one decimal point).
     */
    static int numberEnd(String s)
    {
        int i = 0;
        int len = s.length();
        if (i < len && (s.charAt(i) == '-' || s.charAt(i) == '+')) {
            i++;
        }
        boolean point = false;
        while (i < len) {
            char c = s.charAt(i);
            if (Character.isDigit(c)) {
                i++;
            } else if (c == '.' && !point) {
                point = true;
                i++;
            } else {
                break;
            }
        }
        return i;
    }
}
