/*
 * Loads and saves calendar files and caches the parsed Calendar on its FileObject under the
 * CALENDAR attribute. readCalendar parses only when no cached copy exists or the cached one
 * reports it is out of date. writeCalendar serializes through ChoreSAXOut under a file lock and
 * refreshes that cache. clearCache and close drop the cached copy, and deepCopy rebuilds a
 * calendar by streaming its SAX events straight into a new CalendarSAX.
 */
package com.alvator.chore.sax;

import com.alvator.arch.Elixir;
import com.alvator.chore.model.Calendar;
import com.alvator.chore.model.CalendarSAX;
import com.alvator.chore.model.Metadata;
import com.alvator.repository.FileUtil;
import com.alvator.v2.XMLWriter;
import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.swing.SwingUtilities;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * This class is used to read and write calendar files.
 * <p>
 * The files are read using SAX.
 */
public class CalendarLoader {

    public static final String CALENDAR = "Calendar";
    public static final int VERSION = 1;

    /**
     * Requires a non-null fo; close is the variant that tolerates null.
     */
    static public void clearCache(FileObject fo) {
        fo.setAttribute(CALENDAR, null);
    }

    /**
     * Reads the specified calendar file, using the cached calendar if it is up to date.
     *
     * @param fo the calendar file
     * @return the calendar, or null if the file is empty
     */
    static public Calendar readCalendar(FileObject fo) throws IOException {
        Calendar c = (Calendar) fo.getAttribute(CALENDAR);
        if (c == null || !c.isUpToDate()) {
            m_Log.debug("readCalendar(" + fo.getName() + ")");
            try {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                // Don't resolve external entities
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                SAXParser parser = factory.newSAXParser();
                CalendarSAX handler = new CalendarSAX();
                // The whole file is read into memory first, so an empty file is reported as null
                // without invoking the parser; in that case the cache is left as it was.
                byte[] bytes = FileUtil.getBytes(fo);
                if (bytes.length != 0) {
                    parser.parse(new ByteArrayInputStream(bytes), handler);
                    c = (Calendar) handler.getObject();
                    c.setFileObject(fo);
                    c.loaded();
                    // With a GUI and a caller off the Swing event thread, the cache write is
                    // deferred to the event thread, so a read repeated before it runs may parse
                    // the file again. On the event thread, or when headless, the calendar is
                    // stored at once.
                    if (!Elixir.isHeadless() && !SwingUtilities.isEventDispatchThread()) {
                        final Calendar theCalendar = c;
                        SwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                fo.setAttribute(CALENDAR, theCalendar);
                            }

                        });
                    } else {
                        fo.setAttribute(CALENDAR, c);
                    }
                    return c;
                }
                return null;
            } catch (ParserConfigurationException ex) {
                // Parser setup and parse failures are logged with their stack trace, then rethrown
                // as IOException carrying only the exception text.
                m_Log.error("readCalendar: " + ex, ex);
                throw new IOException(ex.toString());
            } catch (SAXException ex) {
                m_Log.error("readCalendar: " + ex, ex);
                throw new IOException(ex.toString());
            }
        }
        return c;
    }

    /**
     * Writes the specified calendar to the specified file.
     *
     * @param t the calendar
     * @param fo the calendar file
     */
    static public void writeCalendar(Calendar t, FileObject fo) throws IOException {
        m_Log.debug("writeCalendar(" + fo.getName() + ")");
        Writer fw = null;
        // The lock is taken before the output stream is opened, and the nested finally blocks
        // close the writer before the lock is released.
        FileLock lock = fo.lock();
        try {
            try {
                fw = new OutputStreamWriter(fo.getOutputStream(lock));
                XMLWriter xmlw = new XMLWriter(fw);
                Metadata md = t.getMetadata();
                // A calendar without metadata gets a new Metadata, so the version and current path
                // can always be stamped before writing.
                if (md == null) {
                    md = new Metadata();
                    t.setMetadata(md);
                }
                md.setVersion(VERSION);
                md.setLocation(fo.getPath());
                ChoreSAXOut.process(xmlw, t, true);
                xmlw.flush();
                // The cache is refreshed and the dirty flag cleared only after flush succeeds; an
                // earlier exception leaves both unchanged.
                fo.setAttribute(CALENDAR, t);
                t.setDirty(false);
            } finally {
                if (fw != null) {
                    fw.close();
                }
            }
        } finally {
            lock.releaseLock();
        }
        // Reached only when both the write and the lock release succeed.
        t.setFileObject(fo);
    }

    static public void close(FileObject fo) {
        if (fo != null) {
            fo.setAttribute(CALENDAR, null);
        }
    }

    static public Calendar deepCopy(Calendar t) {
        CalendarSAX in = new CalendarSAX();
        // Passing false writes without tabbing, and the events feed the CalendarSAX handler
        // directly. The copy keeps the original's file object.
        ChoreSAXOut.process(in, t, false);
        Calendar ret = (Calendar) in.getObject();
        ret.setFileObject(t.getFileObject());
        ret.loaded();
        return ret;
    }

    private static final Logger m_Log = Logger.getLogger(CalendarLoader.class);
}
