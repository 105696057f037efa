package com.alvator.web;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Navigation bar: first and previous links, the page numbers around the current page (with gaps
 * shown as an ellipsis), then next and last links.
 */
public class PageLinker implements IPageLinker
{
    /** How many page numbers are shown on each side of the current page. */
    private static final int RANGE = 4;

    @Override
    public Link[] generatePageLinks(int currentPage, int pageCount, String linkFormat)
    {
        if (pageCount <= 1)
            return new Link[0];
        int current = Math.max(1, Math.min(currentPage, pageCount));
        List<Link> links = new ArrayList<Link>();

        if (current > 1)
        {
            links.add(new Link("&laquo;", format(linkFormat, 1), false));
            links.add(new Link("&lsaquo;", format(linkFormat, current - 1), false));
        }

        int from = Math.max(1, current - RANGE);
        int to = Math.min(pageCount, current + RANGE);
        if (from > 1)
            links.add(new Link("&hellip;", null, false));
        for (int i = from; i <= to; i++)
        {
            if (i == current)
                links.add(new Link(String.valueOf(i), null, true));
            else
                links.add(new Link(String.valueOf(i), format(linkFormat, i), false));
        }
        if (to < pageCount)
            links.add(new Link("&hellip;", null, false));

        if (current < pageCount)
        {
            links.add(new Link("&rsaquo;", format(linkFormat, current + 1), false));
            links.add(new Link("&raquo;", format(linkFormat, pageCount), false));
        }
        return links.toArray(new Link[links.size()]);
    }

    private static String format(String linkFormat, int page)
    {
        // The page number is passed as text so it is not grouped ("1,000").
        return MessageFormat.format(linkFormat, String.valueOf(page));
    }
}
