/*
 * Builds a Section from a section element while SAX events stream in. Attributes of the opening
 * tag set the name, references, border values and the Yes/No display flags. Each known child
 * element starts a delegate of its own kind, and when that element ends, its built object goes to
 * the Section: one setter per child kind, or addGroup/addRulerMark for groups and marks. Elements
 * not listed here, and the styling attributes, go to StyledElementSAX.
 */
package com.alvator.report2.raw.model;

import org.xml.sax.Attributes;

public class SectionSAX extends StyledElementSAX {
  protected Section m_Section;
  private String m_Tag;

  // Constructors

  public SectionSAX() {
    this("section");
  }

  public SectionSAX(String tag) {
    m_Tag = tag;
    setSection(new Section());
  }

  // tag accessor

  public String getTag() {
    return m_Tag;
  }

  protected void setSection(Section obj) {
    m_Section = obj;
    // Passes the same object to the superclass, so its styling handlers fill this Section and not
    // a separate one.
    setStyledElement(obj);
  }

  public Object getObject() {
    return m_Section;
  }

  protected void doStart(String localName, Attributes atts) {
    // Only the first matching start tag, before attributes are initialized, is read as this
    // element's own tag.
    if(!m_AttributesInitialized && localName.equals(m_Tag)) {
      initAttributes(atts);
      // render-if
    } else if(localName.equals("render-if")) {
      m_Delegate = new ScriptSAX("render-if");
      // on-render-begin
    } else if(localName.equals("on-render-begin")) {
      m_Delegate = new ScriptSAX("on-render-begin");
      // on-render-end
    } else if(localName.equals("on-render-end")) {
      m_Delegate = new ScriptSAX("on-render-end");
      // watermark
    } else if(localName.equals("watermark")) {
      // A watermark is parsed as a SectionInvocation under the tag "watermark", so its start check
      // matches that tag and not "section-invocation".
      m_Delegate = new SectionInvocationSAX("watermark");
      // section-header
    } else if(localName.equals("section-header")) {
      m_Delegate = new SectionHeaderSAX("section-header");
      // section-footer
    } else if(localName.equals("section-footer")) {
      m_Delegate = new SectionFooterSAX("section-footer");
      // page-header
    } else if(localName.equals("page-header")) {
      m_Delegate = new PageHeaderSAX("page-header");
      // page-footer
    } else if(localName.equals("page-footer")) {
      m_Delegate = new PageFooterSAX("page-footer");
      // detail
    } else if(localName.equals("detail")) {
      m_Delegate = new DetailSAX("detail");
      // group
    } else if(localName.equals("group")) {
      m_Delegate = new GroupSAX("group");
      // mark
    } else if(localName.equals("mark")) {
      m_Delegate = new RulerMarkSAX("mark");
    } else {
      super.doStart(localName, atts);
    }
  }

  protected void initAttributes(Attributes atts) {
    // String attributes are stored as given; a missing one becomes null.
    m_Section.setName(atts.getValue("name"));
    m_Section.setPageSetup(atts.getValue("page-setup-ref"));
    m_Section.setDataSource(atts.getValue("data-source"));
    m_Section.setBorderStyle(atts.getValue("border-style"));
    m_Section.setBorderColor(atts.getValue("border-color"));
    String showSectionHeader = atts.getValue("show-header");
    if(showSectionHeader != null) {
      // Each flag is set only when its attribute is present, and only the exact string "Yes" gives
      // true.
      m_Section.setShowSectionHeader("Yes".equals(showSectionHeader));
    }
    String showSectionFooter = atts.getValue("show-footer");
    if(showSectionFooter != null) {
      m_Section.setShowSectionFooter("Yes".equals(showSectionFooter));
    }
    String showPageHeader = atts.getValue("show-page-header");
    if(showPageHeader != null) {
      m_Section.setShowPageHeader("Yes".equals(showPageHeader));
    }
    String showPageFooter = atts.getValue("show-page-footer");
    if(showPageFooter != null) {
      m_Section.setShowPageFooter("Yes".equals(showPageFooter));
    }
    String keepBlankPages = atts.getValue("keep-blank-pages");
    if(keepBlankPages != null) {
      m_Section.setKeepBlankPages("Yes".equals(keepBlankPages));
    }
    String resetPageCount = atts.getValue("reset-page-count");
    if(resetPageCount != null) {
      m_Section.setResetPageCount("Yes".equals(resetPageCount));
    }
    // Runs after this class's attributes, so the superclass reads the remaining, styling
    // attributes.
    super.initAttributes(atts);
  }

  protected void doEnd(String localName) {
    if(localName.equals("render-if") ) {
      // The delegate reused here is the one the matching start element created, so the cast must
      // match the kind of delegate chosen in doStart.
      m_Section.setRenderIf((Script)m_Delegate.getObject());
    } else if(localName.equals("on-render-begin") ) {
      m_Section.setOnRenderBegin((Script)m_Delegate.getObject());
    } else if(localName.equals("on-render-end") ) {
      m_Section.setOnRenderEnd((Script)m_Delegate.getObject());
    } else if(localName.equals("watermark") ) {
      m_Section.setWatermark((SectionInvocation)m_Delegate.getObject());
    } else if(localName.equals("section-header") ) {
      m_Section.setSectionHeader((SectionHeader)m_Delegate.getObject());
    } else if(localName.equals("section-footer") ) {
      m_Section.setSectionFooter((SectionFooter)m_Delegate.getObject());
    } else if(localName.equals("page-header") ) {
      m_Section.setPageHeader((PageHeader)m_Delegate.getObject());
    } else if(localName.equals("page-footer") ) {
      m_Section.setPageFooter((PageFooter)m_Delegate.getObject());
    } else if(localName.equals("detail") ) {
      m_Section.setDetail((Detail)m_Delegate.getObject());
    } else if(localName.equals("group") ) {
      // Groups and ruler marks can repeat; each one is passed to the add method in the order its
      // element closes.
      Group value = (Group)m_Delegate.getObject();
      m_Section.addGroup(value);
    } else if(localName.equals("mark") ) {
      RulerMark value = (RulerMark)m_Delegate.getObject();
      m_Section.addRulerMark(value);
    } else {
      super.doEnd(localName);
    }
  }
}
