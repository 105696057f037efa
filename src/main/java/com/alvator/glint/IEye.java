package com.alvator.glint;

/**
 * A Glint document: a name, resource sections, pages (numbered from 1) with their page setup,
 * print attributes and a table of contents.
 */
public interface IEye
{
    public String getName();

    /**
     * Width of the first page, in twentieths of a point; 0 without pages.
     */
    public int getWidth();

    /**
     * Height of the first page, in twentieths of a point; 0 without pages.
     */
    public int getHeight();

    public int getPageCount();

    /**
     * @param page from 1 to getPageCount()
     */
    public PageSetup getPageSetup(int page);

    public int getResourceCount();

    /**
     * The Glint records of resource section i (from 0).
     */
    public byte[] getResources(int i);

    /**
     * The Glint records of a page (from 1).
     */
    public byte[] getPage(int page);

    /**
     * Defines all resources of the document on g. Call before getPage(page, g).
     */
    public void getResources(IGlint g);

    /**
     * Plays a page (from 1) into g: init, the drawing calls and flush.
     */
    public void getPage(int page, IGlint g);

    /**
     * The print attributes stored with the document, or null.
     */
    public PrintAttributes getPrintAttributes();

    /**
     * The root of the table of contents, or null.
     */
    public TOC getTick();

    /**
     * Size and orientation of a page; sizes in twentieths of a point, orientation 1 portrait or
     * 2 landscape.
     */
    public static class PageSetup
    {
        public PageSetup(int width, int height, int orientation)
        {
            this.width = width;
            this.height = height;
            this.orientation = orientation;
        }

        public boolean equals(Object o)
        {
            if (!(o instanceof PageSetup))
            {
                return false;
            }
            PageSetup ps = (PageSetup)o;
            return ps.width == width && ps.height == height && ps.orientation == orientation;
        }

        public int hashCode()
        {
            return (width * 31 + height) * 31 + orientation;
        }

        public String toString()
        {
            return "PageSetup(" + width + "x" + height + "," + orientation + ")";
        }

        public final int width;
        public final int height;
        public final int orientation;
    }
}
