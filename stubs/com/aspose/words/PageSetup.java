/*
 * Plain stand-in for a commercial document engine that is not served by any registry here. It lets
 * the DOCX post-processor load and run; it does not convert, merge or sign documents: those calls
 * throw UnsupportedOperationException, and License never accepts a licence.
 */
package com.aspose.words;

public class PageSetup {
    private double pageWidth = 612, pageHeight = 792;
    private int sectionStart;

    public double getPageWidth() { return pageWidth; }
    public void setPageWidth(double value) { pageWidth = value; }
    public double getPageHeight() { return pageHeight; }
    public void setPageHeight(double value) { pageHeight = value; }
    public void setSectionStart(int value) { sectionStart = value; }
}
