/*
 * A renderer wizard that fills its dynamic parameters from the perspective content's parameter
 * list, when that list is not empty.
 */
package com.alvator.perspective.view;

import com.alvator.data2.ArgumentMap;
import com.alvator.perspective.model.Parameter;
import com.alvator.perspective.state.ReportState;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.wizard.renderer.RendererWizard;

import java.util.List;

@SuppressWarnings("serial")
public class ReportRendererWizard extends RendererWizard {

	private ReportState m_ReportState;
	public ReportRendererWizard(ReportState reportState, RawReport raw, boolean preserve) {
		super(raw, preserve);
		
		m_ReportState = reportState;
	}
	
	/**
	 * With no content parameters, the parent's behaviour runs. Otherwise each parameter's text is
	 * substituted against the report state and stored under its key. The perspective's own dynamic
	 * parameters are added last, so they replace any entry with the same key.
	 */
	protected boolean buildDynamicParameters() {
		List<Parameter> parameters = m_ReportState.getContent().getParameterList();
		if (parameters.size() == 0) {
			return super.buildDynamicParameters();
		}
		
		// arguments have been passed in from the perspective view
		// use them instead of prompting the user
		m_ArgumentMap.resetParameters();
		m_DynamicParameters.clear();
		
		for (Parameter parameter : parameters) {
			String name = parameter.getKey();
			String value = ArgumentMap.substitute(parameter.getText(), m_ReportState);
			m_DynamicParameters.put(name, value);
		}
		m_DynamicParameters.putAll(m_ReportState.getPerspectiveState().getDynamicParameters());
		return true;		
	}
}
