/*
 * At construction, gives every node of a text tree the same width and records the deepest level
 * reached. getWidths returns that width once per level, with -1 at level zero when the root has no
 * text.
 */
package com.alvator.report2.logical.renderer;

import java.util.Iterator;

class FixedRowWidthEqualizer implements WidthEqualizer {

  public FixedRowWidthEqualizer(TextTree tree, int width) {
    m_Width = width;
    applyWidths(tree.getRoot(), width, 0);
  }

  public int[] getWidths() {
    int[] ret = new int[m_Depth + 1];
    for (int i = 0; i < ret.length; i++) {
      ret[i] = m_Width;
    }
    // Example: a textless root with two levels of children at width 100 gives [-1, 100, 100].
    if (m_BlankRoot) {
      ret[0] = -1;
    }
    return ret;
  }
  
  private void applyWidths(TextTree.TextEx txt, int width, int depth) {
    if (m_Depth < depth) {
      m_Depth = depth;
    }
    // Only a textless root is skipped; textless deeper nodes still receive the width.
    if (!txt.hasText() && depth <= 0) {
      m_BlankRoot = true;
    } else {
      txt.setWidth(width);
    }
    Iterator<TextTree.TextEx> it = txt.getChildIterator();
    while (it.hasNext()) {
      applyWidths(it.next(), width, depth + 1);
    }
  }

  private int m_Width;
  private int m_Depth;
  private boolean m_BlankRoot = false;
}
