/*
 * Shows one view in a panel. It holds the view's state and the rectangle the view is given. When
 * both are present, buildRect works out the border and content rectangles and picks the html2
 * view. sizeViews and setState can arrive in either order, and whichever comes second triggers
 * buildRect. The node registers itself as a listener on its state. On a change, if the view is
 * visible, it queues a Refresh for that state in the session. getContentSize and the html2
 * delegates need buildRect to have run first.
 */
package com.alvator.web.tool.dashboard;

import com.alvator.perspective.model.Content;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.model.ViewPanel;
import com.alvator.perspective.state.IState;
import com.alvator.perspective.state.StateListener;
import com.alvator.web.html.HTMLElement;
import com.alvator.web.tool.dashboard.defer.Refresh;
import com.alvator.web.tool.dashboard2.ViewHandler;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.BitSet;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * A panel node that shows a single view and listens to its state.
 */
public class ViewPanelNode extends PanelNode implements StateListener {

  public ViewPanelNode(PerspectiveSession ps, ViewPanel panel) {
    super(panel);
    m_PerspectiveSession = ps;
  }

  /**
   * True once sizeViews has stored a rectangle, whether or not a state is set yet.
   */
  public boolean isRectInitialized() {
    return (m_Rect != null);
  }

  /**
   * sizeViews and setState both synchronize on this node, so each sees the other's field
   * consistently before it calls buildRect.
   */
  public synchronized void sizeViews(Rectangle rect) {
    assert rect != null;
    m_Rect = rect;
    if (m_State != null) {
      buildRect();
    }
  }

  /**
   * Adds only this node to the caller's list.
   */
  public void getViews(List<ViewPanelNode> views) {
    views.add(this);
  }

  public synchronized IState getState() {
    return m_State;
  }

  /**
   * Passing null clears the state but keeps the rectangles, border and html2 view from the last
   * build.
   */
  public synchronized void setState(IState state) {
    m_Log.debug("VPN." + getPanel().getName() + ".setState");
    m_State = state;
    if (m_State != null) {
      m_State.addStateListener(this);
      if (m_Rect != null) {
        buildRect();
      }
    }
  }

  public String toString() {
    return "ViewPanelNode(" + getPanel().getName() + ")";
  }

  /**
   * Needs a state, because m_State is dereferenced without a check. It passes the view name before
   * the content name, and null as the last argument.
   */
  public boolean needsActionSupport() {
    Perspective p = m_PerspectiveSession.getPerspective();
    String c = m_State.getContent().getName();
    String v = m_State.getName();
    return ViewHandler.needsActionSupport(p, v, c, null);
  }

  /**
   * Computes the border and content rectangles from the content's margins, border and padding,
   * and picks the html2 view for the state.
   */
  protected void buildRect() {
    assert m_Rect != null && m_State != null;
    Content content = m_State.getContent();

    m_Border = BorderUtil.buildBorder(content);

    // Example: m_Rect (0,0,200,100) with every margin 5 gives a border rect of (5,5,190,90).
    // Insets of 1 then give (6,6,188,88), and padding of 2 gives a content rect of (8,8,184,84).
    // Nothing is clamped, so oversized margins give a negative width.
    m_BorderRect = new Rectangle();
    m_BorderRect.x = m_Rect.x + content.getMarginLeft();
    m_BorderRect.y = m_Rect.y + content.getMarginTop();
    m_BorderRect.width = m_Rect.width - content.getMarginLeft() - content.getMarginRight();
    m_BorderRect.height = m_Rect.height - content.getMarginTop() - content.getMarginBottom();

    m_ContentRect = new Rectangle(m_BorderRect);
    if (m_Border != null) {
      Insets insets = m_Border.getInsets();
      m_ContentRect.x += insets.left;
      m_ContentRect.y += insets.top;
      m_ContentRect.width -= insets.left + insets.right;
      m_ContentRect.height -= insets.top + insets.bottom;
    }
    m_ContentRect.x += content.getPaddingLeft();
    m_ContentRect.y += content.getPaddingTop();
    m_ContentRect.width -= content.getPaddingLeft() + content.getPaddingRight();
    m_ContentRect.height -= content.getPaddingTop() + content.getPaddingBottom();

    // May be null; isNode2 reports this, and buildView, setSelection and getItemCount dereference
    // it without a check.
    m_HTMLView2 = HTMLViewFactory.getView2(m_State);
  }

  /**
   * The deferred Refresh carries the changed state and replies with that state's name. Hidden
   * views queue nothing.
   */
  public void stateChanged(IState state) {
    if (m_PerspectiveSession.isViewVisible(getPanel().getName())) {
      m_PerspectiveSession.addDeferredAction(new Refresh(state));
    }
  }

  public boolean isNode2() {
    return (m_HTMLView2 != null);
  }

  /**
   * Builds the html2 view of this node.
   *
   * @param root The updates element to append to
   */
  public void buildView(HTMLElement root) {
    m_HTMLView2.buildView(this, root);
  }

  /**
   * Throws if buildRect has not yet run, because m_ContentRect is still null.
   */
  public Dimension getContentSize() {
    return new Dimension(m_ContentRect.width, m_ContentRect.height);
  }

  public void setSelection(BitSet sel) {
    m_HTMLView2.setSelection(this, sel);
  }

  public int getItemCount() {
    return m_HTMLView2.getItemCount(this);
  }

  /**
   * Null when BorderUtil built no border; in that case only padding shrinks the content rect.
   */
  public BorderUtil.Border getBorder() {
    return m_Border;
  }

  public Rectangle getBorderRect() {
    assert m_BorderRect != null;
    return m_BorderRect;
  }

  public Rectangle getContentRect() {
    assert m_ContentRect != null;
    return m_ContentRect;
  }

  private static final Logger m_Log = Logger.getLogger(ViewPanelNode.class);

  private Rectangle m_BorderRect;
  private Rectangle m_ContentRect;

  private PerspectiveSession m_PerspectiveSession;
  private IState m_State;
  private IHTMLView2 m_HTMLView2;
  private BorderUtil.Border m_Border;
}
