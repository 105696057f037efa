package com.alvator.border;

import com.alvator.arch.Elixir;
import com.alvator.data2.ArgumentMap;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.border.Border;

import org.apache.log4j.Logger;

/**
 * A border painted from images kept in a repository folder: the corners "tl", "tr", "bl", "br"
 * and the edges "t", "b", "l", "r" (each a .png, .gif or .jpg file). Corners are drawn once, edges
 * are tiled between them, and missing images leave their place blank. The insets follow the image
 * sizes. A title is drawn on the top edge, right of the top-left corner; ${name} variables in it
 * are replaced through the callback given when the border was made.
 */
public class ImageBorder
    implements Border
{
    /**
     * The border whose images are in the repository folder name (a leading "repository:" is
     * ignored), or null when the folder does not exist or holds none of the images.
     */
    public static ImageBorder getBorder(String name, ArgumentMap.ICallback callback)
    {
        if (name == null)
            return null;
        if (name.startsWith("repository:"))
            name = name.substring("repository:".length());

        Repository r = Elixir.get(Repository.class);
        FileObject folder = (r == null) ? null : r.getFile(name);
        if (folder == null || !folder.isFolder()) {
            m_Log.warn("Border folder not found: " + name);
            return null;
        }

        ImageBorder b = new ImageBorder(callback);
        boolean any = false;
        for (int i = 0; i < NAMES.length; i++) {
            b.m_Images[i] = readImage(folder, NAMES[i]);
            any |= (b.m_Images[i] != null);
        }
        if (!any) {
            m_Log.warn("Border folder holds no border images: " + name);
            return null;
        }
        b.computeInsets();
        return b;
    }

    /**
     * Sets the title text, before variable substitution.
     */
    public void setText(String text)
    {
        m_Text = text;
    }

    public Insets getBorderInsets(Component c)
    {
        return new Insets(m_Insets.top, m_Insets.left, m_Insets.bottom, m_Insets.right);
    }

    public boolean isBorderOpaque()
    {
        return false;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
        Insets in = m_Insets;
        Shape clip = g.getClip();

        // Edges first, tiled between the corner areas; the corners are drawn over them.
        tileHorizontal(g, m_Images[T], x + in.left, y, width - in.left - in.right, in.top);
        tileHorizontal(g, m_Images[B], x + in.left, y + height - in.bottom,
                       width - in.left - in.right, in.bottom);
        tileVertical(g, m_Images[L], x, y + in.top, in.left, height - in.top - in.bottom);
        tileVertical(g, m_Images[R], x + width - in.right, y + in.top, in.right,
                     height - in.top - in.bottom);

        drawImage(g, m_Images[TL], x, y);
        drawImage(g, m_Images[TR], x + width - width(m_Images[TR]), y);
        drawImage(g, m_Images[BL], x, y + height - height(m_Images[BL]));
        drawImage(g, m_Images[BR], x + width - width(m_Images[BR]),
                  y + height - height(m_Images[BR]));

        String text = getTitle();
        if (text != null && text.length() > 0 && in.top > 0) {
            int tx = x + in.left;
            int tw = width - in.left - in.right;
            if (tw > 0) {
                g.clipRect(tx, y, tw, in.top);
                g.setFont(TITLE_FONT);
                g.setColor(Color.black);
                FontMetrics fm = g.getFontMetrics();
                int ty = y + (in.top - fm.getHeight()) / 2 + fm.getAscent();
                g.drawString(text, tx + 2, ty);
                g.setClip(clip);
            }
        }
    }

    ////////////////////////////////////////////////////////////////

    private ImageBorder(ArgumentMap.ICallback callback)
    {
        m_Callback = callback;
    }

    private String getTitle()
    {
        if (m_Text == null || m_Callback == null)
            return m_Text;
        return ArgumentMap.substitute(m_Text, m_Callback);
    }

    private void computeInsets()
    {
        int top = Math.max(height(m_Images[T]), Math.max(height(m_Images[TL]), height(m_Images[TR])));
        int bottom = Math.max(height(m_Images[B]), Math.max(height(m_Images[BL]), height(m_Images[BR])));
        int left = Math.max(width(m_Images[L]), Math.max(width(m_Images[TL]), width(m_Images[BL])));
        int right = Math.max(width(m_Images[R]), Math.max(width(m_Images[TR]), width(m_Images[BR])));
        m_Insets = new Insets(top, left, bottom, right);
    }

    private static BufferedImage readImage(FileObject folder, String name)
    {
        for (String ext: EXTENSIONS) {
            FileObject fo = folder.getChild(name + ext);
            if (fo == null || !fo.isData())
                continue;
            try {
                InputStream is = fo.getInputStream();
                try {
                    BufferedImage im = ImageIO.read(is);
                    if (im != null)
                        return im;
                }
                finally {
                    is.close();
                }
            }
            catch (IOException ex) {
                m_Log.warn("Cannot read border image " + fo.getPath() + ": " + ex);
            }
        }
        return null;
    }

    private static void drawImage(Graphics g, BufferedImage im, int x, int y)
    {
        if (im != null)
            g.drawImage(im, x, y, null);
    }

    private static void tileHorizontal(Graphics g, BufferedImage im, int x, int y, int w, int h)
    {
        if (im == null || w <= 0 || h <= 0)
            return;
        Shape clip = g.getClip();
        g.clipRect(x, y, w, h);
        for (int i = x; i < x + w; i += im.getWidth())
            g.drawImage(im, i, y, null);
        g.setClip(clip);
    }

    private static void tileVertical(Graphics g, BufferedImage im, int x, int y, int w, int h)
    {
        if (im == null || w <= 0 || h <= 0)
            return;
        Shape clip = g.getClip();
        g.clipRect(x, y, w, h);
        for (int j = y; j < y + h; j += im.getHeight())
            g.drawImage(im, x, j, null);
        g.setClip(clip);
    }

    private static int width(BufferedImage im)
    {
        return (im == null) ? 0 : im.getWidth();
    }

    private static int height(BufferedImage im)
    {
        return (im == null) ? 0 : im.getHeight();
    }

    private static final Logger m_Log = Logger.getLogger(ImageBorder.class);

    private static final String[] NAMES = { "tl", "t", "tr", "l", "r", "bl", "b", "br" };
    private static final int TL = 0, T = 1, TR = 2, L = 3, R = 4, BL = 5, B = 6, BR = 7;
    private static final String[] EXTENSIONS = { ".png", ".gif", ".jpg" };
    private static final Font TITLE_FONT = new Font("Dialog", Font.BOLD, 12);

    private final ArgumentMap.ICallback m_Callback;
    private final BufferedImage[] m_Images = new BufferedImage[NAMES.length];
    private Insets m_Insets = new Insets(0, 0, 0, 0);
    private String m_Text;
}
