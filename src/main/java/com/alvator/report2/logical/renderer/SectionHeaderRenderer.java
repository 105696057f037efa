/*
 * Builds the logical header for a report section, mirroring the footer renderer but returning null
 * when the section is invisible. Its size comes from the body width and the section height, and
 * the link fields are filled with report values. For table-of-contents sections it records a title
 * and the current level, then raises the level before rendering its children.
 */
package com.alvator.report2.logical.renderer;

import com.alvator.data2.ArgumentMap;
import com.alvator.report2.logical.LogicalRenderContext;
import com.alvator.report2.logical.ReportSubstitution;
import com.alvator.report2.logical.model.BodyPart;
import com.alvator.report2.logical.model.ReportHeader;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.SectionHeader;

import org.apache.log4j.Logger;

public class SectionHeaderRenderer implements IChunkRenderer
{
	@Override
    public BodyPart render(LogicalRenderContext cxt, Chunk e)
	{
		SectionHeader raw = (SectionHeader) e;
		if (raw.isVisible())
		{
			ReportHeader ret = new ReportHeader();
			ret.setRaw(raw);

			ret.setWidth(cxt.getBodyWidth());
			ret.setHeight(raw.getHeight());

			ret.setBackgroundColor(raw.getBackgroundColor());

			ReportSubstitution substMap = new ReportSubstitution();
			String url = ArgumentMap.substitute(raw.getURL(), substMap);
			String urlDesc = ArgumentMap.substitute(raw.getURLDescription(),
					substMap);
			String urlTarget = ArgumentMap.substitute(raw.getURLTarget(),
					substMap);

			ret.setURL(url);
			ret.setURLDescription(urlDesc);
			ret.setURLTarget(urlTarget);
			ret.setKeepTogether(raw.isKeepTogether());
			ret.setKeepWithNext(raw.isKeepWithNext());
			ret.setVerticalAlign(raw.getVerticalAlign());
			ret.setCaption(raw.getCaption());
			

			if (raw.isTableOfContents())
			{
				ret.setTableOfContents(true);
				String title = TOCElementRenderer.processControlSource(cxt, raw);
				ret.setTOCTitle(title);
				ret.setTOCLevel(cxt.getTOCLevel());
				// The increment must precede renderChildren so nested TOC entries get the deeper
				// level; at level 1 the header records 1 and its children see 2.
				cxt.incTOCLevel();
			}
			cxt.renderChildren(raw, ret);

			return ret;
		}
		return null;
	}

	protected Logger getLog()
	{
		return m_Log;
	}

	@SuppressWarnings("cast")
	private static Logger m_Log = Logger
			.getLogger(SectionHeaderRenderer.class);
}
