/*
 * Draws the placeholder for a subreport element in the designer: the subreport icon, then report,
 * section and optional data source lines in a 12 point sans-serif font, clipped to the element's
 * child rectangle.
 */
package com.alvator.erd.reportdesigner.renderer;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.graphics.GRectangle;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.RawElement;
import com.alvator.report2.raw.model.SubReport;
import com.alvator.util.StringUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

public class SubreportRenderer extends UiElementRenderer
{
    @Override
    protected void drawContent(
        RenderContext cxt, RawElement e, GRectangle grc)
    {
        Graphics2D g = cxt.getGraphics();
        g.setColor(Color.black);
        Rectangle rc = grc.getChildRect();
        Shape oldClip = g.getClip();
        g.clip(rc);

        // element coordinates are in twips, draw the content in points
        g.translate(rc.x, rc.y);
        // 1440/72 is 20, so one drawn unit spans 20 twips, which is one point, and a 12 point font
        // appears at its true size on the twip-based page.
        g.scale(1440/72.0d, 1440/72.0d);

        SubReport r = (SubReport) e;
        String reportName = r.getReportName();
        String sectionName = r.getSectionName();
        String datasourceName = r.getDataSourceName();

        Font font = new Font("SansSerif", Font.PLAIN, 12);
        g.setFont(font);

        int x = 0;
        int y = 0;
        FontMetrics fm = g.getFontMetrics();

        ElixirFrame f = Elixir.get(ElixirFrame.class);

        ERDIcons.SUB_REPORT.paintIcon(f.getFrame(), g, x, y);
        x += ERDIcons.SUB_REPORT.getIconWidth()+5;
        y += fm.getAscent();

        // An empty report name skips its line, so the section line moves up to the first baseline;
        // the section line is drawn in every case.
        if (StringUtil.notEmpty(reportName))
        {
            g.drawString("Report: " + reportName, x, y);
            y += fm.getHeight();
        }
        g.drawString("Section: " + sectionName, x, y);

        if (StringUtil.notEmpty(datasourceName))
        {
            y += fm.getHeight();
            g.drawString("DataSource: " + datasourceName, x, y);
        }

        // The scale is undone before the translation, the reverse of the order applied, and only
        // then is the clip restored.
        g.scale(72/1440d, 72/1440d);
        g.translate(-rc.x, -rc.y);

        g.setClip(oldClip);
    }
}
