package com.alvator.report2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;
import javax.swing.text.rtf.RTFEditorKit;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFPictureShape;
import org.apache.poi.xslf.usermodel.XSLFShape;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFTextShape;
import com.alvator.report2.engine.PageSource;
import com.alvator.report2.engine.StreamedResult;
import com.alvator.report2.engine.XMLPageListener;
import com.alvator.report2.logical.model.Body;
import com.alvator.report2.logical.model.LogicalReport;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageSequence;
import com.alvator.report2.logical.model.Rectangle;
import com.alvator.report2.logical.model.Text;
import com.alvator.report2.raw.model.CubeRow;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.rtf.RTFChunk;
import com.alvator.rtf.RTFEllipse;
import com.alvator.rtf.RTFImage;
import com.alvator.rtf.RTFRect;
import com.alvator.rtf.RTFWriter;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.w3c.dom.Document;

/**
 * Renders the fixture's sales report through the PipelineFactory to the document-like MIME types
 * of the engine configuration and opens each output with a reader of its kind: HTML with Swing's
 * HTML parser, XHTML, XML and the logical report with an XML parser, XLS and PPTX with POI, RTF
 * with Swing's RTF reader.
 */
public class DocumentOutputsTest
{
    /** The text of page 2 (East, its rows and its sum) and page 3 (West). */
    static final String EAST = "East Apples 120 Pears 80 Region total 200";
    static final String WEST = "West Plums 200 Grapes 50 Figs 25 Region total 275";

    @ClassRule
    public static final ExternalResource FIXTURE = ReportFixture.classRule();

    @Test
    public void html() throws Exception
    {
        String html = new String(ReportFixture.render("text/html"), StandardCharsets.UTF_8);
        String text = htmlText(html);
        assertTrue(text, text.startsWith("Sales Report Title"));
        assertTrue(text, text.contains(EAST) && text.contains(WEST));
        assertTrue(html, html.contains("logo.png"));
    }

    @Test
    public void htmlZip() throws Exception
    {
        Map<String, byte[]> zip = unzip(ReportFixture.render("application/x-html-zip"));
        assertTrue(zip.keySet().toString(), zip.containsKey("index.html") && zip.containsKey("page3.html")
            && zip.containsKey("images/image0002.png"));
        assertEquals(EAST, htmlText(new String(zip.get("page2.html"), StandardCharsets.UTF_8)));
        assertEquals(WEST, htmlText(new String(zip.get("page3.html"), StandardCharsets.UTF_8)));
    }

    @Test
    public void xhtmlZip() throws Exception
    {
        Map<String, byte[]> zip = unzip(ReportFixture.render("application/x-xhtml-zip"));
        assertEquals(EAST, xmlText(zip.get("page2.xhtml")));
        assertEquals(WEST, xmlText(zip.get("page3.xhtml")));
        Document meta = xml(zip.get("metadata.xml"));
        assertEquals(3, meta.getElementsByTagName("page").getLength());
    }

    @Test
    public void xls() throws Exception
    {
        HSSFWorkbook wb = new HSSFWorkbook(new ByteArrayInputStream(ReportFixture.render("application/vnd.ms-excel")));
        assertEquals(3, wb.getNumberOfSheets());
        assertEquals(2, wb.getAllPictures().size());
        assertEquals(EAST, sheetText(wb.getSheetAt(1)));
        assertEquals(WEST, sheetText(wb.getSheetAt(2)));
        wb.close();
    }

    @Test
    public void pptx() throws Exception
    {
        XMLSlideShow show = new XMLSlideShow(new ByteArrayInputStream(ReportFixture.render(
            "application/vnd.openxmlformats-officedocument.presentationml.presentation")));
        List<XSLFSlide> slides = show.getSlides();
        assertEquals(3, slides.size());
        int pictures = 0;
        for (XSLFShape s : slides.get(0).getShapes()) {
            pictures += (s instanceof XSLFPictureShape) ? 1 : 0;
        }
        assertEquals(2, pictures);
        assertEquals(EAST, slideText(slides.get(1)));
        assertEquals(WEST, slideText(slides.get(2)));
        show.close();
    }

    @Test
    public void horizontalRule() throws Exception
    {
        // a plain horizontal rule under the chart: its box is 0 high
        ReportFixture.write("rule.rml", ReportFixture.salesRml().replace("</section-header>",
            "<line name=\"rule\" version=\"1\" left=\"0\" top=\"3800\" width=\"6000\" height=\"0\""
            + " x1=\"0\" y1=\"0\" x2=\"100\" y2=\"0\"/>\n</section-header>"));
        Map<String, byte[]> zip = unzip(ReportFixture.render("rule.rml", "application/x-html-zip", null));
        assertEquals(EAST, htmlText(new String(zip.get("page2.html"), StandardCharsets.UTF_8)));
        XMLSlideShow show = new XMLSlideShow(new ByteArrayInputStream(ReportFixture.render("rule.rml",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation", null)));
        assertEquals(3, show.getSlides().size());
        show.close();
    }

    @Test
    public void rowSpacingInColumns() throws Exception
    {
        // two columns, rows 400 twips high with 200 between them: the West rows of page 2 are 30 px (pt) apart
        ReportFixture.write("columns.rml", ReportFixture.salesRml().replace("column-count=\"1\" column-spacing=\"0\"",
            "column-count=\"2\" column-spacing=\"400\" row-spacing=\"200\""));
        String page2 = new String(unzip(ReportFixture.render("columns.rml", "application/x-html-zip", null)).get("page2.html"),
            StandardCharsets.UTF_8);
        assertEquals(30, rowTop(page2, "Grapes") - rowTop(page2, "Plums"));
        XMLSlideShow show = new XMLSlideShow(new ByteArrayInputStream(ReportFixture.render("columns.rml",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation", null)));
        assertEquals(30.0, shapeTop(show.getSlides().get(1), "Grapes") - shapeTop(show.getSlides().get(1), "Plums"), 0.01);
        show.close();
    }

    /** The top in px of the row div (at left 0) holding the word. */
    private static int rowTop(String html, String word)
    {
        Matcher m = Pattern.compile("left: 0px; position: absolute; top: (\\d+)px")
            .matcher(html.substring(0, html.indexOf(word)));
        int top = -1;
        while (m.find()) {
            top = Integer.parseInt(m.group(1));
        }
        return top;
    }

    private static double shapeTop(XSLFSlide slide, String text)
    {
        for (XSLFShape s : slide.getShapes()) {
            if (s instanceof XSLFTextShape && text.equals(((XSLFTextShape) s).getText().trim())) {
                return s.getAnchor().getY();
            }
        }
        throw new AssertionError(text);
    }

    @Test
    public void rtf() throws Exception
    {
        RTFEditorKit kit = new RTFEditorKit();
        javax.swing.text.Document doc = kit.createDefaultDocument();
        kit.read(new ByteArrayInputStream(ReportFixture.render("application/rtf")), doc, 0);
        assertEquals("Sales Report Title " + EAST + " " + WEST, words(doc.getText(0, doc.getLength())));
    }

    @Test
    public void rtfEllipseWithOnlyAFill() throws Exception
    {
        RTFEllipse e = new RTFEllipse();
        e.setBounds(0, 0, 1000, 500);
        e.setFillColor(java.awt.Color.CYAN);
        String s = rtf(e);
        assertTrue(s, s.contains("\\dpellipse ") && s.contains("\\dplinehollow "));
    }

    @Test
    public void rtfRectangleWithoutALineStyle() throws Exception
    {
        RTFRect r = new RTFRect();
        r.setBounds(0, 0, 1000, 500);
        r.setLineColor(java.awt.Color.BLUE);
        String s = rtf(r);
        assertTrue(s, s.contains("\\dplinesolid ") && !s.contains("\\null "));
    }

    @Test
    public void rtfZoomedImageCentred() throws Exception
    {
        RTFImage im = new RTFImage();
        im.setBounds(0, 0, 1100, 1000);
        im.setAlignment(2 | 0x10);
        im.setSizeMode("Zoom");
        im.setImage(new java.awt.image.BufferedImage(100, 100, java.awt.image.BufferedImage.TYPE_INT_RGB));
        String s = rtf(im);
        assertTrue(s, s.contains("\\piccropl-100 "));
    }

    private static String rtf(RTFChunk c) throws Exception
    {
        java.io.StringWriter sw = new java.io.StringWriter();
        c.write(new RTFWriter(sw));
        return sw.toString();
    }

    @Test
    public void csv() throws Exception
    {
        String csv = new String(ReportFixture.render("text/csv"), StandardCharsets.UTF_8);
        assertTrue(csv, csv.contains("Apples,120") && csv.contains("Region total,200")
            && csv.contains("Figs,25") && csv.contains("Region total,275"));
    }

    @Test
    public void xmlData() throws Exception
    {
        Document doc = xml(ReportFixture.render("text/xml"));
        assertEquals(2, doc.getElementsByTagName("group-footer").getLength());
        assertEquals("275", doc.getElementsByTagName("total").item(1).getTextContent());
        assertEquals("Apples", doc.getElementsByTagName("product").item(0).getTextContent());
    }

    @Test
    public void xmlDataNamesCaptionsThatAreNoXmlNames() throws Exception
    {
        ReportFixture.write("caption.rml", ReportFixture.salesRml().replace("<group-footer height=\"500\">",
            "<group-footer height=\"500\" caption=\"Total (EUR)\">"));
        Document doc = xml(ReportFixture.render("caption.rml", "text/xml", null));
        assertEquals("275", doc.getElementsByTagName("total").item(1).getTextContent());
    }

    @Test
    public void xmlDataNamesATextByTheTagOfAHolderThatIsNoRawElement() throws Exception
    {
        // the row header texts of a cube table sit in a rectangle of its cube row
        Rectangle header = new Rectangle();
        header.setRaw(new CubeRow());
        Text text = new Text();
        text.setText("Q1");
        header.addLogicalElement(text);
        com.alvator.report2.logical.model.Detail detail = new com.alvator.report2.logical.model.Detail();
        detail.setRaw(new com.alvator.report2.raw.model.Detail());
        detail.addLogicalElement(header);
        Page page = new Page();
        page.setBody(new Body());
        page.getBody().addBodyPart(detail);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PageSource src = new PageSource() {
            public LogicalReport getLogicalReport() { return null; }
            public RenderDetails getRenderDetails() { return null; }
        };
        XMLPageListener pl = new XMLPageListener(new StreamedResult(out, "text/xml"));
        pl.startReport(src);
        pl.startPageSequence(new PageSequence());
        pl.addPage(page);
        pl.endReport(src);
        assertEquals("Q1", xml(out.toByteArray()).getElementsByTagName("cube-row").item(0).getTextContent());
    }

    @Test
    public void logical() throws Exception
    {
        String text = xmlText(ReportFixture.render("text/x-rml-logical"));
        assertEquals("Sales Report Title " + EAST + " " + WEST, text);
    }

    static String words(String s)
    {
        return s.replaceAll("\\s+", " ").trim();
    }

    static String htmlText(String html) throws Exception
    {
        final StringBuilder sb = new StringBuilder();
        new ParserDelegator().parse(new StringReader(html), new HTMLEditorKit.ParserCallback() {
            boolean m_Title;
            @Override public void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos) { m_Title = (t == HTML.Tag.TITLE || t == HTML.Tag.STYLE); }
            @Override public void handleEndTag(HTML.Tag t, int pos) { m_Title = false; }
            @Override public void handleText(char[] data, int pos) { if (!m_Title) sb.append(' ').append(data); }
        }, true);
        return words(sb.toString());
    }

    static Document xml(byte[] bytes) throws Exception
    {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        DocumentBuilder b = f.newDocumentBuilder();
        return b.parse(new ByteArrayInputStream(bytes));
    }

    /** The words of the body elements (XHTML has one, the logical report one a page). */
    static String xmlText(byte[] bytes) throws Exception
    {
        org.w3c.dom.NodeList body = xml(bytes).getElementsByTagName("body");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < body.getLength(); i++) {
            sb.append(' ').append(body.item(i).getTextContent());
        }
        return words(sb.toString());
    }

    static Map<String, byte[]> unzip(byte[] zip) throws Exception
    {
        Map<String, byte[]> ret = new LinkedHashMap<String, byte[]>();
        ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zip));
        for (ZipEntry e = zis.getNextEntry(); e != null; e = zis.getNextEntry()) {
            ret.put(e.getName(), read(zis));
        }
        return ret;
    }

    static byte[] read(InputStream is) throws Exception
    {
        java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n = is.read(buf); n > 0; n = is.read(buf)) {
            baos.write(buf, 0, n);
        }
        return baos.toByteArray();
    }

    private static String sheetText(HSSFSheet sheet)
    {
        StringBuilder sb = new StringBuilder();
        for (Row r : sheet) {
            for (Cell c : r) {
                // the values come as numbers: 120.0 is shown as 120
                sb.append(' ').append(c.toString().replaceAll("\\.0$", ""));
            }
        }
        return words(sb.toString());
    }

    private static String slideText(XSLFSlide slide)
    {
        StringBuilder sb = new StringBuilder();
        for (XSLFShape s : slide.getShapes()) {
            if (s instanceof XSLFTextShape) {
                sb.append(' ').append(((XSLFTextShape) s).getText());
            }
        }
        return words(sb.toString());
    }
}
