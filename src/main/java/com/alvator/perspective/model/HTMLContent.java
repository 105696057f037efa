/*
 * Holds an HTML content element: a URL or embedded HTML source, a display mode and an optional
 * Script child. The setters for URL, HTML, mode and source type report edits through
 * notifyChanged, while setScript sends no key and renames the script's tag. copyAttrs writes only
 * url, mode and source-type. copyInto also carries the HTML text and a deep copy of the script.
 */
package com.alvator.perspective.model;

import com.alvator.icons.PerspectiveIcons;
import org.jdom2.Element;
import com.alvator.sax.IBean;

import javax.swing.Icon;

public class HTMLContent extends Content implements IBean
{
  
	// enums applied to Mode attribute
	public static final String IN_FRAME = "in-frame";
	public static final String IN_PAGE = "in-page";

	// enums applied to Source Type attribute
	public static final String SOURCE_URL = "url";
	public static final String SOURCE_HTML = "embedded";

  public static boolean isHidden(String propName)
  {
  	return(false);
  }

	protected String			m_HTML;
	protected Script			m_Script;
	protected String			m_URL;
	protected String			m_Mode = IN_FRAME; // or in page
	protected String			m_SourceType = SOURCE_URL; // alternate: embedded

	public HTMLContent()
	{
	}

  public String getTagName()
  {
      return("html");
  }
	
	public void loaded()
	{
		super.loaded();
		
		// The HTML text has no load step, so only the script is forwarded the loaded call.
		if (m_HTML != null)
		{
		}
		if (m_Script != null)
		{
			m_Script.loaded();
		}
	}
	public void dispose()
	{
		if (m_HTML != null)
		{
			// Clearing both references leaves getHTML and getScript returning null afterwards.
			m_HTML = null;
		}
		if (m_Script != null)
		{
			if (m_Script != null)
			{
				m_Script.dispose();
			}
			m_Script = null;
		}
	}
  
  public void copyAttrs(Element out)
  {
      // Each attribute is written only when non-null. The HTML text and the script are not
      // attributes and are not written here.
      if (m_URL != null)
      {
          out.setAttribute("url", m_URL);
      }
      if (m_Mode != null)
      {
      	out.setAttribute("mode", m_Mode);
      }
      if (m_SourceType != null)
      {
      	out.setAttribute("source-type", m_SourceType);
      }
      super.copyAttrs(out);
  }

  public Object shallowCopy()
  	throws InstantiationException, IllegalAccessException
  {
    // Only the three attribute fields are copied on top of what Content's shallowCopy supplies.
    HTMLContent copy = (HTMLContent)super.shallowCopy();
    copy.m_URL = m_URL;
    copy.m_Mode = m_Mode;
    copy.m_SourceType = m_SourceType;
    return(copy);
  }

	public String getType()
	{
		return("HTML");
	}
	
	public Icon getIcon()
	{
		return(PerspectiveIcons.HTML);
	}

	public String getHTML()
	{
		return(m_HTML);
	}

	public void setHTML(String html)
	{
		m_HTML = html;
		notifyChanged("HTMLContent.HTML");
	}

	public Script getScript()
	{
		return(m_Script);
	}

	public void setScript(Script script)
	{
		m_Script = script;
		if (m_Script != null)
		{
			// Any script set here is renamed to the script tag.
			m_Script.setTagName("script");
		}
	}

	public String getURL()
	{
		return(m_URL);
	}

	public void setURL(String url)
	{
		m_URL = url;
		notifyChanged("HTMLContent.URL");
	}

	public String getMode()
	{
		return(m_Mode);
	}

	public void setMode(String mode)
	{
		m_Mode = mode;
		notifyChanged("HTMLContent.Mode");
	}

	public String getSourceType()
	{
		return(m_SourceType);
	}

	public void setSourceType(String srcType)
	{
		m_SourceType = srcType;
		notifyChanged("HTMLContent.SourceType");
	}

	
	/*
	** Independent copies
	*/

	/**
	** Returns an independent deep-copy of the receiver and its children.
	*/
	public HTMLContent deepCopy()
	{
		HTMLContent	copy;

		copy = new HTMLContent();
		copyInto(copy);
		return(copy);
	}

	protected void copyInto(HTMLContent copy)
	{
		super.copyInto(copy);
		copy.m_URL = m_URL;
		copy.m_Mode = m_Mode;
		copy.m_SourceType = m_SourceType;
		// The HTML string is shared because strings are immutable. The script is deep-copied, so
		// edits to one copy's script leave the other's alone.
		if (m_HTML != null)
		{
			copy.m_HTML = m_HTML;
		}
		if (m_Script != null)
		{
			copy.m_Script = m_Script.deepCopy();
		}
	}

}
