package com.alvator.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named fill pattern, drawn in black on white (for "None", nothing at all). Charts store the
 * pattern names; {@link #lookup(String)} turns a name into a paint.
 */
public class StandardPaint extends TexturePaint
{
    private static final int TILE = 8;
    private static final int ICON_WIDTH = 32;
    private static final int ICON_HEIGHT = 16;

    private static final Map<String, StandardPaint> PAINTS = new LinkedHashMap<String, StandardPaint>();

    static {
        String[] names = { "None", "Horizontal", "Vertical", "Diagonal", "BackDiagonal", "Cross",
                           "DiagonalCross", "Dots", "Checker" };
        for (String n : names) {
            PAINTS.put(n.toLowerCase(), new StandardPaint(n, tile(n)));
        }
    }

    private StandardPaint(String name, BufferedImage tile)
    {
        super(tile, new Rectangle(0, 0, TILE, TILE));
        m_Name = name;
        m_Icon = new BufferedImage(ICON_WIDTH, ICON_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = m_Icon.createGraphics();
        g.setPaint(this);
        g.fillRect(0, 0, ICON_WIDTH, ICON_HEIGHT);
        g.setColor(Color.GRAY);
        g.drawRect(0, 0, ICON_WIDTH - 1, ICON_HEIGHT - 1);
        g.dispose();
    }

    /**
     * The pattern's name, e.g. "Diagonal".
     */
    public String getName()
    {
        return m_Name;
    }

    /**
     * A small sample of the pattern.
     */
    public Image getIcon()
    {
        return m_Icon;
    }

    public String toString()
    {
        return m_Name;
    }

    /**
     * All patterns, "None" first.
     */
    public static Collection<StandardPaint> getPaints()
    {
        return Collections.unmodifiableList(new ArrayList<StandardPaint>(PAINTS.values()));
    }

    /**
     * The pattern named name (case insensitive); any other name is read as a colour by
     * {@link StandardColor#lookup(String)}.
     */
    public static Paint lookup(String name)
    {
        if (name != null) {
            StandardPaint p = PAINTS.get(name.trim().toLowerCase());
            if (p != null) {
                return p;
            }
        }
        return StandardColor.lookup(name);
    }

    private static BufferedImage tile(String name)
    {
        BufferedImage im = new BufferedImage(TILE, TILE, BufferedImage.TYPE_INT_ARGB);
        if ("None".equals(name)) {
            return im;
        }
        Graphics2D g = im.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, TILE, TILE);
        g.setColor(Color.BLACK);
        int m = TILE / 2;
        if ("Horizontal".equals(name) || "Cross".equals(name)) {
            g.drawLine(0, m, TILE - 1, m);
        }
        if ("Vertical".equals(name) || "Cross".equals(name)) {
            g.drawLine(m, 0, m, TILE - 1);
        }
        if ("Diagonal".equals(name) || "DiagonalCross".equals(name)) {
            g.drawLine(0, TILE - 1, TILE - 1, 0);
        }
        if ("BackDiagonal".equals(name) || "DiagonalCross".equals(name)) {
            g.drawLine(0, 0, TILE - 1, TILE - 1);
        }
        if ("Dots".equals(name)) {
            g.fillRect(1, 1, 2, 2);
            g.fillRect(m + 1, m + 1, 2, 2);
        }
        if ("Checker".equals(name)) {
            g.fillRect(0, 0, m, m);
            g.fillRect(m, m, m, m);
        }
        g.dispose();
        return im;
    }

    private final String m_Name;
    private final BufferedImage m_Icon;
}
