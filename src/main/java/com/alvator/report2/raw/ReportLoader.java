/*
 * Loads, saves and queries RML report files held in a repository FileObject, keeping the parsed
 * RawReport on the FileObject under the RAW_REPORT attribute as a cache. Reads reuse the cached
 * report while it is up to date, and otherwise parse, migrate and store it. Writes take the file
 * lock, stamp version 2 metadata, can wrap the whole report in a compressed encrypted bean, and
 * refresh the cache. The name and parameter queries answer from the cached report when present,
 * and otherwise read only the needed attributes from the raw XML with XPath.
 */
package com.alvator.report2.raw;

import com.alvator.arch.Elixir;
import com.alvator.arch.ISecurity;
import org.jdom2.xpath.jaxen.JDOMXPath;
import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.Metadata;
import com.alvator.report2.raw.model.Parameter;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RawReportSAX;
import com.alvator.report2.raw.model.Section;
import com.alvator.sax.BasicSAXDelegate;
import com.alvator.sax.EncryptedBean;
import com.alvator.sax.delegates.EncryptedSAX;
import com.alvator.util.FileUtil;
import com.alvator.util.base64.Base64Encoder;
import com.alvator.v2.XMLWriter;
import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import javax.swing.SwingUtilities;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

public class ReportLoader {

  /**
   * Attribute key under which a parsed report is cached on its FileObject.
   */
  public static final String RAW_REPORT = "RawReport";
  public static final int VERSION = 2;

  public static RawReport readRML(final FileObject fo) throws IOException {
    return readRML(fo, true);
  }
  
  /**
   * With useCache, a missing or stale cached report triggers a fresh parse that also updates the
   * cache; without it the file is always parsed and the cache is left untouched.
   */
  public static RawReport readRML(final FileObject fo, boolean useCache) throws IOException {
    if (useCache) {
      RawReport report = (RawReport) fo.getAttribute(RAW_REPORT);
      if (report == null || !report.isUpToDate())
        report = doReadRML(fo, useCache);
      return report;
    }
    else
      return doReadRML(fo, useCache);
  }

  private static RawReport doReadRML(final FileObject fo, boolean useCache) throws IOException {
    m_Log.debug("readRML("  + fo.getName() + ")");
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();  
      // report files never need external entities
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      SAXParser parser = factory.newSAXParser();
      BasicSAXDelegate handler = new EncryptedSAX(new RawReportSAX());
      // The stream is closed in the finally block, so a parse error does not leave it open.
      InputStream is = fo.getInputStream();
      try {
        parser.parse(is, handler);
      }
      finally {
        FileUtil.close(is);
      }
      RawReport report = (RawReport) handler.getObject();
      report.setFileObject(fo);
      report.loaded();
      Metadata md = report.getMetadata();
      // Missing metadata counts as version 1; any version other than 2 goes through the Migrator,
      // which converts point font sizes only for versions below 2.
      int version = (md == null) ? 1 : md.getVersion();
      if (version != 2)
        new Migrator(report, version);
      if (useCache) {
        // The cache attribute is set directly when running headless or already on the Swing event
        // thread; otherwise the update is posted to that thread. A caller on another thread
        // therefore gets the report at once, while the cache may fill only later, and a second
        // read before then parses again.
        if (Elixir.isHeadless() || SwingUtilities.isEventDispatchThread()) {
          fo.setAttribute(RAW_REPORT, report);
        }
        else {
           final RawReport theReport = report;
           SwingUtilities.invokeLater(new Runnable() {
             public void run() {
               fo.setAttribute(RAW_REPORT, theReport);
             }
           });
        }
      }
      return report;
    }
    catch(ParserConfigurationException ex) {
      m_Log.error("readRML: " + ex, ex);
      throw new IOException(ex.toString());
    }
    catch (SAXException ex) {
      m_Log.error("readRML: " + ex, ex);
      throw new IOException(ex.toString());
    }
  }

  public static void writeRML(RawReport report, FileObject fo) throws IOException {
    m_Log.debug("writeRML("  + fo.getName() + ")");
    Writer fw = null;
    // The lock is taken first and released in the finally block below, after the writer is closed,
    // even when closing fails.
    FileLock lock = fo.lock();
    try {
      Metadata md = report.getMetadata();
      if (md == null) {
        md = new Metadata();
        report.setMetadata(md);
      }
      // Saving always stamps version 2 and the target path, so a later read of this file skips
      // migration.
      md.setVersion(2);
      md.setLocation(fo.getPath());
      Object bean = null;
      ISecurity security = report.getAdapter(ISecurity.class);
      if (security.isEncrypted()) {
        // For an encrypted report the whole report is first written as indented UTF-8 XML into an
        // in-memory gzip stream, base64-encoded and wrapped in an EncryptedBean; that bean is what
        // reaches the file.
        ByteArrayOutputStream baos  = new ByteArrayOutputStream();
        GZIPOutputStream zos  = new GZIPOutputStream(baos);
        OutputStreamWriter sw = new OutputStreamWriter(zos, Charset.forName("UTF-8"));
        XMLWriter xmlw = new XMLWriter(sw);
        RMLSAXOut.process(xmlw, report, true);
        xmlw.flush();
        // Closing the gzip stream finishes the compressed data before the bytes are taken.
        zos.close();
        bean = new EncryptedBean(Base64Encoder.encode(baos.toByteArray()));
      }
      else
        bean = report;
      fw = new OutputStreamWriter(fo.getOutputStream(lock), Charset.forName("UTF-8"));
      XMLWriter xmlw = new XMLWriter(fw);
      RMLSAXOut.process(xmlw, bean, true);
      xmlw.flush();
      // A save-as drops the report from the file it was cached on, so that file reads afresh.
      FileObject oldFo = report.getFileObject();
      if (oldFo != null && oldFo != fo && oldFo.getAttribute(RAW_REPORT) == report) oldFo.setAttribute(RAW_REPORT, null);
      fo.setAttribute(RAW_REPORT, report);
      // Reached only when writing succeeded, so a failed save leaves the report dirty and the
      // cache unchanged.
      report.setDirty(false);
    }
    finally {
      try {
        if (fw != null)
          fw.close();
      }
      finally {
        lock.releaseLock();
      }
    }
    // The report moves to the new file object only after the lock is released, and not at all when
    // the write throws.
    report.setFileObject(fo);
  }

  /**
   * Writes to a caller-owned stream, which is flushed but not closed; no lock, cache or dirty flag
   * is touched, and the location is stamped only when the report has a file object.
   */
  public static void writeRML(RawReport report, OutputStream os) throws IOException {
    Writer fw = null;
    Metadata md = report.getMetadata();
    if (md == null) {
      md = new Metadata();
      report.setMetadata(md);
    }
    md.setVersion(2);
    FileObject fo = report.getFileObject();
    if (fo != null)
      md.setLocation(fo.getPath());
    Object bean = null;
    ISecurity security = report.getAdapter(ISecurity.class);
    if (security.isEncrypted()) {
      ByteArrayOutputStream baos  = new ByteArrayOutputStream();
      GZIPOutputStream zos  = new GZIPOutputStream(baos);
      OutputStreamWriter sw = new OutputStreamWriter(zos, Charset.forName("UTF-8"));
      XMLWriter xmlw = new XMLWriter(sw);
      RMLSAXOut.process(xmlw, report, true);
      xmlw.flush();
      zos.close();
      bean = new EncryptedBean(Base64Encoder.encode(baos.toByteArray()));
    }
    else
      bean = report;
    fw = new OutputStreamWriter(os, Charset.forName("UTF-8"));
    XMLWriter xmlw = new XMLWriter(fw);
    RMLSAXOut.process(xmlw, bean, true);
    xmlw.flush();
  }

  /**
   * Drops the cached report so the next readRML parses the file again.
   */
  public static void close(RawReport report) {
    FileObject fo = report.getFileObject();
    if (fo != null)
      fo.setAttribute(RAW_REPORT, null);
  }
  
  /**
   * The copy keeps the source's file object but is not placed in the cache.
   */
  public static RawReport deepCopy(RawReport report) {
    RawReport ret = report.deepCopy();
    ret.setFileObject(report.getFileObject());
    ret.loaded();
    return ret;
  }
  
  public static List<String> getSectionNames(RawReport report) {
    List<String> list = new ArrayList<String>();
    Iterator<Section> it = report.getSectionIterator();
    while (it.hasNext())
      list.add(it.next().getName());
    return list;
  }
  
  /**
   * With no cached report, only the name attributes of sections are read from the file via XPath
   * in the RML namespace; any parse or XPath failure becomes an IOException with the message only.
   */
  public static List<String> getSectionNames(FileObject fo) throws IOException {
    List<String> list = new ArrayList<String>();
    RawReport report = (RawReport) fo.getAttribute(RAW_REPORT);
    if (report != null) {
      Iterator<Section> it = report.getSectionIterator();
      while (it.hasNext())
        list.add(it.next().getName());
    }
    else {
      SAXBuilder sb = new SAXBuilder();
      sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
      sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      InputStream is = null;
      try {
        is = fo.getInputStream();
        Document doc = sb.build(is);
        JDOMXPath path = new JDOMXPath("/rml:report/rml:sections/rml:section/@name");
        path.addNamespace("rml", "http://www.alvator.com/ElixirReport/RML");
        Iterator<?> it = path.selectNodes(doc).iterator();
        while (it.hasNext()) {
          Attribute attr = (Attribute) it.next();
          list.add(attr.getValue());
        }
      }
      catch(Exception ex) {
        throw new IOException("Error reading report: " + ex);
      }
      finally {
        // The stream is closed whether or not reading failed; it stays null if opening itself
        // failed.
        if (is != null)
          is.close();
      }
    }
    return list;
  }

  public static List<String> getDataSourceNames(RawReport report) {
    List<String> list = new ArrayList<String>();
    Iterator<DataSource> it = report.getDataSourceIterator();
    while (it.hasNext())
      list.add(it.next().getName());
    return list;
  }
  
  /**
   * Uses the same two paths as getSectionNames, reading datasource names instead.
   */
  public static List<String> getDataSourceNames(FileObject fo) throws IOException {
    List<String> list = new ArrayList<String>();
    RawReport report = (RawReport) fo.getAttribute(RAW_REPORT);
    if (report != null) {
      Iterator<DataSource> it = report.getDataSourceIterator();
      while (it.hasNext())
        list.add(it.next().getName());
    }
    else {
      SAXBuilder sb = new SAXBuilder();
      sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
      sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      InputStream is = null;
      try {
        is = fo.getInputStream();
        Document doc = sb.build(is);
        JDOMXPath path = new JDOMXPath("/rml:report/rml:datasources/rml:datasource/@name");
        path.addNamespace("rml", "http://www.alvator.com/ElixirReport/RML");
        Iterator<?> it = path.selectNodes(doc).iterator();
        while (it.hasNext()) {
          Attribute attr = (Attribute) it.next();
          list.add(attr.getValue());
        }
      }
      catch(Exception ex) {
        throw new IOException("Error reading report: " + ex);
      }
      finally {
        if (is != null)
          is.close();
      }
    }
    return list;
  }

  /**
   * A cached report yields every parameter its iterator returns. From the file, only param
   * elements whose enabled attribute is exactly "Yes" are returned, with the key attribute as key
   * and the element text as value, so enabled="yes" is skipped.
   */
  public static List<Parameter> getParameters(FileObject fo) throws IOException {
    List<Parameter> list = new ArrayList<Parameter>();
    RawReport report = (RawReport) fo.getAttribute(RAW_REPORT);
    if (report != null) {
      Iterator<Parameter> it = report.getParameterIterator();
      while (it.hasNext())
        list.add(it.next());
    }
    else {
      SAXBuilder sb = new SAXBuilder();
      sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
      sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      InputStream is = null;
      try {
        is = fo.getInputStream();
        Document doc = sb.build(is);
        JDOMXPath path = new JDOMXPath("/rml:report/rml:parameters/rml:param");
        path.addNamespace("rml", "http://www.alvator.com/ElixirReport/RML");
        Iterator<?> it = path.selectNodes(doc).iterator();
        while (it.hasNext()) {
          Element param = (Element) it.next();
          if ("Yes".equals(param.getAttributeValue("enabled"))) {
            String key = param.getAttributeValue("key");
            String value = param.getText();
            list.add(new Parameter(key, value));
          }
        }
      }
      catch(Exception ex) {
        throw new IOException("Error reading report: " + ex);
      }
      finally {
        if (is != null)
          is.close();
      }
    }
    return list;    
  }
  
  private static final Logger m_Log = Logger.getLogger(ReportLoader.class);
}
