/*
 * Takes four script attributes off every element passed in, whatever its name or namespace. Each
 * non-blank one is queued as a new RML child with language javascript and text from
 * Scheme.convert. The queue m_Scripts is handed to add in endDocument, before the inherited end
 * handling runs.
 */
package com.alvator.report2.processor;

import org.jdom2.Element;
import com.alvator.report2.RenderConstants;
import com.alvator.scm.Scheme;

import java.util.ArrayList;
import java.util.List;

public class ScriptCleaner
       extends DocumentProcessor
       implements RenderConstants {

  public void processElement(Element e) {
    String renderIf = e.getAttributeValue("render-if");
    String onRenderBegin = e.getAttributeValue("on-render-begin");
    String onRenderEnd = e.getAttributeValue("on-render-end");
    String functionDefinitions = e.getAttributeValue("function-definitions");

    // These are removed even when blank, so a whitespace-only attribute just disappears.
    e.removeAttribute("render-if");
    e.removeAttribute("on-render-begin");
    e.removeAttribute("on-render-end");
    e.removeAttribute("function-definitions");

    // A null or whitespace-only value produces no child.
    if (renderIf != null && renderIf.trim().length() > 0) {
      Element rif;

      rif = new Element("render-if", NS_RML);
      rif.setAttribute("language", "javascript");
      rif.setText(Scheme.convert(renderIf));

      m_Scripts.add(new Add(e, rif));
    }

    if (onRenderBegin != null && onRenderBegin.trim().length() > 0) {
      Element rbeg;

      rbeg = new Element("on-render-begin", NS_RML);
      rbeg.setAttribute("language", "javascript");
      rbeg.setText(Scheme.convert(onRenderBegin));

      m_Scripts.add(new Add(e, rbeg));
    }

    if (onRenderEnd != null && onRenderEnd.trim().length() > 0) {
      Element rend;

      rend = new Element("on-render-end", NS_RML);
      rend.setAttribute("language", "javascript");
      rend.setText(Scheme.convert(onRenderEnd));

      m_Scripts.add(new Add(e, rend));
    }

    if (functionDefinitions != null
        && functionDefinitions.trim().length() > 0) {
      Element fdef;

      fdef = new Element("function-definitions", NS_RML);
      fdef.setAttribute("language", "javascript");
      fdef.setText(Scheme.convert(functionDefinitions));

      m_Scripts.add(new Add(e, fdef));
    }
  }

  public void endDocument() {
    add(m_Scripts);

    super.endDocument();
  }

  /**
   * Holds pairs of element and new child in call order, and within one element in the order
   * render-if, begin, end, then functions.
   */
  protected List<Add> m_Scripts = new ArrayList<Add>();
}
