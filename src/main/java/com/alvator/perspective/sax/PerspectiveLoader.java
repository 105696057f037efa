package com.alvator.perspective.sax;

import com.alvator.arch.Elixir;
import com.alvator.arch.ISecurity;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.input.sax.SAXHandler;
import org.jdom2.output.SAXOutputter;
import com.alvator.perspective.model.Metadata;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.model.PerspectiveSAX;
import com.alvator.util.FileUtil;
import com.alvator.v2.XMLWriter;
import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;
import com.alvator.xml.EncryptWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Load a Perspective Markup Language (PML) file into in-memory model format.
 */
public class PerspectiveLoader {

    /**
     * Has a Perspective already been loaded and attached to this file object?
     */
    public static boolean isLoaded(FileObject fo) {
        return fo.getAttribute(PERSPECTIVE) != null;
    }
    
    /**
     * Have we already been viewed? If so, don't re-view.
     */
    public static boolean isViewed(FileObject fo) {
        return fo.getAttribute("PanelView") != null;
    }
    
    /**
     * Read a Perspective from its .pml file, reusing the one attached to the
     * file object while it is up to date.
     */
    public static Perspective readPML(final FileObject fo) throws IOException {
        Perspective p = (Perspective)fo.getAttribute(PERSPECTIVE);
        // The attached Perspective is reused only while it is up to date; otherwise the file is
        // parsed again.
        if (p == null || !p.isUpToDate()) {
            m_Log.debug("readPML(" + fo.getName() + ")");
            try {
            
                SAXBuilder sb = new SAXBuilder();
                // Every external entity or DTD reference resolves to an in-memory reader, so
                // parsing never opens the referenced system ID.
                sb.setEntityResolver(new EntityResolver() {
                        @Override
                        public InputSource resolveEntity(String publicId, String systemId) {
                            return new InputSource(new StringReader(""));
                        }
                });
                InputStream is = fo.getInputStream();
                Document doc = null;
                try {
                    doc = sb.build(is);
                } finally {
                    // The stream is closed even when the build fails.
                    FileUtil.close(is);
                }
                Element root = doc.getRootElement();
                // Encrypted files are recognised only by the root element name prefix, and are
                // unwrapped before the document is replayed into the handler.
                if (root.getName().startsWith("encrypted-")) {
                    doc = EncryptWrapper.unwrap(doc);
                }
                
                SAXOutputter out = new SAXOutputter();
                PerspectiveSAX handler = new PerspectiveSAX();
                out.setContentHandler(handler);
                // Replays the document as SAX events into the handler that builds the model.
                out.output(doc);

                p = (Perspective)handler.getObject();
                p.setFileObject(fo);
                
                p.loaded();
                
                // Migrate, if necessary. Files without metadata are version 1.
                int version;
                Metadata md = p.getMetadata();
                if (md == null) {
                    version = 1;
                } else {
                    // Any version other than VERSION goes to the Migrator, including versions
                    // newer than VERSION.
                    version = md.getVersion();
                }
                if (version != VERSION) {
                    new Migrator(p, version);
                }
                // Cleared after migration, so a loaded file starts clean. The new version number
                // is only stored by the next writePML.
                p.setDirty(false);
                
                // With a GUI, the attribute is only set on the event thread. When called from
                // another thread, isLoaded may still be false after this returns, and a second
                // call before the runnable runs parses the file again.
                if (!Elixir.isHeadless() && !SwingUtilities.isEventDispatchThread()) {
                    final Perspective thePerspective = p;
                    SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                fo.setAttribute(PERSPECTIVE, thePerspective);
                            }
                    });
                } else {
                    fo.setAttribute(PERSPECTIVE, p);
                }
            } catch (JDOMException ex) {
                m_Log.error("readPML: " + ex, ex);
                // Only the message is kept in the IOException; the cause is logged above.
                throw new IOException("Error reading PML: " + ex);
            }
        }
        return p;
    }

    /**
     * Write a perspective to a PML file, encrypted if its security says so.
     */
    public static void writePML(Perspective p, FileObject fo) throws IOException {
        
        // Where it'll be written to, in this XML file, and update the
        // version number.
        Metadata md = p.getMetadata();
        // Metadata is created if absent, and version and location are set before branching, so
        // both writers store them.
        if (md == null) {
            md = new Metadata();
            p.setMetadata(md);
        }
        md.setVersion(VERSION);
        md.setLocation(fo.getPath());
        
        ISecurity sec = p.getAdapter(ISecurity.class);
        if (sec != null && sec.isEncrypted()) {
            writeEncryptedPML(p, fo);
        } else {
            writePlainPML(p, fo);
        }
    }
    
    private static void writePlainPML(Perspective p, FileObject fo) throws IOException {
        m_Log.debug("writePlainPML(" + fo.getName() + ")");

        Writer fw = null;
        // Locked before the try, so a failed lock() leaves nothing to release. The writer is
        // closed before the lock is released.
        FileLock lock = fo.lock();
        try {
            fw = new OutputStreamWriter(fo.getOutputStream(lock));
            XMLWriter xmlw = new XMLWriter(fw);
            PMLSAXOut.process(xmlw, p, true);
            xmlw.flush();
            p.setDirty(false);
            // Reached only after a successful flush, so a failed write leaves the dirty flag and
            // the attribute as they were. A save-as drops it from the file it was cached on.
            FileObject oldFo = p.getFileObject();
            if (oldFo != null && oldFo != fo && oldFo.getAttribute(PERSPECTIVE) == p) oldFo.setAttribute(PERSPECTIVE, null);
            fo.setAttribute(PERSPECTIVE, p);
        } finally {
            try {
                if (fw != null) {
                    fw.close();
                }
            } finally {
                lock.releaseLock();
            }
        }
        // Reached only when the write succeeded.
        p.setFileObject(fo);
    }
    
    private static void writeEncryptedPML(Perspective p, FileObject fo) throws IOException {
        m_Log.debug("writeEncryptedPML(" + fo.getName() + ")");

        Writer fw = null;
        FileLock lock = fo.lock();
        try {
            SAXHandler handler = new SAXHandler();
            PMLSAXOut.process(handler, p, false);
            Document doc = handler.getDocument();
            // The whole document is built and wrapped before the output stream is requested, so a
            // failure in wrap happens before any output is opened.
            Document enc = EncryptWrapper.wrap(doc);
            fw = new OutputStreamWriter(fo.getOutputStream(lock));
            XMLWriter xmlw = new XMLWriter(fw);
            SAXOutputter out = new SAXOutputter(xmlw);
            out.output(enc);
            xmlw.flush();
            p.setDirty(false);
            FileObject oldFo = p.getFileObject();
            if (oldFo != null && oldFo != fo && oldFo.getAttribute(PERSPECTIVE) == p) oldFo.setAttribute(PERSPECTIVE, null);
            fo.setAttribute(PERSPECTIVE, p);
        } catch (JDOMException ex) {
            m_Log.error("Error writing encrypted data: " + ex, ex);
            throw new IOException("Error writing encrypted data: " + ex);
        } finally {
            try {
                if (fw != null) {
                    fw.close();
                }
            } finally {
                lock.releaseLock();
            }
        }
        p.setFileObject(fo);
    }
    
    /**
     * Make a complete copy of a Perspective - goes deep.
     */
    public static Perspective deepCopy(Perspective p) {
        PerspectiveSAX in = new PerspectiveSAX();
        // A round trip through SAX events gives a new model. The copy shares the same file object
        // but is not attached to it.
        PMLSAXOut.process(in, p, false);
        Perspective ret = (Perspective)in.getObject();
        ret.setFileObject(p.getFileObject());
        ret.loaded();
        return ret; 
    }
    
    /**
     * Close the fileobject behind this view. Null out in-memory perspective.
     */
    public static void close(Perspective p) {
        FileObject fo = p.getFileObject();
        if (fo != null) {
            // The next readPML parses the file again, and isLoaded returns false until then.
            fo.setAttribute(PERSPECTIVE, null);
        }
    }

    /**
     * An {@link com.alvator.v2.repository.FileObject} instance can have
     * attribute {@link #PERSPECTIVE} set on it, which is our parsed
     * Perspective.
     */
    public static final String PERSPECTIVE = "Perspective";

    /**
     * Current file format version. It is written into the metadata on save;
     * files with another version are migrated on load.
     */
    public static final int VERSION = 2;
    
    private final static Logger m_Log = Logger.getLogger(PerspectiveLoader.class);
}
