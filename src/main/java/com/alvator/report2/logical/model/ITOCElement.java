package com.alvator.report2.logical.model;

/**
 * A logical element that may be listed in the table of contents (bookmarks) of the output.
 */
public interface ITOCElement
{
    /**
     * The id of the element, used to link the contents entry to it.
     */
    public String getId();

    /**
     * True when the element is listed in the table of contents.
     */
    public boolean isTableOfContents();

    public void setTableOfContents(boolean tableOfContents);

    /**
     * The text of the contents entry.
     */
    public String getTOCTitle();

    public void setTOCTitle(String title);

    /**
     * The nesting level of the contents entry.
     */
    public int getTOCLevel();

    public void setTOCLevel(int level);
}
