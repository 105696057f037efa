/*
 * Loads and saves trigger files, keeping the parsed Trigger on its FileObject under the TRIGGER
 * attribute as a cache. readTrigger reuses the cached trigger while it reports being up to date,
 * and otherwise parses the file again. writeTrigger serializes through ChoreSAXOut under a file
 * lock and replaces the cache. deepCopy builds a new Trigger by replaying the original's SAX
 * events into a fresh TriggerSAX handler.
 */
package com.alvator.chore.sax;

import com.alvator.arch.Elixir;
import com.alvator.chore.model.Metadata;
import com.alvator.chore.model.Trigger;
import com.alvator.chore.model.TriggerSAX;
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
 * This class is used to read and write trigger files.
 * <p>
 * The files are read using SAX.
 */
public class TriggerLoader {

    public static final String TRIGGER = "Trigger";
    public static final int VERSION = 1;

    /**
     * fo must not be null here; close checks for null before clearing.
     */
    static public void clearCache(FileObject fo) {
        fo.setAttribute(TRIGGER, null);
    }

    /**
     * Reads the specified trigger file, using the cached trigger if it is up to date.
     *
     * @param fo the trigger file
     * @return the trigger, or null if the file is empty
     */
    static public Trigger readTrigger(FileObject fo) throws IOException {
        Trigger t = (Trigger) fo.getAttribute(TRIGGER);
        if (t == null || !t.isUpToDate()) {
            m_Log.debug("readTrigger(" + fo.getName() + ")");
            try {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                // Don't resolve external entities
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                SAXParser parser = factory.newSAXParser();
                TriggerSAX handler = new TriggerSAX();
                // The bytes are read in full first, so a zero-length file returns null without
                // parsing and without touching the cache.
                byte[] bytes = FileUtil.getBytes(fo);
                if (bytes.length != 0) {
                    parser.parse(new ByteArrayInputStream(bytes), handler);
                    t = (Trigger) handler.getObject();
                    t.setFileObject(fo);
                    t.loaded();
                    // With a GUI and a caller off the Swing event thread, storing the cache is
                    // posted to the event thread. Until it runs, another read can find no fresh
                    // cache and parse again.
                    if (!Elixir.isHeadless() && !SwingUtilities.isEventDispatchThread()) {
                        final Trigger theTrigger = t;
                        SwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                fo.setAttribute(TRIGGER, theTrigger);
                            }

                        });
                    } else {
                        fo.setAttribute(TRIGGER, t);
                    }
                    return t;
                }
                return null;
            } catch (ParserConfigurationException ex) {
                // Configuration and parse errors are logged with their stack trace, then rethrown
                // as IOException holding only the error text.
                m_Log.error("readTrigger: " + ex, ex);
                throw new IOException(ex.toString());
            } catch (SAXException ex) {
                m_Log.error("readTrigger: " + ex, ex);
                throw new IOException(ex.toString());
            }
        }
        return t;
    }

    /**
     * Writes the specified trigger to the specified file.
     *
     * @param t the trigger
     * @param fo the trigger file
     */
    static public void writeTrigger(Trigger t, FileObject fo) throws IOException {
        m_Log.debug("writeTrigger(" + fo.getName() + ")");
        Writer fw = null;
        // Locking comes before opening the stream. The inner finally closes the writer, and the
        // outer one then releases the lock, even on failure.
        FileLock lock = fo.lock();
        try {
            try {
                fw = new OutputStreamWriter(fo.getOutputStream(lock));
                XMLWriter xmlw = new XMLWriter(fw);
                Metadata md = t.getMetadata();
                if (md == null) {
                    md = new Metadata();
                    t.setMetadata(md);
                }
                // Missing metadata is created, so the version constant and the file's path are
                // always set before writing.
                md.setVersion(VERSION);
                md.setLocation(fo.getPath());
                ChoreSAXOut.process(xmlw, t, true);
                xmlw.flush();
                // The trigger is cached and marked clean only after a successful flush.
                fo.setAttribute(TRIGGER, t);
                t.setDirty(false);
            } finally {
                if (fw != null) {
                    fw.close();
                }
            }
        } finally {
            lock.releaseLock();
        }
        // Runs only if writing and releasing the lock raised nothing.
        t.setFileObject(fo);
    }

    static public void close(FileObject fo) {
        if (fo != null) {
            fo.setAttribute(TRIGGER, null);
        }
    }

    static public Trigger deepCopy(Trigger t) {
        TriggerSAX in = new TriggerSAX();
        // Passing false selects untabbed output. The copy keeps the original's file object and is
        // marked loaded.
        ChoreSAXOut.process(in, t, false);
        Trigger ret = (Trigger) in.getObject();
        ret.setFileObject(t.getFileObject());
        ret.loaded();
        return ret;
    }

    private static final Logger m_Log = Logger.getLogger(TriggerLoader.class);
}
