package com.alvator.glint;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * A Glint image: an id (the key images are shared by), the encoded image bytes as stored in a
 * Glint stream, and the decoded picture. Sizes are in pixels.
 */
public class Image
{
    private Image(String id, byte[] bytes, BufferedImage image)
    {
        m_Id = id;
        m_Bytes = bytes;
        m_Image = image;
    }

    /**
     * An image from encoded bytes (any format ImageIO reads).
     * @throws IOException if the bytes are not a readable image
     */
    public static Image getInstance(byte[] bytes, String id) throws IOException
    {
        BufferedImage im = ImageIO.read(new ByteArrayInputStream(bytes));
        if (im == null)
        {
            throw new IOException("Unsupported image format: " + id);
        }
        return new Image(id, bytes, im);
    }

    /**
     * An image from a picture in memory; its bytes are PNG-encoded when first needed.
     */
    public static Image getInstance(java.awt.Image im, String id)
    {
        return new Image(id, null, toBufferedImage(im));
    }

    /**
     * The key under which equal images share one resource; may be null.
     */
    public String getId()
    {
        return m_Id;
    }

    public int getWidth()
    {
        return m_Image.getWidth();
    }

    public int getHeight()
    {
        return m_Image.getHeight();
    }

    public java.awt.Image asAWTImage()
    {
        return m_Image;
    }

    /**
     * The encoded image bytes.
     */
    public byte[] getBytes() throws IOException
    {
        if (m_Bytes == null)
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ImageIO.write((RenderedImage)m_Image, "PNG", baos);
            m_Bytes = baos.toByteArray();
        }
        return m_Bytes;
    }

    public String toString()
    {
        return "Image(" + m_Id + "," + getWidth() + "x" + getHeight() + ")";
    }

    private static BufferedImage toBufferedImage(java.awt.Image im)
    {
        if (im instanceof BufferedImage)
        {
            return (BufferedImage)im;
        }
        int w = Math.max(1, im.getWidth(null));
        int h = Math.max(1, im.getHeight(null));
        BufferedImage ret = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics g = ret.getGraphics();
        g.drawImage(im, 0, 0, null);
        g.dispose();
        return ret;
    }

    private final String m_Id;
    private byte[] m_Bytes;
    private final BufferedImage m_Image;
}
