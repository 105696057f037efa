package com.alvator.opc;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The [Content_Types].xml part. It lists the content type of every part of its package as the
 * package is when written: common extensions (rels, xml, images) as Default entries and every
 * other part as an Override. Add it after the other parts; it replaces a content types part read
 * with the package.
 */
public class ContentTypes extends XMLPart
{
    public static final String NAME = "/[Content_Types].xml";
    public static final Namespace NS = Namespace.getNamespace("http://schemas.openxmlformats.org/package/2006/content-types");

    public ContentTypes(Package pkg)
    {
        super(NAME, null, null);
        m_Package = pkg;
    }

    /**
     * The default content type of a file extension (lower case, without the dot), or null.
     */
    public static String getDefaultType(String extension)
    {
        return DEFAULTS.get(extension.toLowerCase());
    }

    public static String getExtension(String partName)
    {
        int slash = partName.lastIndexOf('/');
        int dot = partName.lastIndexOf('.');
        return dot > slash ? partName.substring(dot + 1).toLowerCase() : "";
    }

    @Override
    public Document getDocument()
    {
        Map<String, String> defaults = new LinkedHashMap<String, String>();
        Map<String, String> overrides = new LinkedHashMap<String, String>();
        defaults.put("rels", RelationshipsPart.CONTENT_TYPE);
        defaults.put("xml", "application/xml");
        for (Part part : m_Package.getParts()) {
            if (part == this || part instanceof ContentTypes || part instanceof RelationshipsPart) {
                continue;
            }
            String ext = getExtension(part.getName());
            String type = part.getContentType();
            String def = DEFAULTS.get(ext);
            if (type == null) {
                type = def != null ? def : "application/octet-stream";
            }
            if (!"xml".equals(ext) && !defaults.containsKey(ext) && type.equals(def)) {
                defaults.put(ext, type);
            } else if (!type.equals(defaults.get(ext))) {
                overrides.put(part.getName(), type);
            }
        }
        Element root = new Element("Types", NS);
        for (Map.Entry<String, String> e : defaults.entrySet()) {
            Element d = new Element("Default", NS);
            d.setAttribute("Extension", e.getKey());
            d.setAttribute("ContentType", e.getValue());
            root.addContent(d);
        }
        for (Map.Entry<String, String> e : overrides.entrySet()) {
            Element o = new Element("Override", NS);
            o.setAttribute("PartName", e.getKey());
            o.setAttribute("ContentType", e.getValue());
            root.addContent(o);
        }
        return new Document(root);
    }

    /**
     * Reads a content types document into a lookup: Default entries under their extension,
     * Override entries under their part name (starting with "/").
     */
    static Map<String, String> read(Document doc)
    {
        Map<String, String> map = new HashMap<String, String>();
        if (doc == null || doc.getRootElement() == null) {
            return map;
        }
        for (Element e : doc.getRootElement().getChildren()) {
            if ("Default".equals(e.getName())) {
                String ext = e.getAttributeValue("Extension");
                if (ext != null) {
                    map.put(ext.toLowerCase(), e.getAttributeValue("ContentType"));
                }
            } else if ("Override".equals(e.getName())) {
                String name = e.getAttributeValue("PartName");
                if (name != null) {
                    map.put(name.startsWith("/") ? name : "/" + name, e.getAttributeValue("ContentType"));
                }
            }
        }
        return map;
    }

    private final Package m_Package;

    private static final Map<String, String> DEFAULTS = new HashMap<String, String>();
    static {
        DEFAULTS.put("rels", RelationshipsPart.CONTENT_TYPE);
        DEFAULTS.put("xml", "application/xml");
        DEFAULTS.put("png", "image/png");
        DEFAULTS.put("jpeg", "image/jpeg");
        DEFAULTS.put("jpg", "image/jpeg");
        DEFAULTS.put("gif", "image/gif");
        DEFAULTS.put("bmp", "image/bmp");
        DEFAULTS.put("tif", "image/tiff");
        DEFAULTS.put("tiff", "image/tiff");
        DEFAULTS.put("wmf", "image/x-wmf");
        DEFAULTS.put("emf", "image/x-emf");
        DEFAULTS.put("svg", "image/svg+xml");
        DEFAULTS.put("bin", "application/vnd.openxmlformats-officedocument.oleObject");
        DEFAULTS.put("vml", "application/vnd.openxmlformats-officedocument.vmlDrawing");
        DEFAULTS.put("odttf", "application/vnd.openxmlformats-officedocument.obfuscatedFont");
    }
}
