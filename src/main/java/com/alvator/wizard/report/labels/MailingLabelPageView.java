/*
 * Draws a preview of a page of mailing labels. setLabel rebuilds the inherited page setup from the
 * label and repaints, and the margin hook tiles gray label outlines across the area inside the
 * margins before the base class draws the margins themselves. Column drawing is suppressed by
 * returning 0, and drawMargins reads the label stored by setLabel.
 */
package com.alvator.wizard.report.labels;

import com.alvator.erd.reportdesigner.pagesetup.PageView;
import com.alvator.wizard.report.MailingLabelSizePage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * Page view that outlines the grid of labels inside the page margins.
 *
 *
 */
class MailingLabelPageView extends PageView {

    private Label m_Label;

    public MailingLabelPageView() {
        super();
    }

    public void setLabel(Label label) {
        m_PageSetup = MailingLabelSizePage.buildPageSetup(label, false);

        m_Label = label;
        repaint();
    }

    @Override
    protected int drawColumns(Graphics2D g, int colOffset, int colWidth, int colSep) {
        return 0;
    }

    @Override
    protected void drawMargins(Graphics2D g) {
        int width = m_Label.m_Width;
        int height = m_Label.m_Height;

        // Labels of 20 units or less in either dimension get no outlines, only the margins.
        if (width > 20 && height > 20) {

            int hgap = m_Label.m_GapHorizontal;
            int vgap = m_Label.m_GapVertical;

            g.setColor(Color.GRAY);

            Dimension psz = getPaperSize();

            int top = m_PageSetup.getTop();
            int bottom = psz.height - m_PageSetup.getBottom();

            int left = m_PageSetup.getLeft();
            int right = m_PageSetup.getWidth() - m_PageSetup.getRight();

            // Rows and columns advance by size plus gap and stop once the next outline would pass
            // the bottom or right edge; with top 36, height 144, no gap and bottom 756 the rows
            // start at 36, 180, 324, 468 and 612, and 612 + 144 = 756 still fits.
            for (int y = top; (y + height) <= bottom; y += height + vgap) {
                for (int x = left; (x + width) <= right; x += width + hgap) {
                    g.drawRect(x, y, width, height);
                }
            }
        }
        super.drawMargins(g);
    }
}
