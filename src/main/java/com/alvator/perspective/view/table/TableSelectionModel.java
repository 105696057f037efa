package com.alvator.perspective.view.table;

import com.alvator.perspective.model.BasicTable;

import javax.swing.DefaultListSelectionModel;

/**
 * Row selection of a dashboard table. When the table content is a toggle table, a plain click on
 * a row switches that row in or out of the selection (in a single-select table, it selects the
 * row or clears the selection) instead of replacing the selection.
 */
public class TableSelectionModel extends DefaultListSelectionModel
{
    public TableSelectionModel(BasicTable content)
    {
        m_Content = content;
    }

    @Override
    public void setSelectionInterval(int index0, int index1)
    {
        if (m_Content.isToggle() && index0 == index1 && index0 >= 0) {
            if (isSelectedIndex(index0)) {
                if (getSelectionMode() == SINGLE_SELECTION) {
                    clearSelection();
                } else {
                    super.removeSelectionInterval(index0, index0);
                }
            } else if (getSelectionMode() == SINGLE_SELECTION) {
                super.setSelectionInterval(index0, index0);
            } else {
                super.addSelectionInterval(index0, index0);
            }
            return;
        }
        super.setSelectionInterval(index0, index1);
    }

    private final BasicTable m_Content;
}
