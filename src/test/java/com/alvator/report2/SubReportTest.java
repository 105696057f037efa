package com.alvator.report2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvator.report2.raw.ReportLoader;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.SubReport;
import com.alvator.repository.BasicRepository;
import com.alvator.wizard.subreport.SubReportTab;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A master over regions whose detail holds a sub-report: its wizard is given the repository path
 * of items.rml (a fruit list filtered by the master row's region) and its section Items, and the
 * master is rendered to PDF with the registry set up as the runtimes set it up, without licence.
 */
public class SubReportTest
{
    @BeforeClass
    public static void setUp() throws Exception
    {
        System.setProperty("java.awt.headless", "true");
        s_Folder = Files.createTempDirectory("subreport").toFile();
        new File(s_Folder, "reports").mkdir();
        write("regions.csv", "Region\nNorth\nSouth\n");
        write("items.csv", "Region,Item\nNorth,Apples\nSouth,Figs\nNorth,Pears\nSouth,Dates\nNorth,Plums\n");
        write("regions.ds", ReportFixture.textDataSource(new File(s_Folder, "regions.csv"), "Region", "String"));
        write("items.ds", ReportFixture.textDataSource(new File(s_Folder, "items.csv"), "Region", "String", "Item", "String"));
        write("reports/items.rml", report("Items", "/test/items.ds",
            "<parameters><param key=\"region\">=Region</param></parameters>"
            + "<filters><filter field=\"Region\" when=\"Equals\" enabled=\"Yes\">${region}</filter></filters>",
            "<section-header height=\"400\">" + field("head", 0, "<control-source type=\"Literal\">Fruit</control-source>") + "</section-header>",
            field("item", 0, "<control-source type=\"Field\" field=\"Item\"/>")));
        // the sub-report as the designer's tool drops it, before its wizard runs
        write("reports/master.rml", report("Master", "/test/regions.ds", "", "",
            field("region", 0, "<control-source type=\"Field\" field=\"Region\"/>")
            + "<sub-report name=\"items\" left=\"2000\" top=\"0\" width=\"6000\" height=\"400\"><parameters/></sub-report>"));

        s_Repository = ReportFixture.dataSourceRepository(s_Folder);
    }

    @AfterClass
    public static void tearDown()
    {
        ReportFixture.dispose(s_Repository, s_Folder);
    }

    @Test
    public void eachRegionShowsAllItsItems() throws Exception
    {
        RawReport master = ReportLoader.readRML(s_Repository.getFile("/test/reports/master.rml"), false);
        SubReport sr = (SubReport) master.getSection("Master").getDetail().getRawElement(1);
        SubReportTab tab = new SubReportTab(sr, true);
        find(tab, JTextComponent.class).setText("/test/reports/items.rml");
        JComboBox section = find(tab, JComboBox.class);
        assertEquals("the sections of items.rml are offered", 1, section.getItemCount());
        section.setSelectedItem("Items");
        tab.performFinish();
        assertEquals("/test/reports/items.rml", sr.getReportName());

        String[] pages = ReportFeaturesTest.pages(ReportFixture.render(master, "application/pdf"));
        assertEquals(1, pages.length);
        String text = pages[0].replaceAll("\\s+", " ");
        assertTrue(text, text.contains("North Fruit Apples Pears Plums South Fruit Figs Dates"));
    }

    /** A sub-report whose section reads a data source that is not there is reported in the log. */
    @Test
    public void missingDataSourceIsLogged() throws Exception
    {
        write("reports/lost.rml", report("Lost", "/test/lost.ds", "", "",
            field("item", 0, "<control-source type=\"Field\" field=\"Item\"/>")));
        RawReport master = ReportLoader.readRML(s_Repository.getFile("/test/reports/master.rml"), false);
        SubReport sr = (SubReport) master.getSection("Master").getDetail().getRawElement(1);
        sr.setReportName("/test/reports/lost.rml");
        sr.setSectionName("Lost");

        StringWriter log = new StringWriter();
        WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
        appender.setThreshold(Level.ERROR);
        Logger.getRootLogger().addAppender(appender);
        try {
            ReportFixture.render(master, "application/pdf");
        } finally {
            Logger.getRootLogger().removeAppender(appender);
        }
        assertTrue(log.toString(), log.toString().contains("/test/lost.ds"));
    }

    private static <T> T find(Component c, Class<T> cls)
    {
        if (cls.isInstance(c)) {
            return cls.cast(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T t = find(child, cls);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static String field(String name, int left, String source)
    {
        return "<field name=\"" + name + "\" left=\"" + left + "\" top=\"0\" width=\"1800\" height=\"400\">" + source + "</field>";
    }

    private static String report(String section, String ds, String dsChildren, String header, String detail)
    {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<report xmlns=\"http://www.alvator.com/ElixirReport/RML\">\n"
            + "<metadata version=\"2\"/>\n"
            + "<layout-master-set><page-setup name=\"Default\" paper=\"A4\" page-width=\"11906\" page-height=\"16838\""
            + " orientation=\"Portrait\" horizontal-page-count=\"1\" margin-top=\"720\" margin-left=\"720\""
            + " margin-bottom=\"720\" margin-right=\"720\" column-count=\"1\" column-spacing=\"0\"/></layout-master-set>\n"
            + "<datasources><datasource name=\"" + section + "\" datasource-name=\"" + ds + "\">" + dsChildren + "</datasource></datasources>\n"
            + "<sections><section name=\"" + section + "\" page-setup-ref=\"Default\" data-source=\"" + section + "\">\n"
            + header + "<detail height=\"400\" can-grow=\"Yes\">" + detail + "</detail>\n"
            + "</section></sections>\n"
            + "<sequence><section-invocation section=\"" + section + "\" enabled=\"Yes\"/></sequence>\n"
            + "</report>\n";
    }

    private static void write(String name, String text) throws Exception
    {
        Files.write(new File(s_Folder, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static File s_Folder;
    private static BasicRepository s_Repository;
}
