package com.alvator.arch.mime;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The MIME types the applications read and write, with their file extensions. An archive type
 * ("application/x-...-zip") is a zip of pages whose own type is its contents type.
 */
public final class MIMETypes
{
    private MIMETypes()
    {
    }

    /**
     * The extension of the MIME type, dot included (".pdf"); "" when the type is not known.
     */
    public static String getExtension(String mimeType)
    {
        if (mimeType == null)
        {
            return "";
        }
        String ext = EXTENSIONS.get(base(mimeType));
        return ext != null ? ext : "";
    }

    /**
     * The MIME type of a file extension, with or without its dot and in any case; null when the
     * extension is not known.
     */
    public static String getMimeType(String ext)
    {
        if (ext == null)
        {
            return null;
        }
        String e = ext.trim().toLowerCase(Locale.ENGLISH);
        if (e.startsWith("."))
        {
            e = e.substring(1);
        }
        return TYPES.get(e);
    }

    /**
     * True for a zip archive of rendered pages, such as "application/x-png-zip".
     */
    public static boolean isArchiveMimeType(String mimeType)
    {
        return mimeType != null && CONTENTS.containsKey(base(mimeType));
    }

    /**
     * The MIME type of the pages in an archive type ("image/png" for "application/x-png-zip");
     * the type itself when it is no archive.
     */
    public static String getContents(String mimeType)
    {
        if (mimeType == null)
        {
            return null;
        }
        String contents = CONTENTS.get(base(mimeType));
        return contents != null ? contents : mimeType;
    }

    /**
     * True for outputs that are scaled or printed rather than shown pixel for pixel (PDF,
     * PostScript, PCL, XPS, SVG), whose text is measured with fractional metrics.
     */
    public static boolean isUseFractionalMetrics(String mimeType)
    {
        return mimeType != null && FRACTIONAL.containsKey(getContents(base(mimeType)));
    }

    /**
     * All known MIME types with their extensions (dot included), in a fixed order.
     */
    public static Map<String, String> getExtensions()
    {
        return Collections.unmodifiableMap(EXTENSIONS);
    }

    /**
     * All known extensions (without dot) with their MIME types.
     */
    static Map<String, String> getTypes()
    {
        return Collections.unmodifiableMap(TYPES);
    }

    private static String base(String mimeType)
    {
        int idx = mimeType.indexOf(';');
        String s = idx >= 0 ? mimeType.substring(0, idx) : mimeType;
        return s.trim().toLowerCase(Locale.ENGLISH);
    }

    private static void add(String mimeType, String ext)
    {
        if (!EXTENSIONS.containsKey(mimeType))
        {
            EXTENSIONS.put(mimeType, "." + ext);
        }
        if (!TYPES.containsKey(ext))
        {
            TYPES.put(ext, mimeType);
        }
    }

    private static final Map<String, String> EXTENSIONS = new LinkedHashMap<String, String>();
    private static final Map<String, String> TYPES = new HashMap<String, String>();
    private static final Map<String, String> CONTENTS = new HashMap<String, String>();
    private static final Map<String, Boolean> FRACTIONAL = new HashMap<String, Boolean>();

    static
    {
        add("application/pdf", "pdf");
        add("text/html", "html");
        add("text/html", "htm");
        add("application/xhtml+xml", "xhtml");
        add("text/xml", "xml");
        add("application/xml", "xml");
        add("text/plain", "txt");
        add("text/plain", "log");
        add("text/csv", "csv");
        add("text/comma-separated-values", "csv");
        add("text/css", "css");
        add("text/javascript", "js");
        add("application/json", "json");
        add("text/xsl", "xsl");
        add("application/rtf", "rtf");
        add("text/rtf", "rtf");
        add("application/postscript", "ps");
        add("application/vnd.hp-pcl", "pcl");
        add("application/vnd.ms-excel", "xls");
        add("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "xlsx");
        add("application/vnd.openxmlformats-officedocument.wordprocessingml.document", "docx");
        add("application/vnd.openxmlformats-officedocument.presentationml.presentation", "pptx");
        add("application/vnd.ms-powerpoint", "ppt");
        add("application/msword", "doc");
        add("application/vnd.oasis.opendocument.text", "odt");
        add("application/vnd.oasis.opendocument.spreadsheet", "ods");
        add("application/vnd.ms-xpsdocument", "xps");
        add("application/x-shockwave-flash", "swf");
        add("application/x-glint", "glint");
        add("text/x-lpt", "lpt");
        add("text/x-rml-logical", "rml");
        add("application/x-rml-interactive", "rmi");
        add("text/x-report-template", "rml");
        add("text/x-datasource", "ds");
        add("text/x-ds-pool", "pool");
        add("text/x-perspective", "pml");
        add("text/x-map", "map");
        add("text/x-job", "job");
        add("binary/x-universe", "universe");
        add("application/x-esri-shapefile", "shp");
        add("application/x-dbf", "dbf");
        add("image/png", "png");
        add("image/jpeg", "jpg");
        add("image/jpeg", "jpeg");
        add("image/gif", "gif");
        add("image/tiff", "tif");
        add("image/tiff", "tiff");
        add("image/bmp", "bmp");
        add("image/vnd.wap.wbmp", "wbmp");
        add("image/svg+xml", "svg");
        add("application/zip", "zip");
        add("application/x-java-archive", "jar");
        add("application/x-java-jnlp-file", "jnlp");
        add("application/x-html-zip", "zip");
        add("application/x-xhtml-zip", "zip");
        add("application/x-png-zip", "zip");
        add("application/x-jpeg-zip", "zip");
        add("application/x-tiff-zip", "zip");
        add("application/x-bmp-zip", "zip");
        add("application/x-wbmp-zip", "zip");
        add("application/x-svg-zip", "zip");
        add("application/x-docx-pdf-zip", "zip");

        CONTENTS.put("application/x-html-zip", "text/html");
        CONTENTS.put("application/x-xhtml-zip", "application/xhtml+xml");
        CONTENTS.put("application/x-png-zip", "image/png");
        CONTENTS.put("application/x-jpeg-zip", "image/jpeg");
        CONTENTS.put("application/x-tiff-zip", "image/tiff");
        CONTENTS.put("application/x-bmp-zip", "image/bmp");
        CONTENTS.put("application/x-wbmp-zip", "image/vnd.wap.wbmp");
        CONTENTS.put("application/x-svg-zip", "image/svg+xml");
        CONTENTS.put("application/x-docx-pdf-zip", "application/pdf");

        FRACTIONAL.put("application/pdf", Boolean.TRUE);
        FRACTIONAL.put("application/postscript", Boolean.TRUE);
        FRACTIONAL.put("application/vnd.hp-pcl", Boolean.TRUE);
        FRACTIONAL.put("application/vnd.ms-xpsdocument", Boolean.TRUE);
        FRACTIONAL.put("image/svg+xml", Boolean.TRUE);
    }
}
