package com.alvator.report2.engine;

import com.alvator.report2.RenderException;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageSequence;

/**
 * Receives the pages of a report as the logical renderer produces them: one startReport, then
 * for each page sequence a startPageSequence, its pages in order and an endPageSequence, and
 * finally one endReport.
 */
public interface PageListener
{
    public void startReport(PageSource psrc) throws RenderException;

    public void startPageSequence(PageSequence ps) throws RenderException;

    public void addPage(Page p) throws RenderException;

    public void endPageSequence(PageSequence ps) throws RenderException;

    public void endReport(PageSource psrc) throws RenderException;
}
