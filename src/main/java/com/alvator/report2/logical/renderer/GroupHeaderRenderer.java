/*
 * Builds a logical group header for a visible header chunk and returns null for a hidden one. It
 * copies layout and paging flags and substitutes the URL fields. For a header that enters the
 * table of contents, it records the title and the current TOC level, then raises the level for
 * what follows.
 */
package com.alvator.report2.logical.renderer;

import com.alvator.data2.ArgumentMap;
import com.alvator.report2.logical.LogicalRenderContext;
import com.alvator.report2.logical.ReportSubstitution;
import com.alvator.report2.logical.model.BodyPart;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.GroupHeader;

import org.apache.log4j.Logger;

public class GroupHeaderRenderer implements IChunkRenderer {

  public BodyPart render(LogicalRenderContext cxt, Chunk chunk) {
    GroupHeader raw = (GroupHeader)chunk;
    if (raw.isVisible()) {
      com.alvator.report2.logical.model.GroupHeader gh = new com.alvator.report2.logical.model.GroupHeader();
      gh.setRaw(raw);
      gh.setWidth(cxt.getColumnWidth());
      gh.setHeight(raw.getHeight());
      gh.setBackgroundColor(raw.getBackgroundColor());
      gh.setKeepTogether(raw.isKeepTogether());
      gh.setKeepWithNext(raw.isKeepWithNext());

      // Only repeat number 1 can be a TOC entry; for repeatNo 2 the flag is false, so no entry is
      // added and the level is not raised.
      gh.setTableOfContents(raw.getRepeatNo() == 1 ? raw.isTableOfContents() : false);

      ArgumentMap.ICallback substMap = new ReportSubstitution();
      String url = ArgumentMap.substitute(raw.getURL(), substMap);
      String urlDesc = ArgumentMap.substitute(raw.getURLDescription(), substMap);
      String urlTarget = ArgumentMap.substitute(raw.getURLTarget(), substMap);

      gh.setURL(url);
      gh.setURLDescription(urlDesc);
      gh.setURLTarget(urlTarget);

      gh.setRepeatSection(raw.isRepeatSection());
      gh.setForceNewPage(raw.getForceNewPage());

      if (gh.isTableOfContents()) {
        gh.setTOCTitle(TOCElementRenderer.processControlSource(cxt, raw));
        gh.setTOCLevel(cxt.getTOCLevel());
        // The level is raised after the header takes its own, putting the header one level above
        // its children; GroupFooterRenderer lowers it again.
        cxt.incTOCLevel();
      }

      gh.setCaption(raw.getCaption());
      gh.setVerticalAlign(raw.getVerticalAlign());
      // Children render after the increase, so TOC entries among them get the deeper level.
      cxt.renderChildren(raw, gh);

      return gh;
    }
    return null;
  }
  
  protected Logger getLog() {
    return m_Log;
  }
  
  private static Logger m_Log =
    Logger.getLogger(GroupHeaderRenderer.class);
  

}
