package com.alvator.ui;

/**
 * Moves through numbered pages, numbered from 1. See {@link JNavigationPanel}.
 */
public interface INavigation
{
    public void first();

    /**
     * @return false if there was no previous page
     */
    public boolean previous();

    /**
     * @return false if there was no next page
     */
    public boolean next();

    public void last();

    /**
     * Shows page index (1 to the page count).
     * @return false if there is no such page
     */
    public boolean gotoPage(int index);

    public int getPageCount();

    /**
     * The page shown, from 1; 0 if there are no pages.
     */
    public int getPageNo();
}
