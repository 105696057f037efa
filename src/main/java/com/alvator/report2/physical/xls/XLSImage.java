/*
 * Image element that, when rendered, merges the cells it covers. It asks the context for the
 * column and row indexes of its edges, encodes its buffered image as PNG bytes, and adds it to the
 * current sheet as a jxl image anchored at its top-left cell.
 */
package com.alvator.report2.physical.xls;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import jxl.write.WritableImage;
import jxl.write.WriteException;

public class XLSImage extends XLSElement
{
    public XLSImage(int left, int top, int width, int height)
    {
        super(left, top, width, height);
    }

    public void setImage(BufferedImage img)
    {
        m_Image = img;
    }
    
    public void offset(int x, int y)
    {
        super.offset(x, y);
    }
    
    public void render(XLSRenderContext cxt) throws WriteException
    {
        cxt.mergeCells(this);
        int colNo = cxt.getColumn(m_Left);
        int rowNo = cxt.getRow(m_Top);
        // Size is in cells, not layout units: a left edge at column 2 and a right edge at column 5
        // give a width of 3.
        int width = cxt.getColumn(m_Left + m_Width) - colNo;
        int height = cxt.getRow(m_Top + m_Height) - rowNo;
        try {
            byte[] bytes = asBytes(m_Image);
            WritableImage img = new WritableImage(colNo, rowNo, width, height, bytes);
            cxt.addImage(img);
        }
        catch (IOException ex) {
            // An encoding failure is logged through the generator's logger and not thrown, so the
            // rest of the sheet still renders.
            cxt.error("Unable to write image to temporary file", ex);
        }   
    }
    
    public String toString()
    {
        return "XLSImage[]";
    }

    /**
     * Encodes in memory as PNG; no file is written.
     */
    private byte[] asBytes(BufferedImage src) throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ImageIO.write(src, "PNG", baos);
        baos.close();
        return baos.toByteArray();
    }

    private BufferedImage m_Image;
}
