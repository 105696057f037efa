package com.alvator.report2.html;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Writes an HTMLPage as well-formed XHTML 1.0: every element is closed, empty elements use the
 * short form, and text is escaped so that an XML parser reads the page.
 */
public class XHTMLOutputter implements IOutputter {

    public static final String XML_DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    public static final String DOCTYPE = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" "
            + "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">";
    public static final String XMLNS = "http://www.w3.org/1999/xhtml";
    public static final String META = "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />";

    public XHTMLOutputter() {
    }

    public void setBaseURL(String baseURL) {
        m_BaseURL = baseURL;
    }

    public String getBaseURL() {
        return m_BaseURL;
    }

    @Override
    public void output(HTMLPage page, OutputStream os) throws IOException {
        output(page, new OutputStreamWriter(os, "UTF-8"));
    }

    @Override
    public void output(HTMLPage page, Writer w) throws IOException {
        w.write(XML_DECLARATION);
        w.write(NL);
        w.write(DOCTYPE);
        w.write(NL);
        w.write("<html xmlns=\"" + XMLNS + "\">");
        w.write(NL);
        output(page.getHead(), w);
        w.write(NL);
        output(page.getBody(), w);
        w.write(NL);
        w.write("</html>");
        w.write(NL);
        w.flush();
    }

    protected void output(HTMLElement e, Writer w) throws IOException {
        String tagName = e.getName().toLowerCase();
        w.write("<" + tagName);
        for (Map.Entry<String, String> attr : e.getAttributes().entrySet()) {
            w.write(" " + attr.getKey() + "=\"" + escapeAttributeValue(attr.getValue()) + "\"");
        }
        boolean isHead = "head".equals(tagName);
        Iterator<Object> it = e.getChildren();
        if (!isHead && !it.hasNext()) {
            // p keeps an explicit end tag so that HTML parsers of the page see an empty paragraph
            if (EMPTY_ELEMENTS.matcher(tagName).matches()) {
                w.write(" />");
            } else {
                w.write("></" + tagName + ">");
            }
            return;
        }
        w.write(">");
        w.write(NL);
        if (isHead) {
            w.write(META);
            w.write(NL);
        }
        while (it.hasNext()) {
            Object o = it.next();
            if (o instanceof String) {
                w.write(HTMLOutputter.delayedSubstitutions(escapeText((String) o)));
            } else {
                output((HTMLElement) o, w);
            }
            w.write(NL);
        }
        w.write("</" + tagName + ">");
    }

    /**
     * Escapes &amp; (unless it already starts an entity or character reference), &lt; and &gt;.
     * Text added to elements may already be escaped, so existing references are kept.
     */
    static String escapeText(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(str.length() + 16);
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            switch (ch) {
                case '&':
                    sb.append(startsReference(str, i) ? "&" : "&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                default:
                    sb.append(ch);
            }
        }
        return sb.toString();
    }

    private static String escapeAttributeValue(String str) {
        String s = escapeText(str);
        return s.replace("\"", "&quot;");
    }

    private static boolean startsReference(String s, int amp) {
        int semi = s.indexOf(';', amp);
        if (semi < 0 || semi - amp > 10) {
            return false;
        }
        return REFERENCE.matcher(s.substring(amp, semi + 1)).matches();
    }

    private String m_BaseURL;
    private static final Pattern REFERENCE = Pattern.compile("&(#[0-9]+|#x[0-9a-fA-F]+|[a-zA-Z][a-zA-Z0-9]*);");
    private static final Pattern EMPTY_ELEMENTS = Pattern.compile("br|hr|img|meta|link|input|col|area|base|param");
    protected static final String NL = System.getProperty("line.separator");
}
