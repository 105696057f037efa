/*
 * Chunk panel for a group header band, plus the action that inserts a new group into a section.
 * The panel builds its title from the localized GROUP_HEADER pattern and the group's field, and
 * adds GroupThisAction to its bar popup. The action asks the user for the grouping in a modal sort
 * dialog. If the user confirms, it inserts the new group at the position of a given anchor group,
 * or appends it when no anchor is given, and then refreshes the layout tab.
 */
package com.alvator.erd.reportdesigner.chunk;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.data2.DataSchema;
import com.alvator.erd.reportdesigner.ERDAction;
import com.alvator.erd.reportdesigner.LayoutTab;
import com.alvator.erd.reportdesigner.section.SortDialog;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.Group;
import com.alvator.report2.raw.model.GroupHeader;
import com.alvator.report2.raw.model.Section;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class GroupHeaderChunkPanel extends ColumnBasedChunkPanel {


    public GroupHeaderChunkPanel(LayoutTab tab, Chunk chunk) {
        super(tab, chunk);
    }

    @Override
	public JPopupMenu getBarPopup(MouseEvent ev) {
        JPopupMenu pm = super.getBarPopup(ev);
        pm.addSeparator();
        pm.add(new JMenuItem(new GroupThisAction(m_LayoutTab, m_Chunk.getSection(), getGroup())));
        return pm;
    }

    @Override
	public String getChunkTitle() {
        String pattern = UiFactory.getI18NString("GROUP_HEADER");

        return MessageFormat.format(pattern, getGroup().getField());
    }

    private Group getGroup(){
        return ((GroupHeader)getChunk()).getGroup();
    }



    public static class GroupThisAction extends ERDAction{
        public GroupThisAction(LayoutTab tab, Section section, Group around){
            super("GroupThis");
            m_LayoutTab = tab;
            m_Section = section;
            m_Around = around;
            DataSchema schema = m_Section.getSchema();
            // Enabled only for an editable tab whose section schema exists and has at least one
            // column; a null schema or zero columns leaves the action disabled.
            setEnabled(!tab.isReadOnly() && (schema !=null && schema.getColumnCount() > 0 ));
        }

        @Override
		public void actionPerformed(ActionEvent e) {
            Group sn = new Group();
            // The dialog receives this fresh group, which starts with groupOn "None"; it is added
            // to the section only if the user confirms.
            sn.setGroupOn("None");

            ElixirFrame f = Elixir.get(ElixirFrame.class);
            SortDialog dlg = new SortDialog(f.getFrame(), I18N.ERD.getString("GroupHeaderChunkPanel.sort-dialog.title"), m_Section.getSchema(), sn);
            f.showModal(dlg);
            if (dlg.isOk()){
                if (m_Around != null){
                    int len = m_Section.getGroupCount();
                    for(int i = 0; i < len; i++){
                        Group sg = m_Section.getGroup(i);
                        // Matching is by identity, so the new group goes in at the index the
                        // anchor held; if the anchor is not in the section, the loop ends without
                        // adding anything, but the tab is still refreshed.
                        if (sg == m_Around){
                            m_Section.addGroup(i, sn);
                            break;
                        }
                    }
                }else{
                    m_Section.addGroup(sn);
                }

                m_LayoutTab.setCurrent(true);
            }
        }
        private LayoutTab m_LayoutTab;
        private Section m_Section;
        private Group m_Around;
    }
}
