/*
 * Parses a report document into a RawReport through SAX callbacks. The first start of the report
 * tag reads the root attributes. Each known child tag then installs a specific sub-parser as
 * m_Delegate, and the matching end tag takes that delegate's finished object and stores it on the
 * report, so doStart and doEnd must see each child in that start-then-end order. Tags not matched
 * here are handed to StyledElementSAX.
 */
package com.alvator.report2.raw.model;

import com.alvator.sax.BeanUtil;

import java.util.Locale;

import org.xml.sax.Attributes;

public class RawReportSAX extends StyledElementSAX {

   protected RawReport m_RawReport;

   private String m_Tag;

   /**
    * Defaults the root tag to "report", the same name RawReportSAXOut writes.
    */
   public RawReportSAX() {
      this("report");
   }

   public RawReportSAX(String tag) {
      m_Tag = tag;
      // Each parser instance creates its own RawReport, so getObject returns the object that all
      // the callbacks fill.
      setRawReport(new RawReport());
   }

   public String getTag() {
      return m_Tag;
   }

   protected void setRawReport(RawReport obj) {
      m_RawReport = obj;
      setStyledElement(obj);
   }

   public Object getObject() {
      return m_RawReport;
   }

   protected void doStart(String localName, Attributes atts) {
      // The root tag is read only while m_AttributesInitialized is false; a later element with the
      // same name goes through the child checks below instead.
      if (!m_AttributesInitialized && localName.equals(m_Tag)) {
         initAttributes(atts);
      }
      else if (localName.equals("metadata")) m_Delegate = new MetadataSAX("metadata");
      else if (localName.equals("security")) m_Delegate = new SecuritySAX("security");
      else if (localName.equals("function-definitions")) m_Delegate = new ScriptSAX("function-definitions");
      else if (localName.equals("on-render-begin")) m_Delegate = new ScriptSAX("on-render-begin");
      else if (localName.equals("on-render-end")) m_Delegate = new ScriptSAX("on-render-end");
      else if (localName.equals("page-setup")) m_Delegate = new PageSetupSAX("page-setup");
      else if (localName.equals("param")) m_Delegate = new ParameterSAX("param");
      else if (localName.equals("datasource")) m_Delegate = new DataSourceSAX("datasource");
      else if (localName.equals("style")) m_Delegate = new StyleSAX("style");
      else if (localName.equals("stylesheet-ref")) m_Delegate = new StylesheetRefSAX("stylesheet-ref");
      else if (localName.equals("section")) m_Delegate = new SectionSAX("section");
      else if (localName.equals("section-invocation"))
         m_Delegate = new SectionInvocationSAX("section-invocation");
      else if (localName.equals("render-details")) m_Delegate = new RenderDetailsSAX("render-details");
      else super.doStart(localName, atts);
   }

   protected void initAttributes(Attributes atts) {
      // BeanUtil.buildLocale turns the attribute text into a Locale; a null result leaves the
      // report's locale unchanged.
      Locale locale = BeanUtil.buildLocale(atts.getValue("locale"));
      if (locale != null) m_RawReport.setLocale(locale);
      String keepPageCount = atts.getValue("keep-page-count");
      // Each Yes/No flag is true only for the exact text "Yes"; any other present text gives
      // false, and an absent attribute keeps the report's current value.
      if (keepPageCount != null) m_RawReport.setKeepPageCount("Yes".equals(keepPageCount));
      String cacheAllProperties = atts.getValue("cache-all-properties");
      if (cacheAllProperties != null) m_RawReport.setCacheAllProperties("Yes".equals(cacheAllProperties));
      // Set even when the attribute is absent, so a missing repository-base stores null;
      // description below is handled the same way.
      m_RawReport.setRepositoryBase(atts.getValue("repository-base"));
      String gridEnabled = atts.getValue("grid-enabled");
      if (gridEnabled != null) m_RawReport.setGridEnabled("Yes".equals(gridEnabled));
      String gridVisible = atts.getValue("grid-visible");
      if (gridVisible != null) m_RawReport.setGridVisible("Yes".equals(gridVisible));
      String gridX = atts.getValue("grid-x");
      // Grid spacing is accepted either as a plain integer, used as is, or as a whole number with
      // a "pt" suffix multiplied by 20: "12pt" and "12 pt" both become 240. Text that fits
      // neither, such as "abc" or "1.5pt", leaves 0, and only the "pt" case logs the failure.
      if (gridX != null) {
         int parsedGridX = 0;
         try {
            parsedGridX = Integer.parseInt(gridX);
         }catch(NumberFormatException nfe) {
            if(gridX.endsWith("pt")) {
               gridX = gridX.substring(0, gridX.length()-2).trim();
               try {
                  parsedGridX =  Integer.parseInt(gridX) * 20;
               } catch(NumberFormatException nfex) {
                  m_Log.error("Can't process GridX : " + atts.getValue("grid-x"));
               }
            }
         }
         // Reached on every path, so an unparsable value still overwrites the grid spacing with 0.
         m_RawReport.setGridX(parsedGridX);
      }
      String gridY = atts.getValue("grid-y");
      // Same parsing rules as grid-x, for example "5pt" becomes 100.
      if (gridY != null) {
         int parsedGridY = 0;
         try {
            parsedGridY = Integer.parseInt(gridY);
         }catch(NumberFormatException nfe) {
            if(gridY.endsWith("pt")) {
               gridY = gridY.substring(0, gridY.length()-2).trim();
               try {
                  parsedGridY =  Integer.parseInt(gridY) * 20;
               } catch(NumberFormatException nfex) {
                  m_Log.error("Can't process GridY : " + atts.getValue("grid-y"));
               }
            }
         }
         m_RawReport.setGridY(parsedGridY);
      }
      m_RawReport.setDescription(atts.getValue("description"));
      String disableCSVAutoWrap = atts.getValue("disable-csv-auto-wrap");
      if (disableCSVAutoWrap != null) m_RawReport.setDisableCSVAutoWrap("Yes".equals(disableCSVAutoWrap));
      String disableExcelAutoWrap = atts.getValue("disable-excel-auto-wrap");
      if (disableExcelAutoWrap != null) m_RawReport.setDisableExcelAutoWrap("Yes".equals(disableExcelAutoWrap));
      super.initAttributes(atts);
   }

   protected void doEnd(String localName) {
      // Single children such as metadata, security and the scripts go through setters, so a
      // repeated tag keeps only the last one; the list children below are appended in document
      // order.
      if (localName.equals("metadata")) m_RawReport.setMetadata((Metadata) m_Delegate.getObject());
      else if (localName.equals("security")) m_RawReport.setSecurity((Security) m_Delegate.getObject());
      else if (localName.equals("function-definitions")) m_RawReport.setFunctionDefinitions((Script) m_Delegate.getObject());
      else if (localName.equals("on-render-begin")) m_RawReport.setOnRenderBegin((Script) m_Delegate.getObject());
      else if (localName.equals("on-render-end")) m_RawReport.setOnRenderEnd((Script) m_Delegate.getObject());
      else if (localName.equals("page-setup")) {
         PageSetup value = (PageSetup) m_Delegate.getObject();
         m_RawReport.addPageSetup(value);
      }
      else if (localName.equals("param")) {
         Parameter value = (Parameter) m_Delegate.getObject();
         m_RawReport.addParameter(value);
      }
      else if (localName.equals("datasource")) {
         DataSource value = (DataSource) m_Delegate.getObject();
         m_RawReport.addDataSource(value);
      }
      else if (localName.equals("style")) {
         Style value = (Style) m_Delegate.getObject();
         m_RawReport.addStyle(value);
      }
      else if (localName.equals("stylesheet-ref")) {
         StylesheetRef value = (StylesheetRef) m_Delegate.getObject();
         m_RawReport.addStylesheet(value);
      }
      else if (localName.equals("section")) {
         Section value = (Section) m_Delegate.getObject();
         m_RawReport.addSection(value);
      }
      else if (localName.equals("section-invocation")) {
         SectionInvocation value = (SectionInvocation) m_Delegate.getObject();
         // A section-invocation is stored as a sequence step, which RawReportSAXOut writes inside
         // the sequence element.
         m_RawReport.addSequenceStep(value);
      }
      else if (localName.equals("render-details")) {
         RenderDetails value = (RenderDetails) m_Delegate.getObject();
         m_RawReport.addRenderDetails(value);
      }
      else super.doEnd(localName);
   }
}
