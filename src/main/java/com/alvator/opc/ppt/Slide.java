package com.alvator.opc.ppt;

import com.alvator.opc.BinaryPart;
import com.alvator.opc.Part;
import com.alvator.opc.Relationship;
import com.alvator.opc.XMLPart;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * One slide of a presentation (PresentationML p:sld). Shapes are added in drawing order;
 * positions and sizes are given in twentieths of a point and written in EMU (635 per unit).
 * Images become PNG media parts of the presentation.
 */
public class Slide extends XMLPart
{
    public static final String CONTENT_TYPE = "application/vnd.openxmlformats-officedocument.presentationml.slide+xml";
    public static final String REL_IMAGE = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image";
    public static final String REL_LAYOUT = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideLayout";

    public static final Namespace NS_A = Namespace.getNamespace("a", "http://schemas.openxmlformats.org/drawingml/2006/main");
    public static final Namespace NS_R = Namespace.getNamespace("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
    public static final Namespace NS_P = Namespace.getNamespace("p", "http://schemas.openxmlformats.org/presentationml/2006/main");

    /** EMU per twentieth of a point. */
    public static final long EMU = 635L;

    public Slide(IDGenerator ids, String name)
    {
        super(name, CONTENT_TYPE, null);
        m_IDs = ids;
        getRelationships().addRelationship(new Relationship(REL_LAYOUT, "../slideLayouts/slideLayout1.xml"));
    }

    /**
     * Adds a rectangle.
     * @param background fill colour, null for none
     * @param borderStyle a graphics.BorderStyle id (0 none, 1 solid, 2 dashed, 3 dotted, 4 double...)
     * @param borderColor outline colour, null for none
     * @param borderWidth outline width in twentieths of a point
     */
    public void addRectangle(Rectangle rc, Color background, int borderStyle, Color borderColor, int borderWidth)
    {
        int id = m_IDs.next();
        Element sp = new Element("sp", NS_P);
        Element nv = child(sp, "nvSpPr", NS_P);
        Element cNvPr = child(nv, "cNvPr", NS_P);
        cNvPr.setAttribute("id", String.valueOf(id));
        cNvPr.setAttribute("name", "Rectangle " + id);
        child(nv, "cNvSpPr", NS_P);
        child(nv, "nvPr", NS_P);
        Element spPr = child(sp, "spPr", NS_P);
        spPr.addContent(xfrm(rc, 0));
        spPr.addContent(geometry());
        spPr.addContent(fill(background));
        Element ln = child(spPr, "ln", NS_A);
        if (borderColor != null && borderWidth > 0 && borderStyle != 0 && borderColor.getAlpha() != 0) {
            ln.setAttribute("w", String.valueOf(borderWidth * EMU));
            if (borderStyle == 4) {
                ln.setAttribute("cmpd", "dbl");
            }
            ln.addContent(fill(borderColor));
            String dash = dash(borderStyle);
            if (dash != null) {
                child(ln, "prstDash", NS_A).setAttribute("val", dash);
            }
        } else {
            child(ln, "noFill", NS_A);
        }
        m_Shapes.add(sp);
    }

    /**
     * Adds a picture, stored as a new PNG media part.
     * @return the media part's name, to pass to addImage(Rectangle, String) for the same picture
     */
    public String addImage(Rectangle rc, BufferedImage image)
        throws IOException
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bos);
        String location = "/ppt/media/image" + m_IDs.nextImage() + ".png";
        m_Media.add(new BinaryPart(location, "image/png", bos.toByteArray()));
        addImage(rc, location);
        return location;
    }

    /**
     * Adds a picture that an earlier addImage stored.
     */
    public void addImage(Rectangle rc, String location)
    {
        String target = "../media/" + location.substring(location.lastIndexOf('/') + 1);
        String rId = getRelationships().addRelationship(new Relationship(REL_IMAGE, target));
        int id = m_IDs.next();
        Element pic = new Element("pic", NS_P);
        Element nv = child(pic, "nvPicPr", NS_P);
        Element cNvPr = child(nv, "cNvPr", NS_P);
        cNvPr.setAttribute("id", String.valueOf(id));
        cNvPr.setAttribute("name", "Picture " + id);
        child(child(nv, "cNvPicPr", NS_P), "picLocks", NS_A).setAttribute("noChangeAspect", "1");
        child(nv, "nvPr", NS_P);
        Element blipFill = child(pic, "blipFill", NS_P);
        child(blipFill, "blip", NS_A).setAttribute("embed", rId, NS_R);
        child(child(blipFill, "stretch", NS_A), "fillRect", NS_A);
        Element spPr = child(pic, "spPr", NS_P);
        spPr.addContent(xfrm(rc, 0));
        spPr.addContent(geometry());
        m_Shapes.add(pic);
    }

    /**
     * Adds a text box; each line of the text becomes a paragraph.
     */
    public void addText(Rectangle rc, TextInfo info, String text)
    {
        int id = m_IDs.next();
        Element sp = new Element("sp", NS_P);
        Element nv = child(sp, "nvSpPr", NS_P);
        Element cNvPr = child(nv, "cNvPr", NS_P);
        cNvPr.setAttribute("id", String.valueOf(id));
        cNvPr.setAttribute("name", "TextBox " + id);
        child(nv, "cNvSpPr", NS_P).setAttribute("txBox", "1");
        child(nv, "nvPr", NS_P);
        Element spPr = child(sp, "spPr", NS_P);
        spPr.addContent(xfrm(rc, info.rotation));
        spPr.addContent(geometry());
        child(spPr, "noFill", NS_A);

        Element txBody = child(sp, "txBody", NS_P);
        Element bodyPr = child(txBody, "bodyPr", NS_A);
        bodyPr.setAttribute("wrap", "square");
        bodyPr.setAttribute("lIns", "0");
        bodyPr.setAttribute("tIns", "0");
        bodyPr.setAttribute("rIns", "0");
        bodyPr.setAttribute("bIns", "0");
        bodyPr.setAttribute("rtlCol", "0");
        child(bodyPr, "noAutofit", NS_A);
        child(txBody, "lstStyle", NS_A);

        String[] lines = (text == null ? "" : text).split("\r\n|\r|\n", -1);
        for (String line : lines) {
            Element p = child(txBody, "p", NS_A);
            String algn = info.alignment == null ? "l" : info.alignment;
            child(p, "pPr", NS_A).setAttribute("algn", algn);
            if (!line.isEmpty()) {
                Element r = child(p, "r", NS_A);
                r.addContent(runProperties("rPr", info));
                child(r, "t", NS_A).setText(clean(line));
            }
            p.addContent(runProperties("endParaRPr", info));
        }
        m_Shapes.add(sp);
    }

    /**
     * The media parts (images) this slide stored.
     */
    public List<Part> getMedia()
    {
        return Collections.unmodifiableList(m_Media);
    }

    @Override
    public Document getDocument()
    {
        Element sld = new Element("sld", NS_P);
        sld.addNamespaceDeclaration(NS_A);
        sld.addNamespaceDeclaration(NS_R);
        Element cSld = child(sld, "cSld", NS_P);
        Element spTree = child(cSld, "spTree", NS_P);
        Element nv = child(spTree, "nvGrpSpPr", NS_P);
        Element cNvPr = child(nv, "cNvPr", NS_P);
        cNvPr.setAttribute("id", "1");
        cNvPr.setAttribute("name", "");
        child(nv, "cNvGrpSpPr", NS_P);
        child(nv, "nvPr", NS_P);
        Element grpSpPr = child(spTree, "grpSpPr", NS_P);
        Element x = child(grpSpPr, "xfrm", NS_A);
        point(child(x, "off", NS_A), "x", "y", 0, 0);
        point(child(x, "ext", NS_A), "cx", "cy", 0, 0);
        point(child(x, "chOff", NS_A), "x", "y", 0, 0);
        point(child(x, "chExt", NS_A), "cx", "cy", 0, 0);
        for (Element shape : m_Shapes) {
            spTree.addContent(shape.clone());
        }
        child(child(sld, "clrMapOvr", NS_P), "masterClrMapping", NS_A);
        return new Document(sld);
    }

    // helpers

    private Element runProperties(String name, TextInfo info)
    {
        Element rPr = new Element(name, NS_A);
        rPr.setAttribute("lang", "en-US");
        int size = Math.max(100, Math.min(400000, info.fontSize * 5));
        rPr.setAttribute("sz", String.valueOf(size));
        rPr.setAttribute("b", info.bold ? "1" : "0");
        rPr.setAttribute("i", info.italic ? "1" : "0");
        if (info.underline) {
            rPr.setAttribute("u", "sng");
        }
        rPr.setAttribute("dirty", "0");
        if (info.fontColor != null) {
            rPr.addContent(fill(info.fontColor));
        }
        if (info.fontName != null && !info.fontName.isEmpty()) {
            child(rPr, "latin", NS_A).setAttribute("typeface", info.fontName);
            child(rPr, "cs", NS_A).setAttribute("typeface", info.fontName);
        }
        return rPr;
    }

    private static Element xfrm(Rectangle rc, int rotation)
    {
        Element x = new Element("xfrm", NS_A);
        if (rotation != 0) {
            x.setAttribute("rot", String.valueOf(rotation * 60000L));
        }
        point(child(x, "off", NS_A), "x", "y", rc.x * EMU, rc.y * EMU);
        point(child(x, "ext", NS_A), "cx", "cy", Math.max(0, rc.width) * EMU, Math.max(0, rc.height) * EMU);
        return x;
    }

    private static Element geometry()
    {
        Element g = new Element("prstGeom", NS_A);
        g.setAttribute("prst", "rect");
        child(g, "avLst", NS_A);
        return g;
    }

    private static Element fill(Color c)
    {
        if (c == null || c.getAlpha() == 0) {
            return new Element("noFill", NS_A);
        }
        Element solid = new Element("solidFill", NS_A);
        Element clr = child(solid, "srgbClr", NS_A);
        clr.setAttribute("val", String.format("%02X%02X%02X", c.getRed(), c.getGreen(), c.getBlue()));
        if (c.getAlpha() != 255) {
            child(clr, "alpha", NS_A).setAttribute("val", String.valueOf(c.getAlpha() * 100000 / 255));
        }
        return solid;
    }

    private static String dash(int borderStyle)
    {
        switch (borderStyle) {
            case 2: return "dash";
            case 3: return "sysDot";
            case 9: return "dashDot";
            case 10: return "lgDashDotDot";
            default: return null;
        }
    }

    private static void point(Element e, String xName, String yName, long x, long y)
    {
        e.setAttribute(xName, String.valueOf(x));
        e.setAttribute(yName, String.valueOf(y));
    }

    private static Element child(Element parent, String name, Namespace ns)
    {
        Element e = new Element(name, ns);
        parent.addContent(e);
        return e;
    }

    /**
     * Drops characters XML cannot hold.
     */
    private static String clean(String s)
    {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= 0x20 || c == '\t') {
                if (c < 0xFFFE) {
                    sb.append(c);
                }
            }
        }
        return sb.toString();
    }

    private final IDGenerator m_IDs;
    private final List<Element> m_Shapes = new ArrayList<Element>();
    private final List<Part> m_Media = new ArrayList<Part>();
}
