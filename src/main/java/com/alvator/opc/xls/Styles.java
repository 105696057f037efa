package com.alvator.opc.xls;

import com.alvator.opc.XMLPart;
import com.alvator.opc.xls.style.Font;
import com.alvator.opc.xls.style.Format;
import com.alvator.opc.xls.style.RGBFill;
import com.alvator.opc.xls.style.XF;

import org.jdom2.Document;
import org.jdom2.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * The styles part of a workbook. Cell formats are registered with getXFIndex; fonts, fills and
 * number formats are shared between equal formats. Index 0 is the default format.
 */
public class Styles extends XMLPart
{
    public static final String CONTENT_TYPE = "application/vnd.openxmlformats-officedocument.spreadsheetml.styles+xml";

    public Styles(String name)
    {
        super(name, CONTENT_TYPE, null);
        m_XFs.add(new XF());
        m_Fonts.add(DEFAULT_FONT);
        m_Fills.add(new RGBFill(null, null, "none"));
        m_Fills.add(new RGBFill(null, null, "gray125"));
    }

    /**
     * The index of the format, adding it when new; use it with Cell.setStyle.
     */
    public synchronized int getXFIndex(XF xf)
    {
        int idx = m_XFs.indexOf(xf);
        if (idx < 0) {
            m_XFs.add(xf);
            idx = m_XFs.size() - 1;
        }
        return idx;
    }

    @Override
    public synchronized Document getDocument()
    {
        List<Format> formats = new ArrayList<Format>();
        List<Element> xfs = new ArrayList<Element>();
        for (XF xf : m_XFs) {
            Element e = new Element("xf", Workbook.NS);
            int fontId = 0;
            if (xf.getFont() != null) {
                fontId = indexOf(m_Fonts, xf.getFont());
            }
            int fillId = 0;
            if (xf.getFill() != null) {
                fillId = indexOf(m_Fills, xf.getFill());
            }
            int numFmtId = 0;
            if (xf.getFormat() != null && xf.getFormat().getCode() != null) {
                numFmtId = xf.getFormat().getBuiltInId();
                if (numFmtId < 0) {
                    numFmtId = 164 + indexOf(formats, xf.getFormat());
                }
            }
            e.setAttribute("numFmtId", String.valueOf(numFmtId));
            e.setAttribute("fontId", String.valueOf(fontId));
            e.setAttribute("fillId", String.valueOf(fillId));
            e.setAttribute("borderId", "0");
            e.setAttribute("xfId", "0");
            if (numFmtId != 0) {
                e.setAttribute("applyNumberFormat", "1");
            }
            if (fontId != 0) {
                e.setAttribute("applyFont", "1");
            }
            if (fillId != 0) {
                e.setAttribute("applyFill", "1");
            }
            String h = xf.getHorizontal();
            String v = xf.getVertical();
            if (h != null || v != null) {
                e.setAttribute("applyAlignment", "1");
                Element al = new Element("alignment", Workbook.NS);
                if (h != null) {
                    al.setAttribute("horizontal", h);
                }
                if (v != null) {
                    al.setAttribute("vertical", v);
                }
                e.addContent(al);
            }
            xfs.add(e);
        }

        Element root = new Element("styleSheet", Workbook.NS);
        if (!formats.isEmpty()) {
            Element numFmts = list(root, "numFmts", formats.size());
            for (int i = 0; i < formats.size(); i++) {
                Element nf = new Element("numFmt", Workbook.NS);
                nf.setAttribute("numFmtId", String.valueOf(164 + i));
                nf.setAttribute("formatCode", formats.get(i).getCode());
                numFmts.addContent(nf);
            }
        }
        Element fonts = list(root, "fonts", m_Fonts.size());
        for (Font f : m_Fonts) {
            fonts.addContent(f.toElement());
        }
        Element fills = list(root, "fills", m_Fills.size());
        for (RGBFill f : m_Fills) {
            fills.addContent(f.toElement());
        }
        Element borders = list(root, "borders", 1);
        Element border = new Element("border", Workbook.NS);
        for (String side : new String[] {"left", "right", "top", "bottom", "diagonal"}) {
            border.addContent(new Element(side, Workbook.NS));
        }
        borders.addContent(border);
        Element styleXfs = list(root, "cellStyleXfs", 1);
        Element styleXf = new Element("xf", Workbook.NS);
        styleXf.setAttribute("numFmtId", "0");
        styleXf.setAttribute("fontId", "0");
        styleXf.setAttribute("fillId", "0");
        styleXf.setAttribute("borderId", "0");
        styleXfs.addContent(styleXf);
        Element cellXfs = list(root, "cellXfs", xfs.size());
        for (Element e : xfs) {
            cellXfs.addContent(e);
        }
        Element cellStyles = list(root, "cellStyles", 1);
        Element normal = new Element("cellStyle", Workbook.NS);
        normal.setAttribute("name", "Normal");
        normal.setAttribute("xfId", "0");
        normal.setAttribute("builtinId", "0");
        cellStyles.addContent(normal);
        return new Document(root);
    }

    private static <T> int indexOf(List<T> list, T item)
    {
        int idx = list.indexOf(item);
        if (idx < 0) {
            list.add(item);
            idx = list.size() - 1;
        }
        return idx;
    }

    private static Element list(Element root, String name, int count)
    {
        Element e = new Element(name, Workbook.NS);
        e.setAttribute("count", String.valueOf(count));
        root.addContent(e);
        return e;
    }

    private static final Font DEFAULT_FONT = new Font("Calibri", 11, false, false, null);

    private final List<XF> m_XFs = new ArrayList<XF>();
    private final List<Font> m_Fonts = new ArrayList<Font>();
    private final List<RGBFill> m_Fills = new ArrayList<RGBFill>();
}
