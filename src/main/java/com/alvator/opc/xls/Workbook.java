package com.alvator.opc.xls;

import com.alvator.opc.ContentTypes;
import com.alvator.opc.Package;
import com.alvator.opc.Part;
import com.alvator.opc.Relationship;
import com.alvator.opc.XMLPart;
import com.alvator.opc.ZipWriter;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.input.SAXBuilder;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * An XLSX (SpreadsheetML) workbook: sheets, the shared styles and pictures, written as an OPC
 * package by output.
 */
public class Workbook extends XMLPart
{
    public static final String CONTENT_TYPE = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml";
    public static final Namespace NS = Namespace.getNamespace("http://schemas.openxmlformats.org/spreadsheetml/2006/main");
    public static final Namespace NS_R = Namespace.getNamespace("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
    public static final String REL_OFFICE_DOCUMENT = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument";
    public static final String REL_WORKSHEET = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet";
    public static final String REL_STYLES = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/styles";

    public Workbook()
    {
        super("/xl/workbook.xml", CONTENT_TYPE, null);
        m_Styles = new Styles("/xl/styles.xml");
        getRelationships().addRelationship(new Relationship(REL_STYLES, "styles.xml"));
    }

    public Styles getStyles()
    {
        return m_Styles;
    }

    /**
     * Adds a sheet.
     * @param partName e.g. "/xl/worksheets/sheet1.xml"
     * @param sheetName the tab name; made valid and unique as Excel requires
     */
    public Sheet newSheet(String partName, String sheetName)
    {
        Sheet sheet = new Sheet(this, partName, uniqueName(sheetName));
        String target = partName.startsWith("/xl/") ? partName.substring(4) : partName;
        m_SheetRels.add(getRelationships().addRelationship(new Relationship(REL_WORKSHEET, target)));
        m_Sheets.add(sheet);
        return sheet;
    }

    public List<Sheet> getSheets()
    {
        return new ArrayList<Sheet>(m_Sheets);
    }

    public Cell newTextCell(Location loc, String text)
    {
        return new Cell(loc, text == null ? "" : text);
    }

    public Cell newNumberCell(Location loc, double value)
    {
        return new Cell(loc, value);
    }

    /**
     * Writes the workbook as an .xlsx package; the stream is not closed.
     */
    public void output(OutputStream os)
        throws IOException
    {
        if (m_Sheets.isEmpty()) {
            newSheet("/xl/worksheets/sheet1.xml", "Sheet1");
        }
        Package pkg = new Package();
        pkg.getRelationships().addRelationship(new Relationship(REL_OFFICE_DOCUMENT, "xl/workbook.xml"));
        pkg.getRelationships().addRelationship(new Relationship(
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/extended-properties", "docProps/app.xml"));
        pkg.addPart(this);
        pkg.addPart(m_Styles);
        for (Sheet s : m_Sheets) {
            pkg.addPart(s);
        }
        for (Part p : m_Media) {
            pkg.addPart(p);
        }
        pkg.addPart(new XMLPart("/docProps/app.xml",
            "application/vnd.openxmlformats-officedocument.extended-properties+xml", parse(APP)));
        pkg.addPart(new ContentTypes(pkg));
        ZipWriter.write(pkg, os, false);
        os.flush();
    }

    @Override
    public Document getDocument()
    {
        Element wb = new Element("workbook", NS);
        wb.addNamespaceDeclaration(NS_R);
        Element sheets = new Element("sheets", NS);
        for (int i = 0; i < m_Sheets.size(); i++) {
            Element s = new Element("sheet", NS);
            s.setAttribute("name", m_Sheets.get(i).getSheetName());
            s.setAttribute("sheetId", String.valueOf(i + 1));
            s.setAttribute("id", m_SheetRels.get(i), NS_R);
            sheets.addContent(s);
        }
        wb.addContent(sheets);
        return new Document(wb);
    }

    int nextImage()
    {
        return ++m_Images;
    }

    int nextDrawing()
    {
        return ++m_Drawings;
    }

    void addMedia(Part part)
    {
        m_Media.add(part);
    }

    /**
     * Drops characters XML cannot hold.
     */
    static String clean(String s)
    {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 0x20 && c < 0xFFFE) || c == '\t' || c == '\n' || c == '\r') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private String uniqueName(String name)
    {
        String base = name == null ? "" : name.replaceAll("[\\[\\]:*?/\\\\]", "_").trim();
        if (base.isEmpty()) {
            base = "Sheet" + (m_Sheets.size() + 1);
        }
        if (base.length() > 31) {
            base = base.substring(0, 31);
        }
        String candidate = base;
        int n = 2;
        while (m_Names.contains(candidate.toLowerCase())) {
            String suffix = " (" + n++ + ")";
            candidate = (base.length() + suffix.length() > 31 ? base.substring(0, 31 - suffix.length()) : base) + suffix;
        }
        m_Names.add(candidate.toLowerCase());
        return candidate;
    }

    private static Document parse(String xml)
        throws IOException
    {
        try {
            return new SAXBuilder().build(new StringReader(xml));
        } catch (Exception ex) {
            throw new IOException(ex.getMessage(), ex);
        }
    }

    private static final String APP =
        "<Properties xmlns=\"http://schemas.openxmlformats.org/officeDocument/2006/extended-properties\">"
        + "<Application>Report</Application></Properties>";

    private final Styles m_Styles;
    private final List<Sheet> m_Sheets = new ArrayList<Sheet>();
    private final List<String> m_SheetRels = new ArrayList<String>();
    private final Set<String> m_Names = new HashSet<String>();
    private final List<Part> m_Media = new ArrayList<Part>();
    private int m_Images;
    private int m_Drawings;
}
