package com.alvator.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.MalformedURLException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Helpers for local files, file names and stream copying.
 */
public final class FileUtil {

    private static final int BUFFER_SIZE = 8192;

    private static final Logger m_Log = Logger.getLogger(FileUtil.class);

    /** Extensions (without dot) for the MIME types output files are written as. */
    private static final Map<String, String> MIME_EXTENSIONS = new HashMap<String, String>();

    static {
        MIME_EXTENSIONS.put("application/pdf", "pdf");
        MIME_EXTENSIONS.put("text/html", "html");
        MIME_EXTENSIONS.put("text/plain", "txt");
        MIME_EXTENSIONS.put("text/csv", "csv");
        MIME_EXTENSIONS.put("text/comma-separated-values", "csv");
        MIME_EXTENSIONS.put("text/xml", "xml");
        MIME_EXTENSIONS.put("application/xml", "xml");
        MIME_EXTENSIONS.put("application/json", "json");
        MIME_EXTENSIONS.put("application/rtf", "rtf");
        MIME_EXTENSIONS.put("text/rtf", "rtf");
        MIME_EXTENSIONS.put("application/msword", "doc");
        MIME_EXTENSIONS.put("application/vnd.openxmlformats-officedocument.wordprocessingml.document", "docx");
        MIME_EXTENSIONS.put("application/vnd.ms-excel", "xls");
        MIME_EXTENSIONS.put("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "xlsx");
        MIME_EXTENSIONS.put("application/vnd.ms-powerpoint", "ppt");
        MIME_EXTENSIONS.put("application/vnd.openxmlformats-officedocument.presentationml.presentation", "pptx");
        MIME_EXTENSIONS.put("application/vnd.oasis.opendocument.text", "odt");
        MIME_EXTENSIONS.put("application/vnd.oasis.opendocument.spreadsheet", "ods");
        MIME_EXTENSIONS.put("application/zip", "zip");
        MIME_EXTENSIONS.put("application/postscript", "ps");
        MIME_EXTENSIONS.put("application/vnd.hp-pcl", "pcl");
        MIME_EXTENSIONS.put("image/png", "png");
        MIME_EXTENSIONS.put("image/jpeg", "jpg");
        MIME_EXTENSIONS.put("image/gif", "gif");
        MIME_EXTENSIONS.put("image/bmp", "bmp");
        MIME_EXTENSIONS.put("image/tiff", "tif");
        MIME_EXTENSIONS.put("image/svg+xml", "svg");
        MIME_EXTENSIONS.put("application/x-shockwave-flash", "swf");
    }

    private FileUtil() {
    }

    /**
     * Closes quietly: null is ignored and a failure is only logged at debug level.
     */
    public static void close(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ex) {
            m_Log.debug("close failed: " + ex);
        }
    }

    /**
     * Copies everything from in to out and returns the number of bytes copied. Neither stream is
     * closed; out is flushed.
     */
    public static long copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[BUFFER_SIZE];
        long total = 0;
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
            total += n;
        }
        out.flush();
        return total;
    }

    /**
     * Copies every character from in to out and returns the count. When close is true both are
     * closed afterwards (also on failure); otherwise out is only flushed.
     */
    public static long copyStream(Reader in, Writer out, boolean close) throws IOException {
        try {
            char[] buf = new char[BUFFER_SIZE];
            long total = 0;
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                total += n;
            }
            out.flush();
            return total;
        } finally {
            if (close) {
                close(in);
                close(out);
            }
        }
    }

    /**
     * Reads the whole stream into a byte array. The stream is not closed.
     */
    public static byte[] loadBytes(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        copyStream(is, bos);
        return bos.toByteArray();
    }

    /**
     * Reads the whole file into a byte array.
     */
    public static byte[] loadBytes(File f) throws IOException {
        InputStream is = new FileInputStream(f);
        try {
            return loadBytes(is);
        } finally {
            close(is);
        }
    }

    /**
     * Reads the whole file as UTF-8 text.
     */
    public static String load(File f) throws IOException {
        Reader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8);
        try {
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[BUFFER_SIZE];
            int n;
            while ((n = r.read(buf)) > 0) {
                sb.append(buf, 0, n);
            }
            return sb.toString();
        } finally {
            close(r);
        }
    }

    /**
     * Deletes a file or a directory with everything below it. Returns true when it is gone
     * afterwards (a missing file counts as deleted).
     */
    public static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (!dir.exists()) {
            return true;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }

    /**
     * The file as a URL string, e.g. "file:/C:/temp/a.xml".
     */
    public static String asURL(File f) {
        try {
            return f.getAbsoluteFile().toURI().toURL().toString();
        } catch (MalformedURLException ex) {
            return "file:" + f.getAbsolutePath().replace('\\', '/');
        }
    }

    /**
     * A file of the given name in the JVM's temporary directory. Nothing is created.
     */
    public static File getTempFile(String filename) {
        return new File(System.getProperty("java.io.tmpdir"), filename);
    }

    /**
     * The text after the last '/' or '\\'; the whole string when there is no separator. A
     * trailing separator is ignored, so "/a/b/" gives "b".
     */
    public static String getLastPath(String path) {
        if (path == null) {
            return null;
        }
        String p = path;
        while (p.length() > 1 && (p.endsWith("/") || p.endsWith("\\"))) {
            p = p.substring(0, p.length() - 1);
        }
        int idx = Math.max(p.lastIndexOf('/'), p.lastIndexOf('\\'));
        return idx < 0 ? p : p.substring(idx + 1);
    }

    /** Index of the dot that starts the extension of the last path part, or -1. */
    private static int extensionDot(String name) {
        int dot = name.lastIndexOf('.');
        int sep = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return dot > sep ? dot : -1;
    }

    /**
     * The extension of the last path part without the dot, e.g. "rml" for "/a/b.rml". Returns ""
     * when there is none (or for null).
     */
    public static String getExtension(String name) {
        if (name == null) {
            return "";
        }
        int dot = extensionDot(name);
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * Replaces (or adds) the extension. ext may be given with or without the leading dot; an empty
     * or null ext removes the extension. "/a/b.rml" with "pdf" gives "/a/b.pdf".
     */
    public static String setExtension(String name, String ext) {
        if (name == null) {
            return null;
        }
        String base = getNameWithoutExtension(name);
        if (ext == null || ext.length() == 0 || ".".equals(ext)) {
            return base;
        }
        return ext.startsWith(".") ? base + ext : base + "." + ext;
    }

    /**
     * The name with its extension (and the dot) removed; unchanged when there is none.
     */
    public static String getNameWithoutExtension(String name) {
        if (name == null) {
            return null;
        }
        int dot = extensionDot(name);
        return dot < 0 ? name : name.substring(0, dot);
    }

    /**
     * Removes the given extension (with or without dot, compared ignoring case) when the name
     * ends with it; otherwise the name is returned unchanged.
     */
    public static String getNameWithoutExtension(String name, String ext) {
        if (name == null || ext == null || ext.length() == 0) {
            return name;
        }
        String dotExt = ext.startsWith(".") ? ext : "." + ext;
        if (name.length() > dotExt.length()
                && name.regionMatches(true, name.length() - dotExt.length(), dotExt, 0, dotExt.length())) {
            return name.substring(0, name.length() - dotExt.length());
        }
        return name;
    }

    /**
     * Makes a file name for output of the given MIME type: the name is kept when it already ends
     * with the type's extension, otherwise the extension is appended ("report" + application/pdf
     * gives "report.pdf"). Unknown or empty MIME types leave the name unchanged.
     */
    public static String getFilename(String name, String mimeType) {
        if (name == null || StringUtil.isEmpty(mimeType)) {
            return name;
        }
        String mime = mimeType.toLowerCase(Locale.ROOT);
        int semi = mime.indexOf(';');
        if (semi >= 0) {
            mime = mime.substring(0, semi).trim();
        }
        String ext = MIME_EXTENSIONS.get(mime);
        if (ext == null) {
            return name;
        }
        if (ext.equalsIgnoreCase(getExtension(name))) {
            return name;
        }
        return name + "." + ext;
    }
}
