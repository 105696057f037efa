/*
 * Serializes an HTMLPage tree as HTML 4.01 text. It writes either a full document with doctype and
 * head or, when skipHeaders is set, only the body's children for embedding. Elements are written
 * recursively. String children go through safeOutput, which escapes &, < and > and then turns a
 * ${##n} marker into a script that writes totals[n] from pageList.js. The head always receives a
 * charset meta, an optional X-UA-Compatible meta and an author meta. The X-UA-Compatible value
 * comes from a render factory property and defaults to IE=7.5.
 */
package com.alvator.report2.html;

import com.alvator.arch.Elixir;
import com.alvator.report2.IRenderFactory;
import com.alvator.util.StringUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Convert an HTML document into a string stream that can be written
 * to a Writer.
 */

public class HTMLOutputter implements IOutputter {
	
    public static final String DOCTYPE="<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Strict//EN\">";
    public static final String META="<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">";
    public static final String AUTHOR="<meta name=\"author\" content=\"Elixir Report\">";

    public HTMLOutputter(boolean skipHeaders) {
		m_SkipHeaders=skipHeaders;
        // The property replaces the default only when present. An empty value suppresses the tag,
        // because the head output checks notEmpty.
        IRenderFactory rf = Elixir.get(IRenderFactory.class);
        String property =rf.getProperty("HTMLOutputter.X-UA-Compatible");
        if (property!=null) {
            m_IECompatibility=property;
        }
	}
	
	public void setBaseURL(String baseURL) {
		m_BaseURL=baseURL;
	}
	
	public String getBaseURL() { return m_BaseURL; }
	
	@Override
	public void output(HTMLPage page, OutputStream os) throws IOException {
		assert page != null;
		// Encodes as UTF-8 to match the charset declared by META.
		output(page,new OutputStreamWriter(os,"UTF-8"));
	}
	
	@Override
	public void output(HTMLPage page, Writer w) throws IOException {
		assert page != null;
		// In this mode only the body's direct children are written, with no html, head or body
		// tags.
		if (m_SkipHeaders) {
            HTMLElement body = page.getBody();
            Iterator<Object> it = body.getChildren();
            while (it.hasNext()) {
                Object o = it.next();
                if (o instanceof String) {
                    w.write(safeOutput((String)o));
                } else {
                    output((HTMLElement)o,w);
                }
                w.write(NL);
            }
        } else {
            w.write(DOCTYPE); w.write(NL);
            w.write("<html>"); w.write(NL);
            output(page.getHead(),w); w.write(NL);
            output(page.getBody(),w);
            w.write("</html>");
        }
        // The writer is flushed but not closed; the caller still owns it.
        w.flush(); 

	}
	
	protected void output(HTMLElement e, Writer w) throws IOException {
		String tagName=e.getName();
		// p and br are written as a bare opening tag only. Their attributes, their children and
		// any closing tag are not written.
		if ("p".equals(tagName)) {
			w.write("<p>");
		} else if ("br".equals(tagName)) {
			w.write("<br>");
		} else {
			// Attribute order follows HashMap iteration. Values are escaped, but names are written
			// as they are.
			w.write("<"+tagName+" "); 
			Map<String,String> attrs = e.getAttributes();
			Set<Map.Entry<String,String>> attSet = attrs.entrySet();
			for (Map.Entry<String, String> attr:attSet) {
				String name = attr.getKey();
				String value = attr.getValue();
				w.write(name+"=\""+escapeAttributeValue(value)+"\" ");
			}
			w.write(">");
			w.write(NL);
			// The meta lines go right after the head's opening tag, ahead of its children such as
			// the title and links.
			if ("head".equals(tagName)) { 
                w.write(META); w.write(NL);
                if (StringUtil.notEmpty(m_IECompatibility)) {
                    w.write("<meta http-equiv=\"X-UA-Compatible\" content=\""+m_IECompatibility+"\">");
                    w.write(NL);
                }
                w.write(AUTHOR); w.write(NL);
            }
			Iterator<Object> it = e.getChildren();
			while (it.hasNext()) {
				Object o = it.next();
				if (o instanceof String) {
					w.write(safeOutput((String)o)); 
				} else {
					output((HTMLElement)o,w);
				}
				w.write(NL);
			}
            // Only meta omits its end tag; every other element gets one.
            if (!"meta".equals(tagName)) { w.write("</"+tagName+">"); }
		}
	}
	
	/**
	 * A null value becomes an empty string. Single quotes are left unchanged, which is safe
	 * because values are wrapped in double quotes.
	 */
	private static String escapeAttributeValue(final String str) {
		if (str == null) { return ""; }
		StringBuilder sb = new StringBuilder(str.length() + 16);
		for (int i=0; i<str.length(); i++) {
			char ch = str.charAt(i);
			switch (ch) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				default: sb.append(ch); break;
			}
		}
		return sb.toString();
	}

	public static String safeOutput(final String str) {
		return delayedSubstitutions(escapeElementEntities(str));
	}

	/**
	 * Returns the same String instance when nothing needs escaping, so no buffer is allocated in
	 * that common case.
	 */
	private static String escapeElementEntities(final String str) {
		/*
		 * Escapes &, < and > in the given string; quotes are left as they are.
		 */
		
		StringBuffer buffer = null;
		for (int i=0; i<str.length(); i++)
		{
			char ch = str.charAt(i);
			String entity;
			switch (ch)
			{
				case '<':
					entity = "&lt;"; break;
				case '>':
					entity = "&gt;"; break;
				case '&':
					entity = "&amp;"; break;
				default:
					entity = null; break;
			}
			if (buffer == null)
			{	
				if (entity != null)
				{	
					// An entity occurred, so we'll have to use StringBuffer
					// (allocate room for it plus one more entity,
					// which should be enough for replacing very long string
					// of weird characters).
					buffer = new StringBuffer(str.length() + 20);
					// add previous characters to the beginning of new buffer 
					buffer.append(str.substring(0,i));
					buffer.append(entity);
				}
			} else
			{
				if (entity == null)
				{	
					// no entity, add original character
					buffer.append(ch);
				} else
				{
					// adding entity
					buffer.append(entity);
				}
			}		
		}
		// if any characters were escaped, return string, otherwise
		// return the string that was passed.
		return (buffer == null) ? str : buffer.toString();
	}

	/**
	 * "Page 3 of ${##0}" becomes "Page 3 of " followed by a script that writes totals[0]. The
	 * greedy first group means only the last marker in a string is replaced. A string with a line
	 * break fails to match and is returned as it is.
	 */
	public static String delayedSubstitutions(final String str) {
		int idx = str.indexOf("${##");
		if (idx<0) { return str; }
		
		Matcher m = DELAYED.matcher(str);
		if (m.matches()) {
			String left = m.group(1);
			String digits = m.group(2);
			String right = m.group(3);
			return left+"<script type=\"text/javascript\">document.write(totals["+digits+"])"+";</script>"+right;
		} else {
			return str;
		}
	}

	private String m_IECompatibility="IE=7.5";
	private boolean m_SkipHeaders;
	private String m_BaseURL;
	private static final Pattern DELAYED  = Pattern.compile("(.*)\\$\\{\\#\\#([0-9]+)\\}(.*)");
    protected static final String NL = System.getProperty("line.separator");

}
