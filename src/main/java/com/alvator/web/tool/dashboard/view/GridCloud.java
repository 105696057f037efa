/*
 * Renders a grid as a tag cloud of spans, one per value, each scored by how many bits its index
 * set holds. build returns early when the panel has no area, builds the cloud with the current
 * selection and lets SwingCloudPanel group the tags using the content size and font. It then
 * writes one span per tag into a div and adds a style sheet whose text, selected and hover classes
 * are named after the grid id. Click handlers differ for single and multi select.
 */
package com.alvator.web.tool.dashboard.view;

import com.alvator.perspective.model.Font;
import com.alvator.perspective.model.GridContent;
import com.alvator.perspective.state.GridState;
import com.alvator.perspective.view.grid.Cloud;
import com.alvator.perspective.view.grid.SwingCloudPanel;
import com.alvator.perspective.view.grid.Tag;
import com.alvator.util.StringUtil;
import com.alvator.web.html.HTMLContent;
import com.alvator.web.html.HTMLElement;
import com.alvator.web.html.Style;
import com.alvator.web.html.StyleSheet;
import com.alvator.web.tool.dashboard.PerspectiveSession;
import com.alvator.web.tool.dashboard.ViewPanelNode;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.Writer;
import java.util.BitSet;
import java.util.List;

public class GridCloud
{
   protected final GridState m_State;
   protected final GridContent m_Content;
   protected final ViewPanelNode m_Node;

   public GridCloud(ViewPanelNode node, GridState state, GridContent content)
   {
      m_State = state;
      m_Content = content;
      m_Node = node;
   }

   public void build(HTMLElement root)
   {
      PerspectiveSession ps = PerspectiveSession.getCurrentSession();
      String gridId = HTMLGridView2.getHTMLId(ps, "grid");
      Font font = m_Content.getFont();
      java.awt.Font awtFont = font.getAWTFont();

      Dimension size = m_Node.getContentSize();
      // Zero or negative width or height returns with nothing added to root.
      if (size.width <= 0 || size.height <= 0)
         return; // panel too small - don't bother

      Cloud cloud = buildCloud();
      cloud.setSelection(m_State.getGridSelection());

      // use some tricks to format the tags into lines
      BufferedImage bim = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g2 = (Graphics2D)bim.getGraphics();
      @SuppressWarnings("unchecked")
      List<List<SwingCloudPanel.Bounds>> groups =
         SwingCloudPanel.getGroups(cloud, size, awtFont.getSize(), awtFont, g2);

      /////////////////////////////////////////////////////////////////////////
      //
      // Generate the cloud view.
      //

      HTMLElement grid = new HTMLElement("div");
      grid.setAttribute("id", gridId);
      grid.setAttribute("class", "pml-grid-cloud");
      Style style = new Style();
      style.add("width", "100%");
      HTMLUtil.setStyle(style, "background-color", font.getBackground(), "White");
      grid.addStyle(style);

      buildLines(grid, gridId, groups);

      root.addChild(grid);

      // The style sheet goes into root after the div, not inside it.
      buildGridStyles(root, gridId, font);
   }

   protected void buildGridStyles(HTMLElement grid, String gridId, Font font)
   {
      StyleSheet gridStyles = new StyleSheet();
      Style baseStyle = new Style();
      HTMLUtil.setStyle(baseStyle, font);
      baseStyle.add("cursor", "pointer");
      baseStyle.add("white-space", "nowrap");

      Style textStyle = new Style();
      textStyle.add(baseStyle);
      gridStyles.addStyle("." + gridId + "-text", textStyle);

      Style selStyle = new Style();
      selStyle.add(baseStyle);
      String selfg = font.getSelectionForeground();
      // Selected text falls back to black and its background to a light blue when the font gives
      // none.
      if (StringUtil.isEmpty(selfg)) selfg = "Black";
      HTMLUtil.setStyle(selStyle, "color", selfg, "Black");
      HTMLUtil.setStyle(selStyle, "background-color", font.getSelectionBackground(),
         "rgb(184,207,229)");
      gridStyles.addStyle("." + gridId + "-sel", selStyle);

      Style hoverStyle = new Style();
      hoverStyle.add("text-decoration", "underline");
      // Hover underlines both plain and selected tags.
      gridStyles.addStyle("." + gridId + "-text:hover", hoverStyle);
      gridStyles.addStyle("." + gridId + "-sel:hover", hoverStyle);

      grid.addChild(gridStyles);
   }

   protected void buildLines(HTMLElement root, String gridId,
                             List<List<SwingCloudPanel.Bounds>> groups)
   {
      PerspectiveSession ps = PerspectiveSession.getCurrentSession();

      for (List<SwingCloudPanel.Bounds> group : groups)
      {
         for (SwingCloudPanel.Bounds b : group)
         {
            // Each tag gets a fresh id from the session, which its click handler receives.
            String id = HTMLGridView2.getHTMLId(ps, "cell");
            HTMLElement span = new HTMLSpan();
            span.setAttribute("id", id);
            if (b.tag.isSelected())
               span.setAttribute("class", gridId + "-sel");
            else
               span.setAttribute("class", gridId + "-text");
            Style style = new Style();
            // The size chosen by the layout is written in pixels on each span.
            style.add("font-size", String.valueOf(b.font.getSize()) + "px");
            span.addStyle(style);
            span.addText(b.tag.getText().trim());
            buildGridOnClick(id, span);
            root.addChild(span);
         }
      }
   }

   protected Cloud buildCloud()
   {
      Cloud cloud = new Cloud();
      String[] values = m_State.getValues();
      BitSet[] indices = m_State.getIndices();
      for (int i = 0; i < values.length; i++)
      {
         // Tag index i ties back to values[i] and selection bit i; the score counts the set bits
         // of indices[i], e.g. bits 0, 3 and 7 give 3. indices must be at least as long as values.
         Tag tag = new Tag(values[i], i, score(indices[i]));
         cloud.addTag(tag);
      }
      return (cloud);
   }

   private int score(BitSet bs)
   {
      return (bs.cardinality());
   }

   /**
    * Always writes a style attribute after the other attributes and writes the children one after
    * another.
    */
   private class HTMLSpan extends HTMLElement
   {
      public HTMLSpan()
      {
         super("span");
      }
      @Override
      public void write(Writer w) throws IOException
      {
         w.write("<" + getName() + " ");
         writeAttributes(w);
         w.write("style=\"" + getStyle().toString() + "\" ");
         w.write(">");
         writeChildren(w);
         w.write("</" + getName() + ">");
      }
      @Override
      protected void writeChildren(Writer w) throws IOException
      {
         for (HTMLContent c : getChildren())
            c.write(w);
      }
   }

   protected void buildGridOnClick(String id, HTMLElement tag)
   {
      if (m_Content.isSingleSelect())
         tag.setAttribute("onclick", "Dashboard.cloudSingleSelect('" +
                          id + "',event)");
      else
         tag.setAttribute("onclick", "Dashboard.cloudMultiSelect('" +
                          id + "',event)");
   }
}
