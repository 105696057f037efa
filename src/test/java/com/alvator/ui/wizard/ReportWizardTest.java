package com.alvator.ui.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alvator.arch.Elixir;
import com.alvator.arch.IApplication;
import com.alvator.arch.IViewModel;
import com.alvator.arch.MultiViewModel;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.repository.RepositoryTree;
import com.alvator.data2.DataSourceManager;
import com.alvator.erd.reportdesigner.property.LocaleRenderer;
import com.alvator.erd.reportdesigner.report.ReportTreeModel;
import com.alvator.erd.reportdesigner.shape.LineShape;
import com.alvator.erd.reportdesigner.style.StylesheetUtil;
import com.alvator.erd.reportdesigner.style.StylesheetWizard;
import com.alvator.ensemble.Configuration;
import com.alvator.ensemble.EnsembleDSM;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.model.ReportContent;
import com.alvator.perspective.wizard.ContentRegistry;
import com.alvator.perspective.wizard.content.ContentWizard;
import com.alvator.repertoire.Application;
import com.alvator.report2.ReportFixture;
import com.alvator.report2.raw.ReportLoader;
import com.alvator.report2.raw.model.Field;
import com.alvator.report2.raw.model.Line;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Stylesheet;
import com.alvator.report2.raw.model.StylesheetRef;
import com.alvator.report2.raw.property.PropertyTypes;
import com.alvator.repository.BasicRepository;
import com.alvator.ui.property.PropertyTable;
import com.alvator.ui.property.RendererFactory;
import com.alvator.v2.repository.FileObject;
import com.alvator.wizard.datasource.BasicSecurityPage;
import com.alvator.wizard.datasource.ChooseDataSourceTypePage;
import com.alvator.wizard.datasource.DataSourceWizard;
import com.alvator.wizard.datasource.text.TextModePage;
import com.alvator.wizard.datasource.text.TextPage;
import com.alvator.wizard.renderer.GlintPage;
import com.alvator.wizard.renderer.RendererWizard;
import com.alvator.wizard.report.ChooseDatasourcePage;
import com.alvator.wizard.report.ColumnarSelectGroupingLevelPage;
import com.alvator.wizard.report.MailingLabelSizePage;
import com.alvator.wizard.report.ReportInfoPage;
import com.alvator.wizard.report.ReportWizard;
import com.alvator.wizard.report.StandardReportPage;
import com.alvator.wizard.report.labels.Label;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives the designer's report wizard through its pages with the navigation logic of
 * WizardDialog, without a window: the report information page refuses an empty or a used name,
 * a text data source of the repository is chosen, a tabular report on all its fields is made,
 * and the .rml the wizard saves, reopened and written again, gives the same file. The data source
 * wizard's schema page opens without asking anything. The registry is set up as the designer sets
 * it up, without its licence block.
 */
public class ReportWizardTest
{
    @BeforeClass
    public static void setUp() throws Exception
    {
        System.setProperty("java.awt.headless", "true");
        s_Folder = Files.createTempDirectory("reportwizard").toFile();
        write("people.csv", "Name,City,Age\nAlice,Paris,30\nBob,Oslo,41\n");
        write("people.ds", ReportFixture.textDataSource(new File(s_Folder, "people.csv"),
            "Name", "String", "City", "String", "Age", "Long"));
        write("Old.rml", "<report/>");
        // The label sizes of the mailing label page, read from the configuration folder.
        write("labels.xml", "<labels><label><type>A4 21</type><description>3 x 7</description>"
            + "<width>3600</width><height>2160</height><gap-horizontal>142</gap-horizontal>"
            + "<gap-vertical>0</gap-vertical><layout-offset-left>113</layout-offset-left>"
            + "<layout-offset-top>113</layout-offset-top><paper-media>iso-a4</paper-media>"
            + "<paper-orientation>Portrait</paper-orientation><paper-width>11906</paper-width>"
            + "<paper-height>16838</paper-height><page-margin-top>856</page-margin-top>"
            + "<page-margin-left>408</page-margin-left><page-margin-bottom>856</page-margin-bottom>"
            + "<page-margin-right>408</page-margin-right></label></labels>");
        System.setProperty("elixir.config", s_Folder.getAbsolutePath());

        s_Repository = ReportFixture.localRepository(s_Folder, "ws");

        Configuration.registerDataSourceDefinitions();
        ReportFixture.registerCore(s_Repository);
        Elixir.register(DataSourceManager.class, EnsembleDSM.class);
        Elixir.register(RepositoryExplorer.class, RepositoryExplorer.class);
        Elixir.register(IViewModel.class, MultiViewModel.class);
        Elixir.register(IApplication.class, Application.class);
    }

    @AfterClass
    public static void tearDown()
    {
        ReportFixture.dispose(s_Repository, s_Folder);
    }

    @Test
    public void tabularReportMadeSavedAndReadBack() throws Exception
    {
        ReportWizard wizard = new ReportWizard(s_Repository.getFile("/ws"));
        WizardController c = new WizardController(wizard, null);
        wizard.setContainer(c);
        c.start();

        // The name is required, and a name used by a report of the folder is refused.
        IWizardPage info = c.getCurrentPage();
        assertSame(wizard.getPage(ReportInfoPage.NAME), info);
        assertFalse(c.isNextEnabled());
        assertNotNull(info.getError());
        JTextComponent name = textFields(info.getComponent()).get(0);
        name.setText("Old");
        assertFalse(c.isNextEnabled());
        assertNotNull(info.getError());
        name.setText("Sales");
        assertTrue(c.isNextEnabled());
        assertEquals(null, info.getError());

        c.next();
        ChooseDatasourcePage ds = (ChooseDatasourcePage) c.getCurrentPage();
        ds.itemSelected(s_Repository.getFile("/ws/people.ds"));
        c.next();

        // Standard Reports, Tabular: the next page is the field chooser.
        List<JList> lists = lists(c.getCurrentPage().getComponent());
        lists.get(0).setSelectedIndex(1);
        lists.get(1).setSelectedIndex(0);
        assertEquals("Tabular", wizard.getReportId());
        c.next();
        StandardReportPage fields = (StandardReportPage) c.getCurrentPage();
        assertFalse("no field chosen yet", c.isFinishEnabled());
        fields.addAll();
        assertEquals(3, fields.getChosenFields().length);

        // Back keeps the choices; Next returns to the same field page.
        c.back();
        assertEquals("Tabular", wizard.getReportId());
        c.next();
        assertSame(fields, c.getCurrentPage());
        assertTrue(c.isFinishEnabled());
        c.finish();
        assertTrue(wizard.isFinished());

        FileObject fo = s_Repository.getFile("/ws/Sales.rml");
        assertNotNull("the wizard saved the report", fo);
        String rml = new String(Files.readAllBytes(new File(s_Folder, "Sales.rml").toPath()),
            StandardCharsets.UTF_8);
        // Reopened and written again, the report gives the same file; only a style the wizard
        // left unset comes back as the empty style.
        RawReport read = ReportLoader.readRML(fo, false);
        assertEquals(rml.replace(" style=\"\"", ""), rml(read).replace(" style=\"\"", ""));
        assertEquals(wizard.getReport().getSection(0).getDataSource(), read.getSection(0).getDataSource());
        assertTrue(rml, rml.contains("datasource-name=\"/ws/people.ds\""));
        for (String f : new String[] {"Name", "City", "Age"}) {
            assertTrue(f + " in " + rml, rml.contains("field=\"" + f + "\""));
        }
    }

    @Test
    public void unreadableTemplateKeepsTheWizardOpen() throws Exception
    {
        final File templates = new File(s_Folder, "templates");
        templates.mkdir();
        File bad = new File(templates, "standard.rml");
        Files.write(bad.toPath(), "<report".getBytes(StandardCharsets.UTF_8));
        ReportWizard wizard = new ReportWizard(s_Repository.getFile("/ws")) {
            @Override
            protected File getTemplateDir()
            {
                return templates;
            }
        };
        WizardController c = new WizardController(wizard, null);
        wizard.setContainer(c);
        c.start();
        textFields(c.getCurrentPage().getComponent()).get(0).setText("Broken");
        c.next();
        ((ChooseDatasourcePage) c.getCurrentPage()).itemSelected(s_Repository.getFile("/ws/people.ds"));
        c.next();
        List<JList> lists = lists(c.getCurrentPage().getComponent());
        lists.get(0).setSelectedIndex(1);
        lists.get(1).setSelectedIndex(0);
        c.next();
        ((StandardReportPage) c.getCurrentPage()).addAll();

        // The template cannot be parsed: nothing is saved and Finish can be pressed again.
        c.finish();
        assertEquals(null, s_Repository.getFile("/ws/Broken.rml"));
        assertTrue(bad.delete());
        c.finish();
        assertNotNull(s_Repository.getFile("/ws/Broken.rml"));
    }

    @Test
    public void columnarLayoutsAreBuilt() throws Exception
    {
        // Stepped: the column headings are in the page header.
        RawReport step = columnar("Stepped", "stepped", 0).getReport();
        int literals = 0;
        for (RawModelElement e : step.getSection(0).getPageHeader().getRawElementList()) {
            if (e instanceof Field && "Literal".equals(((Field) e).getControlSource().getType())) {
                literals++;
            }
        }
        assertEquals(3, literals);
        // Outline with every field a group level: no field is left for the detail.
        columnar("Outlined", "outline", 3);
        assertNotNull(s_Repository.getFile("/ws/Outlined.rml"));
    }

    @Test
    public void landscapeLabelsFillThePaperWidth() throws Exception
    {
        // The 3 x 7 A4 label turned to landscape: the page panel gives the paper's long side as
        // its width.
        MailingLabelSizePage page = (MailingLabelSizePage) new ReportWizard(s_Repository.getFile("/ws"))
            .getPage(MailingLabelSizePage.NAME);
        List<JRadioButton> radios = new ArrayList<JRadioButton>();
        collect(page.getComponent(), JRadioButton.class, radios);
        for (JRadioButton r : radios) {
            if ("landscape".equals(r.getName())) {
                r.setSelected(true);
            }
        }
        Label label = page.getLabel();
        int width = label.m_PaperWidth.intValue();
        assertTrue(width > label.m_PaperHeight.intValue());
        PageSetup ps = MailingLabelSizePage.buildPageSetup(label, true);
        assertEquals(4, ps.getColumnCount());
        assertEquals(width - ps.getLeft() - 4 * label.m_Width - 3 * label.m_GapHorizontal, ps.getRight());
    }

    @Test
    public void textSchemaPageOpensWithoutQuestion() throws Exception
    {
        DataSourceWizard wizard = new DataSourceWizard(s_Repository.getFile("/ws"));
        WizardController c = new WizardController(wizard, null);
        wizard.setContainer(c);
        c.start();
        ((ChooseDataSourceTypePage) c.getCurrentPage()).select("Text");
        c.next();
        IWizardPage text = c.getCurrentPage();
        assertSame(wizard.getPage(TextPage.PAGE()), text);
        for (JTextComponent f : textFields(text.getComponent())) {
            if ("name".equals(f.getName())) {
                f.setText("people2");
            } else if ("url".equals(f.getName())) {
                f.setText(new File(s_Folder, "people.csv").toURI().toString());
            }
        }
        // Headless, a question here would throw; the empty schema is only offered on Next.
        c.next();
        TextModePage schema = (TextModePage) c.getCurrentPage();
        assertTrue(c.isNextEnabled());
        assertSame(text, schema.getPreviousPage());

        schema.infer();
        c.next();
        assertSame(wizard.getPage(BasicSecurityPage.PAGE_NAME), c.getCurrentPage());
        c.back();
        c.back();
        assertSame(text, c.getCurrentPage());
    }

    @Test
    public void stylesheetNamedSavedAsAndAddedToAReport() throws Exception
    {
        FileObject ws = s_Repository.getFile("/ws");
        FileObject fo = ws.createData("Styles.rss");
        Stylesheet ss = new Stylesheet();
        StylesheetUtil.write(fo, ss);
        // Blanks alone, or a used name with blanks around it, are refused.
        StylesheetWizard wizard = new StylesheetWizard(ws);
        WizardController c = new WizardController(wizard, null);
        wizard.setContainer(c);
        c.start();
        JTextComponent name = textFields(c.getCurrentPage().getComponent()).get(0);
        for (String n : new String[] {"  ", " Styles "}) {
            name.setText(n);
            assertFalse(n, c.isFinishEnabled());
        }
        name.setText(" Other ");
        assertTrue(c.isFinishEnabled());

        // Saved as another file, the stylesheet and the report leave their original files.
        StylesheetUtil.write(ws.createData("Copy.rss"), ss);
        assertSame(fo, StylesheetUtil.read(fo).getFileObject());
        RawReport report = new RawReport();
        FileObject rml = ws.createData("First.rml");
        ReportLoader.writeRML(report, rml);
        ReportLoader.writeRML(report, ws.createData("Second.rml"));
        assertSame(rml, ReportLoader.readRML(rml).getFileObject());

        // The designer's report tree follows a stylesheet added to the report.
        new ReportTreeModel(report);
        report.addStylesheet(new StylesheetRef());
        assertTrue(report.isDirty());
    }

    /**
     * The designer's locale cell: opening its editor, or drawing the cell as the table does for a
     * tooltip, leaves the edit open; only the user's pick commits.
     */
    @Test
    public void localeCellStaysInEditUntilPicked() throws Exception
    {
        RendererFactory.addRenderer(PropertyTypes.LOCALE, LocaleRenderer.class);
        Field field = new Field();
        field.setLocale(Locale.FRANCE);
        PropertyTable sheet = new PropertyTable();
        sheet.setPropertyHolders(Collections.singletonList(field));
        JTable table = (JTable) ((JScrollPane) sheet.getComponent(0)).getViewport().getView();
        int row = 0;
        while (!Locale.FRANCE.equals(table.getValueAt(row, 1))) {
            row++;
        }
        final int[] stops = {0};
        table.getDefaultEditor(Object.class).addCellEditorListener(new CellEditorListener() {
            public void editingStopped(ChangeEvent e)
            {
                stops[0]++;
            }

            public void editingCanceled(ChangeEvent e)
            {
            }
        });
        assertTrue(table.editCellAt(row, 1));
        table.prepareRenderer(table.getCellRenderer(row, 1), row, 1);
        assertEquals(0, stops[0]);
        assertTrue(table.isEditing());

        ((JComboBox<?>) table.getEditorComponent()).setSelectedItem(Locale.GERMANY);
        assertFalse(table.isEditing());
        assertEquals(Locale.GERMANY, field.getLocale());
    }

    /** A line drawn twice between the same points keeps its box, padded by half its arrows. */
    @Test
    public void lineBoxIsPaddedByItsStroke() throws Exception
    {
        Line line = new Line();
        line.setLineWidth(40);
        line.setArrowWidth1(100);
        line.setArrowWidth2(100);
        LineShape shape = new LineShape();
        shape.setModel(line);
        for (int i = 0; i < 2; i++) {
            shape.setPoints(new Point[] {new Point(3000, 1000), new Point(1000, 1000)});
            assertEquals(930, line.getLeft());
            assertEquals(2140, line.getWidth());
            assertEquals(140, line.getHeight());
        }
    }

    /**
     * A dashboard's report content: shown again after another report is chosen, the configuration
     * page's table drops its rows and their selection. Finishing the Glint output page on a report
     * without Glint details marks the report changed.
     */
    @Test
    public void reportPagesFollowTheChosenReport() throws Exception
    {
        String rml = "<report xmlns=\"http://www.alvator.com/ElixirReport/RML\"><datasources>";
        write("Two.rml", rml + "<datasource name=\"a\"/><datasource name=\"b\"/></datasources></report>");
        write("One.rml", rml + "<datasource name=\"c\"/></datasources></report>");
        ContentWizard wizard = new ContentWizard(new Perspective(), null,
            new ContentRegistry.ContentType(ReportContent.class, "Report", "Report", null));
        List<RepositoryTree> trees = new ArrayList<RepositoryTree>();
        collect(wizard.getPage("Report").getComponent(), RepositoryTree.class, trees);
        IWizardPage config = wizard.getPage("ReportConfig");
        List<JTable> tables = new ArrayList<JTable>();
        collect(config.getComponent(), JTable.class, tables);
        trees.get(0).setSelection(s_Repository.getFile("/ws/Two.rml"));
        config.setVisible(true);
        tables.get(0).setRowSelectionInterval(1, 1);
        trees.get(0).setSelection(s_Repository.getFile("/ws/One.rml"));
        config.setVisible(true);
        assertEquals(-1, tables.get(0).getSelectedRow());

        RawReport report = new RawReport();
        GlintPage glint = new GlintPage();
        glint.setWizard(new RendererWizard(report, false) {
            @Override
            protected void buildPages()
            {
            }
        });
        glint.doFinish();
        assertTrue(report.isDirty());
    }

    /** A columnar report on all fields of people.ds, with as many group levels as given, saved. */
    private static ReportWizard columnar(String name, String layout, int groups) throws Exception
    {
        ReportWizard wizard = new ReportWizard(s_Repository.getFile("/ws"));
        WizardController c = new WizardController(wizard, null);
        wizard.setContainer(c);
        c.start();
        textFields(c.getCurrentPage().getComponent()).get(0).setText(name);
        c.next();
        ((ChooseDatasourcePage) c.getCurrentPage()).itemSelected(s_Repository.getFile("/ws/people.ds"));
        c.next();
        List<JList> lists = lists(c.getCurrentPage().getComponent());
        lists.get(0).setSelectedIndex(1);
        lists.get(1).setSelectedIndex(2);
        assertEquals("Columnar", wizard.getReportId());
        c.next();
        ((StandardReportPage) c.getCurrentPage()).addAll();
        c.next();
        for (int i = 0; i < groups; i++) {
            ((ColumnarSelectGroupingLevelPage) c.getCurrentPage()).add();
        }
        c.next();
        c.next();
        List<JRadioButton> radios = new ArrayList<JRadioButton>();
        collect(c.getCurrentPage().getComponent(), JRadioButton.class, radios);
        for (JRadioButton r : radios) {
            if (layout.equals(r.getName())) {
                r.setSelected(true);
            }
        }
        c.finish();
        assertTrue(wizard.isFinished());
        return wizard;
    }

    private static String rml(RawReport report) throws Exception
    {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        ReportLoader.writeRML(report, os);
        return new String(os.toByteArray(), StandardCharsets.UTF_8);
    }

    private static List<JTextComponent> textFields(Component c)
    {
        List<JTextComponent> ret = new ArrayList<JTextComponent>();
        collect(c, JTextComponent.class, ret);
        return ret;
    }

    private static List<JList> lists(Component c)
    {
        List<JList> ret = new ArrayList<JList>();
        collect(c, JList.class, ret);
        return ret;
    }

    private static <T> void collect(Component c, Class<T> cls, List<T> out)
    {
        if (cls.isInstance(c)) {
            out.add(cls.cast(c));
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                collect(child, cls, out);
            }
        }
    }

    private static void write(String name, String text) throws Exception
    {
        Files.write(new File(s_Folder, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static File s_Folder;
    private static BasicRepository s_Repository;
}
