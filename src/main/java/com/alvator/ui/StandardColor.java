package com.alvator.ui;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * A colour with a name. The models store colours as text, which {@link #lookup(String)} reads and
 * {@link #getColorName(Color)} writes. Accepted forms, case insensitive:
 * <ul>
 * <li>a standard colour name such as <code>Black</code>, <code>PeachPuff</code> or
 * <code>SeaShell</code> ("Grey" may be spelt for "Gray");</li>
 * <li><code>rgb(r,g,b)</code> and <code>rgba(r,g,b,a)</code> with components 0 to 255;</li>
 * <li><code>#rrggbb</code> and <code>#aarrggbb</code>;</li>
 * <li><code>None</code> and <code>Transparent</code>, fully transparent colours;</li>
 * <li>a name registered with {@link #registerUserColor(String, Color)}.</li>
 * </ul>
 */
@SuppressWarnings("serial")
public class StandardColor extends Color
{
    private static final String[][] NAMES = {
        {"AliceBlue", "F0F8FF"},
        {"AntiqueWhite", "FAEBD7"},
        {"Aqua", "00FFFF"},
        {"Aquamarine", "7FFFD4"},
        {"Azure", "F0FFFF"},
        {"Beige", "F5F5DC"},
        {"Bisque", "FFE4C4"},
        {"Black", "000000"},
        {"BlanchedAlmond", "FFEBCD"},
        {"Blue", "0000FF"},
        {"BlueViolet", "8A2BE2"},
        {"Brown", "A52A2A"},
        {"BurlyWood", "DEB887"},
        {"CadetBlue", "5F9EA0"},
        {"Chartreuse", "7FFF00"},
        {"Chocolate", "D2691E"},
        {"Coral", "FF7F50"},
        {"CornflowerBlue", "6495ED"},
        {"Cornsilk", "FFF8DC"},
        {"Crimson", "DC143C"},
        {"Cyan", "00FFFF"},
        {"DarkBlue", "00008B"},
        {"DarkCyan", "008B8B"},
        {"DarkGoldenRod", "B8860B"},
        {"DarkGray", "A9A9A9"},
        {"DarkGreen", "006400"},
        {"DarkKhaki", "BDB76B"},
        {"DarkMagenta", "8B008B"},
        {"DarkOliveGreen", "556B2F"},
        {"DarkOrange", "FF8C00"},
        {"DarkOrchid", "9932CC"},
        {"DarkRed", "8B0000"},
        {"DarkSalmon", "E9967A"},
        {"DarkSeaGreen", "8FBC8F"},
        {"DarkSlateBlue", "483D8B"},
        {"DarkSlateGray", "2F4F4F"},
        {"DarkTurquoise", "00CED1"},
        {"DarkViolet", "9400D3"},
        {"DeepPink", "FF1493"},
        {"DeepSkyBlue", "00BFFF"},
        {"DimGray", "696969"},
        {"DodgerBlue", "1E90FF"},
        {"FireBrick", "B22222"},
        {"FloralWhite", "FFFAF0"},
        {"ForestGreen", "228B22"},
        {"Fuchsia", "FF00FF"},
        {"Gainsboro", "DCDCDC"},
        {"GhostWhite", "F8F8FF"},
        {"Gold", "FFD700"},
        {"GoldenRod", "DAA520"},
        {"Gray", "808080"},
        {"Green", "008000"},
        {"GreenYellow", "ADFF2F"},
        {"HoneyDew", "F0FFF0"},
        {"HotPink", "FF69B4"},
        {"IndianRed", "CD5C5C"},
        {"Indigo", "4B0082"},
        {"Ivory", "FFFFF0"},
        {"Khaki", "F0E68C"},
        {"Lavender", "E6E6FA"},
        {"LavenderBlush", "FFF0F5"},
        {"LawnGreen", "7CFC00"},
        {"LemonChiffon", "FFFACD"},
        {"LightBlue", "ADD8E6"},
        {"LightCoral", "F08080"},
        {"LightCyan", "E0FFFF"},
        {"LightGoldenRodYellow", "FAFAD2"},
        {"LightGray", "D3D3D3"},
        {"LightGreen", "90EE90"},
        {"LightPink", "FFB6C1"},
        {"LightSalmon", "FFA07A"},
        {"LightSeaGreen", "20B2AA"},
        {"LightSkyBlue", "87CEFA"},
        {"LightSlateGray", "778899"},
        {"LightSteelBlue", "B0C4DE"},
        {"LightYellow", "FFFFE0"},
        {"Lime", "00FF00"},
        {"LimeGreen", "32CD32"},
        {"Linen", "FAF0E6"},
        {"Magenta", "FF00FF"},
        {"Maroon", "800000"},
        {"MediumAquaMarine", "66CDAA"},
        {"MediumBlue", "0000CD"},
        {"MediumOrchid", "BA55D3"},
        {"MediumPurple", "9370DB"},
        {"MediumSeaGreen", "3CB371"},
        {"MediumSlateBlue", "7B68EE"},
        {"MediumSpringGreen", "00FA9A"},
        {"MediumTurquoise", "48D1CC"},
        {"MediumVioletRed", "C71585"},
        {"MidnightBlue", "191970"},
        {"MintCream", "F5FFFA"},
        {"MistyRose", "FFE4E1"},
        {"Moccasin", "FFE4B5"},
        {"NavajoWhite", "FFDEAD"},
        {"Navy", "000080"},
        {"OldLace", "FDF5E6"},
        {"Olive", "808000"},
        {"OliveDrab", "6B8E23"},
        {"Orange", "FFA500"},
        {"OrangeRed", "FF4500"},
        {"Orchid", "DA70D6"},
        {"PaleGoldenRod", "EEE8AA"},
        {"PaleGreen", "98FB98"},
        {"PaleTurquoise", "AFEEEE"},
        {"PaleVioletRed", "DB7093"},
        {"PapayaWhip", "FFEFD5"},
        {"PeachPuff", "FFDAB9"},
        {"Peru", "CD853F"},
        {"Pink", "FFC0CB"},
        {"Plum", "DDA0DD"},
        {"PowderBlue", "B0E0E6"},
        {"Purple", "800080"},
        {"Red", "FF0000"},
        {"RosyBrown", "BC8F8F"},
        {"RoyalBlue", "4169E1"},
        {"SaddleBrown", "8B4513"},
        {"Salmon", "FA8072"},
        {"SandyBrown", "F4A460"},
        {"SeaGreen", "2E8B57"},
        {"SeaShell", "FFF5EE"},
        {"Sienna", "A0522D"},
        {"Silver", "C0C0C0"},
        {"SkyBlue", "87CEEB"},
        {"SlateBlue", "6A5ACD"},
        {"SlateGray", "708090"},
        {"Snow", "FFFAFA"},
        {"SpringGreen", "00FF7F"},
        {"SteelBlue", "4682B4"},
        {"Tan", "D2B48C"},
        {"Teal", "008080"},
        {"Thistle", "D8BFD8"},
        {"Tomato", "FF6347"},
        {"Turquoise", "40E0D0"},
        {"Violet", "EE82EE"},
        {"Wheat", "F5DEB3"},
        {"White", "FFFFFF"},
        {"WhiteSmoke", "F5F5F5"},
        {"Yellow", "FFFF00"},
        {"YellowGreen", "9ACD32"},    };

    /** lower case name -> colour, for the standard names and their spellings. */
    private static final Map<String, StandardColor> BY_NAME = new HashMap<String, StandardColor>();
    /** rgb value -> the standard colour of that value that was listed first. */
    private static final Map<Integer, StandardColor> BY_RGB = new HashMap<Integer, StandardColor>();
    /** Colours registered under names of the user's choice. */
    private static final Map<String, Color> USER = new ConcurrentHashMap<String, Color>();

    static {
        for (String[] n : NAMES) {
            StandardColor c = new StandardColor(n[0], Integer.parseInt(n[1], 16));
            register(n[0], c);
            if (n[0].contains("Gray")) {
                register(n[0].replace("Gray", "Grey"), c);
            }
            if (!BY_RGB.containsKey(c.getRGB())) {
                BY_RGB.put(c.getRGB(), c);
            }
        }
    }

    /** No colour at all: fully transparent. Nothing is drawn in it. */
    public static final StandardColor NONE = new StandardColor("None", 0, 0, 0, 0);
    /** A fully transparent colour. */
    public static final StandardColor TRANSPARENT = new StandardColor("Transparent", 255, 255, 255, 0);

    public static final StandardColor STD_BLACK = BY_NAME.get("black");
    public static final StandardColor black = STD_BLACK;
    public static final StandardColor SEASHELL = BY_NAME.get("seashell");

    static {
        register("None", NONE);
        register("Transparent", TRANSPARENT);
    }

    private StandardColor(String name, int rgb)
    {
        super(rgb);
        m_Name = name;
    }

    private StandardColor(String name, int r, int g, int b, int a)
    {
        super(r, g, b, a);
        m_Name = name;
    }

    private static void register(String name, StandardColor c)
    {
        BY_NAME.put(name.toLowerCase(), c);
    }

    /**
     * The name of this colour, e.g. "Black".
     */
    public String getName()
    {
        return m_Name;
    }

    /**
     * The name of this colour, as stored in the models.
     */
    public String toString()
    {
        return m_Name;
    }

    /**
     * The colour named name, or {@link #NONE} for a null, empty or unknown name.
     */
    public static Color lookup(String name)
    {
        return lookup(name, NONE);
    }

    /**
     * The colour named name, or defaultColor (which may be null) for a null, empty or unknown
     * name.
     */
    public static Color lookup(String name, Color defaultColor)
    {
        if (name == null) {
            return defaultColor;
        }
        String s = name.trim();
        if (s.length() == 0) {
            return defaultColor;
        }
        Color c = USER.get(s);
        if (c != null) {
            return c;
        }
        String key = s.toLowerCase();
        c = BY_NAME.get(key);
        if (c != null) {
            return c;
        }
        c = parse(key);
        if (c != null) {
            return c;
        }
        m_Log.debug("Unknown colour: " + name);
        return defaultColor;
    }

    /**
     * The colour named name, or the colour named defaultName if name is null, empty or unknown.
     */
    public static Color lookup(String name, String defaultName)
    {
        Color c = lookup(name, (Color) null);
        return (c != null) ? c : lookup(defaultName);
    }

    /**
     * The name under which color is stored: the standard name for a standard colour, "None" or
     * "Transparent" for a fully transparent one, else <code>rgb(r,g,b)</code> (or
     * <code>rgba(r,g,b,a)</code> for a partly transparent one). Null gives null.
     */
    public static String getColorName(Color color)
    {
        if (color == null) {
            return null;
        }
        if (color instanceof StandardColor) {
            return ((StandardColor) color).getName();
        }
        int a = color.getAlpha();
        if (a == 0) {
            return TRANSPARENT.getName();
        }
        if (a == 255) {
            StandardColor std = BY_RGB.get(color.getRGB());
            if (std != null) {
                return std.getName();
            }
            return "rgb(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ")";
        }
        return "rgba(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + "," + a
            + ")";
    }

    /**
     * Makes name (matched exactly) look up color, ahead of the standard names.
     */
    public static void registerUserColor(String name, Color color)
    {
        if (name == null) {
            return;
        }
        if (color == null) {
            USER.remove(name);
        } else {
            USER.put(name, color);
        }
    }

    /**
     * Reads rgb(...), rgba(...) and #hex forms; null if s is none of them.
     */
    private static Color parse(String s)
    {
        try {
            if (s.startsWith("#")) {
                String hex = s.substring(1);
                if (hex.length() == 6) {
                    return new Color(Integer.parseInt(hex, 16));
                }
                if (hex.length() == 8) {
                    return new Color((int) Long.parseLong(hex, 16), true);
                }
                if (hex.length() == 3) {
                    int r = Integer.parseInt(hex.substring(0, 1), 16);
                    int g = Integer.parseInt(hex.substring(1, 2), 16);
                    int b = Integer.parseInt(hex.substring(2, 3), 16);
                    return new Color(r * 17, g * 17, b * 17);
                }
                return null;
            }
            boolean hasAlpha = s.startsWith("rgba(");
            if ((hasAlpha || s.startsWith("rgb(")) && s.endsWith(")")) {
                String[] parts = s.substring(s.indexOf('(') + 1, s.length() - 1).split(",");
                if (parts.length != (hasAlpha ? 4 : 3)) {
                    return null;
                }
                int r = component(parts[0]);
                int g = component(parts[1]);
                int b = component(parts[2]);
                int a = hasAlpha ? alpha(parts[3]) : 255;
                return new Color(r, g, b, a);
            }
        } catch (NumberFormatException ex) {
            return null;
        }
        return null;
    }

    private static int component(String s)
    {
        int v = Integer.parseInt(s.trim());
        return Math.max(0, Math.min(255, v));
    }

    /**
     * Alpha as 0-255, or as a fraction 0.0-1.0 when written with a decimal point.
     */
    private static int alpha(String s)
    {
        String t = s.trim();
        if (t.indexOf('.') >= 0) {
            double d = Double.parseDouble(t);
            return (int) Math.round(Math.max(0.0, Math.min(1.0, d)) * 255);
        }
        return component(t);
    }

    private final String m_Name;
    private static final Logger m_Log = Logger.getLogger(StandardColor.class);
}
