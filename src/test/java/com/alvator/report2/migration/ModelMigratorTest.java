package com.alvator.report2.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvator.report2.ReportFixture;

import java.io.File;
import java.io.ByteArrayInputStream;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.pdfbox.pdmodel.PDDocument;
import org.pdfbox.util.PDFTextStripper;

/**
 * Migrates an old .template (a label, fields, a Scheme script, a group, an old page setup) with
 * the ModelMigrator command line over a folder tree and renders the .rml it writes to PDF.
 */
public class ModelMigratorTest
{
    @ClassRule
    public static final ExternalResource FIXTURE = ReportFixture.classRule();

    @Test
    public void migratedTemplateRenders() throws Exception
    {
        File sub = new File(ReportFixture.folder, "old");
        assertTrue(sub.mkdir());
        java.nio.file.Files.write(new File(sub, "sales.template").toPath(), TEMPLATE.getBytes("UTF-8"));
        ModelMigrator.main(new String[] {"-r", ReportFixture.folder.getPath()});
        assertTrue(new File(sub, "sales.rml").exists());

        byte[] pdf = ReportFixture.render("old/sales.rml", "application/pdf", null);
        PDDocument doc = PDDocument.load(new ByteArrayInputStream(pdf));
        try {
            assertEquals(1, doc.getNumberOfPages());
            String text = new PDFTextStripper().getText(doc).replaceAll("\\s+", " ").trim();
            assertEquals(text, "Migrated Sales East Apples 240.0 Pears 160.0 West Plums 400.0 Grapes 100.0 Figs 50.0", text);
        } finally {
            doc.close();
        }
    }

    @Test
    public void imageWithoutPictureIsMigrated() throws Exception
    {
        File in = new File(ReportFixture.folder, "image.template");
        java.nio.file.Files.write(in.toPath(), TEMPLATE.replace("</label>\n",
            "</label>\n    <image left=\"7000\" top=\"20\" width=\"600\" height=\"400\"/>\n").getBytes("UTF-8"));
        ModelMigrator.process(in, new File(ReportFixture.folder, "image.rml"));

        byte[] pdf = ReportFixture.render("image.rml", "application/pdf", null);
        PDDocument doc = PDDocument.load(new ByteArrayInputStream(pdf));
        try {
            String text = new PDFTextStripper().getText(doc).replaceAll("\\s+", " ").trim();
            assertTrue(text, text.startsWith("Migrated Sales East Apples 240.0"));
        } finally {
            doc.close();
        }
    }

    /** Geometry in twips, as in the .rml the migrator writes; one Scheme script. */
    private static final String TEMPLATE = ""
        + "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<template name=\"Sales\" data-source=\"/test/Sales.ds\" version=\"4.0\" grid-on=\"true\">\n"
        + "  <page-setup size=\"A4\" width=\"11905.5\" height=\"16837.8\" top=\"720\" left=\"720\" bottom=\"720\" right=\"720\" number-of-columns=\"1\" orientation=\"Portrait\"/>\n"
        + "  <section-header height=\"800\">\n"
        + "    <label left=\"0\" top=\"20\" width=\"6000\" height=\"400\" font-weight=\"Bold\" lock=\"true\">Migrated Sales</label>\n"
        + "  </section-header>\n"
        + "  <group field=\"Region\" sort-order=\"Ascending\" group-header=\"Yes\" group-footer=\"No\">\n"
        + "    <group-header height=\"400\"><field left=\"0\" top=\"20\" width=\"4000\" height=\"360\">Region</field></group-header>\n"
        + "  </group>\n"
        + "  <detail height=\"400\">\n"
        + "    <field left=\"400\" top=\"20\" width=\"3000\" height=\"360\">Product</field>\n"
        + "    <field left=\"4000\" top=\"20\" width=\"2000\" height=\"360.5\">=(* Amount 2)</field>\n"
        + "  </detail>\n"
        + "</template>\n";
}
