package com.alvator.ui;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Loads images and icons from the class path, e.g. "com/alvator/icons/perspective/view.gif", and
 * keeps them, so each resource is read once. A resource that cannot be found gives a transparent
 * 16 by 16 placeholder (logged once).
 */
public class ImageManager
{
    private static final int PLACEHOLDER_SIZE = 16;

    private ImageManager()
    {
    }

    public static ImageIcon getIconResource(String path)
    {
        ImageIcon icon = s_Icons.get(path);
        if (icon == null) {
            icon = new ImageIcon(getImageResource(path));
            s_Icons.put(path, icon);
        }
        return icon;
    }

    public static Image getImageResource(String path)
    {
        Image im = s_Images.get(path);
        if (im == null) {
            im = load(path);
            s_Images.put(path, im);
        }
        return im;
    }

    private static Image load(String path)
    {
        String p = path.startsWith("/") ? path.substring(1) : path;
        URL url = null;
        ClassLoader own = ImageManager.class.getClassLoader();
        if (own != null) {
            url = own.getResource(p);
        }
        if (url == null && Thread.currentThread().getContextClassLoader() != null) {
            url = Thread.currentThread().getContextClassLoader().getResource(p);
        }
        if (url != null) {
            ImageIcon icon = new ImageIcon(url);
            if (icon.getIconWidth() > 0) {
                return icon.getImage();
            }
        }
        m_Log.debug("Image not found: " + path);
        return new BufferedImage(PLACEHOLDER_SIZE, PLACEHOLDER_SIZE, BufferedImage.TYPE_INT_ARGB);
    }

    private static final Map<String, ImageIcon> s_Icons = new ConcurrentHashMap<String, ImageIcon>();
    private static final Map<String, Image> s_Images = new ConcurrentHashMap<String, Image>();
    private static final Logger m_Log = Logger.getLogger(ImageManager.class);
}
