package com.alvator.web.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvator.ers2.ServerHarness;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The server's dashboard pages over a dashboard in the repository (a region combo, a table and a
 * column chart that keep the region chosen in the combo, and a cube, over a CSV data source). The
 * dashboard page itself stays behind its licence check; the view, card, selection and chart-image
 * servlets it loads serve the dashboard's HTML, its data after a selection and the chart image.
 */
public class DashboardWebTest
{
    private static final String PML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<perspective width=\"1000\" height=\"560\" name=\"sales\" weight=\"100\" state=\"Normal\">\n"
        + "<card direction=\"vertical\" name=\"Card1\" weight=\"100\" state=\"Normal\">\n"
        + " <split direction=\"horizontal\" name=\"\" weight=\"100\" state=\"Normal\">\n"
        + "  <view initial-content=\"RegionForm\" name=\"Top-Left\" weight=\"100\" state=\"Normal\"/>\n"
        + "  <view initial-content=\"SalesTable\" name=\"Top-Right\" weight=\"100\" state=\"Normal\"/>\n"
        + " </split>\n"
        + " <split direction=\"horizontal\" name=\"\" weight=\"100\" state=\"Normal\">\n"
        + "  <view initial-content=\"SalesChart\" name=\"Bottom\" weight=\"100\" state=\"Normal\"/>\n"
        + "  <view initial-content=\"SalesCube\" name=\"Bottom-Right\" weight=\"100\" state=\"Normal\"/>\n"
        + " </split>\n"
        + "</card>\n"
        + "<contents>\n"
        + " <grid length=\"1\" dir=\"Horizontal\" field=\"Region\" sort=\"Yes\" single-select=\"Yes\" show-combo=\"Yes\" name=\"RegionForm\" data=\"/samples/dash-sales.ds\"/>\n"
        + " <table name=\"SalesTable\" data=\"/samples/dash-sales.ds\">SELECTED<depends view=\"Top-Left\"/></table>\n"
        + " <cube row-title=\"All\" column-title=\"All\" name=\"SalesCube\" data=\"/samples/dash-sales.ds\">\n"
        + "  <column><level name=\"Quarter\" sort=\"Ascending\" group-on=\"Each Value\" hide-totals=\"No\"/></column>\n"
        + "  <row><level name=\"Region\" sort=\"Ascending\" group-on=\"Each Value\" hide-totals=\"No\"/></row>\n"
        + "  <measure name=\"Sales\" function=\"Sum\" pattern=\"\" text-align=\"Right\" icon-align=\"Right\" show-text=\"Yes\" show-icon=\"Yes\"/>\n"
        + " </cube>\n"
        + " <chart name=\"SalesChart\" data=\"/samples/dash-sales.ds\">\n"
        + "  <document><chart xmlns=\"http://www.alvator.com/ElixirReport/CML\" category=\"Column-Category\" type=\"Column\" background-color=\"White\"><category>"
        + "<key-source type=\"Field\" field=\"Quarter\"/><value-sources><control-source type=\"Field\" field=\"Sales\"/></value-sources>"
        + "<category-ui/></category></chart></document>\n"
        + "  SELECTED<depends view=\"Top-Left\"/>\n"
        + " </chart>\n"
        + "</contents>\n"
        + "</perspective>\n";

    @BeforeClass
    public static void start() throws Exception
    {
        ServerHarness.start();
        File csv = new File(ServerHarness.home(), "samples/dash-sales.csv");
        Files.write(csv.toPath(), "Region,Quarter,Sales\nNorth,Q1,120\nNorth,Q2,150\nSouth,Q1,90\nSouth,Q2,110\n"
            .getBytes(StandardCharsets.UTF_8));
        String ds = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<ds:datasource xmlns:ds=\"http://www.alvator.com/DataSource\" name=\"sales\" type=\"Text\">"
            + "<ds:schema case-sensitive=\"No\"><ds:column name=\"Region\" type=\"String\"/>"
            + "<ds:column name=\"Quarter\" type=\"String\"/><ds:column name=\"Sales\" type=\"Double\"/></ds:schema>"
            + "<ds:text url=\"" + csv.getAbsolutePath() + "\" encoding=\"UTF-8\" mode=\"separator\" separator=\",\""
            + " quote=\"&quot;\" header=\"Yes\" skip-lines=\"0\"/></ds:datasource>";
        ServerHarness.upload("/repository/samples/", "dash-sales.ds", ds.getBytes(StandardCharsets.UTF_8));
        String selected = "<filter xml:space=\"preserve\" name=\"Region\" type=\"Equals\">${view:Top-Left.selected:Region}</filter>";
        ServerHarness.upload("/repository/samples/", "dash.pml", PML.replace("SELECTED", selected).getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void servesTheDashboardViewsDataAndChart() throws Exception
    {
        // The dashboard page keeps its licence check: no licence, no page.
        ServerHarness.Reply page = ServerHarness.call("GET", "/tool/dashboard/samples/dash.pml", null, null, ServerHarness.cookie());
        assertEquals(403, page.code);
        assertTrue(page.text(), page.text().contains("Not licensed: Perspective"));

        String card = ServerHarness.get("/tool/dashboard-card/samples/dash.pml");
        assertTrue(card, card.contains("card=\"Card1\""));
        String form = view("Top-Left");
        assertTrue(form, form.contains("North") && form.contains("South"));
        // The cube sums the sales by region: North 270, South 200.
        String cube = view("Bottom-Right");
        assertTrue(cube, cube.contains("270") && cube.contains("200"));
        String table = view("Top-Right");
        assertTrue(table, table.contains("Region") && !table.contains("120.0"));

        // Choosing South (the second region) in the combo refreshes the table and the chart.
        String actions = ServerHarness.get("/tool/dashboard-data/samples/dash.pml?view=Top-Left&selection=1");
        assertTrue(actions, actions.contains("<actions"));
        table = view("Top-Right");
        assertTrue(table, table.contains("South") && table.contains("90.0") && table.contains("110.0"));
        assertFalse(table, table.contains("North"));

        String chart = view("Bottom");
        Matcher m = Pattern.compile("src=\"(/tool/chart\\?[^\"]+)\"").matcher(chart);
        assertTrue(chart, m.find());
        ServerHarness.Reply img = ServerHarness.call("GET", m.group(1).replace("&amp;", "&"), null, null, ServerHarness.cookie());
        assertEquals(200, img.code);
        assertEquals("image/png", img.header("Content-Type"));
        BufferedImage png = ImageIO.read(new ByteArrayInputStream(img.body));
        // Q1 90 and Q2 110 are drawn as a red and a blue column.
        assertTrue("no red column", count(png, 16) > 200);
        assertTrue("no blue column", count(png, 0) > 200);
    }

    @Test
    public void emptyChartSelectionIsAnswered() throws Exception
    {
        ServerHarness.get("/tool/dashboard-card/samples/dash.pml");
        view("Bottom");
        String actions = ServerHarness.get("/tool/dashboard-data/samples/dash.pml?view=Bottom&selection=");
        assertTrue(actions, actions.contains("<actions"));
    }

    @Test
    public void selectionPastTheViewsItemsIsRefused() throws Exception
    {
        ServerHarness.get("/tool/dashboard-card/samples/dash.pml");
        view("Bottom-Right");
        // The combo holds two regions, so index 2 names no item; the cube's ninth cell (the grand
        // total of 3 x 3 cells over four records) is one.
        assertEquals(400, ServerHarness.status("GET", "/tool/dashboard-data/samples/dash.pml?view=Top-Left&selection=2"));
        assertEquals(200, ServerHarness.status("GET", "/tool/dashboard-data/samples/dash.pml?view=Bottom-Right&selection=8"));
    }

    @Test
    public void actionsOnUnknownViewsAreNotFound() throws Exception
    {
        ServerHarness.get("/tool/dashboard-card/samples/dash.pml");
        assertEquals(404, ServerHarness.status("GET", "/tool/dashboard-action/samples/dash.pml?mode=render&name=Nothing"));
        assertEquals(404, ServerHarness.status("GET", "/tool/dashboard-action/samples/dash.pml?mode=excel-cube&name=Top-Right"));
    }

    @Test
    public void brokenReportViewIsAnError() throws Exception
    {
        ServerHarness.upload("/repository/samples/", "dash-broken.rml", "not a report".getBytes(StandardCharsets.UTF_8));
        String pml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<perspective width=\"600\" height=\"400\" name=\"reports\" weight=\"100\" state=\"Normal\">\n"
            + "<card direction=\"vertical\" name=\"Card1\" weight=\"100\" state=\"Normal\">\n"
            + " <view initial-content=\"Broken\" name=\"Right\" weight=\"100\" state=\"Normal\"/>\n"
            + "</card>\n"
            + "<contents>\n"
            + " <report name=\"Broken\" report=\"/samples/dash-broken.rml\"/>\n"
            + "</contents>\n"
            + "</perspective>\n";
        ServerHarness.upload("/repository/samples/", "dash-report.pml", pml.getBytes(StandardCharsets.UTF_8));
        ServerHarness.get("/tool/dashboard-card/samples/dash-report.pml");

        assertEquals(500, ServerHarness.status("GET", "/tool/dashboard-report/samples/dash-report.pml?view=Right"));
    }

    @Test
    public void borderTitleKeepsItsDefaultPlace() throws Exception
    {
        ServerHarness.call("POST", "/tool/file/samples", "application/x-www-form-urlencoded",
            "mode=newdir&theDir=frame&ret=%2Ftool%2Ffile".getBytes(StandardCharsets.UTF_8), ServerHarness.cookie());
        ServerHarness.upload("/repository/samples/frame/", "title.xml", "<title font-strikethrough=\"Yes\"/>".getBytes(StandardCharsets.UTF_8));
        String pml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<perspective width=\"600\" height=\"400\" name=\"framed\" weight=\"100\" state=\"Normal\">\n"
            + "<card direction=\"vertical\" name=\"Card1\" weight=\"100\" state=\"Normal\">\n"
            + " <view initial-content=\"Sales\" name=\"Main\" weight=\"100\" state=\"Normal\"/>\n"
            + "</card>\n"
            + "<contents>\n"
            + " <table name=\"Sales\" data=\"/samples/dash-sales.ds\" border-name=\"/samples/frame\" border-title=\"Totals\"/>\n"
            + "</contents>\n"
            + "</perspective>\n";
        ServerHarness.upload("/repository/samples/", "dash-border.pml", pml.getBytes(StandardCharsets.UTF_8));
        ServerHarness.get("/tool/dashboard-card/samples/dash-border.pml");
        String html = ServerHarness.get("/tool/dashboard-view/samples/dash-border.pml?view=Main");
        assertTrue(html, html.contains("Totals") && html.contains("line-through"));
    }

    private static String view(String name) throws Exception
    {
        return ServerHarness.get("/tool/dashboard-view/samples/dash.pml?view=" + name);
    }

    /** Pixels whose channel at the shift (16 red, 0 blue) is well above the other two. */
    private static int count(BufferedImage img, int shift)
    {
        int n = 0;
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                int rgb = img.getRGB(x, y);
                int c = (rgb >> shift) & 0xFF;
                int o1 = (rgb >> ((shift + 8) % 24)) & 0xFF;
                int o2 = (rgb >> ((shift + 16) % 24)) & 0xFF;
                if (c - Math.max(o1, o2) > 60) {
                    n++;
                }
            }
        }
        return n;
    }
}
