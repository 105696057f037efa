package com.alvator.report2.logical.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

/**
 * Keep all parameters related to report's group footer.
 * <p/>
 * Group footer has following properties, stored in relevant fields:
 * <ul>
 * <li>m_TableOfContents - the table of contents property
 * </ul>
 *
 * @see BodyPart
 */
public class GroupFooter
    extends BodyPart
    implements IBean
{
  /**
   * Table of contents property for group footer.
   */
  protected boolean m_TableOfContents;

  /**
   * Returns whether the method should be hidden.
   *
   * @param methodName the name of the method
   *
   * @return always false
   */
  public static boolean isHidden(String methodName)
  {
    // Returns false for every method name.
    return false;
  }

  /**
   * Return serializer tag name for GroupFooter.
   *
   * @return the tag name
   */
  public String getTagName()
  {
    return "group-footer";
  }

  /**
   * Default constructor.
   */
  public GroupFooter()
  {
    super();
  }

  /**
   * Gets called after information is loaded from saved form.
   */
  public void loaded()
  {
    super.loaded();
  }

  /**
   * Disposes the object.
   */
  public void dispose()
  {
  }

  /**
   * Copy report band attributes to output.
   *
   * @param out element to write attributes to
   */
  public void copyAttrs(Element out)
  {
    // Always written as "Yes" or "No", before the base band attributes.
    out.setAttribute("Table_of_Contents", m_TableOfContents ? "Yes" : "No");
    super.copyAttrs(out);
  }

  /**
   * Does a shallow copy into a newly allocated GroupFooter.
   *
   * @return a new GroupFooter with values identical to this one
   */
  public Object shallowCopy()
      throws InstantiationException, IllegalAccessException
  {
    // The cast requires super.shallowCopy to return a GroupFooter. Only the flag is copied here;
    // the base class copies the rest.
    GroupFooter copy = (GroupFooter) super.shallowCopy();

    copy.m_TableOfContents = m_TableOfContents;

    return copy;
  }

  /**
   * Return string representation of <code>GroupFooter</code> object, showing the table of contents property.
   *
   * @return the string representation of the <code>GroupFooter</code> object
   */
  public String toString()
  {
    // Shows only the TOC flag, for example "GroupFooter (TOC on=true)".
    return "GroupFooter (TOC on=" + m_TableOfContents + ")";
  }

  /**
   * Return the Table of Contents property for group footer.
   *
   * @return true if member of table of contents.
   *
   * @see com.alvator.report2.logical.model.GroupFooter#m_TableOfContents
   */
  public boolean isTableOfContents()
  {
    return this.m_TableOfContents;
  }

  /**
   * Set Table of contents property for this group footer.
   *
   * @param tableOfContents true if the group footer is a member of the table of contents
   *
   * @see com.alvator.report2.logical.model.GroupFooter#m_TableOfContents
   */
  public void setTableOfContents(boolean tableOfContents)
  {
    m_TableOfContents = tableOfContents;
  }

  /**
   * Create a new object like this object.
   *
   * @return a new object of the same type as this one, with the same values.
   *
   * @see #copyInto(GroupFooter)
   */
  public GroupFooter deepCopy()
  {
    // Always builds a GroupFooter, so a subclass must override deepCopy to keep its own type.
    GroupFooter copy = new GroupFooter();
    copyInto(copy);
    return copy;
  }

  /**
   * Move the fields of this object to the parameter object.
   *
   * @param out object to receive the data from this object
   */
  protected void copyInto(GroupFooter out)
  {
    // Base fields are copied first, then the flag; subclasses chain through this method.
    super.copyInto(out);
    out.m_TableOfContents = m_TableOfContents;
  }

}
