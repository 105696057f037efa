package com.alvator.glint.imageio;

import com.alvator.glint.EyeReader;
import com.alvator.glint.GraphicsCodes;
import com.alvator.glint.IEye;
import com.alvator.glint.g2d.GlintGraphics2D;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.IIORegistry;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

/**
 * Lets ImageIO read Glint files: each page is an image, drawn at one pixel per point.
 */
public class GlintImageReaderSpi extends ImageReaderSpi
{
    public GlintImageReaderSpi()
    {
        super("alvator", "1.0", new String[] { "glint", "GLINT" }, new String[] { "glint" },
            new String[] { "application/x-glint" }, GlintImageReader.class.getName(),
            new Class<?>[] { ImageInputStream.class }, null, false, null, null, null, null, false, null, null,
            null, null);
    }

    /**
     * Registers the reader with ImageIO, once.
     */
    public static synchronized void register()
    {
        if (!s_Registered)
        {
            IIORegistry.getDefaultInstance().registerServiceProvider(new GlintImageReaderSpi());
            s_Registered = true;
        }
    }

    public boolean canDecodeInput(Object source) throws IOException
    {
        if (!(source instanceof ImageInputStream))
        {
            return false;
        }
        ImageInputStream iis = (ImageInputStream)source;
        iis.mark();
        try
        {
            byte[] b = new byte[4];
            if (iis.read(b) != 4)
            {
                return false;
            }
            int magic = ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
            return magic == GraphicsCodes.EYE_MAGIC;
        }
        finally
        {
            iis.reset();
        }
    }

    public ImageReader createReaderInstance(Object extension)
    {
        return new GlintImageReader(this);
    }

    public String getDescription(Locale locale)
    {
        return "Glint page reader";
    }

    /**
     * Reads the whole document at the first request and draws pages on demand.
     */
    public static class GlintImageReader extends ImageReader
    {
        public GlintImageReader(ImageReaderSpi spi)
        {
            super(spi);
        }

        public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata)
        {
            super.setInput(input, seekForwardOnly, ignoreMetadata);
            m_Eye = null;
        }

        public int getNumImages(boolean allowSearch) throws IOException
        {
            return eye().getPageCount();
        }

        public int getWidth(int imageIndex) throws IOException
        {
            return Math.max(1, setup(imageIndex).width / 20);
        }

        public int getHeight(int imageIndex) throws IOException
        {
            return Math.max(1, setup(imageIndex).height / 20);
        }

        public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException
        {
            setup(imageIndex);
            return Collections.singletonList(
                ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_ARGB)).iterator();
        }

        public IIOMetadata getStreamMetadata()
        {
            return null;
        }

        public IIOMetadata getImageMetadata(int imageIndex)
        {
            return null;
        }

        public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException
        {
            IEye eye = eye();
            setup(imageIndex);
            BufferedImage im = new BufferedImage(getWidth(imageIndex), getHeight(imageIndex),
                BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = im.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            GlintGraphics2D glint = new GlintGraphics2D(g);
            eye.getResources(glint);
            eye.getPage(imageIndex + 1, glint);
            g.dispose();
            return im;
        }

        private IEye.PageSetup setup(int imageIndex) throws IOException
        {
            IEye eye = eye();
            if (imageIndex < 0 || imageIndex >= eye.getPageCount())
            {
                throw new IndexOutOfBoundsException("No page " + imageIndex);
            }
            return eye.getPageSetup(imageIndex + 1);
        }

        private IEye eye() throws IOException
        {
            if (m_Eye == null)
            {
                final ImageInputStream iis = (ImageInputStream)getInput();
                if (iis == null)
                {
                    throw new IllegalStateException("No input");
                }
                m_Eye = new EyeReader(new InputStream()
                {
                    public int read() throws IOException
                    {
                        return iis.read();
                    }

                    public int read(byte[] b, int off, int len) throws IOException
                    {
                        return iis.read(b, off, len);
                    }
                });
            }
            return m_Eye;
        }

        private IEye m_Eye;
    }

    private static boolean s_Registered;
}
