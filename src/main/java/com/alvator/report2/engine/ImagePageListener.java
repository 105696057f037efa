/*
 * Renders each logical page to raster images and writes them as entries of one zip archive on the
 * result's output stream. startReport picks an ImageIO writer and pixel type from the result's
 * mime type and reads Greyscale and DPI; addPage renders each horizontal slice through one shared
 * EyeRenderer into its own entry; endReport closes the archive. startReport must run first, since
 * the writer and renderer are created there.
 */
package com.alvator.report2.engine;

import com.alvator.arch.mime.MIMETypes;
import com.alvator.report2.RenderException;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageSequence;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.report2.raw.model.RenderDetails;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/** A page listener that generates an image for each page.
 *
 */
public class ImagePageListener implements PageListener
{
    public ImagePageListener(Result result)
    {
        m_Result = result;
    }

    @Override
    public void startReport(PageSource psrc) throws RenderException
    {
        m_MimeType = m_Result.getMimeType();
        // For an archive type the writer is found by the type of its contents, while m_Type below
        // is still chosen from the full result type.
        if (MIMETypes.isArchiveMimeType(m_MimeType))
        {
            m_MimeType = MIMETypes.getContents(m_MimeType);
        }

        Iterator<?> it = ImageIO.getImageWritersByMIMEType(m_MimeType);
        if (!it.hasNext())
        {
            throw new RenderException("Invalid MimeType: " + m_MimeType + " for ImagePipeline");
        }
        m_ImageWriter = (ImageWriter)it.next();

        m_Renderer = new EyeRenderer(true);

        RenderDetails rd = psrc.getRenderDetails();
        m_Greyscale = rd.isSet("Greyscale");
        try
        {
            // A DPI value that does not parse as an integer, including null, is ignored and m_DPI
            // keeps its default of 72.
            m_DPI = Integer.parseInt(rd.getParameterValue("DPI"));
        }
        catch (NumberFormatException ex)
        {
        }

        String mimeType = m_Result.getMimeType();
        // WBMP always gets a one-bit image even when Greyscale is set; otherwise Greyscale wins,
        // JPEG and BMP get RGB without alpha, and any other type keeps alpha, so
        // application/x-jpeg-zip without Greyscale gives TYPE_INT_RGB.
        if ("image/vnd.wap.wbmp".equals(mimeType) || "application/x-wbmp-zip".equals(mimeType))
        {
            m_Type = BufferedImage.TYPE_BYTE_BINARY;
        }
        else if (m_Greyscale)
        {
            m_Type = BufferedImage.TYPE_BYTE_GRAY;
        }
        else if ("image/jpeg".equals(mimeType) || "application/x-jpeg-zip".equals(mimeType))
        {
            m_Type = BufferedImage.TYPE_INT_RGB;
        }
        else if ("image/bmp".equals(mimeType) || "application/x-bmp-zip".equals(mimeType))
        {
            m_Type = BufferedImage.TYPE_INT_RGB;
        }
        else
        {
            m_Type = BufferedImage.TYPE_INT_ARGB;
        }

        m_Renderer.startReport(psrc);
    }

    @Override
    public void startPageSequence(PageSequence ps) throws RenderException
    {
    }

    @Override
    public void addPage(Page p) throws RenderException
    {
        PageSetup ps = p.getPageSetup();
        int hPageCount = ps.getHorizontalPageCount();
        for (int h = 0; h < hPageCount; h++)
        {
            // Pages are counted from 1 and a slice suffix is added only for pages spanning several
            // horizontal pages, so the third page split in two gives Page 3_1 and Page 3_2 plus
            // the writer's suffix.
            String name = "Page " + (m_PageCount + 1);
            if (hPageCount > 1)
            {
                name += "_" + (h + 1);
            }
            name += getExtension(m_ImageWriter);
            ZipEntry entry = new ZipEntry(name);

            try
            {
                // The zip is opened on the first slice, so a report with no pages never writes to
                // the result stream.
                if (m_ZipOutputStream == null)
                {
                    m_ZipOutputStream = new ZipOutputStream(m_Result.getOutputStream());
                }

                m_ZipOutputStream.putNextEntry(entry);

                BufferedImage im = m_Renderer.renderPageToImage(p, h, m_DPI, m_Type);

                // The encoded image is buffered in memory; the flush pushes it into the current
                // entry before the next putNextEntry closes that entry.
                MemoryCacheImageOutputStream mcios =
                    new MemoryCacheImageOutputStream(m_ZipOutputStream);
                m_ImageWriter.setOutput(mcios);
                ImageWriteParam iwp = m_ImageWriter.getDefaultWriteParam();
                m_ImageWriter.write(null, new IIOImage(im, null, null), iwp);
                mcios.flush();

                m_Renderer.disposeCache();
            }
            catch (IOException ex)
            {
                throw new RenderException("Can't write image: " + ex, ex);
            }
        }
        // Counted once per logical page, not per slice.
        m_PageCount++;
    }

    @Override
    public void endPageSequence(PageSequence ps) throws RenderException
    {
    }

    @Override
    public void endReport(PageSource psrc) throws RenderException
    {
        try
        {
            if (m_ZipOutputStream != null)
            {
                m_ZipOutputStream.close();
            }
        }
        catch (IOException ex)
        {
            throw new RenderException("Error closing stream: " + ex, ex);
        }

        m_ImageWriter = null;
        m_Renderer = null;
        m_Result = null;
        m_ZipOutputStream = null;
    }

    protected String getExtension(ImageWriter writer)
    {
        // Uses the first suffix the writer's provider declares, or no extension if it declares
        // none.
        ImageWriterSpi spi = writer.getOriginatingProvider();
        String[] suffixes = spi.getFileSuffixes();
        if (suffixes.length == 0)
        {
            return "";
        }
        return "." + suffixes[0];
    }

    private Result m_Result;
    private String m_MimeType;
    private ImageWriter m_ImageWriter;
    private EyeRenderer m_Renderer;
    private ZipOutputStream m_ZipOutputStream;

    private int m_DPI = 72;
    private boolean m_Greyscale;
    private int m_Type;
    private int m_PageCount;
}
