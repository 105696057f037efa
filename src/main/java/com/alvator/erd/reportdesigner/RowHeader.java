/*
 * Builds the column beside the layout tab. It stacks each chunk panel's toggle button and, when
 * the panel has one, its vertical ruler, top to bottom, on a fill in the ruler background colour.
 * rebuild reads the tab's chunk panels afresh, so it must be called again after they change.
 */
package com.alvator.erd.reportdesigner;

import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.ui.VerticalLayoutManager;

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.JPanel;

public class RowHeader extends JPanel {

  public RowHeader(LayoutTab tab) {	
    super(new VerticalLayoutManager());
    setOpaque(true);
    m_Tab = tab;
    rebuild();
  }
  
  @Override
  protected void paintComponent(Graphics g) {
    Dimension sz = getSize();
    g.setColor(Ruler.BACKGROUND);    
    g.fillRect(0, 0, sz.width, sz.height);    
  }
  
  public void rebuild() {
    removeAll();
    Iterator<ChunkPanel> it = m_Tab.getChunkPanels().iterator();    
    while(it.hasNext()) {
      ChunkPanel panel = it.next();
      add(panel.getToggleButton());
      VerticalRuler ruler = panel.getRuler();
      if (ruler != null) {
        add(ruler);
      }
    }    
    // A trailing 100-pixel strut leaves empty space below the last panel.
    add(Box.createVerticalStrut(100));    
    invalidate();
    validate();
  }
  
  /* ======================================================================== */
  
  private LayoutTab m_Tab;
}
