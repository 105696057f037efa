/*
 * Holds a paper's display name and its width and height in twips, converted from the Java print
 * API's inch dimensions at 1440 twips per inch and truncated to int. Entries built from a plain
 * name carry A4 dimensions.
 */
package com.alvator.erd.reportdesigner.pagesetup;

import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;

public class Paper {
    public Paper(MediaSizeName msn) {
        m_Name = msn.toString();
        MediaSize ms = MediaSize.getMediaSizeForName(msn);
        // ms is in inches
        m_Width = (int)(1440.0f * ms.getX(MediaSize.INCH));
        m_Height = (int)(1440.0f * ms.getY(MediaSize.INCH));
    }

    public Paper(String name) {
        m_Name = name;
        MediaSize ms = MediaSize.getMediaSizeForName(MediaSizeName.ISO_A4);
        // ms is in inches
        m_Width = (int)(1440.0f * ms.getX(MediaSize.INCH));
        m_Height = (int)(1440.0f * ms.getY(MediaSize.INCH));
    }

    public String getName() {return m_Name;}
    /**
     * Returning the name makes it the text a JComboBox shows.
     */
    public String toString() {return m_Name;}
    public int getWidth() {return m_Width;}
    public int getHeight() {return m_Height;}

    private String m_Name;
    private int m_Width;
    private int m_Height;
}
