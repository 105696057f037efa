package com.alvator.map.sax;

import com.alvator.map.model.MapFile;
import com.alvator.v2.XMLWriter;
import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;

/**
 * Reads and writes map files.
 */
public class MapFileLoader
{
    private MapFileLoader()
    {
    }

    public static MapFile readMap(FileObject fo) throws IOException
    {
        if (fo == null) {
            throw new IOException("Map file not found");
        }
        InputStream is = fo.getInputStream();
        try {
            return readMap(is);
        } finally {
            is.close();
        }
    }

    /**
     * Parses a map file. A parse error is thrown as an IOException.
     */
    public static MapFile readMap(InputStream is) throws IOException
    {
        try {
            SAXParser parser = newParserFactory().newSAXParser();
            MapFileSAX handler = new MapFileSAX();
            parser.parse(is, handler);
            MapFile map = (MapFile) handler.getObject();
            map.loaded();
            return map;
        } catch (IOException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new IOException("Can't read map file: " + ex, ex);
        }
    }

    public static void writeMapFile(MapFile map, FileObject fo) throws IOException
    {
        m_Log.debug("writeMapFile(" + fo.getName() + ")");
        Writer w = null;
        FileLock lock = fo.lock();
        try {
            w = new OutputStreamWriter(fo.getOutputStream(lock), "UTF-8");
            writeMapFile(map, w);
        } finally {
            try {
                if (w != null) {
                    w.close();
                }
            } finally {
                lock.releaseLock();
            }
        }
    }

    /**
     * Writes the map file as indented XML and flushes the writer, leaving it open.
     */
    public static void writeMapFile(MapFile map, Writer w) throws IOException
    {
        XMLWriter xmlw = new XMLWriter(w);
        new MapFileSAXOut(xmlw, map, true);
        xmlw.flush();
    }

    /** A parser that resolves no external entities or DTDs. */
    private static SAXParserFactory newParserFactory()
    {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        try {
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (Exception ex) {
            m_Log.warn("cannot disable external entities: " + ex);
        }
        return factory;
    }

    private static final Logger m_Log = Logger.getLogger(MapFileLoader.class);
}
