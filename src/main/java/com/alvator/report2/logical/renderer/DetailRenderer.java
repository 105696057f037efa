/*
 * Turns a visible raw detail chunk into a logical detail body part: it copies size, colour, keep
 * and table-of-contents flags, substitutes report values into the URL fields, then lets the
 * context render the children into it. Hidden details yield null, so callers must cope with a
 * missing part.
 */
package com.alvator.report2.logical.renderer;

import com.alvator.data2.ArgumentMap;
import com.alvator.report2.logical.LogicalRenderContext;
import com.alvator.report2.logical.ReportSubstitution;
import com.alvator.report2.logical.model.BodyPart;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.Detail;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.report2.raw.model.Section;

import org.apache.log4j.Logger;

public class DetailRenderer implements IChunkRenderer {

  public BodyPart render(LogicalRenderContext cxt, Chunk chunk) {
    Detail raw = (Detail)chunk;
    if (raw.isVisible()) {
      Section section = raw.getSection();
      // The page setup is found through the owning section's report, using the section's own page
      // setup reference. Its row spacing becomes the space after this detail.
      PageSetup ps = section.getRawReport().getPageSetup(section.getPageSetup());

      com.alvator.report2.logical.model.Detail detail = new com.alvator.report2.logical.model.Detail();
      detail.setRaw(raw);
      // Width comes from the context's current column width, not from the raw chunk.
      detail.setWidth(cxt.getColumnWidth());
      detail.setHeight(raw.getHeight());
      detail.setBackgroundColor(raw.getBackgroundColor());
      detail.setKeepTogether(raw.isKeepTogether());
      detail.setKeepWithNext(raw.isKeepWithNext());
      detail.setTableOfContents(raw.isTableOfContents());

      ArgumentMap.ICallback substMap = new ReportSubstitution();
      String url = ArgumentMap.substitute(raw.getURL(), substMap);
      String urlDesc = ArgumentMap.substitute(raw.getURLDescription(), substMap);
      String urlTarget = ArgumentMap.substitute(raw.getURLTarget(), substMap);
    
      detail.setURL(url);
      detail.setURLDescription(urlDesc);
      detail.setURLTarget(urlTarget);

      // A detail that is a TOC entry takes the context's current TOC level without changing it,
      // whereas a group header raises the level.
      if (raw.isTableOfContents()) {
        detail.setTOCTitle(TOCElementRenderer.processControlSource(cxt, raw));
        detail.setTOCLevel(cxt.getTOCLevel());
      }

      detail.setCaption(raw.getCaption());
      detail.setSpaceAfter(ps.getRowSpacing());
      detail.setVerticalAlign(raw.getVerticalAlign());

      // Children are added only after all of the detail's own properties are set.
      cxt.renderChildren(raw, detail);
      return detail;
    }
    // A hidden detail produces no body part at all.
    return null;
  }
 
  protected Logger getLog() {
    return m_Log;
  }

  private static Logger m_Log =
    Logger.getLogger(DetailRenderer.class);

}
