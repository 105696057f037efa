/*
 * Reads the attributes of an annotation start tag into a new Annotation, which getObject returns.
 * The constructor creates the bean and registers it with the holder superclass through
 * setAnnotation, so both levels fill the same object.
 */
package com.alvator.report2.logical.model;

import org.xml.sax.Attributes;

/**
* <p>SAX delegate that builds an {@link Annotation} from the "annotation" element.</p>
**/
public class AnnotationSAX
    extends LogicalElementHolderSAX
{

    public AnnotationSAX()
    {
        this("annotation");
    }

    public AnnotationSAX(String tag)
    {
        m_Tag = tag;
        setAnnotation(new Annotation());
    }

    public String getTag()
    {
        return m_Tag;
    }

    protected void setAnnotation(Annotation obj)
    {
        m_Annotation = obj;
        setLogicalElementHolder(obj);
    }

    public Object getObject()
    {
        return m_Annotation;
    }

    protected void doStart(String localName, Attributes atts)
    {
        // Only the element's own tag is parsed here, and only while the inherited flag is false;
        // every other start event goes to the superclass.
        if (!m_AttributesInitialized && localName.equals(m_Tag))
        {
            initAttributes(atts);
        }
        else 
        {
            super.doStart(localName, atts);
        }
    }

    protected void initAttributes(Attributes atts)
    {
        String visible = atts.getValue("Visible");
        if (visible != null) {
            // Only the exact string "Yes" sets true, so "yes" gives false. An absent attribute
            // keeps the default false.
            m_Annotation.setVisible("Yes".equals(visible));
        }
        String page = atts.getValue("Page");
        if (page != null) {
            // A plain integer is used as is. A value ending in "pt" has the suffix stripped and is
            // multiplied by 20, so "12pt" gives 240. Other text leaves 0, and an error is logged
            // only when that text ended in "pt".
            int i = 0;
            try {
                i = Integer.parseInt(page);
            }
            catch (NumberFormatException ex) {
                if (page.endsWith("pt")) {
                  page = page.substring(0, page.length() - 2).trim();
                  try {
                      i = Integer.parseInt(page) * 20;
                  }
                  catch (NumberFormatException ex2) {
                      m_Log.error("Can't process Page : " + atts.getValue("Page"));
                  }
                }
            }
            m_Annotation.setPage(i);
        }
        m_Annotation.setAuthor(atts.getValue("Author"));
        m_Annotation.setTimestamp(atts.getValue("Timestamp"));
        super.initAttributes(atts);
    }

    protected void doEnd(String localName)
    {
        super.doEnd(localName);
    }

    protected Annotation m_Annotation;
    private String m_Tag;
}
