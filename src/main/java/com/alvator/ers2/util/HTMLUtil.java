package com.alvator.ers2.util;

import com.alvator.perspective.model.Font;
import com.alvator.ui.StandardColor;
import com.alvator.web.html.Style;

import java.awt.Color;
import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/**
 * Helpers for the server's generated HTML: escaping text, safe redirects and CSS styles built from
 * perspective fonts.
 */
public class HTMLUtil {

    private HTMLUtil() {
    }

    /**
     * Text made safe for an HTML page or a double-quoted attribute: &amp;, &lt;, &gt; and the double
     * quote are replaced by entities; single quotes are left. Null gives "".
     */
    public static String safeOutput(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = null;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            String entity;
            switch (c) {
            case '&': entity = "&amp;"; break;
            case '<': entity = "&lt;"; break;
            case '>': entity = "&gt;"; break;
            case '"': entity = "&quot;"; break;
            default: entity = null;
            }
            if (entity != null && sb == null) {
                sb = new StringBuilder(s.length() + 16);
                sb.append(s, 0, i);
            }
            if (sb != null) {
                if (entity != null) {
                    sb.append(entity);
                } else {
                    sb.append(c);
                }
            }
        }
        return sb == null ? s : sb.toString();
    }

    /**
     * A redirect target that stays on this server: control characters (which could split the
     * header) are dropped, a URL with a scheme (http:, javascript:, ...) becomes "/", and leading
     * runs of slashes or backslashes (a host-relative "//host") collapse to one "/". Null gives "/".
     */
    public static String safeRedirect(String url) {
        if (url == null) {
            return "/";
        }
        StringBuilder sb = new StringBuilder(url.length());
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c >= 0x20 && c != 0x7f) {
                sb.append(c);
            }
        }
        String s = sb.toString().trim();
        int slash = 0;
        while (slash < s.length() && (s.charAt(slash) == '/' || s.charAt(slash) == '\\')) {
            slash++;
        }
        if (slash > 0) {
            s = "/" + s.substring(slash);
        }
        int colon = s.indexOf(':');
        if (colon > 0) {
            int end = s.length();
            for (char stop : new char[] {'/', '?', '#'}) {
                int p = s.indexOf(stop);
                if (p >= 0 && p < end) {
                    end = p;
                }
            }
            if (colon < end) {
                return "/";
            }
        }
        return s;
    }

    /** Sends a temporary redirect to the url made safe by {@link #safeRedirect(String)}. */
    public static void redirect(HttpServletResponse response, String url) throws IOException {
        response.sendRedirect(safeRedirect(url));
    }

    /**
     * Adds the font's family, size, weight, style and (when set) its foreground and background
     * colours.
     */
    public static void setStyle(Style style, Font font) {
        if (font == null) {
            return;
        }
        java.awt.Font awt = font.getAWTFont();
        style.add("font-family", "'" + awt.getFamily() + "'");
        style.add("font-size", formatPoints(awt.getSize2D()) + "pt");
        style.add("font-weight", font.isBold() ? "bold" : "normal");
        style.add("font-style", font.isItalic() ? "italic" : "normal");
        setStyle(style, "color", font.getForeground(), null);
        setStyle(style, "background-color", font.getBackground(), null);
    }

    /**
     * Sets the named colour property from a colour name as stored in the models; an empty or
     * unknown name uses defaultValue instead. Nothing is added if neither names a colour.
     */
    public static void setStyle(Style style, String name, String value, String defaultValue) {
        Color c = StandardColor.lookup(value, (Color) null);
        if (c == null && defaultValue != null) {
            c = StandardColor.lookup(defaultValue, (Color) null);
        }
        if (c != null) {
            style.add(name, toCSS(c));
        }
    }

    /** Font style for a header: the font, bold, on a light grey unless the font sets a background. */
    public static void setHeaderStyle(Style style, Font font) {
        setStyle(style, font);
        if (font == null) {
            return;
        }
        style.add("font-weight", "bold");
        setStyle(style, "background-color", font.getBackground(), "rgb(238,238,238)");
    }

    /** Font style for selected items: the font with its selection colours (or the default ones). */
    public static void setSelectionStyle(Style style, Font font) {
        setStyle(style, font);
        if (font == null) {
            return;
        }
        setStyle(style, "color", font.getSelectionForeground(), "Black");
        setStyle(style, "background-color", font.getSelectionBackground(), "rgb(184,207,229)");
    }

    private static String toCSS(Color c) {
        int a = c.getAlpha();
        if (a == 0) {
            return "transparent";
        }
        if (a == 255) {
            return "rgb(" + c.getRed() + "," + c.getGreen() + "," + c.getBlue() + ")";
        }
        return "rgba(" + c.getRed() + "," + c.getGreen() + "," + c.getBlue() + "," + formatPoints(a / 255f) + ")";
    }

    private static String formatPoints(float f) {
        if (f == Math.rint(f)) {
            return String.valueOf((int) f);
        }
        return String.valueOf(Math.round(f * 100) / 100f);
    }
}
