/*
 * Writes the HTML fragment for one dashboard view panel, chosen by the "view" request parameter.
 * The fragment has an optional background margin div, a border element, then an absolutely
 * positioned content div. All rectangles are converted from the view's m_Rect coordinates into
 * offsets inside the view. Report states are rendered through ReportBuilder; other views render
 * only when isNode2 holds, through the node's own buildView. Click and double-click handlers are
 * attached only when some perspective action matches the view, content and event. The response is
 * marked no-cache; each early return leaves the body empty.
 */
package com.alvator.web.tool.dashboard2;

import com.alvator.data2.ArgumentMap;
import com.alvator.perspective.model.Action;
import com.alvator.perspective.model.ActionPath;
import com.alvator.perspective.model.Content;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.model.ViewPanel;
import com.alvator.perspective.state.IState;
import com.alvator.perspective.state.ReportState;
import com.alvator.util.StringUtil;
import com.alvator.web.ServletUtil;
import com.alvator.web.html.HTMLContent;
import com.alvator.web.html.HTMLElement;
import com.alvator.web.html.Style;
import com.alvator.web.tool.dashboard.BorderUtil;
import com.alvator.web.tool.dashboard.PerspectiveSession;
import com.alvator.web.tool.dashboard.ViewPanelNode;

import java.awt.Insets;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.Writer;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class ViewHandler extends BasicDashboardHandler {
  public ViewHandler(ServletContext cxt,HttpServletRequest request,HttpServletResponse response) throws ServletException,IOException {
    super(request,response);

    if (m_Perspective == null)
      return;

    String viewName = ServletUtil.getParameter(request,"view");
    ViewPanelNode view = m_PS.getView(viewName);

    if (view == null) {
      ServletUtil.sendLocalizedError(request,response,HttpServletResponse.SC_NOT_FOUND,"Error.ViewNotFound",viewName);
      return;
    }
    // Every rectangle below is computed from m_Rect, so a view without an initialized rect returns
    // before any header or body is written.
    if (!view.isRectInitialized())
      return;

    IState state = view.getState();

    if (state == null) {
      // The warning's wording suggests that a view name shared with another view can leave a node
      // without state.
      Logger.getLogger(ViewHandler.class).warn("view state is empty - check for duplicate view names");
      return;
    }

    Content content = state.getContent();
    String contentName = content.getName();
    String refresh = ServletUtil.getParameter(request,"refresh");

    // Only the exact lowercase string "true" triggers a refresh; a missing parameter or any other
    // value leaves the state as it is.
    if ("true".equals(refresh))
      state.refresh();

    // The margin and border are built before the headers are set, but the margin is written first,
    // so later elements overlay it in document order.
    HTMLElement margin = buildMargin(m_PS,content,view);
    HTMLElement border = buildBorder(m_PS,content,view);

    response.setContentType("text/html");
    response.setCharacterEncoding("UTF-8");
    response.addHeader("Cache-Control","no-cache");
    response.addHeader("Pragma","no-cache");
    response.addHeader("Expires","-1");

    Writer w = response.getWriter();

    if (margin != null)
      margin.write(w);

    if (border != null)
      border.write(w);

    Rectangle crc = view.getContentRect();
    // Example: a content rect at (110,60) sized 200x100 inside a view at (100,50) becomes
    // (10,10,200,100) relative to the view.
    Rectangle rc = new Rectangle(crc.x - view.m_Rect.x,crc.y - view.m_Rect.y,crc.width,crc.height);

    // A state that is not a ReportState on a view where isNode2 is false gets only the margin and
    // border.
    if (view.getState() instanceof ReportState)
      buildReport(cxt,w,rc,viewName,contentName,(ReportState)view.getState());
    else if (view.isNode2())
      buildView(viewName,view,contentName,w,rc);

    w.flush();
  }
  private void buildView(String viewName,ViewPanelNode view,String contentName,Writer w,Rectangle rc) throws IOException {
    HTMLElement root = new HTMLElement("div");

    // Example: content "Sales Q1 Chart" gives class "view sales-q-chart".
    root.setAttribute("class","view " + asStyleClass(contentName));

    addEventSupport(viewName,contentName,root);

    Style s = new Style();

    s.add("position","absolute");
    s.addRect(rc);

    root.addStyle(s);

    view.buildView(root);
    root.write(w);
  }
  /**
   * Lowercases the name, keeps only a to z, turns each space into a hyphen and drops everything
   * else. Example: "Top 10 Items" becomes "top--items" and "ß" vanishes; an empty name gives "".
   */
  private String asStyleClass(String name) {
    StringBuilder sb = new StringBuilder();
    int len = name.length();

    for (int i = 0;i < len;i++) {
      char ch = Character.toLowerCase(name.charAt(i));

      if (ch >= 'a' && ch <= 'z')
        sb.append(ch);
      else if (ch == ' ')
        sb.append('-');
    }

    return sb.toString();
  }
  private void buildReport(ServletContext cxt,Writer w,Rectangle rc,String viewName,String contentName,ReportState state) throws IOException,ServletException {
    HTMLElement root = new HTMLElement("div");

    root.setAttribute("class","view");

    addEventSupport(viewName,contentName,root);

    Style s = new Style();

    s.add("position","absolute");
    // The report div scrolls on both axes so a report larger than the content rect stays inside
    // it.
    s.add("overflow-x","auto");
    s.add("overflow-y","auto");
    s.addRect(rc);

    root.addStyle(s);

    // ReportBuilder receives this handler and the state and returns the HTML that is nested inside
    // the positioned div.
    ReportBuilder rb = new ReportBuilder(this,state);
    HTMLContent c = rb.buildReport(cxt);

    root.addChild(c);
    root.write(w);
  }
  /**
   * Adds an attribute for each event that needsActionSupport reports, calling the client-side
   * Dashboard.notifyEvent with the view name and event name.
   */
  private void addEventSupport(String viewName,String contentName,HTMLElement root) {
    if (needsActionSupport(m_Perspective,viewName,contentName,"click"))
      root.setAttribute("onClick","Dashboard.notifyEvent('" + viewName + "'," + "'click')");

    if (needsActionSupport(m_Perspective,viewName,contentName,"doubleClick"))
      root.setAttribute("onDblClick","Dashboard.notifyEvent('" + viewName + "'," + "'doubleClick')");
  }
  /**
   * Returns null when the content has no background color, and the caller then skips the margin.
   */
  private HTMLElement buildMargin(PerspectiveSession ps,Content content,ViewPanelNode view) {
    String bg = content.getBackgroundColor();

    if (StringUtil.notEmpty(bg)) {
      HTMLElement margin = new HTMLElement("div");
      Style mstyle;

      margin.setAttribute("class","margin");

      mstyle = new Style();

      Insets in = new Insets(content.getMarginTop(),content.getMarginLeft(),content.getMarginBottom(),content.getMarginRight());

      // Insets takes (top,left,bottom,right). Example: a 300x200 view with margins of 5 top, 10
      // left, 5 bottom and 10 right gives (10,5,280,190).
      Rectangle mrc = new Rectangle(in.left,in.top,view.m_Rect.width - in.left - in.right,view.m_Rect.height - in.top - in.bottom);

      mstyle.addRect(mrc);
      mstyle.add("position","absolute");
      mstyle.add("background-color",bg);

      margin.addStyle(mstyle);

      return margin;
    }

    return null;
  }
  /**
   * Never returns null. When BorderUtil finds no border, a hidden input is returned so the caller
   * always writes an element.
   */
  private HTMLElement buildBorder(PerspectiveSession ps,Content content,ViewPanelNode view) {
    BorderUtil.Border border = BorderUtil.buildBorder(content);

    if (border != null) {
      ViewPanel vp = (ViewPanel)view.getPanel();

      // border position relative to the view's own rect
      Rectangle brc = view.getBorderRect();
      Rectangle rc = new Rectangle(brc.x - view.m_Rect.x,brc.y - view.m_Rect.y,brc.width,brc.height);

      // The panel's state from the session is cast to ArgumentMap.ICallback for the border
      // builder, so that state type must implement it.
      return BorderUtil.constructHTMLElement(border,content,rc,(ArgumentMap.ICallback)ps.getState(vp.getName()));
    }
    else {
      HTMLElement b = new HTMLElement("input");

      b.setAttribute("type","hidden");

      return b;
    }
  }
  /**
   * Builds a probe path from the view, content and event, and returns true at the first
   * perspective action whose path matches it. An empty action list gives false.
   */
  public static boolean needsActionSupport(Perspective p,String view,String content,String event) {
    ActionPath test = new ActionPath();

    test.setView(view);
    test.setContent(content);
    test.setEvent(event);

    for (Action a : p.getActionList()) {
      ActionPath path = a.getPath();
      if (path.matches(test))
        return true;
    }

    return false;
  }
}
