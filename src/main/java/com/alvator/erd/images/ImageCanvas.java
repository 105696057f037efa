/*
 * Loads one or more images from a File or a repository FileObject and paints the current one,
 * scaled by the inherited zoom percentage. setObject clears the page list and fills it through
 * read, which decodes one stream per page and appends an ImageIcon. Pages are addressed by the
 * inherited 1-based m_PageNo. update recomputes the preferred Dimension for the current page and
 * zoom, then repaints, and paintComponent draws that same page. getImageInfo exposes the metadata
 * reader that setObject prepares alongside the decoded pages.
 */
package com.alvator.erd.images;

import com.alvator.glint.viewer.ViewerCanvas;
import com.alvator.util.FileUtil;
import com.alvator.v2.repository.FileObject;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class ImageCanvas extends ViewerCanvas {

    public ImageCanvas() {
    }

    public ImageCanvas(FileObject fileObj) {
        setObject(fileObj);
    }

    public void setScrolled(boolean b) {
        m_Scrolled = b;
    }

    public boolean isScrolled() {
        return m_Scrolled;
    }

    /**
     * Clears pages from any earlier call. A File is first opened as a ZIP, and each non-directory
     * entry becomes one page; an IOException while opening or reading the ZIP falls back to
     * reading the whole file as one image. A FileObject is copied fully into memory so that two
     * independent streams over the same bytes can feed both ImageInfo and the decoder. Other types
     * leave the canvas empty. I/O errors are only printed to stderr, and the page resets to 1
     * either way.
     */
    public void setObject(Object o) {
        m_ImageIcons.clear();
        try {
            if (o instanceof File) {
                File f = (File) o;
                try {
                    ZipFile zip = new ZipFile(f);
                    try {
                        Enumeration<?> en = zip.entries();
                        while (en.hasMoreElements()) {
                            ZipEntry ze = (ZipEntry) en.nextElement();
                            if (!ze.isDirectory()) {
                                InputStream is = zip.getInputStream(ze);
                                read(is);
                            }
                        }
                    } finally {
                        zip.close();
                    }
                } catch (IOException ex) {
                    InputStream is = new FileInputStream(f);
                    m_ImageInfo = new ImageInfo();
                    m_ImageInfo.setInput(is);
                    read(new FileInputStream(f));
                }
            } else if (o instanceof FileObject) {
                FileObject fo = (FileObject) o;
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                InputStream is = fo.getInputStream();
                try {
                    FileUtil.copyStream(is, bos);
                } finally {
                    if (is != null) {
                        is.close();
                    }
                }
                byte[] bytes = bos.toByteArray();
                m_ImageInfo = new ImageInfo();
                m_ImageInfo.setInput(new ByteArrayInputStream(bytes));
                read(new ByteArrayInputStream(bytes));
            }
        } catch (FileNotFoundException e) {
            System.err.print("" + e.getMessage());
        } catch (IOException e) {
            System.err.print("" + e.getMessage());
        }
        m_PageNo = 1;
    }

    /**
     * Decodes one image with ImageIO and closes the stream afterwards. Only the first decoded page
     * sets m_Dimension, so a ZIP with pages of different sizes starts at the first page's size.
     */
    public void read(InputStream is) throws IOException {
        BufferedInputStream bis = new BufferedInputStream(is);
        Image img;
        try {
            img = ImageIO.read(is);
        } finally {
            bis.close();
        }

        // if the image format is not supported, there is no Image object
        // it means that no ReadWriter available for the file format
        if (img != null) {
            ImageIcon icon = new ImageIcon(img);
            if (m_ImageIcons.size() == 0) {
                int h = icon.getIconHeight();
                int w = icon.getIconWidth();
                m_Dimension = new Dimension(w, h);
            }
            m_ImageIcons.add(icon);
        }
        m_PageNo = 1;
    }

    public void update() {
        updateSize();
        repaint();
    }

    public int getPageCount() {
        return m_ImageIcons.size();
    }

    public String getStatus() {
        if (m_ImageIcons.size() > 0)
            return "Image loaded";
        return "Image not Loaded";
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);

        int pageNo = m_PageNo - 1;
        if (pageNo < 0 || pageNo >= m_ImageIcons.size())
            return;

        ImageIcon icon = m_ImageIcons.get(pageNo);
        if (icon != null) {
            Graphics2D g2 = (Graphics2D) g;
            // Because the graphics are scaled rather than the icon, a zoom of 200 draws every icon
            // pixel as a 2 by 2 block from the top-left corner.
            g2.scale(m_ZoomPercent / 100f, m_ZoomPercent / 100f);
            icon.paintIcon(this, g2, 0, 0);
        }
    }

    public ImageInfo getImageInfo() {
        return m_ImageInfo;
    }

    /**
     * Converts the current page's pixel size to its zoomed size with integer arithmetic: a 333 by
     * 200 icon at 50 percent gives 166 by 100. An out-of-range page leaves m_Dimension unchanged.
     */
    protected void updateSize() {
        int pageNo = m_PageNo - 1;
        if (pageNo < 0 || pageNo >= m_ImageIcons.size())
            return;
        ImageIcon icon = m_ImageIcons.get(pageNo);
        if (icon != null) {
            int width = icon.getIconWidth();
            int height = icon.getIconHeight();
            width = width * m_ZoomPercent / 100;
            height = height * m_ZoomPercent / 100;
            m_Dimension = new Dimension(width, height);
        } else
            m_Dimension = DEFAULT_SIZE;

        invalidate();

        // When scrolled, validates the third ancestor so that the enclosing scroll container picks
        // up the new size. The canvas must then sit at least three containers deep.
        if (m_Scrolled)
            getParent().getParent().getParent().validate();
    }

    // H O L D S I M A G E I C O N S
    private List<ImageIcon> m_ImageIcons = new ArrayList<>();
    /**
     * setObject never clears this, so after a ZIP File it keeps whatever an earlier call left,
     * possibly null.
     */
    private ImageInfo m_ImageInfo;
    protected boolean m_Scrolled = true;
}
