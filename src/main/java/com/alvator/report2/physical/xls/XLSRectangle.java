/*
 * Sheet cell for a rectangle without children. If it has a border style other than "none" or a
 * non-empty background colour, it merges the cells it covers and writes an empty label at the
 * top-left cell, styled with the same cell-style builder as text. Otherwise the base render runs,
 * which writes nothing.
 */
package com.alvator.report2.physical.xls;

import com.alvator.report2.logical.model.Rectangle;
import com.alvator.report2.physical.xls.jxl.CellStyleManager;
import com.alvator.util.StringUtil;

import jxl.format.CellFormat;
import jxl.write.Label;
import jxl.write.WriteException;

public class XLSRectangle extends XLSElement
{   
    public XLSRectangle(Rectangle rc)
    {
        super(rc.getLeft(), rc.getTop(), rc.getWidth(), rc.getHeight());
        m_Rect = rc;
    }
    
    public String toString()
    {
        return "XLSRectangle[]";
    }

    public void render(XLSRenderContext cxt) throws WriteException
    {
        if (!m_Rect.getBorderStyle().equalsIgnoreCase("none") || 
             StringUtil.notEmpty(m_Rect.getBackgroundColor())) {
            cxt.mergeCells(this);
            int colNo = cxt.getColumn(m_Left);
            int rowNo = cxt.getRow(m_Top);
            CellStyleManager.CellStyle cellStyle = XLSText.createCellStyle(m_Rect);
            CellFormat cf = cxt.getCellFormat(cellStyle);
            // The empty label exists only to carry the format; after the merge, its border and
            // fill show across the whole region.
            Label label = new Label(colNo, rowNo, "");
            label.setCellFormat(cf);
            cxt.addCell(label);
        }
        else
            super.render(cxt);
    }
    
    private Rectangle m_Rect;
}
