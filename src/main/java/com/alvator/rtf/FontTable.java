package com.alvator.rtf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A class representing the Font Table.
 */
public class FontTable extends RTFChunk {

    /**
     * Add the specified font (name) to the table and return the 'number'
     * associated with it.
     * 
     * @param name,
     *                the font name
     * @return the integer used by RTF to identify the font
     */
    public int addFont(String name) {
        // Names are not de-duplicated, so adding a name twice gives it two numbers.
        int id = m_Fonts.size();
        m_Fonts.add(name);
        return id;
    }

    @Override
    public void write(RTFWriter out) throws IOException {
        out.push();
        out.command("fonttbl");
        int i = 0;
        for (Iterator<String> it = m_Fonts.iterator(); it.hasNext();) {
            String s = it.next();
            out.push();
            // The counter matches the list index, so each font is written with the number addFont
            // returned, e.g. the third font as \f2.
            out.command("f" + i);
            out.text(s + ";");
            out.pop();
            i++;
        }
        out.pop();
    }

    private List<String> m_Fonts = new ArrayList<>();

} // end FontTable
