package com.alvator.opc.docprocessor;

import static org.junit.Assert.assertEquals;

import com.alvator.data2.DataException;
import com.alvator.data2.DataTable;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.datasource.RawDataSource;
import com.alvator.report2.ReportFixture;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * Fills a Word template with the DOCX processor: /Elx/ configuration paragraphs name the data
 * source, its grouping and a parameter; comments mark the table, group header, detail, footer and
 * end; ${...} fields take parameter, column and group-sum values. The output is read with POI. A
 * data source without records and without an end comment ends the document there.
 */
public class DocxTemplateTest
{
    @ClassRule
    public static final ExternalResource FIXTURE = ReportFixture.classRule();

    @Test
    public void fillsTheTemplateFromTheDataSource() throws Exception
    {
        File template = new File(ReportFixture.folder, "sales.docx");
        writeTemplate(template);
        List<String> lines = render(template, new LocalResourceLoader());
        assertEquals("[Quarterly Sales, Sales by region, Region East, Apples: 120, Pears: 80, Total 200, "
            + "Region West, Plums: 200, Grapes: 50, Figs: 25, Total 275, End of report]", lines.toString());
    }

    @Test
    public void emptyDataSourceWithoutEndStopsTheDocument() throws Exception
    {
        File template = new File(ReportFixture.folder, "empty.docx");
        writeTemplate(template, new String[] {"Sales", "/Elx/Detail"}, para("/Elx/DataSource/Sales/Name/test/Sales.ds")
            + para("Report") + commented(0, "Sales by region") + commented(1, "${Product}: ${Amount}"));
        LocalResourceLoader empty = new LocalResourceLoader() {
            public DataTable generateData(String dataName, Map<String, String> props) throws DataException
            {
                RawDataSource ds = new RawDataSource();
                ds.setName("Sales");
                ds.setSchema(super.generateData(dataName, props).getSchema());
                ds.setRows(new ArrayList<Object[]>());
                return DataTable.build(new DefaultPushContext(), ds);
            }
        };
        List<String> lines = render(template, empty);
        assertEquals("[Report]", lines.toString());
    }

    /** Renders the template with the data of the loader and reads back the text of each paragraph. */
    private static List<String> render(File template, ResourceLoader loader) throws Exception
    {
        Processor p = new Processor(template, new DocRenderContext(), loader);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        p.render(new HashMap<String, String>(), out, false);

        XWPFDocument doc = new XWPFDocument(new ByteArrayInputStream(out.toByteArray()));
        List<String> lines = new ArrayList<String>();
        for (XWPFParagraph para : doc.getParagraphs()) {
            lines.add(para.getText());
        }
        doc.close();
        return lines;
    }

    private static final String W = "http://schemas.openxmlformats.org/wordprocessingml/2006/main";

    private static String para(String text)
    {
        return "<w:p><w:r><w:t xml:space=\"preserve\">" + text + "</w:t></w:r></w:p>";
    }

    /** A paragraph commented (as Word marks it) with comment id. */
    private static String commented(int id, String text)
    {
        return "<w:p><w:commentRangeStart w:id=\"" + id + "\"/><w:r><w:t xml:space=\"preserve\">" + text
            + "</w:t></w:r><w:commentRangeEnd w:id=\"" + id + "\"/><w:r><w:commentReference w:id=\"" + id
            + "\"/></w:r></w:p>";
    }

    private static void writeTemplate(File f) throws Exception
    {
        writeTemplate(f, new String[] {"Sales", "/Elx/Header", "/Elx/Detail", "/Elx/Footer", "/Elx/End"},
            para("/Elx/DataSource/Sales/Name/test/Sales.ds")
            + para("/Elx/DataSource/Sales/Group/Region/Ascending")
            + para("/Elx/Parameter/Title/Quarterly Sales")
            + para("${Title}")
            + commented(0, "Sales by region")
            + commented(1, "Region ${Region}")
            + commented(2, "${Product}: ${Amount}")
            + commented(3, "Total ${sum(Amount)}")
            + commented(4, "End of report"));
    }

    private static void writeTemplate(File f, String[] comments, String body) throws Exception
    {
        String document = "<w:document xmlns:w=\"" + W + "\"><w:body>" + body + "<w:sectPr/></w:body></w:document>";
        StringBuilder cs = new StringBuilder("<w:comments xmlns:w=\"" + W + "\">");
        for (int i = 0; i < comments.length; i++) {
            cs.append("<w:comment w:id=\"").append(i).append("\" w:author=\"t\">").append(para(comments[i])).append("</w:comment>");
        }
        cs.append("</w:comments>");
        String rel = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/";
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(f));
        entry(zos, "[Content_Types].xml", "<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
            + "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
            + "<Default Extension=\"xml\" ContentType=\"application/xml\"/>"
            + "<Override PartName=\"/word/document.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml\"/>"
            + "<Override PartName=\"/word/comments.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.wordprocessingml.comments+xml\"/>"
            + "</Types>");
        entry(zos, "_rels/.rels", "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
            + "<Relationship Id=\"rId1\" Type=\"" + rel + "officeDocument\" Target=\"word/document.xml\"/></Relationships>");
        entry(zos, "word/_rels/document.xml.rels", "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
            + "<Relationship Id=\"rId1\" Type=\"" + rel + "comments\" Target=\"comments.xml\"/></Relationships>");
        entry(zos, "word/document.xml", document);
        entry(zos, "word/comments.xml", cs.toString());
        zos.close();
    }

    private static void entry(ZipOutputStream zos, String name, String xml) throws Exception
    {
        zos.putNextEntry(new ZipEntry(name));
        zos.write(("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>" + xml).getBytes(StandardCharsets.UTF_8));
        zos.closeEntry();
    }
}
