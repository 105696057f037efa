/*
 * Model bean for the reference element, adding a title and a RefId string to the inherited
 * LogicalElement state and carrying both through attribute export and both copy paths.
 */
package com.alvator.report2.logical.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

public class Reference extends LogicalElement implements IBean
{
  static public boolean isHidden(String method) { return false; }
  protected String m_Title;
  protected String m_RefId;


  public Reference
  ()
  {
  }

  public String getTagName()
  {
    return "reference";
  }

  public void loaded()
  {
    super.loaded();
  }

  public void dispose()
  {
	
  }

  /**
   * Each attribute is set on the JDOM element only when its field is non-null, and then the
   * superclass adds its own.
   */
  public void copyAttrs
  (Element out)
  {
    if (null != m_Title)
    {
      out.setAttribute("Title", m_Title);
    }
    if (null != m_RefId)
    {
      out.setAttribute("RefId", m_RefId);
    }
    super.copyAttrs(out);
  }

  public Object shallowCopy()
    throws InstantiationException, IllegalAccessException
  {
    // The cast relies on the superclass copy being a Reference. The two strings are then shared
    // with this object.
    Reference shallow = (Reference)super.shallowCopy();
    shallow.m_Title = this.m_Title;
    shallow.m_RefId = this.m_RefId;
    return shallow;
  }

  public String getTitle ()
  {
    return m_Title;
  }

  public void setTitle (String value)
  {
    m_Title = value;
  }

  public String getRefId ()
  {
    return m_RefId;
  }

  public void setRefId (String value)
  {
    m_RefId = value;
  }

  /**
   * Starts from a fresh Reference and lets copyInto fill it, superclass state first and then the
   * two fields.
   */
  public Reference deepCopy()
  {
    Reference copy = new Reference();
    copyInto(copy);
    return copy;
  }

  protected void copyInto(Reference copy)
  {
    super.copyInto(copy);
    copy.m_Title = this.m_Title;
    copy.m_RefId = this.m_RefId;
  }

}
