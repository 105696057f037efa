package com.alvator.icons;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * General purpose icons: arrows, zoom, files and folders, and the default wizard image.
 * Every icon is a blank placeholder (see {@link Placeholder}).
 */
public class StandardIcons
{
    public static final ImageIcon UP = Placeholder.small();

    public static final ImageIcon DOWN = Placeholder.small();

    public static final ImageIcon LEFT = Placeholder.small();

    public static final ImageIcon RIGHT = Placeholder.small();

    public static final ImageIcon LEFT_ALL = Placeholder.small();

    public static final ImageIcon RIGHT_ALL = Placeholder.small();

    public static final ImageIcon COLOR = Placeholder.small();

    public static final ImageIcon REFRESH = Placeholder.small();

    public static final ImageIcon FOLDER = Placeholder.small();

    public static final ImageIcon ZOOM_IN = Placeholder.small();

    public static final ImageIcon ZOOM_OUT = Placeholder.small();

    public static final ImageIcon TABLE = Placeholder.small();

    public static final ImageIcon PROPERTIES = Placeholder.small();

    public static final ImageIcon OPEN = Placeholder.small();

    public static final ImageIcon NEW = Placeholder.small();

    public static final ImageIcon DELETE = Placeholder.small();

    public static final ImageIcon DEFAULT_WIZARD_IMAGE = Placeholder.wizard();

    private StandardIcons()
    {
    }

    /**
     * Returns icon marked as being in error: the icon is painted with a small red cross over
     * its lower right corner. The result has the size of icon.
     */
    public static Icon error(final Icon icon)
    {
        return new Icon() {
            public void paintIcon(Component c, Graphics g, int x, int y)
            {
                icon.paintIcon(c, g, x, y);
                int w = icon.getIconWidth();
                int h = icon.getIconHeight();
                int s = Math.max(3, Math.min(w, h) / 2 - 1);
                int x0 = x + w - s - 1;
                int y0 = y + h - s - 1;
                g.setColor(Color.RED);
                g.drawLine(x0, y0, x0 + s, y0 + s);
                g.drawLine(x0 + s, y0, x0, y0 + s);
            }

            public int getIconWidth()
            {
                return icon.getIconWidth();
            }

            public int getIconHeight()
            {
                return icon.getIconHeight();
            }
        };
    }
}
