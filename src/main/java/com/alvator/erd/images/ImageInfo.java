package com.alvator.erd.images;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.stream.ImageInputStream;

import org.apache.log4j.Logger;

/**
 * Reads the format, MIME type, size and colour depth of an image from its stream header, through
 * the installed ImageIO readers. Call setInput, then check, then the getters.
 */
public class ImageInfo {

    public void setInput(InputStream is) {
        m_Input = is;
    }

    /**
     * Reads the image header from the input. False when there is no input, no reader knows the
     * format, or the header cannot be read. The input is closed afterwards.
     */
    public boolean check() {
        if (m_Input == null) {
            return false;
        }
        ImageInputStream iis = null;
        try {
            iis = ImageIO.createImageInputStream(m_Input);
            if (iis == null) {
                return false;
            }
            Iterator<ImageReader> readers = ImageIO.getImageReaders(iis);
            if (!readers.hasNext()) {
                return false;
            }
            ImageReader reader = readers.next();
            try {
                reader.setInput(iis, true, true);
                m_FormatName = reader.getFormatName();
                m_MimeType = null;
                if (reader.getOriginatingProvider() != null) {
                    String[] types = reader.getOriginatingProvider().getMIMETypes();
                    if (types != null && types.length > 0) {
                        m_MimeType = types[0];
                    }
                }
                m_Width = reader.getWidth(0);
                m_Height = reader.getHeight(0);
                m_BitsPerPixel = 0;
                ImageTypeSpecifier type = reader.getRawImageType(0);
                if (type == null) {
                    Iterator<ImageTypeSpecifier> types = reader.getImageTypes(0);
                    if (types.hasNext()) {
                        type = types.next();
                    }
                }
                if (type != null) {
                    m_BitsPerPixel = type.getColorModel().getPixelSize();
                }
                return true;
            } finally {
                reader.dispose();
            }
        } catch (IOException ex) {
            m_Log.debug("Cannot read image header: " + ex, ex);
            return false;
        } finally {
            try {
                if (iis != null) {
                    iis.close();
                }
                m_Input.close();
            } catch (IOException ex) {
                // nothing more to read
            }
        }
    }

    /** The format's name as its reader gives it, e.g. "png". */
    public String getFormatName() {
        return m_FormatName;
    }

    /** The format's first MIME type, e.g. "image/png", or null if the reader names none. */
    public String getMimeType() {
        return m_MimeType;
    }

    /** Width of the first image in pixels. */
    public int getWidth() {
        return m_Width;
    }

    /** Height of the first image in pixels. */
    public int getHeight() {
        return m_Height;
    }

    /** Bits per pixel of the first image, 0 when unknown. */
    public int getBitsPerPixel() {
        return m_BitsPerPixel;
    }

    private static final Logger m_Log = Logger.getLogger(ImageInfo.class);

    private InputStream m_Input;
    private String m_FormatName;
    private String m_MimeType;
    private int m_Width;
    private int m_Height;
    private int m_BitsPerPixel;
}
