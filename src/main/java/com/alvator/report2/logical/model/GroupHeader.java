package com.alvator.report2.logical.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

/**
 * Keep all parameters related to report's group header.
 * <p/>
 * Group header has following properties, stored in relevant fields:
 * <ul>
 * <li>m_TableOfContents - the table of contents property;
 * <li>m_TOCTitle - the TOC title property.
 * <li>m_RepeatSection - the repeat section property.
 * <li>m_TOCLevel - the TOC level property.
 * </ul>
 *
 * @see BodyPart
 * @see ITOCElement
 */
public class GroupHeader
    extends BodyPart
    implements IBean, ITOCElement  
{
  /**
   * Table of contents property for group header.
   */
  protected boolean m_TableOfContents;

  /**
   * Table of contents title for group header.
   */
  protected String m_TOCTitle;

  /**
   * Repeat section property.
   */
  protected boolean m_RepeatSection;

  /**
   * The level for table of contents entries.
   */
  protected int m_TOCLevel;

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
   * Return serializer tag name for GroupHeader.
   *
   * @return the tag name
   */
  public String getTagName()
  {
    return "group-header";
  }

  /**
   * Default constructor.
   */
  public GroupHeader()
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
  @Override
  public void dispose()
  {
  }

  /**
   * Copy report band attributes to output.
   *
   * @param out element to write attributes to
   */
  @Override
  public void copyAttrs(Element out)
  {
    // Table_of_Contents, Repeat_Section and TOC_Level are always written. TOC_Title is written
    // only when non-null, so a missing title leaves no attribute. All of these come before the
    // base band attributes.
    out.setAttribute("Table_of_Contents", m_TableOfContents ? "Yes" : "No");
    if (m_TOCTitle != null)
      out.setAttribute("TOC_Title", m_TOCTitle);

    out.setAttribute("Repeat_Section", m_RepeatSection ? "Yes" : "No");
    // Written as decimal text with no range check; a new header has level 0.
    out.setAttribute("TOC_Level", Integer.toString(m_TOCLevel));
    super.copyAttrs(out);
  }

  /**
   * Does a shallow copy into a newly allocated GroupHeader.
   *
   * @return a new GroupHeader with values identical to this one
   */
  @Override
  public Object shallowCopy()
      throws InstantiationException, IllegalAccessException
  {
    // The cast requires super.shallowCopy to return a GroupHeader. All four header fields are
    // copied, the title by reference.
    GroupHeader copy = (GroupHeader) super.shallowCopy();

    copy.m_TableOfContents = m_TableOfContents;
    copy.m_TOCTitle = m_TOCTitle;
    copy.m_RepeatSection = m_RepeatSection;
    copy.m_TOCLevel = m_TOCLevel;

    return copy;
  }

  /**
   * Return string representation of <code>GroupHeader</code> object, built from {@link
   * #getCaption()} and the TOC title.
   *
   * @return the string representation of the <code>GroupHeader</code> object
   */
  @Override
  public String toString()
  {
    // String concatenation turns a null caption or title into "null", for example "GroupHeader
    // Orders (TOC null)".
    return "GroupHeader " + getCaption() + " (TOC " + m_TOCTitle + ")";
  }

  /**
   * Return the Table of Contents property for group header.
   *
   * @return true if member of table of contents.
   *
   * @see com.alvator.report2.logical.model.GroupHeader#m_TableOfContents
   */
  @Override
  public boolean isTableOfContents()
  {
    return this.m_TableOfContents;
  }

  /**
   * Set Table of contents property for this group header.
   *
   * @param tableOfContents true if the group header is a member of the table of contents
   *
   * @see com.alvator.report2.logical.model.GroupHeader#m_TableOfContents
   */
  @Override
  public void setTableOfContents(boolean tableOfContents)
  {
    m_TableOfContents = tableOfContents;
  }

  /**
   * Return the TOC title string for group header.
   *
   * @return the TOC title
   *
   * @see com.alvator.report2.logical.model.GroupHeader#m_TOCTitle
   */
  @Override
  public String getTOCTitle()
  {
    return m_TOCTitle;
  }

  /**
   * Set TOC title for this group header.
   *
   * @param tOCTitle the title for Table of Contents for the group header
   *
   * @see com.alvator.report2.logical.model.GroupHeader#m_TOCTitle
   */
  public void setTOCTitle(String tOCTitle)
  {
    // null is accepted and removes TOC_Title from copyAttrs output.
    this.m_TOCTitle = tOCTitle;
  }

  /**
   * Return the repeat section property for this group header.
   *
   * @return true if the section should repeat
   */
  public boolean isRepeatSection()
  {
    return m_RepeatSection;
  }

  /**
   * Set the repeat section property for this group header.
   *
   * @param repeatSection the property
   *
   * @see com.alvator.report2.logical.model.GroupHeader#m_RepeatSection
   */
  public void setRepeatSection(boolean repeatSection)
  {
    this.m_RepeatSection = repeatSection;
  }

  /**
   * Return the TOC level number for this group header.
   *
   * @return the TOC level number
   *
   * @see com.alvator.report2.logical.model.GroupHeader#m_TOCLevel
   */
  @Override
  public int getTOCLevel()
  {
    return this.m_TOCLevel;
  }

  /**
   * Set TOC level for this group header.
   *
   * @param tOCLevel the TOC level of this group header
   *
   * @see com.alvator.report2.logical.model.GroupHeader#m_TOCLevel
   */
  @Override
  public void setTOCLevel(int tOCLevel)
  {
    // Any int is accepted, including zero and negatives.
    this.m_TOCLevel = tOCLevel;
  }

  /**
   * Create a new object like this object.
   *
   * @return a new object of the same type as this one, with the same values.
   *
   * @see #copyInto(GroupHeader)
   */
  @Override
  public GroupHeader deepCopy()
  {
    // Always builds a GroupHeader, so a subclass must override deepCopy to keep its own type.
    GroupHeader copy = new GroupHeader();
    copyInto(copy);
    return copy;
  }

  /**
   * Move the fields of this object to the parameter object.
   *
   * @param out object to receive the data from this object
   */
  protected void copyInto(GroupHeader out)
  {
    // Base fields are copied first, then the four header fields; subclasses chain through this
    // method.
    super.copyInto(out);
    out.m_TableOfContents = m_TableOfContents;
    out.m_TOCTitle = m_TOCTitle;
    out.m_RepeatSection = m_RepeatSection;
    out.m_TOCLevel = m_TOCLevel;
  }

}
