/*
 * Configures image output: pages come from a paged engine, or a tree engine when Tree is set in
 * the render details for the mime type given through setMIMEType, and each page goes to an
 * ImagePageListener that writes images into a zip.
 */
package com.alvator.report2.engine;

import com.alvator.report2.raw.model.RenderDetails;

import javax.imageio.ImageWriter;
import javax.imageio.spi.ImageWriterSpi;

/** A pipeline for generating images from raw reports.
 *
 */
public class ImagePipeline extends AbstractPipeline implements IMIMETypeConfig
{
    public ImagePipeline()
    {
        m_Features.put("DefaultFileExtension", ".zip");

        m_LogicalRenderer = new PagedLogicalRendererEngine();
        m_TreeRenderer = new TreeLogicalRendererEngine();
    }

    @Override
    public void setMIMEType(String mimeType)
    {
        m_MimeType = mimeType;
    }

    @Override
    public LogicalRendererEngine getLogicalRendererEngine(Source in)
    {
        boolean tree = false;

        // Details are looked up by the type stored by setMIMEType, so that call must come first;
        // with no details the paged engine is returned.
        RenderDetails rd = in.getRawReport().getRenderDetails(m_MimeType);
        if (rd != null)
        {
            tree = rd.isSet("Tree");
        }

        if (tree)
        {
            return m_TreeRenderer;
        }
        return m_LogicalRenderer;
    }

    @Override
    public PageListener getPageListener(Result out)
    {
        return new ImagePageListener(out);
    }

    @Override
    public void dispose()
    {
        m_LogicalRenderer = null;
        m_TreeRenderer = null;
        super.dispose();
    }

    protected String getExtension(ImageWriter writer)
    {
        // Returns the provider's first suffix with a leading dot, or an empty string if it
        // declares none.
        ImageWriterSpi spi = writer.getOriginatingProvider();
        String[] suffixes = spi.getFileSuffixes();
        if (suffixes.length == 0)
        {
            return "";
        }
        return "." + suffixes[0];
    }

    protected LogicalRendererEngine m_LogicalRenderer;
    protected LogicalRendererEngine m_TreeRenderer;
    protected String m_MimeType;
}
