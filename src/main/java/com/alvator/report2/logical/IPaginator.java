package com.alvator.report2.logical;

/**
 * Keeps track of the vertical space used on the current page while body parts are laid out.
 */
public interface IPaginator
{
    /**
     * Moves the space used so far out of the available height and restarts the count at 0.
     */
    public void initAvailableHeight();

    /**
     * The height still free on the current page, above the page footer.
     */
    public int getAvailableHeight();

    /**
     * The height of a page between its page header and page footer.
     */
    public int getBodyHeight();

    /**
     * True when the height fits in the available height (an exact fit counts).
     */
    public boolean canFit(int height);

    /**
     * Uses the height on the current page.
     */
    public void add(int height);

    /**
     * True when nothing has been added to the current page yet.
     */
    public boolean isAtTop();
}
