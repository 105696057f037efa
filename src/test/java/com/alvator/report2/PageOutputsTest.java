package com.alvator.report2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Renders the fixture's sales report through the PipelineFactory to the page-image and printer
 * MIME types of the engine configuration: the PNG zip read with ImageIO, the SVG zip
 * with an XML parser, PostScript, PCL and line-printer text by their page structure, and printing
 * through a javax.print stream print service.
 */
public class PageOutputsTest
{
    @ClassRule
    public static final ExternalResource FIXTURE = ReportFixture.classRule();

    @Test
    public void pngZip() throws Exception
    {
        assertPageImages(DocumentOutputsTest.unzip(ReportFixture.render("application/x-png-zip")), ".png");
    }

    @Test
    public void pngZipNamesTheSlicesOfAPageByItsNumber() throws Exception
    {
        ReportFixture.write("slices.rml", ReportFixture.salesRml().replace("horizontal-page-count=\"1\"", "horizontal-page-count=\"2\""));
        Map<String, byte[]> zip = DocumentOutputsTest.unzip(ReportFixture.render("slices.rml", "application/x-png-zip", null));
        assertEquals("[Page 1_1.png, Page 1_2.png, Page 2_1.png, Page 2_2.png, Page 3_1.png, Page 3_2.png]", zip.keySet().toString());
    }

    @Test
    public void svgZip() throws Exception
    {
        // the SVG generator embeds the images as PNG through the codec jar of its library
        org.junit.Assume.assumeTrue("batik-codec is not on the class path",
            getClass().getClassLoader().getResource("org/apache/batik/ext/awt/image/codec/png/PNGImageWriter.class") != null);
        Map<String, byte[]> zip = DocumentOutputsTest.unzip(ReportFixture.render("application/x-svg-zip"));
        assertTrue(zip.keySet().toString(), zip.containsKey("index.html") && zip.containsKey("page3.svg"));
        Document page1 = DocumentOutputsTest.xml(zip.get("page1.svg"));
        assertEquals("svg", page1.getDocumentElement().getTagName());
        assertEquals(2, page1.getElementsByTagName("image").getLength());
        assertEquals(DocumentOutputsTest.EAST, svgText(DocumentOutputsTest.xml(zip.get("page2.svg"))));
        assertEquals(DocumentOutputsTest.WEST, svgText(DocumentOutputsTest.xml(zip.get("page3.svg"))));
    }

    @Test
    public void postScript() throws Exception
    {
        String ps = new String(ReportFixture.render("application/postscript"), StandardCharsets.ISO_8859_1);
        assertTrue(ps.startsWith("%!PS-Adobe-3.0"));
        assertEquals(3, count(ps, "\n%%Page: "));
        assertTrue(ps.trim().endsWith("%%EOF"));
    }

    @Test
    public void pcl() throws Exception
    {
        String pcl = new String(ReportFixture.render("application/vnd.hp-pcl"), StandardCharsets.ISO_8859_1);
        assertTrue(pcl.startsWith("\033%-12345X\033E"));
        // the Serif font of the report's fields is mapped by pcl.xml to Times New Roman (16901)
        assertTrue(pcl.contains("\033(19U\033(s1p12.0v0s0b16901TSales Report Title"));
        for (String s : new String[] {"East", "Apples", "120", "Region total", "200", "West", "Figs", "275"}) {
            assertTrue(s, pcl.contains("V" + s) || pcl.contains("T" + s));
        }
        // each page starts with its orientation and size (which eject the page before it), the
        // last page is ejected by the closing reset
        assertEquals(3, count(pcl, "\033&l0O\033&l26A"));
        assertTrue(pcl.endsWith("\033E"));
    }

    @Test
    public void pclSelectsTheFontAgainAfterAPageSizeChange() throws Exception
    {
        String rml = ReportFixture.salesRml();
        String section = rml.substring(rml.indexOf("<section name="), rml.indexOf("</section>\n") + 11);
        ReportFixture.write("landscape.rml", rml.replace("<datasource ",
                "<page-setup name=\"Wide\" paper=\"A4\" page-width=\"16837\" page-height=\"11905\" orientation=\"Landscape\""
                + " horizontal-page-count=\"1\" column-count=\"1\" column-spacing=\"0\""
                + " margin-top=\"720\" margin-left=\"720\" margin-bottom=\"720\" margin-right=\"720\"/>\n<datasource ")
            .replace("</report>", section.replace("name=\"Main\" page-setup-ref=\"Default\"", "name=\"Wide\" page-setup-ref=\"Wide\"")
                + "<section-invocation section=\"Wide\" data-source=\"Sales\" enabled=\"Yes\"/>\n</report>"));
        String pcl = new String(ReportFixture.render("landscape.rml", "application/vnd.hp-pcl", null), StandardCharsets.ISO_8859_1);
        // the printer reset sent with the new page size drops the selected font
        String wide = pcl.substring(pcl.indexOf("\033&l1O"));
        assertTrue(wide.contains("\033(s1p12.0v0s0b16901TSales Report Title"));
    }

    @Test
    public void lpt() throws Exception
    {
        String lpt = new String(ReportFixture.render("text/x-lpt"), StandardCharsets.ISO_8859_1);
        String[] pages = lpt.split("\f");
        assertEquals(3, pages.length);
        assertEquals("Sales Report Title", pages[0].trim());
        assertEquals(DocumentOutputsTest.EAST, DocumentOutputsTest.words(pages[1]));
        assertEquals(DocumentOutputsTest.WEST, DocumentOutputsTest.words(pages[2]));
        assertTrue(pages[1], pages[1].contains("   Apples                 120"));
    }

    /**
     * The report names its printer in its render details; the printer is a PostScript stream
     * print service registered with javax.print under that name.
     */
    @Test
    public void printsToTheNamedPrinter() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ReportFixture.registerStreamPrinter("Report Test Printer", out);
        ReportFixture.write("print.rml", ReportFixture.salesRml().replace("<metadata version=\"2\"/>",
            "<metadata version=\"2\"/><render-details mime-type=\"application/x-print\">"
            + "<param key=\"PrinterName\" enabled=\"Yes\">Report Test Printer</param></render-details>"));

        ReportFixture.render("print.rml", "application/x-print", null, false);
        // the pages are printed by the print thread of ThreadedPrintable
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("ThreadedPrintable".equals(t.getName())) {
                t.join(60000);
            }
        }
        String ps = new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
        assertTrue(ps, ps.startsWith("%!PS-Adobe-3.0"));
        assertEquals(3, count(ps, "\n%%Page: "));
    }

    private static void assertPageImages(Map<String, byte[]> zip, String ext) throws Exception
    {
        assertEquals(zip.keySet().toString(), 3, zip.size());
        for (int i = 1; i <= 3; i++) {
            BufferedImage im = ImageIO.read(new ByteArrayInputStream(zip.get("Page " + i + ext)));
            assertNotNull(im);
            // A4 at 72 dpi
            assertEquals(595, im.getWidth());
            assertEquals(841, im.getHeight());
            // the red logo at 461,36 (45 x 30) on page 1 only
            Color c = new Color(im.getRGB(480, 50));
            assertEquals("page " + i + " " + c, i == 1, c.getRed() > 200 && c.getGreen() < 60 && c.getBlue() < 60);
        }
    }

    private static String svgText(Document svg)
    {
        StringBuilder sb = new StringBuilder();
        NodeList texts = svg.getElementsByTagName("text");
        for (int i = 0; i < texts.getLength(); i++) {
            sb.append(' ').append(texts.item(i).getTextContent());
        }
        return DocumentOutputsTest.words(sb.toString());
    }

    private static int count(String s, String what)
    {
        int n = 0;
        for (int i = s.indexOf(what); i >= 0; i = s.indexOf(what, i + 1)) {
            n++;
        }
        return n;
    }
}
