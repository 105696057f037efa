package com.alvator.rtf;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An implementation of the RTF Color Table.
 */
public class ColorTable extends RTFChunk {

    /**
     * Find and return the ID for the specified color, creating one if needed.
     */
    public int addColor(Color c) {
        // Matching uses Color.equals, so equal colours share one zero-based ID, which is also
        // their position in the written table.
        int id = m_Colors.indexOf(c);
        if (id < 0) {
            id = m_Colors.size();
            m_Colors.add(c);
        }
        return id;
    }

    /**
     * Get the Color instance associated with the specified ID.
     */
    public Color getColor(int id) {
        // The id must come from addColor; anything out of range throws IndexOutOfBoundsException.
        return m_Colors.get(id);
    }

    @Override
    public void write(RTFWriter out) throws IOException {
        out.push();
        out.command("colortbl");
        for (Iterator<Color> it = m_Colors.iterator(); it.hasNext();) {
            Color c = it.next();
            // Alpha is not written, e.g. new Color(255,0,0) becomes "\red255\green0\blue0;".
            out.passThrough("\\red" + c.getRed() + "\\green" + c.getGreen() + "\\blue" + c.getBlue() + ";");
        }
        out.pop();
    }

    private List<Color> m_Colors = new ArrayList<>();

} // end class ColorTable
