package com.alvator.report2.logical.model;

import org.xml.sax.Attributes;

/**
 * GroupFooter SAX implementation. Usage:
 * <pre>
 * &lt;group-footer
 * Table_of_Contents=CDATA
 * &gt;
 *
 * &lt;/group-footer&gt;
 * </pre>
 *
 * @see GroupFooter
 * @see BodyPartSAX
 */
public class GroupFooterSAX extends BodyPartSAX
{
  /**
   * Current group footer being built.
   */
  protected GroupFooter m_GroupFooter;
  /**
   * Tag name.
   */
  private String m_Tag;


  /**
   * Construct group footer SAX parser.
   */
  public GroupFooterSAX()
  {
    this("group-footer");
  }

  /**
   * Construct group footer SAX parser.
   *
   * @param tag SAX tag name
   */
  public GroupFooterSAX(String tag)
  {
    m_Tag = tag;
    // setGroupFooter also passes the footer to setBodyPart, so the base handler fills the same
    // object that getObject returns.
    setGroupFooter(new GroupFooter());
  }

  /**
   * @return the tag that triggers this handler.
   */
  public String getTag()
  {
    return m_Tag;
  }

  /**
   * Set the GroupFooter being built.
   *
   * @param o the GroupFooter
   */
  protected void setGroupFooter(GroupFooter o)
  {
    m_GroupFooter = o;
    setBodyPart(o);
  }

  /**
   * Returns the GroupFooter object.
   */
  public Object getObject()
  {
    return m_GroupFooter;
  }

  /**
   * Start the group footer SAX processor.
   *
   * @param localName the tag name
   * @param atts the XML attributes for the tag
   */
  protected void doStart(String localName, Attributes atts)
  {
    // Only the own tag is read here, and only before attributes are initialized; everything else
    // goes to BodyPartSAX.
    if (!m_AttributesInitialized && localName.equals(m_Tag))
      initAttributes(atts);
    else
      super.doStart(localName, atts);
  }

  /**
   * Process GroupFooter tag attributes.
   *
   * @param atts attributes for the tag
   */
  protected void initAttributes(Attributes atts)
  {
    String val = atts.getValue("Table_of_Contents");
    // An absent attribute keeps the default false. Only exact "Yes" sets true; "yes" or "true"
    // give false.
    if (val != null)
      m_GroupFooter.setTableOfContents("Yes".equals(val));

    super.initAttributes(atts);
  }

  /**
   * End the group footer SAX processor.
   *
   * @param localName the tag name
   */
  protected void doEnd(String localName)
  {
    super.doEnd(localName);
  }
}
