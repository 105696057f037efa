package com.alvator.opc;

import org.jdom2.Document;
import org.jdom2.input.SAXBuilder;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.log4j.Logger;

/**
 * Reads a zipped OPC package. XML parts become XMLPart, relationship parts are attached to the
 * part (or package) they belong to, [Content_Types].xml gives every part its content type, and
 * all other parts become BinaryPart.
 */
public class ZipReader
{
    /**
     * The input is not a package of the expected kind.
     */
    public static class FileFormatException extends IOException
    {
        private static final long serialVersionUID = 1L;

        public FileFormatException(String msg)
        {
            super(msg);
        }
    }

    public static Package read(File f)
        throws IOException
    {
        InputStream is = new BufferedInputStream(new FileInputStream(f));
        try {
            return read(is);
        } finally {
            is.close();
        }
    }

    /**
     * Reads the whole package; the stream is not closed.
     */
    public static Package read(InputStream is)
        throws IOException
    {
        Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
        ZipInputStream zis = new ZipInputStream(is);
        ZipEntry ze;
        byte[] buf = new byte[8192];
        while ((ze = zis.getNextEntry()) != null) {
            if (ze.isDirectory()) {
                continue;
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int n;
            while ((n = zis.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            String name = ze.getName();
            entries.put(name.startsWith("/") ? name : "/" + name, bos.toByteArray());
        }
        if (entries.isEmpty()) {
            throw new FileFormatException("Not a zip package");
        }
        byte[] ctBytes = entries.remove(ContentTypes.NAME);
        if (ctBytes == null) {
            throw new FileFormatException("No [Content_Types].xml in the package");
        }
        Map<String, String> types = ContentTypes.read(parse(ContentTypes.NAME, ctBytes));

        Package pkg = new Package();
        Map<String, RelationshipsPart> rels = new LinkedHashMap<String, RelationshipsPart>();
        for (Map.Entry<String, byte[]> e : entries.entrySet()) {
            String name = e.getKey();
            byte[] bytes = e.getValue();
            String ext = ContentTypes.getExtension(name);
            String type = types.get(name);
            if (type == null) {
                type = types.get(ext);
            }
            if ("rels".equals(ext) && Part.getSourceName(name) != null) {
                rels.put(name, new RelationshipsPart(name, parse(name, bytes)));
            } else if (isXML(ext, type)) {
                Document doc = parse(name, bytes);
                if (doc != null) {
                    pkg.addPart(new XMLPart(name, type, doc));
                } else {
                    pkg.addPart(new BinaryPart(name, type, bytes));
                }
            } else {
                pkg.addPart(new BinaryPart(name, type, bytes));
            }
        }
        for (Map.Entry<String, RelationshipsPart> e : rels.entrySet()) {
            String source = Part.getSourceName(e.getKey());
            if ("/".equals(source)) {
                pkg.setRelationships(e.getValue());
            } else {
                Part part = pkg.getPart(source);
                if (part != null) {
                    part.setRelationships(e.getValue());
                } else {
                    m_Log.warn("Relationships without a source part: " + e.getKey());
                }
            }
        }
        return pkg;
    }

    private static boolean isXML(String ext, String type)
    {
        if ("xml".equals(ext) || "rels".equals(ext) || "vml".equals(ext)) {
            return true;
        }
        return type != null && (type.endsWith("+xml") || type.endsWith("/xml"));
    }

    private static Document parse(String name, byte[] bytes)
        throws FileFormatException
    {
        try {
            SAXBuilder sb = new SAXBuilder();
            sb.setExpandEntities(false);
            return sb.build(new ByteArrayInputStream(bytes));
        } catch (Exception ex) {
            if (ContentTypes.NAME.equals(name)) {
                throw new FileFormatException("Unreadable " + name + ": " + ex.getMessage());
            }
            m_Log.warn("Part " + name + " is not well-formed XML, kept as bytes: " + ex.getMessage());
            return null;
        }
    }

    private static final Logger m_Log = Logger.getLogger(ZipReader.class);
}
