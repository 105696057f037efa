package com.alvator.opc.xls;

import com.alvator.opc.BinaryPart;
import com.alvator.opc.Part;
import com.alvator.opc.Relationship;
import com.alvator.opc.XMLPart;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

/**
 * A worksheet part: column widths, rows of cells, merged areas and pictures (kept in a drawing
 * part of the sheet).
 */
public class Sheet extends XMLPart
{
    public static final String CONTENT_TYPE = "application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml";
    public static final String DRAWING_TYPE = "application/vnd.openxmlformats-officedocument.drawing+xml";
    public static final String REL_DRAWING = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/drawing";
    public static final String REL_IMAGE = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image";
    public static final Namespace NS_XDR = Namespace.getNamespace("xdr", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
    public static final Namespace NS_A = Namespace.getNamespace("a", "http://schemas.openxmlformats.org/drawingml/2006/main");

    /** Width of a column with no Col, in twips (64 pixels). */
    public static final int DEFAULT_COLUMN_WIDTH = 960;

    Sheet(Workbook workbook, String partName, String sheetName)
    {
        super(partName, CONTENT_TYPE, null);
        m_Workbook = workbook;
        m_SheetName = sheetName;
    }

    public String getSheetName()
    {
        return m_SheetName;
    }

    public void addCol(Col col)
    {
        m_Cols.put(col.getIndex(), col);
    }

    public void addRow(Row row)
    {
        Row old = m_Rows.get(row.getIndex());
        if (old != null) {
            for (Cell c : row.getCells()) {
                old.addCell(c);
            }
            if (row.getHeight() > 0) {
                old.setHeight(row.getHeight());
            }
        } else {
            m_Rows.put(row.getIndex(), row);
        }
    }

    /**
     * Merges the cells from topLeft to bottomRight, both included.
     */
    public void mergeCells(Location topLeft, Location bottomRight)
    {
        m_Merges.add(topLeft.getReference() + ":" + bottomRight.getReference());
    }

    /**
     * The left edge of a column, in twips, from the widths set so far.
     */
    public int getColStart(int col)
    {
        int x = 0;
        for (int i = 0; i < col; i++) {
            Col c = m_Cols.get(i);
            x += c != null ? c.getWidth() : DEFAULT_COLUMN_WIDTH;
        }
        return x;
    }

    /**
     * Adds a picture at its natural size.
     * @param topLeft the cell the picture starts in
     * @param bottomRight the cell after the area the picture covers
     * @param px left edge in pixels from the sheet's left
     * @param py top edge in pixels from the sheet's top
     */
    public void addImage(Location topLeft, Location bottomRight, int px, int py, BufferedImage image)
        throws IOException
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bos);
        String media = "/xl/media/image" + m_Workbook.nextImage() + ".png";
        m_Workbook.addMedia(new BinaryPart(media, "image/png", bos.toByteArray()));
        if (m_Drawing == null) {
            m_Drawing = new Drawing("/xl/drawings/drawing" + m_Workbook.nextDrawing() + ".xml");
            m_Workbook.addMedia(m_Drawing);
            m_DrawingRel = getRelationships().addRelationship(new Relationship(REL_DRAWING,
                "../drawings/" + m_Drawing.getName().substring(m_Drawing.getName().lastIndexOf('/') + 1)));
        }
        String rId = m_Drawing.getRelationships().addRelationship(new Relationship(REL_IMAGE,
            "../media/" + media.substring(media.lastIndexOf('/') + 1)));
        m_Drawing.add(rId, px, py, image.getWidth(), image.getHeight());
    }

    @Override
    public Document getDocument()
    {
        Namespace ns = Workbook.NS;
        Element ws = new Element("worksheet", ns);
        ws.addNamespaceDeclaration(Workbook.NS_R);
        Element fmt = new Element("sheetFormatPr", ns);
        fmt.setAttribute("defaultRowHeight", "15");
        ws.addContent(fmt);
        if (!m_Cols.isEmpty()) {
            Element cols = new Element("cols", ns);
            for (Col c : m_Cols.values()) {
                Element col = new Element("col", ns);
                col.setAttribute("min", String.valueOf(c.getIndex() + 1));
                col.setAttribute("max", String.valueOf(c.getIndex() + 1));
                col.setAttribute("width", String.valueOf(c.getCharacterWidth()));
                col.setAttribute("customWidth", "1");
                cols.addContent(col);
            }
            ws.addContent(cols);
        }
        Element data = new Element("sheetData", ns);
        for (Row r : m_Rows.values()) {
            Element row = new Element("row", ns);
            row.setAttribute("r", String.valueOf(r.getIndex() + 1));
            if (r.getHeight() > 0) {
                row.setAttribute("ht", String.valueOf(r.getHeight()));
                row.setAttribute("customHeight", "1");
            }
            Map<Integer, Cell> cells = new TreeMap<Integer, Cell>();
            for (Cell c : r.getCells()) {
                cells.put(c.getLocation().x, c);
            }
            for (Cell c : cells.values()) {
                row.addContent(c.toElement());
            }
            data.addContent(row);
        }
        ws.addContent(data);
        if (!m_Merges.isEmpty()) {
            Element merges = new Element("mergeCells", ns);
            merges.setAttribute("count", String.valueOf(m_Merges.size()));
            for (String ref : m_Merges) {
                merges.addContent(new Element("mergeCell", ns).setAttribute("ref", ref));
            }
            ws.addContent(merges);
        }
        if (m_Drawing != null) {
            Element drawing = new Element("drawing", ns);
            drawing.setAttribute("id", m_DrawingRel, Workbook.NS_R);
            ws.addContent(drawing);
        }
        return new Document(ws);
    }

    /**
     * The drawing part holding a sheet's pictures, each placed at an absolute position.
     */
    static class Drawing extends XMLPart
    {
        Drawing(String name)
        {
            super(name, DRAWING_TYPE, null);
        }

        void add(String rId, int px, int py, int w, int h)
        {
            long emu = 9525L;
            Element anchor = new Element("absoluteAnchor", NS_XDR);
            anchor.addContent(new Element("pos", NS_XDR).setAttribute("x", String.valueOf(px * emu)).setAttribute("y", String.valueOf(py * emu)));
            anchor.addContent(new Element("ext", NS_XDR).setAttribute("cx", String.valueOf(w * emu)).setAttribute("cy", String.valueOf(h * emu)));
            Element pic = new Element("pic", NS_XDR);
            Element nv = new Element("nvPicPr", NS_XDR);
            int id = m_Anchors.size() + 2;
            nv.addContent(new Element("cNvPr", NS_XDR).setAttribute("id", String.valueOf(id)).setAttribute("name", "Picture " + id));
            nv.addContent(new Element("cNvPicPr", NS_XDR).addContent(new Element("picLocks", NS_A).setAttribute("noChangeAspect", "1")));
            pic.addContent(nv);
            Element blipFill = new Element("blipFill", NS_XDR);
            blipFill.addContent(new Element("blip", NS_A).setAttribute("embed", rId, Workbook.NS_R));
            blipFill.addContent(new Element("stretch", NS_A).addContent(new Element("fillRect", NS_A)));
            pic.addContent(blipFill);
            Element spPr = new Element("spPr", NS_XDR);
            Element xfrm = new Element("xfrm", NS_A);
            xfrm.addContent(new Element("off", NS_A).setAttribute("x", String.valueOf(px * emu)).setAttribute("y", String.valueOf(py * emu)));
            xfrm.addContent(new Element("ext", NS_A).setAttribute("cx", String.valueOf(w * emu)).setAttribute("cy", String.valueOf(h * emu)));
            spPr.addContent(xfrm);
            spPr.addContent(new Element("prstGeom", NS_A).setAttribute("prst", "rect").addContent(new Element("avLst", NS_A)));
            pic.addContent(spPr);
            anchor.addContent(pic);
            anchor.addContent(new Element("clientData", NS_XDR));
            m_Anchors.add(anchor);
        }

        @Override
        public Document getDocument()
        {
            Element ws = new Element("wsDr", NS_XDR);
            ws.addNamespaceDeclaration(NS_A);
            ws.addNamespaceDeclaration(Workbook.NS_R);
            for (Element a : m_Anchors) {
                ws.addContent(a.clone());
            }
            return new Document(ws);
        }

        private final List<Element> m_Anchors = new ArrayList<Element>();
    }

    private final Workbook m_Workbook;
    private final String m_SheetName;
    private final Map<Integer, Col> m_Cols = new TreeMap<Integer, Col>();
    private final Map<Integer, Row> m_Rows = new TreeMap<Integer, Row>();
    private final List<String> m_Merges = new ArrayList<String>();
    private Drawing m_Drawing;
    private String m_DrawingRel;
}
