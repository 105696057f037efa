/*
 * Chunk panel for a group footer band: its title shows the field its group is on, and its bar
 * popup adds, after the inherited items, the group-insertion action from the header panel,
 * anchored on this footer's group.
 */
package com.alvator.erd.reportdesigner.chunk;

import com.alvator.erd.reportdesigner.LayoutTab;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.Group;
import com.alvator.report2.raw.model.GroupFooter;

import java.awt.event.MouseEvent;
import java.text.MessageFormat;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class GroupFooterChunkPanel extends ColumnBasedChunkPanel {


    public GroupFooterChunkPanel(LayoutTab tab, Chunk chunk) {
        super(tab, chunk);
    }

    @Override
	public JPopupMenu getBarPopup(MouseEvent ev) {
        JPopupMenu pm = super.getBarPopup(ev);
        pm.addSeparator();
        pm.add(new JMenuItem(new GroupHeaderChunkPanel.GroupThisAction(m_LayoutTab, m_Chunk.getSection(), getGroup())));
        return pm;
    }

    @Override
	public String getChunkTitle() {
        String pattern = UiFactory.getI18NString("GROUP_FOOTER");

        return MessageFormat.format(pattern, getGroup().getField());
    }

    /**
     * Expects the chunk to be a GroupFooter; any other chunk type fails this cast, which breaks
     * both the title and the popup.
     */
    private Group getGroup(){
        return ((GroupFooter)getChunk()).getGroup();
    }

}
