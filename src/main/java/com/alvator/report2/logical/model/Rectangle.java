/*
 * Models a bordered, padded rectangle in the logical report tree that holds an ordered list of
 * child logical elements and carries table-of-contents settings. copyAttrs writes its attributes
 * to a JDOM element under the same names RectangleSAX reads back, with flags as Yes/No and numbers
 * as decimal integers. The lifecycle calls cascade: loaded and dispose are forwarded to each
 * child, and deepCopy clones the children recursively, while shallowCopy assigns only the scalar
 * attributes itself. The margin getters combine padding with border width to give the inset on
 * each side.
 */
package com.alvator.report2.logical.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class Rectangle extends LogicalElement
  implements IBean, ILogicalElementHolder, ITOCElement
{
  static public boolean isHidden(String s) 
  {
    return false;
  }

  /**
   * All four borders start enabled. RectangleSAX changes a side only when its attribute is
   * present, so a parsed rectangle with no border attributes keeps every border on.
   */
  public Rectangle()
  {
    setBorderLeft(true);
    setBorderTop(true);
    setBorderRight(true);
    setBorderBottom(true);
  }

  public String getTagName() { return "rect"; }

  /**
   * Runs the inherited load step first, then forwards loaded to each child in list order. Each
   * child is cast to IBean, so a child that does not implement it raises ClassCastException.
   */
  public void loaded()
  {
    super.loaded();
    Iterator iter = m_LogicalElement.iterator();
    while (iter.hasNext())
    {
      IBean comp = (IBean)iter.next();
      comp.loaded();
    }
  }

  /**
   * Disposes each child, then drops the list. After that, loaded and the child-list methods throw
   * NullPointerException on the null list, so dispose must be the last call on this object. The
   * null check lets a second dispose call pass without error.
   */
  public void dispose()
  {
    if (m_LogicalElement != null)
    {
      Iterator iter = m_LogicalElement.iterator();
      while (iter.hasNext())
      {
        IBean comp = (IBean)iter.next();
        comp.dispose();
      }
    }
    m_LogicalElement = null;
  }

  /**
   * String attributes are written only when set, but numbers and flags are always written, even at
   * their default values. The shared base attributes are added last by super.copyAttrs.
   */
  public void copyAttrs(Element ell)
  {
    if (m_BackgroundColor != null) ell.setAttribute("Back_Color", m_BackgroundColor);
    if (m_BorderStyle != null) ell.setAttribute("Border_Style", m_BorderStyle);
    ell.setAttribute("Border_Width", Integer.toString(m_BorderWidth));
    if (m_BorderColor != null) ell.setAttribute("Border_Color", m_BorderColor);
    ell.setAttribute("Left_Border", m_BorderLeft ? "Yes" : "No");
    ell.setAttribute("Top_Border", m_BorderTop ? "Yes" : "No");
    ell.setAttribute("Right_Border", m_BorderRight ? "Yes" : "No");
    ell.setAttribute("Bottom_Border", m_BorderBottom ? "Yes" : "No");
    ell.setAttribute("Border_Radius", Integer.toString(m_BorderRadius));
    ell.setAttribute("padding-left", Integer.toString(m_PaddingLeft));
    ell.setAttribute("padding-right", Integer.toString(m_PaddingRight));
    ell.setAttribute("padding-top", Integer.toString(m_PaddingTop));
    ell.setAttribute("padding-bottom", Integer.toString(m_PaddingBottom));
    ell.setAttribute("curved-clip", m_CurvedClip ? "Yes" : "No");
    ell.setAttribute("padded-clip", m_PaddedClip ? "Yes" : "No");
    ell.setAttribute("no-clip", m_NoClip ? "Yes" : "No");
    ell.setAttribute("Table_of_Contents", m_TableOfContents ? "Yes" : "No");
    if (m_TOCTitle != null) ell.setAttribute("TOC_Title", m_TOCTitle);
    ell.setAttribute("TOC_Level", Integer.toString(m_TOCLevel));

    super.copyAttrs(ell);
  }

  /**
   * Starts from the base class copy and assigns every rectangle attribute field. Unlike copyInto,
   * it does not touch the child list itself.
   */
  public Object shallowCopy() throws InstantiationException, IllegalAccessException
  {
    Rectangle rec = (Rectangle)super.shallowCopy();
    rec.m_BackgroundColor = m_BackgroundColor;
    rec.m_BorderStyle = m_BorderStyle;
    rec.m_BorderWidth = m_BorderWidth;
    rec.m_BorderColor = m_BorderColor;
    rec.m_BorderLeft = m_BorderLeft;
    rec.m_BorderTop = m_BorderTop;
    rec.m_BorderRight = m_BorderRight;
    rec.m_BorderBottom = m_BorderBottom;
    rec.m_BorderRadius = m_BorderRadius;
    rec.m_PaddingLeft = m_PaddingLeft;
    rec.m_PaddingRight = m_PaddingRight;
    rec.m_PaddingTop = m_PaddingTop;
    rec.m_PaddingBottom = m_PaddingBottom;
    rec.m_CurvedClip = m_CurvedClip;
    rec.m_PaddedClip = m_PaddedClip;
    rec.m_NoClip = m_NoClip;
    rec.m_TableOfContents = m_TableOfContents;
    rec.m_TOCTitle = m_TOCTitle;
    rec.m_TOCLevel = m_TOCLevel;
    return rec;
  }

  /**
   * The new height is stored before ClipUtil.clipHolder is called, so the rectangle is already at
   * that height when it is passed in.
   */
  public void clip(int height)
  {
    m_Height = height;
    ClipUtil.clipHolder(this);
  }

  /**
   * Adds padding, plus border width when the left border is on and the style is not exactly None.
   * Example: padding 40, width 20 and style Solid give 60; style None gives 40. A null style is
   * not None, so the width is still added.
   */
  public int getLeftMargin()
  {
    int ret = getPaddingLeft();
    if ((isBorderLeft()) && 
      (!"None".equals(getBorderStyle())))
    {
      ret += getBorderWidth();
    }
    return ret;
  }

  /**
   * Same rule as getLeftMargin, using the top padding and the top border flag.
   */
  public int getTopMargin()
  {
    int ret = getPaddingTop();
    if ((isBorderTop()) && 
      (!"None".equals(getBorderStyle())))
    {
      ret += getBorderWidth();
    }
    return ret;
  }

  /**
   * Same rule as getLeftMargin, using the right padding and the right border flag.
   */
  public int getRightMargin()
  {
    int ret = getPaddingRight();
    if ((isBorderRight()) && 
      (!"None".equals(getBorderStyle())))
    {
      ret += getBorderWidth();
    }
    return ret;
  }

  /**
   * Same rule as getLeftMargin, using the bottom padding and the bottom border flag.
   */
  public int getBottomMargin()
  {
    int ret = getPaddingBottom();
    if ((isBorderBottom()) && 
      (!"None".equals(getBorderStyle())))
    {
      ret += getBorderWidth();
    }
    return ret;
  }

  /**
   * Example: left 10, top 20, width 300 and height 50 give Rect(10,20,300,50).
   */
  public String toString()
  {
    return "Rect(" + getLeft() + "," + getTop() + "," + getWidth() + "," + getHeight() + ")";
  }

  public void addLogicalElement(LogicalElement logicalElement)
  {
    m_LogicalElement.add(logicalElement);
  }

  /**
   * Inserts at idx and shifts later children back. Under the List contract, idx must be from 0 to
   * the current count, or IndexOutOfBoundsException is thrown.
   */
  public void addLogicalElement(int idx, LogicalElement logicalElement)
  {
    m_LogicalElement.add(idx, logicalElement);
  }

  public void addAllLogicalElements(Collection<LogicalElement> collection)
  {
    m_LogicalElement.addAll(collection);
  }

  public int indexOfLogicalElement(LogicalElement logicalElement)
  {
    return m_LogicalElement.indexOf(logicalElement);
  }

  /**
   * If the element was added more than once, only its first equal occurrence is removed.
   */
  public void removeLogicalElement(LogicalElement logicalElement)
  {
    m_LogicalElement.remove(logicalElement);
  }

  public void removeAllLogicalElements(Collection collection)
  {
    m_LogicalElement.removeAll(collection);
  }

  public void removeAllLogicalElements()
  {
    m_LogicalElement.clear();
  }

  public LogicalElement getLogicalElement(int idx)
  {
    return m_LogicalElement.get(idx);
  }

  public int getLogicalElementCount()
  {
    return m_LogicalElement.size();
  }

  public Iterator<LogicalElement> getLogicalElementIterator()
  {
    return m_LogicalElement.iterator();
  }

  /**
   * Returns the live list, not a copy, so changes made through it alter this rectangle's children
   * directly.
   */
  public List<LogicalElement> getLogicalElementList()
  {
    return m_LogicalElement;
  }

  /**
   * Stores the given list itself, so later changes the caller makes to it show up here. A null
   * list makes the child methods throw.
   */
  public void setLogicalElementList(List<LogicalElement> list)
  {
    m_LogicalElement = list;
  }

  public String getBackgroundColor()
  {
    return m_BackgroundColor;
  }

  public void setBackgroundColor(String backgroundColor)
  {
    m_BackgroundColor = backgroundColor;
  }

  public String getBorderStyle()
  {
    return m_BorderStyle;
  }

  public void setBorderStyle(String borderStyle)
  {
    m_BorderStyle = borderStyle;
  }

  public int getBorderWidth()
  {
    return m_BorderWidth;
  }

  public void setBorderWidth(int borderWidth)
  {
    m_BorderWidth = borderWidth;
  }

  public String getBorderColor()
  {
    return m_BorderColor;
  }

  public void setBorderColor(String borderColor)
  {
    m_BorderColor = borderColor;
  }

  public boolean isBorderLeft()
  {
    return m_BorderLeft;
  }

  public void setBorderLeft(boolean borderLeft)
  {
    m_BorderLeft = borderLeft;
  }

  public boolean isBorderTop()
  {
    return m_BorderTop;
  }

  public void setBorderTop(boolean borderTop)
  {
    m_BorderTop = borderTop;
  }

  public boolean isBorderRight()
  {
    return m_BorderRight;
  }

  public void setBorderRight(boolean borderRight)
  {
    m_BorderRight = borderRight;
  }

  public boolean isBorderBottom()
  {
    return m_BorderBottom;
  }

  public void setBorderBottom(boolean borderBottom)
  {
    m_BorderBottom = borderBottom;
  }

  public int getBorderRadius()
  {
    return m_BorderRadius;
  }

  public void setBorderRadius(int borderRadius)
  {
    m_BorderRadius = borderRadius;
  }

  public int getPaddingLeft()
  {
    return m_PaddingLeft;
  }

  public void setPaddingLeft(int paddingLeft)
  {
    m_PaddingLeft = paddingLeft;
  }

  public int getPaddingRight()
  {
    return m_PaddingRight;
  }

  public void setPaddingRight(int paddingRight)
  {
    m_PaddingRight = paddingRight;
  }

  public int getPaddingTop()
  {
    return m_PaddingTop;
  }

  public void setPaddingTop(int paddingTop)
  {
    m_PaddingTop = paddingTop;
  }

  public int getPaddingBottom()
  {
    return m_PaddingBottom;
  }

  public void setPaddingBottom(int paddingBottom)
  {
    m_PaddingBottom = paddingBottom;
  }

  public boolean isCurvedClip()
  {
    return m_CurvedClip;
  }

  public void setCurvedClip(boolean curvedClip)
  {
    m_CurvedClip = curvedClip;
  }

  public boolean isPaddedClip()
  {
    return m_PaddedClip;
  }

  public void setPaddedClip(boolean paddedClip)
  {
    m_PaddedClip = paddedClip;
  }

  public boolean isNoClip()
  {
    return m_NoClip;
  }

  public void setNoClip(boolean noClip)
  {
    m_NoClip = noClip;
  }

  public boolean isTableOfContents()
  {
    return m_TableOfContents;
  }

  public void setTableOfContents(boolean tableOfContents)
  {
    m_TableOfContents = tableOfContents;
  }

  public String getTOCTitle()
  {
    return m_TOCTitle;
  }

  public void setTOCTitle(String tOCTitle)
  {
    m_TOCTitle = tOCTitle;
  }

  public int getTOCLevel()
  {
    return m_TOCLevel;
  }

  public void setTOCLevel(int tOCLevel)
  {
    m_TOCLevel = tOCLevel;
  }

  /**
   * Ordered children. A child's position in this list is the index used by the indexed add and get
   * methods.
   */
  protected List<LogicalElement> m_LogicalElement = new ArrayList();
  protected String m_BackgroundColor;
  protected String m_BorderStyle;
  /**
   * Border width, radius and paddings are plain integers. RectangleSAX stores a value given in pt
   * as that number multiplied by 20.
   */
  protected int m_BorderWidth;
  protected String m_BorderColor;
  protected boolean m_BorderLeft;
  protected boolean m_BorderTop;
  protected boolean m_BorderRight;
  protected boolean m_BorderBottom;
  protected int m_BorderRadius;
  protected int m_PaddingLeft;
  protected int m_PaddingRight;
  protected int m_PaddingTop;
  protected int m_PaddingBottom;
  protected boolean m_CurvedClip;
  protected boolean m_PaddedClip;
  protected boolean m_NoClip;
  protected boolean m_TableOfContents;
  protected String m_TOCTitle;
  protected int m_TOCLevel;

  /**
   * Builds a fresh Rectangle and fills it through copyInto, so this object's values overwrite the
   * constructor's default borders.
   */
  public Rectangle deepCopy()
  {
    Rectangle rect = new Rectangle();
    copyInto(rect);
    return rect;
  }

  /**
   * Copies the base fields, then every rectangle attribute. It then replaces the target's child
   * list with a new one holding a deep copy of each child, so source and copy share no child
   * objects and any children the target already had are dropped.
   */
  protected void copyInto(Rectangle rect)
  {
    super.copyInto(rect);
    rect.m_BackgroundColor = m_BackgroundColor;
    rect.m_BorderStyle = m_BorderStyle;
    rect.m_BorderWidth = m_BorderWidth;
    rect.m_BorderColor = m_BorderColor;
    rect.m_BorderLeft = m_BorderLeft;
    rect.m_BorderTop = m_BorderTop;
    rect.m_BorderRight = m_BorderRight;
    rect.m_BorderBottom = m_BorderBottom;
    rect.m_BorderRadius = m_BorderRadius;
    rect.m_PaddingLeft = m_PaddingLeft;
    rect.m_PaddingRight = m_PaddingRight;
    rect.m_PaddingTop = m_PaddingTop;
    rect.m_PaddingBottom = m_PaddingBottom;
    rect.m_CurvedClip = m_CurvedClip;
    rect.m_PaddedClip = m_PaddedClip;
    rect.m_NoClip = m_NoClip;
    rect.m_TableOfContents = m_TableOfContents;
    rect.m_TOCTitle = m_TOCTitle;
    rect.m_TOCLevel = m_TOCLevel;
    rect.m_LogicalElement = new ArrayList();
    for (LogicalElement l : m_LogicalElement)
    {
      rect.addLogicalElement(l.deepCopy());
    }
  }
}
