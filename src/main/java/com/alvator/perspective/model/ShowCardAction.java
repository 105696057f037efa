package com.alvator.perspective.model;

import com.alvator.i18n.I18NUtil;
import org.jdom2.Element;
import com.alvator.perspective.I18N;
import com.alvator.perspective.state.PerspectiveState;
import com.alvator.perspective.view.ViewActionEvent;
import com.alvator.sax.IBean;

/**
 * Show a named card into a card panel.
 */
public class ShowCardAction
  extends Action
  implements IBean
{  
  //--------------------------------------------------------------------------
  /**
   * Return true if the named method is hidden from bean definitions.
   */
  public static boolean isHidden(final String methodName)
  {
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
    // Must match the default tag of ShowCardActionSAX and ShowCardActionSAXOut.
    return "show-card";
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
    // The perspective is stored under "pml" and the card under "content". The XML names differ
    // from the property names, and the reader uses the same mapping.
    if (m_Perspective != null)
      out.setAttribute("pml", m_Perspective);
    if (m_Card != null)
      out.setAttribute("content", m_Card);
    super.copyAttrs(out);
  }
  
  // ************************************************************************
  //
  // ************************************************************************
  
  public Object shallowCopy()
    throws InstantiationException, IllegalAccessException
  {
    // The cast needs super.shallowCopy to return a ShowCardAction; otherwise it throws
    // ClassCastException.
    ShowCardAction copy = (ShowCardAction)super.shallowCopy();
    copy.m_Perspective = m_Perspective;
    copy.m_Card = m_Card;
    return copy;
  }
  
  // ************************************************************************
  // Public Methods
  // ************************************************************************
  
  /**
   * Get a suitable description of this action.
   */
  public String getDescription()
  {
    // A null, empty or blank perspective is left out. For example, perspective "main" with card
    // "intro" gives "main:intro", while "  " with "intro" gives just "intro".
    String card = (m_Perspective != null && m_Perspective.trim().length() != 0 
                   ? m_Perspective + ":" + m_Card 
                   : m_Card);
    return I18NUtil.getString(I18N.PERSPECTIVE, "ShowCardAction.SHOW", 
                              new Object[]{card});
  }

  /**
   * Invoked when the action is triggered.
   */
  public void invoke(final PerspectiveState state, final ViewActionEvent ev)
  {
    // The perspective may be null here; it is passed on unchanged.
    state.showCard(m_Perspective, m_Card);
  }
  
  // ************************************************************************
  // Public Access
  // ************************************************************************
  
  /**
   * The perspective where the card resides.
   */
  public String getPerspective()
  {
    return m_Perspective;
  }
  public void setPerspective(String perspective)
  {
    m_Perspective = perspective;
  }
  
  /**
   * The name of the card to be shown.
   */
  public String getCard()
  {
    return m_Card;
  }
  public void setCard(String card)
  {
    m_Card = card;
  }
  
  // *************************************************************************
  // Copiable Interface
  // *************************************************************************
  
  public ShowCardAction deepCopy()
  {
    // Always builds a plain ShowCardAction, whatever the runtime class.
    ShowCardAction copy = new ShowCardAction();
    copyInto(copy);
    return copy;
  }
  
  protected void copyInto(final ShowCardAction copy)
  {
    // Base fields are copied first. The Strings are immutable and so can be shared.
    super.copyInto(copy);
    copy.m_Perspective = m_Perspective;
    copy.m_Card = m_Card;
  }

  // *************************************************************************
  // Private Instance Data
  // *************************************************************************
  
  protected String m_Perspective;
  protected String m_Card;

};
