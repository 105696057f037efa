package com.alvator.opc.ppt;

import com.alvator.opc.Part;
import com.alvator.opc.Relationship;
import com.alvator.opc.XMLPart;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

import java.awt.Dimension;
import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The presentation part (PresentationML p:presentation) with its slides. It also supplies the
 * parts every presentation needs: one slide master with one blank layout, the theme and the
 * document properties; getSubParts lists them with the slides and their media.
 */
public class Presentation extends XMLPart
{
    public static final String CONTENT_TYPE = "application/vnd.openxmlformats-officedocument.presentationml.presentation.main+xml";
    public static final String REL_SLIDE = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/slide";
    public static final String REL_MASTER = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideMaster";
    public static final String REL_THEME = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme";
    public static final String REL_LAYOUT = Slide.REL_LAYOUT;

    /**
     * @param name part name, e.g. "/ppt/presentation.xml"
     * @param size slide size in EMU
     */
    public Presentation(String name, Dimension size)
    {
        super(name, CONTENT_TYPE, null);
        // PowerPoint accepts slide sides from 1 to 56 inches
        m_Width = clamp(size.width);
        m_Height = clamp(size.height);
        getRelationships().addRelationship(new Relationship(REL_MASTER, "slideMasters/slideMaster1.xml"));
        getRelationships().addRelationship(new Relationship(REL_THEME, "theme/theme1.xml"));
    }

    public IDGenerator getIDGenerator()
    {
        return m_IDs;
    }

    public void addSlide(Slide slide)
    {
        String target = slide.getName().substring(slide.getName().lastIndexOf("/ppt/") + 5);
        String rId = getRelationships().addRelationship(new Relationship(REL_SLIDE, target));
        m_Slides.add(slide);
        m_SlideIds.add(rId);
    }

    public List<Slide> getSlides()
    {
        return new ArrayList<Slide>(m_Slides);
    }

    /**
     * Every part the presentation needs besides itself: master, layout, theme, document
     * properties, then each slide followed by its media.
     */
    public List<Part> getSubParts()
        throws IOException
    {
        List<Part> parts = new ArrayList<Part>();
        XMLPart master = new XMLPart("/ppt/slideMasters/slideMaster1.xml",
            "application/vnd.openxmlformats-officedocument.presentationml.slideMaster+xml", parse(MASTER));
        master.getRelationships().addRelationship(new Relationship(REL_LAYOUT, "../slideLayouts/slideLayout1.xml"));
        master.getRelationships().addRelationship(new Relationship(REL_THEME, "../theme/theme1.xml"));
        parts.add(master);
        XMLPart layout = new XMLPart("/ppt/slideLayouts/slideLayout1.xml",
            "application/vnd.openxmlformats-officedocument.presentationml.slideLayout+xml", parse(LAYOUT));
        layout.getRelationships().addRelationship(new Relationship(REL_MASTER, "../slideMasters/slideMaster1.xml"));
        parts.add(layout);
        parts.add(new XMLPart("/ppt/theme/theme1.xml", "application/vnd.openxmlformats-officedocument.theme+xml", parse(THEME)));
        parts.add(new XMLPart("/docProps/app.xml", "application/vnd.openxmlformats-officedocument.extended-properties+xml",
            parse(APP.replace("$SLIDES", String.valueOf(m_Slides.size())))));
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        parts.add(new XMLPart("/docProps/core.xml", "application/vnd.openxmlformats-package.core-properties+xml",
            parse(CORE.replace("$DATE", iso.format(new Date())))));
        for (Slide s : m_Slides) {
            parts.add(s);
            parts.addAll(s.getMedia());
        }
        return parts;
    }

    @Override
    public Document getDocument()
    {
        Element pres = new Element("presentation", Slide.NS_P);
        pres.addNamespaceDeclaration(Slide.NS_A);
        pres.addNamespaceDeclaration(Slide.NS_R);
        pres.setAttribute("saveSubsetFonts", "1");
        Element masters = new Element("sldMasterIdLst", Slide.NS_P);
        pres.addContent(masters);
        Element master = new Element("sldMasterId", Slide.NS_P);
        master.setAttribute("id", "2147483648");
        master.setAttribute("id", getRelationships().getRelationshipByType(REL_MASTER).getId(), Slide.NS_R);
        masters.addContent(master);
        if (!m_SlideIds.isEmpty()) {
            Element slides = new Element("sldIdLst", Slide.NS_P);
            pres.addContent(slides);
            int id = 256;
            for (String rId : m_SlideIds) {
                Element s = new Element("sldId", Slide.NS_P);
                s.setAttribute("id", String.valueOf(id++));
                s.setAttribute("id", rId, Slide.NS_R);
                slides.addContent(s);
            }
        }
        Element sz = new Element("sldSz", Slide.NS_P);
        sz.setAttribute("cx", String.valueOf(m_Width));
        sz.setAttribute("cy", String.valueOf(m_Height));
        pres.addContent(sz);
        Element notes = new Element("notesSz", Slide.NS_P);
        notes.setAttribute("cx", "6858000");
        notes.setAttribute("cy", "9144000");
        pres.addContent(notes);
        return new Document(pres);
    }

    private static int clamp(int emu)
    {
        return Math.max(914400, Math.min(51206400, emu));
    }

    private static Document parse(String xml)
        throws IOException
    {
        try {
            return new SAXBuilder().build(new StringReader(xml));
        } catch (Exception ex) {
            throw new IOException("Bad built-in presentation part: " + ex.getMessage(), ex);
        }
    }

    private final IDGenerator m_IDs = new IDGenerator();
    private final List<Slide> m_Slides = new ArrayList<Slide>();
    private final List<String> m_SlideIds = new ArrayList<String>();
    private final int m_Width;
    private final int m_Height;

    private static final String NS =
        " xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\""
        + " xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\""
        + " xmlns:p=\"http://schemas.openxmlformats.org/presentationml/2006/main\"";

    private static final String SPTREE =
        "<p:spTree><p:nvGrpSpPr><p:cNvPr id=\"1\" name=\"\"/><p:cNvGrpSpPr/><p:nvPr/></p:nvGrpSpPr>"
        + "<p:grpSpPr><a:xfrm><a:off x=\"0\" y=\"0\"/><a:ext cx=\"0\" cy=\"0\"/><a:chOff x=\"0\" y=\"0\"/>"
        + "<a:chExt cx=\"0\" cy=\"0\"/></a:xfrm></p:grpSpPr></p:spTree>";

    private static final String MASTER =
        "<p:sldMaster" + NS + "><p:cSld><p:bg><p:bgRef idx=\"1001\"><a:schemeClr val=\"bg1\"/></p:bgRef></p:bg>"
        + SPTREE + "</p:cSld>"
        + "<p:clrMap bg1=\"lt1\" tx1=\"dk1\" bg2=\"lt2\" tx2=\"dk2\" accent1=\"accent1\" accent2=\"accent2\""
        + " accent3=\"accent3\" accent4=\"accent4\" accent5=\"accent5\" accent6=\"accent6\" hlink=\"hlink\" folHlink=\"folHlink\"/>"
        + "<p:sldLayoutIdLst><p:sldLayoutId id=\"2147483649\" r:id=\"rId1\"/></p:sldLayoutIdLst>"
        + "<p:txStyles><p:titleStyle/><p:bodyStyle/><p:otherStyle/></p:txStyles></p:sldMaster>";

    private static final String LAYOUT =
        "<p:sldLayout" + NS + " type=\"blank\" preserve=\"1\"><p:cSld name=\"Blank\">" + SPTREE + "</p:cSld>"
        + "<p:clrMapOvr><a:masterClrMapping/></p:clrMapOvr></p:sldLayout>";

    private static String fillStyle(String v)
    {
        return "<a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill>";
    }

    private static final String THEME =
        "<a:theme xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" name=\"Report\"><a:themeElements>"
        + "<a:clrScheme name=\"Report\">"
        + "<a:dk1><a:srgbClr val=\"000000\"/></a:dk1><a:lt1><a:srgbClr val=\"FFFFFF\"/></a:lt1>"
        + "<a:dk2><a:srgbClr val=\"1F497D\"/></a:dk2><a:lt2><a:srgbClr val=\"EEECE1\"/></a:lt2>"
        + "<a:accent1><a:srgbClr val=\"4F81BD\"/></a:accent1><a:accent2><a:srgbClr val=\"C0504D\"/></a:accent2>"
        + "<a:accent3><a:srgbClr val=\"9BBB59\"/></a:accent3><a:accent4><a:srgbClr val=\"8064A2\"/></a:accent4>"
        + "<a:accent5><a:srgbClr val=\"4BACC6\"/></a:accent5><a:accent6><a:srgbClr val=\"F79646\"/></a:accent6>"
        + "<a:hlink><a:srgbClr val=\"0000FF\"/></a:hlink><a:folHlink><a:srgbClr val=\"800080\"/></a:folHlink>"
        + "</a:clrScheme>"
        + "<a:fontScheme name=\"Report\"><a:majorFont><a:latin typeface=\"Arial\"/><a:ea typeface=\"\"/><a:cs typeface=\"\"/></a:majorFont>"
        + "<a:minorFont><a:latin typeface=\"Arial\"/><a:ea typeface=\"\"/><a:cs typeface=\"\"/></a:minorFont></a:fontScheme>"
        + "<a:fmtScheme name=\"Report\"><a:fillStyleLst>" + fillStyle("") + fillStyle("") + fillStyle("") + "</a:fillStyleLst>"
        + "<a:lnStyleLst>"
        + "<a:ln w=\"9525\"><a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill><a:prstDash val=\"solid\"/></a:ln>"
        + "<a:ln w=\"25400\"><a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill><a:prstDash val=\"solid\"/></a:ln>"
        + "<a:ln w=\"38100\"><a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill><a:prstDash val=\"solid\"/></a:ln>"
        + "</a:lnStyleLst><a:effectStyleLst>"
        + "<a:effectStyle><a:effectLst/></a:effectStyle><a:effectStyle><a:effectLst/></a:effectStyle><a:effectStyle><a:effectLst/></a:effectStyle>"
        + "</a:effectStyleLst><a:bgFillStyleLst>" + fillStyle("") + fillStyle("") + fillStyle("") + "</a:bgFillStyleLst>"
        + "</a:fmtScheme></a:themeElements><a:objectDefaults/><a:extraClrSchemeLst/></a:theme>";

    private static final String APP =
        "<Properties xmlns=\"http://schemas.openxmlformats.org/officeDocument/2006/extended-properties\">"
        + "<Application>Report</Application><Slides>$SLIDES</Slides></Properties>";

    private static final String CORE =
        "<cp:coreProperties xmlns:cp=\"http://schemas.openxmlformats.org/package/2006/metadata/core-properties\""
        + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:dcterms=\"http://purl.org/dc/terms/\""
        + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
        + "<dcterms:created xsi:type=\"dcterms:W3CDTF\">$DATE</dcterms:created></cp:coreProperties>";
}
