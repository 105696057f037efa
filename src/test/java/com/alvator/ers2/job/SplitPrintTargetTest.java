package com.alvator.ers2.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvator.chore.model.RenderReport;
import com.alvator.chore.model.Report;
import com.alvator.chore.model.Target;
import com.alvator.ers2.ServerHarness;
import com.alvator.ers2.db.TargetManagement;
import com.alvator.ers2.model.ERSWhen;
import com.alvator.ers2.target.PrintTarget;
import com.alvator.ers2.target.SplitTarget;
import com.alvator.glint.EyeReader;
import com.alvator.report2.ReportFixture;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.standard.PrinterName;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs rendering a report over the people data source (ann=Paris, bob=Rome) to a split target and
 * to a print target: the split target cuts the report at its table of contents, a page per city
 * after a title page, and hands each city's part to a file target (a part whose target is unknown
 * is skipped); the print target prints on the printer it names, not on the default one.
 */
public class SplitPrintTargetTest
{
    private static File s_Samples;

    @BeforeClass
    public static void setUp() throws Exception
    {
        ServerHarness.start();
        s_Samples = new File(ServerHarness.home(), "samples");
        JobFixture.writePeople(s_Samples);
    }

    private static RenderReport render(String report, String target)
    {
        RenderReport render = new RenderReport();
        render.setName("To " + target);
        Report r = new Report();
        r.setName(report);
        render.setReport(r);
        Target t = new Target();
        t.setName(target);
        render.setTarget(t);
        return render;
    }

    private static void runJob(String name, RenderReport render) throws Exception
    {
        JobFixture.writeLoopJob(new File(s_Samples, name + ".job"), name, render);
        String log = ServerHarness.post("/job/samples/" + name + ".job", "application/x-www-form-urlencoded", new byte[0]);
        assertTrue(log, log.contains("Job: Job End Successfully"));
    }

    /** A title page, then a page for each city, listed in the table of contents. */
    private static String citiesReport()
    {
        return ServerHarness.titleReport("Cities Title")
            .replace("<section name=\"Main\" page-setup-ref=\"Default\">",
                "<datasource name=\"people\" datasource-name=\"/samples/people.ds\"/>\n"
                + "<section name=\"Main\" page-setup-ref=\"Default\" data-source=\"people\">")
            .replace("</section-header>", "</section-header>\n"
                + "<detail height=\"400\"><field name=\"who\" left=\"0\" top=\"0\" width=\"4000\" height=\"360\">"
                + "<control-source type=\"Field\" field=\"Key\"/></field></detail>\n"
                + "<group field=\"Value\" sort-order=\"Ascending\" group-on=\"Each Value\" group-header-visible=\"Yes\""
                + " group-footer-visible=\"Yes\"><group-header height=\"400\" table-of-contents=\"Yes\">"
                + "<page-break name=\"break\" position=\"0\"/>"
                + "<field name=\"city\" left=\"0\" top=\"20\" width=\"4000\" height=\"360\"><control-source type=\"Field\" field=\"Value\"/></field>"
                + "<control-source type=\"Field\" field=\"Value\"/></group-header><group-footer height=\"400\"/></group>")
            .replace("<section-invocation section=\"Main\"", "<section-invocation section=\"Main\" data-source=\"people\"");
    }

    /**
     * Writes the cities report and adds a split target that hands each part, after the given whens,
     * to a file target writing into a folder of the home; returns that folder.
     */
    private static File addCitiesSplit(String name, String fileTarget, ERSWhen... first) throws Exception
    {
        Files.write(new File(s_Samples, "cities.rml").toPath(), citiesReport().getBytes(StandardCharsets.UTF_8));
        File parts = new File(ServerHarness.home(), fileTarget);
        ServerHarness.addFileTarget(fileTarget, parts);
        SplitTarget split = new SplitTarget();
        split.setName(name);
        split.setEnabled(true);
        for (ERSWhen when : first)
            split.addWhen(when);
        ERSWhen rest = new ERSWhen(".*");
        ERSWhen.Target ref = new ERSWhen.Target(fileTarget);
        ref.setProperty("name", "${0}");
        rest.addTarget(ref);
        split.addWhen(rest);
        TargetManagement.addTarget(split);
        return parts;
    }

    @Test
    public void eachCityPartHoldsItsOwnPage() throws Exception
    {
        File parts = addCitiesSplit("cities", "parts");

        runJob("split", render("/samples/cities.rml", "cities"));

        for (String[] city : new String[][] { { "Paris", "ann", "Rome" }, { "Rome", "bob", "Paris" } }) {
            File part = new File(parts, city[0]);
            assertTrue(part + " not written", part.isFile());
            FileInputStream in = new FileInputStream(part);
            try {
                EyeReader eye = new EyeReader(in);
                assertEquals(city[0], 1, eye.getPageCount());
                String page = new String(eye.getPage(1), StandardCharsets.ISO_8859_1);
                assertTrue(page, page.contains(city[0]) && page.contains(city[1]));
                assertFalse(page, page.contains(city[2]) || page.contains("Cities Title"));
            }
            finally {
                in.close();
            }
        }
    }

    @Test
    public void aPartForAnUnknownTargetIsSkipped() throws Exception
    {
        ERSWhen paris = new ERSWhen("Paris");
        paris.addTarget(new ERSWhen.Target("gone"));
        File parts = addCitiesSplit("partly", "known", paris);

        runJob("partly", render("/samples/cities.rml", "partly"));

        assertFalse(new File(parts, "Paris").exists());
        assertTrue(new File(parts, "Rome").isFile());
    }

    @Test
    public void printTargetPrintsOnItsOwnPrinter() throws Exception
    {
        ByteArrayOutputStream a = new ByteArrayOutputStream();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        final PrintService[] printers = {
            ReportFixture.registerStreamPrinter("Printer A", a), ReportFixture.registerStreamPrinter("Printer B", b) };
        // the machine's printers, B the default, looked up by name as a print system does
        PrintServiceLookup.registerServiceProvider(new PrintServiceLookup() {
            public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes)
            {
                Attribute name = attributes == null ? null : attributes.get(PrinterName.class);
                for (PrintService ps : printers)
                    if (name != null && ps.getName().equals(name.toString()))
                        return new PrintService[] { ps };
                return name == null ? printers : new PrintService[0];
            }

            public PrintService[] getPrintServices()
            {
                return printers;
            }

            public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes)
            {
                return new MultiDocPrintService[0];
            }

            public PrintService getDefaultPrintService()
            {
                return printers[1];
            }
        });
        Files.write(new File(s_Samples, "print.rml").toPath(), ServerHarness.titleReport("Print Title").getBytes(StandardCharsets.UTF_8));
        PrintTarget print = new PrintTarget();
        print.setName("printer");
        print.setEnabled(true);
        print.setProperty("printer-name", "Printer A");
        TargetManagement.addTarget(print);

        runJob("print", render("/samples/print.rml", "printer"));

        // the target prints in a thread of its own, one print job per record
        long end = System.currentTimeMillis() + 60000;
        while (count(a, "\n%%EOF") < 2 && System.currentTimeMillis() < end)
            Thread.sleep(100);
        String ps = new String(a.toByteArray(), StandardCharsets.ISO_8859_1);
        assertTrue(ps, ps.startsWith("%!PS-Adobe-3.0"));
        assertEquals(ps, 2, count(a, "\n%%Page: "));
        assertEquals(0, b.size());
    }

    private static int count(ByteArrayOutputStream out, String s)
    {
        String text = new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
        int n = 0;
        for (int i = text.indexOf(s); i >= 0; i = text.indexOf(s, i + 1))
            n++;
        return n;
    }
}
