/*
 * ShowAction is an Action bean for the "show" tag that holds two strings, content and target. When
 * invoked it hands both to PerspectiveState.show, and getDescription formats the same pair through
 * the PERSPECTIVE message bundle. copyAttrs, shallowCopy and copyInto each handle these two fields
 * and then call the Action superclass for the inherited state.
 */
package com.alvator.perspective.model;

import com.alvator.i18n.I18NUtil;
import org.jdom2.Element;
import com.alvator.perspective.I18N;
import com.alvator.perspective.state.PerspectiveState;
import com.alvator.perspective.view.ViewActionEvent;
import com.alvator.sax.IBean;

/**
 * Show a named item, such as a card, in a specified target panel.
 */
public class ShowAction
  extends Action
  implements IBean
{  
  //--------------------------------------------------------------------------
  /**
   * Return true if the named method is hidden from bean definitions.
   */
  public static boolean isHidden(final String methodName)
  {
    // The method name is ignored and false is returned, so no bean property of this class is
    // hidden.
    return false;
  }
  
  // ************************************************************************
  // Tagged Interface
  // ************************************************************************
  
  /**
   * Return the name of the element's tag.
   */
  public String getTagName()
  {
    return "show";
  }
  
  // ************************************************************************
  // IBean Interface
  // ************************************************************************
  
  /**
   * Set the loaded flag.
   */
  public void loaded()
  {
    super.loaded();
  }

  /**
   * Free up any non-bean resources we may be holding.
   */
  public void dispose()
  {
  }

  public void copyAttrs(Element out)
  {
    // Null fields are skipped, so the element gets only the attributes that were actually set;
    // super.copyAttrs then adds the Action attributes.
    if (m_Content != null)
      out.setAttribute("content", m_Content);
    if (m_Target != null)
      out.setAttribute("target", m_Target);
    super.copyAttrs(out);
  }
  
  // ************************************************************************
  //
  // ************************************************************************
  
  public Object shallowCopy()
    throws InstantiationException, IllegalAccessException
  {
    // The superclass call creates the copy and fills in Action's fields, so only the two fields
    // declared here are added afterwards.
    ShowAction copy = (ShowAction)super.shallowCopy();
    copy.m_Content = m_Content;
    copy.m_Target = m_Target;
    return copy;
  }
  
  // ************************************************************************
  // Public Methods
  // ************************************************************************
  
  /*
   * @see com.alvator.perspective.model.Action#getDescription()
   */
  public String getDescription()
  {
    // Content and target are passed to the "ShowAction.SHOW" message as its first and second
    // arguments, in that order; an unset field is passed as null.
    return I18NUtil.getString(I18N.PERSPECTIVE, "ShowAction.SHOW", new Object[]{m_Content, m_Target});
  }

  /*
   * @see com.alvator.perspective.model.Action#invoke(PerspectiveState, ViewActionEvent)
   */
  public void invoke(final PerspectiveState state, final ViewActionEvent ev)
  {
    // The order here is target first, then content, which is the reverse of getDescription's
    // argument order.
    state.show(m_Target, m_Content);
  }
  
  // ************************************************************************
  // Public Access
  // ************************************************************************
  
  public String getContent()
  {
    return m_Content;
  }
  public void setContent(String content)
  {
    m_Content = content;
  }
  
  public String getTarget()
  {
    return m_Target;
  }
  public void setTarget(String target)
  {
    m_Target = target;
  }
  
  // *************************************************************************
  // Copiable Interface
  // *************************************************************************
  
  public ShowAction deepCopy()
  {
    // A fresh ShowAction is built with new and then filled by copyInto, so both copy paths give
    // the same field values.
    ShowAction copy = new ShowAction();
    copyInto(copy);
    return copy;
  }
  
  protected void copyInto(final ShowAction copy)
  {
    // Inherited Action state is copied first, before the two fields declared here.
    super.copyInto(copy);
    copy.m_Content = m_Content;
    copy.m_Target = m_Target;
  }

  // *************************************************************************
  // Private Instance Data
  // *************************************************************************
  
  protected String m_Content;
  protected String m_Target;

};
