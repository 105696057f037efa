/*
 * Serializes a RawReport as XML through an ISAXOut, in this order: root attributes, inherited
 * children, metadata and security, the three report scripts, then one wrapper element per
 * collection. The two output overloads differ only in whether the tag comes from the bean or from
 * the caller.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import java.util.Locale;

import org.xml.sax.helpers.AttributesImpl;

public class RawReportSAXOut extends StyledElementSAXOut {

   public String getTagName() {
      return "report";
   }

   public void output(ISAXOut outputter, IBean b) {
      RawReport bean = (RawReport) b;
      AttributesImpl attrs = new AttributesImpl();
      buildAttributes(bean, attrs);
      // Attributes are built before startElement because the SAX start event carries them;
      // children follow so they nest inside the element.
      outputter.startElement(b.getTagName(), attrs);
      outputChild(outputter, bean);
      outputChildren(outputter, bean);
      outputter.endElement(b.getTagName());
   }

   public void output(ISAXOut outputter, IBean b, String tag) {
      RawReport bean = (RawReport) b;
      AttributesImpl attrs = new AttributesImpl();
      buildAttributes(bean, attrs);
      outputter.startElement(tag, attrs);
      outputChild(outputter, bean);
      outputChildren(outputter, bean);
      outputter.endElement(tag);
   }

   public void buildAttributes(RawReport bean, AttributesImpl attrs) {
      String name;
      String value;
      // Unlike the parser, which leaves absent flags untouched, this method always writes every
      // Yes/No flag and both grid values, so a parsed report gains explicit values on output.
      name = "locale";
      Locale locale = bean.getLocale();
      // Locale.toString gives text such as "en_US", which becomes the locale attribute.
      if (locale != null) attrs.addAttribute("", name, name, "CDATA", locale.toString());
      name = "keep-page-count";
      attrs.addAttribute("", name, name, "CDATA", bean.isKeepPageCount() ? "Yes" : "No");
      name = "cache-all-properties";
      attrs.addAttribute("", name, name, "CDATA", bean.isCacheAllProperties() ? "Yes" : "No");
      value = bean.getRepositoryBase();
      if (value != null) {
         name = "repository-base";
         attrs.addAttribute("", name, name, "CDATA", value);
      }

      name = "grid-enabled";
      attrs.addAttribute("", name, name, "CDATA", bean.isGridEnabled() ? "Yes" : "No");
      name = "grid-visible";
      attrs.addAttribute("", name, name, "CDATA", bean.isGridVisible() ? "Yes" : "No");
      name = "grid-x";
      // Grid values are written as plain integers, so a grid-x read as "12pt" comes back as "240".
      attrs.addAttribute("", name, name, "CDATA", Integer.toString(bean.getGridX()));
      name = "grid-y";
      attrs.addAttribute("", name, name, "CDATA", Integer.toString(bean.getGridY()));
      value = bean.getDescription();
      if (value != null) {
         name = "description";
         attrs.addAttribute("", name, name, "CDATA", value);
      }

      name = "disable-csv-auto-wrap";
      attrs.addAttribute("", name, name, "CDATA", bean.isDisableCSVAutoWrap() ? "Yes" : "No");
      name = "disable-excel-auto-wrap";
      attrs.addAttribute("", name, name, "CDATA", bean.isDisableExcelAutoWrap() ? "Yes" : "No");
      super.buildAttributes(bean, attrs);
   }

   public void outputChild(ISAXOut outputter, RawReport bean) {
      super.outputChild(outputter, bean);
      outputter.output(bean.getMetadata(), "metadata");
      outputter.output(bean.getSecurity(), "security");
      int offset;
      IBean child;
      offset = RawReport.getIndexOffset();
      // Slots offset, offset+1 and offset+2 hold function-definitions, on-render-begin and
      // on-render-end; an empty slot writes nothing.
      child = (IBean) bean.getLocalPropertyValue(offset + 1 - 1);
      if (child != null) outputter.output(child, "function-definitions");
      offset = RawReport.getIndexOffset();
      child = (IBean) bean.getLocalPropertyValue(offset + 2 - 1);
      if (child != null) outputter.output(child, "on-render-begin");
      offset = RawReport.getIndexOffset();
      child = (IBean) bean.getLocalPropertyValue(offset + 3 - 1);
      if (child != null) outputter.output(child, "on-render-end");
   }

   public void outputChildren(ISAXOut outputter, RawReport bean) {
      super.outputChildren(outputter, bean);
      // Each collection is wrapped in its container element even when the iterator is empty,
      // giving for example an empty parameters element. The wrapper names differ from the item
      // tags (page-setup, param, datasource and so on) that RawReportSAX dispatches on.
      outputter.startElement("layout-master-set", new AttributesImpl());
      outputter.output(bean.getPageSetupIterator());
      outputter.endElement("layout-master-set");
      outputter.startElement("parameters", new AttributesImpl());
      outputter.output(bean.getParameterIterator());
      outputter.endElement("parameters");
      outputter.startElement("datasources", new AttributesImpl());
      outputter.output(bean.getDataSourceIterator());
      outputter.endElement("datasources");
      outputter.startElement("styles", new AttributesImpl());
      outputter.output(bean.getStyleIterator());
      outputter.endElement("styles");
      outputter.startElement("stylesheets", new AttributesImpl());
      outputter.output(bean.getStylesheetIterator());
      outputter.endElement("stylesheets");
      outputter.startElement("sections", new AttributesImpl());
      outputter.output(bean.getSectionIterator());
      outputter.endElement("sections");
      outputter.startElement("sequence", new AttributesImpl());
      // Sequence steps are the section invocations that RawReportSAX stores with addSequenceStep.
      outputter.output(bean.getSequenceStepIterator());
      outputter.endElement("sequence");
      outputter.startElement("rendering", new AttributesImpl());
      outputter.output(bean.getRenderDetailsIterator());
      outputter.endElement("rendering");
   }
}
