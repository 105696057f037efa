/*
 * Builds a logical group footer for every footer chunk and always returns a part. Only visible
 * footers receive size, colour, URLs, paging flags and rendered children. A visible footer flagged
 * for the table of contents lowers the context's TOC level, balancing the increase
 * GroupHeaderRenderer makes for TOC headers.
 */
package com.alvator.report2.logical.renderer;

import com.alvator.data2.ArgumentMap;
import com.alvator.report2.logical.LogicalRenderContext;
import com.alvator.report2.logical.ReportSubstitution;
import com.alvator.report2.logical.model.BodyPart;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.GroupFooter;

import org.apache.log4j.Logger;

public class GroupFooterRenderer implements IChunkRenderer {

  public BodyPart render(LogicalRenderContext cxt, Chunk chunk) {
    GroupFooter raw = (GroupFooter)chunk;
    // The part is created and bound to raw before the visibility check, so a hidden footer returns
    // an empty part rather than null.
    com.alvator.report2.logical.model.GroupFooter gf = new com.alvator.report2.logical.model.GroupFooter();
    gf.setRaw(raw);
    if (raw.isVisible()) {
      gf.setWidth(cxt.getColumnWidth());
      gf.setHeight(raw.getHeight());
      gf.setBackgroundColor(raw.getBackgroundColor());
      ArgumentMap.ICallback substMap = new ReportSubstitution();
      String url = ArgumentMap.substitute(raw.getURL(), substMap);
      String urlDesc = ArgumentMap.substitute(raw.getURLDescription(), substMap);
      String urlTarget = ArgumentMap.substitute(raw.getURLTarget(), substMap);
    
      gf.setURL(url);
      gf.setURLDescription(urlDesc);
      gf.setURLTarget(urlTarget);
      gf.setKeepTogether(raw.isKeepTogether());
      gf.setKeepWithNext(raw.isKeepWithNext());
      gf.setForceNewPage(raw.getForceNewPage());
      gf.setCaption(raw.getCaption());
      gf.setVerticalAlign(raw.getVerticalAlign());
      cxt.renderChildren(raw, gf);

      // The level is lowered only after the children render, so any TOC entries among them still
      // use the deeper level.
      if (raw.isTableOfContents()) {
        gf.setTableOfContents(true);
        cxt.decTOCLevel();
      }

    }
    return gf;
  }
  
  protected Logger getLog() {
    return m_Log;
  }

  
  private static Logger m_Log =
    Logger.getLogger(GroupFooterRenderer.class);
  

}
