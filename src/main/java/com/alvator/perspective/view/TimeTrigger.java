/*
 * On each action event, refreshes every view whose content is flagged for auto-refresh, then
 * repaints the layout. It first collects the flagged contents of the layout's perspective into a
 * set. It then walks the panel tree from the perspective down through split panels, refreshing
 * each view panel holder whose content is in that set.
 */
package com.alvator.perspective.view;

import com.alvator.perspective.model.Content;
import com.alvator.perspective.model.Panel;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.model.SplitPanel;
import com.alvator.perspective.model.ViewPanel;
import com.alvator.perspective.panel.ViewPanelHolder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

public class TimeTrigger implements ActionListener {

    public TimeTrigger(PerspectiveLayout tab) {
        m_Tab = tab;
    }

    public void actionPerformed(ActionEvent e) {
        m_Log.info("Timed Refresh");

        // collect all auto-refresh content and refresh the views showing it

        Perspective p = m_Tab.getPerspective();
        Set<Content> contentsToRefresh = new HashSet<Content>();
        for (Iterator it = p.getContentIterator(); it.hasNext();) {
            Content c = (Content) it.next();
            if (c.isAutoRefresh()) {
                contentsToRefresh.add(c);
            }
        }
        refreshViewsShowing(p, contentsToRefresh);

        // The repaint runs once, after all refreshes are done.
        m_Tab.repaint();

    }

    /**
     * Recursion stops at view panels. Panels that are neither view nor split panels are skipped,
     * and a view panel with no holder yet is ignored.
     */
    protected void refreshViewsShowing(Panel p, Set contents) {
        if (p instanceof ViewPanel) {
            ViewPanelHolder vph = (ViewPanelHolder) p.getHolder();
            if (vph != null) {
                Content content = vph.getContent();

                if (contents.contains(content)) {
                    vph.refresh();
                }
            }
        } else if (p instanceof SplitPanel) {
            for (Iterator it = ((SplitPanel) p).getPanelIterator(); it.hasNext();) {
                refreshViewsShowing((Panel) it.next(), contents);
            }
        }
    }

    private PerspectiveLayout m_Tab;
    private static final Logger m_Log = Logger.getLogger(TimeTrigger.class);

}
