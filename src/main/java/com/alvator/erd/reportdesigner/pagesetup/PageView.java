/*
 * Paints a scaled preview of a PageSetup: one white rectangle per horizontal page, laid side by
 * side with gaps, each with blue margin lines and, when there is more than one column, gray column
 * and gutter lines that carry across page boundaries. Sizes are read from the PageSetup on every
 * paint, and stateChanged repaints, so registering this view as a ChangeListener of an editor that
 * writes to the same object keeps the preview current.
 */
package com.alvator.erd.reportdesigner.pagesetup;

import com.alvator.report2.raw.model.PageSetup;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * View displaying a PageSetup.
 */

public class PageView extends JComponent implements ChangeListener {
    public PageView() {
    }

    public PageView(PageSetup ps) {
        m_PageSetup = ps;
    }

    public void setPageSetup(PageSetup ps) {
        m_PageSetup = ps;
        repaint();
    }

    public void stateChanged(ChangeEvent e) {
        repaint();
    }

    public Dimension getPaperSize() {
        return new Dimension(
            m_PageSetup.getWidth(),
            m_PageSetup.getHeight());
    }

    public void paintComponent(Graphics dontUseThis) {
        Graphics2D g = (Graphics2D)dontUseThis;
        Dimension sz = getSize();
        // Start with a gray background
        g.setColor(Color.gray);
        g.fillRect(0,0,sz.width,sz.height);

        if (m_PageSetup != null) {
            int x = 0;
            int y = 0;

            Dimension psz = getPaperSize();
            int hPageCount = m_PageSetup.getHorizontalPageCount();
            int width = (psz.width * hPageCount)
                    + (PAGE_GAP * (hPageCount - 1));

            // One uniform scale fits the row of pages into the component less 20 pixels on each
            // side, using the smaller ratio; for a 400 by 300 component and one A4 portrait page
            // of 11905 by 16837 twips, scaleW is 360/11905, about 0.0302, and scaleH is 260/16837,
            // about 0.0154, so scaleH is used and x and y come to about 7000 and 1295, centring
            // the page.
            double scaleW = (double)(sz.width - (VIEW_MARGIN * 2)) / width;
            double scaleH = (double)(sz.height - (VIEW_MARGIN * 2)) / psz.height;

            if (scaleW < scaleH) {
                g.scale(scaleW, scaleW);

                x = (int)(((sz.width / scaleW) - width) / 2);
                y = (int)(((sz.height / scaleW) - psz.height) / 2);
            } else {
                g.scale(scaleH, scaleH);

                x = (int)(((sz.width / scaleH) - width) / 2);
                y = (int)(((sz.height / scaleH) - psz.height) / 2);
            }

            int colCount = m_PageSetup.getColumnCount();
            int colSep = 0;
            int colWidth = 0;
            if (colCount > 1) {
                int left = m_PageSetup.getLeft();
                int right = m_PageSetup.getRight();
                // Column width spreads the printable width of all pages over the columns, less the
                // gutters between them, with integer division; pages 11905 twips wide with
                // 720-twip margins, one page, two columns and 360 spacing give (10465 - 360) / 2 =
                // 5052.
                int totalWidth = (psz.width - right - left) * hPageCount;
                colSep = m_PageSetup.getColumnSpacing();
                colWidth = (totalWidth - ((colCount - 1) * colSep)) / colCount;
            }

            int colOffset = 0;

            for (int i = 0; i < hPageCount; i++) {
                // Each page is drawn at its own origin and the translation is undone afterwards,
                // so x can advance by page width plus PAGE_GAP; the column offset returned for one
                // page starts the next.
                g.translate(x, y);
                g.setColor(Color.white);
                g.fillRect(0, 0, psz.width, psz.height);
                drawMargins(g);
                if (colCount > 1)
                    colOffset = drawColumns(g, colOffset,
                        colWidth, colSep);
                g.translate(-x, -y);

                x += psz.width + PAGE_GAP;
            }
        }
    }

    protected void drawMargins(Graphics2D g) {
        g.setColor(Color.blue);

        Dimension psz = getPaperSize();
        int left = m_PageSetup.getLeft();
        int right = m_PageSetup.getRight();
        int top = m_PageSetup.getTop();
        int bottom = m_PageSetup.getBottom();

        g.drawLine(left, 0, left, psz.height);
        g.drawLine(psz.width - right, 0, psz.width - right, psz.height);
        g.drawLine(0, top, psz.width, top);
        g.drawLine(0, psz.height - bottom, psz.width, psz.height - bottom);
    }

    /**
     * @param colOffset the x offset of the next column
     * @return the amount by which the columns ran past the right margin,
     *  used as the offset on the next page
     */
    protected int drawColumns(Graphics2D g, int colOffset,
            int colWidth, int colSep) {
        // Lengths here are in page units, so when column width plus spacing is at most VIEW_MARGIN
        // nothing is drawn and no offset is carried.
        if (colWidth + colSep <= VIEW_MARGIN)
            return 0; // not enough space to draw anything meaningful

        int left = m_PageSetup.getLeft();
        int x = left + colOffset;
        int right = m_PageSetup.getWidth() - m_PageSetup.getRight();
        int top = m_PageSetup.getTop();
        int bottom = m_PageSetup.getHeight() - m_PageSetup.getBottom();

        g.setColor(Color.gray);

        // will make sure this is not too far left
        x -= colSep;
        // The line one spacing left of the start position is drawn only if it does not fall left
        // of the left margin; with offset 0 it is always skipped.
        if (x >= left)
            g.drawLine(x, top, x, bottom);
        x += colSep;

        while (x < right) {
            // the column
            g.drawLine(x, top, x, bottom);
            x += colWidth;
            if (x <= right)
                g.drawLine(x, top, x, bottom);

            x += colSep;
            if (x <= right)
                g.drawLine(x, top, x, bottom);
        }

        // The loop stops at the first x at or past the right edge, so this is never negative; with
        // left 720, right edge 11185, width 5052 and spacing 360, lines fall at 720, 5772, 6132
        // and 11184, x ends at 11544, and 359 is carried to the next page.
        return x - right;
    }

    public Dimension getMinimumSize() {
        return new Dimension(60, 60);
    }

    protected static final int PAGE_GAP = 360;
    protected static final int VIEW_MARGIN = 20;

    protected PageSetup m_PageSetup;
}
