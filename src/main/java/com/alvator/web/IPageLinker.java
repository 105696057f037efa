package com.alvator.web;

/**
 * Makes the page navigation links of a paged HTML output.
 */
public interface IPageLinker
{
    /**
     * One entry of the navigation bar. link is null for an entry that is not a link (the current
     * page, which is shown bold, or a gap); text is HTML.
     */
    public static class Link
    {
        public final String text;
        public final String link;
        public final boolean bold;

        public Link(String text, String link, boolean bold)
        {
            this.text = text;
            this.link = link;
            this.bold = bold;
        }
    }

    /**
     * The links for currentPage of pageCount pages (both 1-based). linkFormat is a
     * {@link java.text.MessageFormat} pattern whose argument {0} is the page number, e.g.
     * "page{0}.html". A single page gives no links.
     */
    Link[] generatePageLinks(int currentPage, int pageCount, String linkFormat);
}
