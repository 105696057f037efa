package com.alvator.report2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvator.glint.Color;
import com.alvator.glint.EyeReader;
import com.alvator.glint.Font;
import com.alvator.glint.TOC;
import com.alvator.pdf.Glint2PDF;
import com.alvator.pdf.PDFGlint;
import com.alvator.report2.raw.ReportLoader;
import com.alvator.report2.raw.model.RawReport;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import java.io.File;
import javax.imageio.ImageIO;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.pdfbox.pdmodel.PDDocument;
import org.pdfbox.pdmodel.PDPage;
import org.pdfbox.util.PDFTextStripper;

/**
 * Renders the fixture's sales report (title, image and chart in the section header, a group on
 * Region with a page break before each group and a group sum in its footer) through the
 * PipelineFactory to PDF and to Glint, and converts that Glint back to PDF with Glint2PDF. The
 * PDF output's Glint device underlines text with a one point line.
 */
public class ReportFeaturesTest
{
    @ClassRule
    public static final ExternalResource FIXTURE = ReportFixture.classRule();

    @Test
    public void pdfHasGroupsOnTheirOwnPagesWithTheirSums() throws Exception
    {
        byte[] pdf = ReportFixture.render("application/pdf");
        String[] pages = pages(pdf);
        assertEquals(3, pages.length);
        assertTrue(pages[0], pages[0].contains("Sales Report Title"));
        assertPage(pages[1], "East", new String[] {"Apples", "120", "Pears", "80", "Region total", "200"});
        assertPage(pages[2], "West", new String[] {"Plums", "Grapes", "50", "Figs", "25", "Region total", "275"});
        assertFalse(pages[1], pages[1].contains("West"));
        // the logo and the chart are drawn as images
        assertEquals(2, count(new String(pdf, "ISO-8859-1"), "/Subtype/Image"));
    }

    @Test
    public void glintReadBackAndConvertedToPdfShowsTheSamePages() throws Exception
    {
        byte[] glint = ReportFixture.render("application/x-glint");
        EyeReader reader = new EyeReader(new ByteArrayInputStream(glint));
        assertEquals(3, reader.getPageCount());
        assertEquals(11905, reader.getPageSetup(1).width);

        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        Glint2PDF.convert(new ByteArrayInputStream(glint), pdf);
        String[] pages = pages(pdf.toByteArray());
        assertEquals(3, pages.length);
        assertTrue(pages[0], pages[0].contains("Sales Report Title"));
        assertPage(pages[1], "East", new String[] {"Apples", "Region total", "200"});
        assertPage(pages[2], "West", new String[] {"Figs", "Region total", "275"});
        // the two images, each drawn through the Graphics2D bridge (image and soft mask)
        assertTrue(count(new String(pdf.toByteArray(), "ISO-8859-1"), "/Subtype/Image") >= 2);
        // each page takes its own setup's size: 11905 twentieths of a point are 595.25 points
        PDDocument doc = PDDocument.load(new ByteArrayInputStream(pdf.toByteArray()));
        for (Object page : doc.getDocumentCatalog().getAllPages()) {
            assertEquals(595.25f, ((PDPage) page).findMediaBox().getWidth(), 0.01f);
        }
        doc.close();
    }

    @Test
    public void underlineOfGlintTextInPdfIsOnePointThick() throws Exception
    {
        BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = white(img);
        PDFGlint glint = new PDFGlint(null, null, g);
        glint.init(4000, 2000, 1);
        glint.drawText(glint.defineFont(Font.newInstance("Serif", Font.UNDERLINE, 240)), glint.defineColor(Color.BLACK),
            400, 1000, 1, "Hello");
        g.dispose();
        // baseline at y 50: the underline lies one point below it and nothing further down
        assertTrue(inked(img, 51) > 20);
        assertEquals(0, inked(img, 55));
    }

    /** The image's graphics, after filling the image white with them. */
    private static Graphics2D white(BufferedImage img)
    {
        Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        return g;
    }

    private static int inked(BufferedImage img, int y)
    {
        int n = 0;
        for (int x = 0; x < img.getWidth(); x++) {
            if ((img.getRGB(x, y) & 0xffffff) != 0xffffff) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void glintTableOfContentsHasTheGroupsAsSiblings() throws Exception
    {
        ReportFixture.write("toc.rml", ReportFixture.salesRml().replace("<group-header height=\"400\">",
            "<group-header height=\"400\" table-of-contents=\"Yes\">"
            + "<control-source type=\"Field\" field=\"Region\"/>"));
        EyeReader reader = new EyeReader(new ByteArrayInputStream(ReportFixture.render("toc.rml", "application/x-glint", null)));
        StringBuilder sb = new StringBuilder();
        for (Iterator<TOC> it = reader.getTick().getChildIterator(); it.hasNext(); ) {
            TOC toc = it.next();
            sb.append(' ').append(toc.getTitle()).append(' ').append(toc.getChildCount());
        }
        assertEquals(" East 0 West 0", sb.toString());
    }

    @Test
    public void imageRunningPastItsBandIsClippedNotDropped() throws Exception
    {
        // the logo (height 600) starts 300 above the bottom of the section header
        ReportFixture.write("clipped.rml", ReportFixture.salesRml().replace("<image name=\"logo\" left=\"8500\" top=\"0\"",
            "<image name=\"logo\" left=\"8500\" top=\"3700\""));
        byte[] pdf = ReportFixture.render("clipped.rml", "application/pdf", null);
        assertEquals(2, count(new String(pdf, "ISO-8859-1"), "/Subtype/Image"));
    }

    @Test
    public void checkBoxHoldingFalseShowsItsOffImage() throws Exception
    {
        File on = new File(ReportFixture.folder, "on.png");
        ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "png", on);
        String checkBox = "<checkbox name=\"done\" left=\"9500\" top=\"0\" width=\"400\" height=\"400\">"
            + "<control-source type=\"Literal\">false</control-source>"
            + "<on-image type=\"URL\" url=\"" + on.toURI() + "\"/>"
            + "<off-image type=\"Literal\">none</off-image></checkbox>\n";
        ReportFixture.write("checkbox.rml", ReportFixture.salesRml().replace("</section-header>", checkBox + "</section-header>"));
        byte[] pdf = ReportFixture.render("checkbox.rml", "application/pdf", null);
        // the logo and the chart only: the off image resolves to nothing
        assertEquals(2, count(new String(pdf, "ISO-8859-1"), "/Subtype/Image"));
    }

    @Test
    public void scriptFindsAnElementByNameInASectionWithoutPageHeader() throws Exception
    {
        ReportFixture.write("lookup.rml", ReportFixture.salesRml().replace("<control-source type=\"Literal\">Sales Report Title</control-source>",
            "<control-source type=\"Script\">=\"Found \" + Renderer.getRawElementByName(\"amount\").getName()</control-source>"));
        String[] pages = pages(ReportFixture.render("lookup.rml", "application/pdf", null));
        assertTrue(pages[0], pages[0].contains("Found amount"));
    }

    @Test
    public void partCentredOnThePageTakesItsHeight() throws Exception
    {
        // a header of 12000 centred on a body of 15397, then the groups without page breaks
        ReportFixture.write("centred.rml", ReportFixture.salesRml()
            .replace("<section-header height=\"4000\">", "<section-header height=\"12000\" vertical-align=\"Center\">")
            .replace("<page-break name=\"break\" position=\"0\"/>", ""));
        String[] pages = pages(ReportFixture.render("centred.rml", "application/pdf", null));
        assertEquals(2, pages.length);
        assertTrue(pages[1], pages[1].contains("Figs"));
    }

    @Test
    public void boxCellHiddenOnOneRowIsBackOnTheNext() throws Exception
    {
        // the amount cell is hidden on the Apples row only
        String hbox = "<hbox name=\"row\" left=\"500\" top=\"20\" width=\"5000\" height=\"360\">"
            + "<cell left=\"500\" top=\"20\" width=\"2500\" height=\"360\">"
            + ReportFixture.field("product", 500, 2500, "<control-source type=\"Field\" field=\"Product\"/>") + "</cell>"
            + "<cell left=\"3000\" top=\"20\" width=\"2500\" height=\"360\">"
            + "<render-if language=\"javascript\">Data.getString(\"Product\") != \"Apples\"</render-if>"
            + ReportFixture.field("amount", 3000, 2500, "<control-source type=\"Field\" field=\"Amount\"/>") + "</cell></hbox>\n";
        String rml = ReportFixture.salesRml();
        int detail = rml.indexOf("<detail height=\"400\">") + "<detail height=\"400\">".length();
        ReportFixture.write("box.rml", rml.substring(0, detail) + "\n" + hbox + rml.substring(rml.indexOf("</detail>")));
        String[] pages = pages(ReportFixture.render("box.rml", "application/pdf", null));
        String east = pages[1].replaceAll("\\s+", " ");
        assertTrue(east, east.contains("Apples Pears 80 Region total"));
    }

    @Test
    public void fieldTextFlowsOnIntoTheViewsOfItsModelView() throws Exception
    {
        // three lines in a field one line high, shown in the model view and then in its two views
        String mv = "<model-view name=\"flow\" left=\"6200\" top=\"1000\" width=\"3000\" height=\"300\">"
            + "<field name=\"lines\" left=\"0\" top=\"0\" width=\"3000\" height=\"300\" can-grow=\"No\">"
            + "<control-source type=\"Literal\">Uno\nDos\nTres</control-source></field>"
            + "<view name=\"v1\" left=\"6200\" top=\"1500\" width=\"3000\" height=\"300\"/>"
            + "<view name=\"v2\" left=\"6200\" top=\"2000\" width=\"3000\" height=\"300\"/></model-view>\n";
        ReportFixture.write("flow.rml", ReportFixture.salesRml().replace("</section-header>", mv + "</section-header>"));
        String page = pages(ReportFixture.render("flow.rml", "application/pdf", null))[0].replaceAll("\\s+", " ");
        assertTrue(page, page.contains("Uno Dos Tres"));
    }

    @Test
    public void groupFooterWithClearedVisibilityIsShown() throws Exception
    {
        RawReport report = ReportLoader.readRML(ReportFixture.repository.getFile("/test/sales.rml"), false);
        report.getSection("Main").getGroup(0).setGroupFooterVisible((Boolean) null);
        String[] pages = pages(ReportFixture.render(report, "application/pdf"));
        assertTrue(pages[1], pages[1].contains("Region total"));
    }

    private static void assertPage(String page, String group, String[] values)
    {
        assertTrue(page, page.contains(group));
        for (String v : values) {
            assertTrue(v + " in " + page, page.contains(v));
        }
    }

    private static int count(String s, String what)
    {
        int n = 0;
        for (int i = s.indexOf(what); i >= 0; i = s.indexOf(what, i + 1)) {
            n++;
        }
        return n;
    }

    static String[] pages(byte[] pdf) throws Exception
    {
        PDDocument doc = PDDocument.load(new ByteArrayInputStream(pdf));
        try {
            String[] ret = new String[doc.getNumberOfPages()];
            for (int i = 0; i < ret.length; i++) {
                PDFTextStripper stripper = new PDFTextStripper();
                stripper.setStartPage(i + 1);
                stripper.setEndPage(i + 1);
                ret[i] = stripper.getText(doc);
            }
            return ret;
        } finally {
            doc.close();
        }
    }
}
