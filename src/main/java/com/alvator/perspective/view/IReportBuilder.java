package com.alvator.perspective.view;

import com.alvator.glint.IEye;
import com.alvator.perspective.model.ReportContent;
import com.alvator.v2.repository.FileObject;

import java.util.Map;

/**
 * Lets perspective views obtain a renderable IEye for report content from its design file and a
 * set of eye parameters.
 */
public interface IReportBuilder {
	/**
	 * Provide an API allowing perspective views to render reports.
	 *
	 * @param perspectiveContent referenced report
	 * @param designFile referenced raw report
	 * @param eyeParameters returned IEye uses these parameters.
	 */
	public IEye buildReport(ReportContent perspectiveContent, FileObject designFile, Map<String,String> eyeParameters);

}
