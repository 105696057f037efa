/*
 * Builds the logical footer for a report section: it sizes it to the body width, copies the layout
 * flags, substitutes report values into the link fields and renders the children into it. A footer
 * object is returned even when the section is invisible, and then it carries only its raw element.
 * When the section takes part in the table of contents, the TOC level is lowered after the
 * children are rendered, closing the level that the section header opened.
 */
package com.alvator.report2.logical.renderer;

import com.alvator.data2.ArgumentMap;
import com.alvator.report2.logical.LogicalRenderContext;
import com.alvator.report2.logical.ReportSubstitution;
import com.alvator.report2.logical.model.BodyPart;
import com.alvator.report2.logical.model.ReportFooter;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.SectionFooter;

import org.apache.log4j.Logger;

public class SectionFooterRenderer implements IChunkRenderer
{
	@Override
    public BodyPart render(LogicalRenderContext cxt, Chunk e)
	{
		SectionFooter raw = (SectionFooter) e;
		ReportFooter ret = new ReportFooter();
		ret.setRaw(raw);

		if (raw.isVisible())
		{
			ret.setWidth(cxt.getBodyWidth());
			ret.setHeight(raw.getHeight());

			ret.setBackgroundColor(raw.getBackgroundColor());

			ReportSubstitution substMap = new ReportSubstitution();
			// The link URL, description and target all go through the same substitution map.
			String url = ArgumentMap.substitute(raw.getURL(), substMap);
			String urlDesc = ArgumentMap.substitute(raw.getURLDescription(),
					substMap);
			String urlTarget = ArgumentMap.substitute(raw.getURLTarget(),
					substMap);

			ret.setURL(url);
			ret.setURLDescription(urlDesc);
			ret.setURLTarget(urlTarget);

			ret.setTableOfContents(raw.isTableOfContents());
			ret.setKeepTogether(raw.isKeepTogether());
			ret.setVerticalAlign(raw.getVerticalAlign());
			ret.setCaption(raw.getCaption());

			cxt.renderChildren(raw, ret);

			if (raw.isTableOfContents())
			{
				ret.setTableOfContents(true);
				cxt.decTOCLevel();
			}
		} // if is Visible

		return ret;
	}

	protected Logger getLog()
	{
		return m_Log;
	}

	@SuppressWarnings("cast")
	private static Logger m_Log = Logger
			.getLogger(SectionFooterRenderer.class);
}
