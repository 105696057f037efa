/*
 * Reads an RML report from a file or a stream into a RawReport. Both readers parse with SAX
 * through an EncryptedSAX delegate wrapping RawReportSAX, call loaded on the result, then run the
 * Migrator when the stored format version is not 2. Parser setup and parse errors are logged and
 * rethrown as IOException carrying only the message text.
 */
package com.alvator.report2.raw;

import com.alvator.report2.raw.model.Metadata;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RawReportSAX;
import com.alvator.sax.BasicSAXDelegate;
import com.alvator.sax.delegates.EncryptedSAX;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

public class RMLSAXUtil {

  public static RawReport readRML(File f) throws IOException {
    m_Log.debug("readRML("  + f + ")");
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();  
      // report files never need external entities
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      SAXParser parser = factory.newSAXParser();
      BasicSAXDelegate handler = new EncryptedSAX(new RawReportSAX());
      parser.parse(f, handler);
      // The delegate's result must be a RawReport, or the cast throws ClassCastException.
      RawReport report = (RawReport) handler.getObject();
      report.loaded();
      Metadata md = report.getMetadata();
      // A report without metadata counts as version 1, so it goes through the font size migration.
      int version = (md == null) ? 1 : md.getVersion();
      if (version != 2)
        new Migrator(report, version);
      return report;
    }
    catch (ParserConfigurationException ex) {
      m_Log.error("readRML: " + ex, ex);
      // The original exception survives only as text in the message; its stack trace reaches only
      // the log.
      throw new IOException(ex.toString());
    }
    catch (SAXException ex) {
      m_Log.error("readRML: " + ex, ex);
      throw new IOException(ex.toString());
    }
  }

  public static RawReport readRML(InputStream is) throws IOException {
    m_Log.debug("readRML(is");
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();  
      // report files never need external entities
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      SAXParser parser = factory.newSAXParser();
      BasicSAXDelegate handler = new EncryptedSAX(new RawReportSAX());
      // The stream is not closed here; the caller keeps it.
      parser.parse(is, handler);
      RawReport report = (RawReport) handler.getObject();
      report.loaded();
      Metadata md = report.getMetadata();
      int version = (md == null) ? 1 : md.getVersion();
      if (version != 2)
        new Migrator(report, version);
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
  
  private static final Logger m_Log = Logger.getLogger(RMLSAXUtil.class);

}
