/*
 * Turns a rendered report into an XML tree and writes it when the report ends. The callbacks must
 * come in order: startReport, then for each sequence startPageSequence, its addPage calls and
 * endPageSequence, then endReport. startReport creates the report root and each sequence becomes a
 * child element. Each page's header, body parts and footer become named elements holding one child
 * per non-empty text, ordered by position. endReport writes the tree to the result's stream,
 * either formatted directly or fed as SAX events through an XSLT transform.
 */
package com.alvator.report2.engine;

import com.alvator.data2.output.XMLTransformer;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Verifier;
import org.jdom2.output.Format;
import org.jdom2.output.SAXOutputter;
import org.jdom2.output.XMLOutputter;
import com.alvator.report2.RenderException;
import com.alvator.report2.logical.model.BodyPart;
import com.alvator.report2.logical.model.Column;
import com.alvator.report2.logical.model.Columns;
import com.alvator.report2.logical.model.ILogicalElementHolder;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.LogicalElementHolder;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageFooter;
import com.alvator.report2.logical.model.PageHeader;
import com.alvator.report2.logical.model.PageSequence;
import com.alvator.report2.logical.model.Text;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.Field;
import com.alvator.report2.raw.model.RawElement;
import com.alvator.report2.raw.model.RawElementHolder;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.util.StringUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.ContentHandler;

public class XMLPageListener implements PageListener {
  /**
   * The result supplies the output stream in endReport and is released there.
   */
  public XMLPageListener(Result result) {
    m_Result = result;
  }

  /**
   * Without render details the output is unpaged and untransformed. The stylesheet is kept only
   * when XSLTEnabled is set, and an empty one later counts as no transform.
   */
  public void startReport(PageSource psrc) throws RenderException {
    RenderDetails rd = psrc.getRenderDetails();
    if (rd != null) {
      m_IsPaged = rd.isSet("Paged");
      m_XSLT = rd.isSet("XSLTEnabled") ? rd.getParameterValue("XSLT") : null;
    }
    m_Root = new Element("report");
  }

  public void startPageSequence(PageSequence ps) throws RenderException {
    m_Sequence = new Element("sequence");
    m_Root.addContent(m_Sequence);
  }

  public void addPage(Page page) throws RenderException {
    // Unpaged, every part goes straight into the sequence element; paged, each page gets its own
    // page element, attached only after it is filled. startPageSequence must have run first so
    // m_Sequence is set.
    Element parent = m_Sequence;
    if (m_IsPaged) {
      parent = new Element("page");
    }
    PageHeader ph = page.getPageHeader();
    if (ph != null) {
      outputElements(ph, parent);
    }
    for (Iterator<BodyPart> it = page.getBody().getBodyPartIterator(); it.hasNext();) {
      BodyPart bp = it.next();
      outputElements(bp, parent);
    }
    PageFooter pf = page.getPageFooter();
    if (pf != null) {
      outputElements(pf, parent);
    }
    if (m_IsPaged) {
      m_Sequence.addContent(parent);
    }
  }

  public void endPageSequence(PageSequence ps) throws RenderException {
    m_Sequence = null;
  }

  public void endReport(PageSource psrc) throws RenderException {
    String encoding = "UTF-8";
    boolean indented = true;
    // Without render details the output is UTF-8 and indented; with them, indenting needs the
    // Indented flag, so details that lack it give compact output.
    RenderDetails rd = psrc.getRenderDetails();
    if (rd != null) {
      encoding = rd.getParameterValue("Encoding", "UTF-8");
      indented = rd.isSet("Indented");
    }
    Document doc = new Document(m_Root);
    // The XSLT branch hands the tree to the transformer as SAX events, and the transformer writes
    // to the result's stream.
    if (StringUtil.notEmpty(m_XSLT)) {
      try {
        OutputStream os = m_Result.getOutputStream();
        XMLTransformer xslt = new XMLTransformer(m_XSLT, os);
        ContentHandler handler = xslt.getContentHandler();
        SAXOutputter out = new SAXOutputter(handler);
        out.output(doc);
      }
      catch (Exception ex) {
        throw new RenderException("Error writing xml through xslt: " + ex, ex);
      }
    }
    else {
      try {
        OutputStream os = m_Result.getOutputStream();
        Format format = null;
        if (!indented) {
          format = Format.getCompactFormat();
        }
        else {
          format = Format.getPrettyFormat();
        }
        format.setEncoding(encoding);
        XMLOutputter outputter = new XMLOutputter(format);
        try {
          outputter.output(doc, os);
        }
        finally {
          // The stream is closed even if writing fails; the IOException still becomes a
          // RenderException.
          os.close();
        }
      }
      catch (IOException ex) {
        throw new RenderException("Error writing xml: " + ex, ex);
      }
    }
    // Dropping the references lets the tree and the result be collected once the report is
    // written.
    m_Result = null;
    m_Root = null;
    m_Sequence = null;
  }

  /**
   * Columns nest as columns/column elements, with each column's body parts handled recursively.
   * Any other holder is assumed to have a RawElementHolder as its raw element.
   */
  protected void outputElements(LogicalElementHolder bp, Element parent) {
    if (bp instanceof Columns) {
      Element e = new Element("columns");
      parent.addContent(e);
      for (Iterator columns = ((Columns) bp).getColumnList().iterator(); columns.hasNext(); ) {
        Column col = (Column) columns.next();
        Element c = new Element("column");
        e.addContent(c);
        for (BodyPart child : col.getBodyPartList()) {
          outputElements(child, c);
        }
      }
    }
    else {
      String name = ((RawElementHolder) bp.getRaw()).getCaption();
      if (StringUtil.isEmpty(name)) {
        name = bp.getTagName();
      }
      // The caption keeps its text with spaces turned into underscores. An invalid name is retried
      // with a leading underscore, and if that also fails it becomes invalidName. Example: "1st
      // Total" gives "1st_Total", which starts with a digit, so "_1st_Total" is used.
      name = name.replace(' ', '_');
      if (Verifier.checkElementName(name) != null) {
        name = "_" + name;
        if (Verifier.checkElementName(name) != null) {
          name = "invalidName";
        }
      }
      Element e = new Element(name);
      parent.addContent(e);
      parent = e;
      List<LogicalElement> list = new ArrayList<LogicalElement>();
      addToList(list, bp.getLogicalElementIterator(), null);
      // Texts are ordered top to bottom, then left to right, so the output follows reading order
      // rather than model order.
      Collections.sort(list, new YOrdering());
      for (Iterator yit = list.iterator(); yit.hasNext(); ) {
        // The list holds only Text entries, because addToList adds nothing else.
        Text txt = (Text) yit.next();
        String id = txt.getId();
        // A text without an id falls back to the field name of its control source when the source
        // type is Field; otherwise it is named unknown.
        if (StringUtil.isEmpty(id)) {
          RawModelElement raw = txt.getRaw();
          if (raw instanceof Field) {
            Field f = (Field) raw;
            ControlSource src = f.getControlSource();
            String type = src.getType();
            if ("Field".equals(type)) {
              id = src.getField();
            }
          }
        }
        if (StringUtil.isEmpty(id)) {
          id = "unknown";
        }
        id = id.replace(' ', '_');
        // Same name repair as for the part element above.
        if (Verifier.checkElementName(id) != null) {
          id = "_" + id;
          if (Verifier.checkElementName(id) != null) {
            id = "invalidName";
          }
        }
        Element c = new Element(id);
        c.addContent(txt.getText());
        parent.addContent(c);
      }
    }
  }

  /**
   * Walks nested holders depth first and gives each text an id from the nearest enclosing holder's
   * raw element. That id is the element's name for a RawElement, its tag name otherwise, or NoId
   * when no holder above had one. Because raw is reassigned in this frame, later siblings at the
   * same level also inherit the last holder's raw element. Texts are tagged even when empty, but
   * only non-empty ones are collected.
   */
  private void addToList(List<LogicalElement> list, Iterator<LogicalElement> it, RawModelElement raw) {
    while (it.hasNext()) {
      LogicalElement log = it.next();
      if (log instanceof ILogicalElementHolder) {
        RawModelElement raw2 = log.getRaw();
        if (raw2 != null) {
          raw = raw2;
        }
        addToList(list, ((ILogicalElementHolder) log).getLogicalElementIterator(), raw);
      }
      else if (log instanceof Text) {
        if (raw != null) {
          if (raw instanceof RawElement) {
            log.setId(((RawElement) raw).getName());
          }
          else {
            log.setId(raw.getTagName());
          }
        }
        else {
          log.setId("NoId");
        }
        if (StringUtil.notEmpty(((Text) log).getText())) {
          list.add(log);
        }
      }
    }
  }

  /**
   * Orders by top coordinate, then by left. Equal positions compare as 0, and because
   * Collections.sort is stable they keep the walk order.
   */
  private static class YOrdering implements Comparator<LogicalElement> {
    public YOrdering() {
    }

    public int compare(LogicalElement e1, LogicalElement e2) {
      int y1 = e1.getTop();
      int y2 = e2.getTop();
      if (y1 < y2) {
        return -1;
      }
      if (y1 > y2) {
        return 1;
      }
      int x1 = e1.getLeft();
      int x2 = e2.getLeft();
      if (x1 < x2) {
        return -1;
      }
      if (x1 > x2) {
        return 1;
      }
      return 0;
    }

    /**
     * Any two instances order the same way, so all of them are equal.
     */
    public boolean equals(Object obj) {
      return obj instanceof YOrdering;
    }
  }

  private Result m_Result;
  private Element m_Root;
  private Element m_Sequence;
  /**
   * Set from the Paged flag in startReport; false without render details.
   */
  private boolean m_IsPaged;
  /**
   * Stylesheet parameter; null unless XSLTEnabled is set.
   */
  private String m_XSLT;
}
