/*
 * Detail-section chunk panel with a column-narrowed width and the localized DETAIL title; its bar
 * menu adds a group action for the chunk's section after the standard items.
 */
package com.alvator.erd.reportdesigner.chunk;

import com.alvator.erd.reportdesigner.LayoutTab;
import com.alvator.report2.raw.model.Chunk;

import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class DetailChunkPanel extends ColumnBasedChunkPanel
{
  public DetailChunkPanel(LayoutTab tab, Chunk chunk)
  {
    super(tab, chunk);
  }

  @Override
  public JPopupMenu getBarPopup(MouseEvent ev)
  {
    JPopupMenu pm = super.getBarPopup(ev);
    pm.addSeparator();
    pm.add(new JMenuItem(new GroupHeaderChunkPanel.GroupThisAction(m_LayoutTab, m_Chunk.getSection(), null)));
    return pm;
  }

  @Override
  public String getChunkTitle()
  {
    return UiFactory.getI18NString("DETAIL");
  }

}
