/*
 * Reads, writes and releases stylesheets, using a FileObject attribute named Stylesheet as a cache
 * so that a file maps to its loaded Stylesheet. read returns the cached object or parses the file
 * with SAX into a new one. write serialises the stylesheet through RMLSAXOut under a file lock and
 * moves the cache entry to the target file, and close clears that entry.
 */
package com.alvator.erd.reportdesigner.style;

import com.alvator.report2.raw.RMLSAXOut;
import com.alvator.report2.raw.model.Stylesheet;
import com.alvator.report2.raw.model.StylesheetSAX;
import com.alvator.v2.XMLWriter;
import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.swing.SwingUtilities;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

public class StylesheetUtil {

  /**
   * A cached stylesheet is returned without reading the file. The attribute is set later on the
   * Swing event thread, so a second read before that runs parses the file again and yields a
   * separate object. Parser setup and parse errors are logged and rethrown as IOException.
   */
  public static Stylesheet read(final FileObject fo) throws IOException {
    Stylesheet ss = (Stylesheet)fo.getAttribute("Stylesheet");
    if(ss != null) return ss;

    try {
      m_Log.debug("read(" + fo.getName() + ")");
      SAXParserFactory factory = SAXParserFactory.newInstance();
      // do not resolve external entities or DTDs
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      SAXParser parser = factory.newSAXParser();
      StylesheetSAX handler = new StylesheetSAX();
      InputStream is = fo.getInputStream();
      try {
        parser.parse(is, handler);
      } finally {
        // The input stream is closed even when parsing fails.
        if(is != null) is.close();
      }
      ss = (Stylesheet)handler.getObject();
      ss.setFileObject(fo);
      ss.loaded();
      final Stylesheet thisSS = ss;
      SwingUtilities.invokeLater(new Runnable() {
        public void run() { fo.setAttribute("Stylesheet", thisSS); }
      });
    } catch(ParserConfigurationException ex) {
      m_Log.error("read: " + ex, ex);
      throw new IOException(ex.toString());
    } catch(SAXException ex) {
      m_Log.error("read: " + ex, ex);
      throw new IOException(ex.toString());
    }

    return ss;
  }

  public static void write(FileObject fo, Stylesheet ss) throws IOException {
    m_Log.debug("write(" + fo.getName() + ")");
    Writer fw = null;
    // The lock is taken before the output stream is opened and released in the inner finally, so
    // it is freed even if closing the writer throws.
    FileLock lock = fo.lock();
    try {
      fw = new OutputStreamWriter(fo.getOutputStream(lock));
      XMLWriter xmlw = new XMLWriter(fw);
      RMLSAXOut.process(xmlw, ss, true);
      xmlw.flush();
      FileObject oldFo = ss.getFileObject();
      // On save as to another file, the old file's cache entry is cleared so the stylesheet stays
      // cached only under its new file. This happens only after the content has been written and
      // flushed.
      if(oldFo != null && oldFo != fo) oldFo.setAttribute("Stylesheet", null);
      ss.setFileObject(fo);
      fo.setAttribute("Stylesheet", ss);
    } finally {
      try {
        if(fw != null) fw.close();
      } finally {
        lock.releaseLock();
      }
    }
  }

  public static void close(Stylesheet ss) {
    // A stylesheet with no file object has no cache entry, so nothing is cleared.
    FileObject fo = ss.getFileObject();
    if(fo != null) {
      fo.setAttribute("Stylesheet", null);
    }
  }

  private static final Logger m_Log = Logger.getLogger(StylesheetUtil.class);
}
