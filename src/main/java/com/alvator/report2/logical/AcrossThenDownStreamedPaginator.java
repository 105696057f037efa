/*
 * Paginator for streamed across-then-down layout that never breaks pages: every height fits, and
 * starting a new page does nothing.
 */
package com.alvator.report2.logical;

import com.alvator.report2.RenderException;
import com.alvator.report2.raw.model.Section;

public class AcrossThenDownStreamedPaginator extends MultiColumnPaginator {
public AcrossThenDownStreamedPaginator(Section s, boolean progress) throws RenderException {
  super(s, progress);
}
@Override
public boolean canFit(int height) {
  return true;
}
@Override
public void newPage(boolean resetPageCount) {
  
}
}
