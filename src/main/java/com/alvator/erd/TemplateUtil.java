/*
 * Builds the two kinds of panel a template can open in: an editor tab, or a rendered result.
 * Rendering works on a deep copy of the report. It collects the arguments referenced by its
 * enabled parameters, asks the user for them if there are any, and substitutes the answers into
 * the copy. It then runs the report through a pipeline that produces glint output for display.
 * Both methods report failures and return null instead of throwing.
 */
package com.alvator.erd;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IPanelView;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.ParameterUtil;
import com.alvator.ensemble.wizard.ParameterUI;
import com.alvator.erd.reportdesigner.ReportTab;
import com.alvator.report2.I18N;
import com.alvator.report2.IPipelineFactory;
import com.alvator.report2.ReportDSL;
import com.alvator.report2.engine.GlintResult;
import com.alvator.report2.engine.Pipeline;
import com.alvator.report2.engine.RMLSource;
import com.alvator.report2.raw.ReportLoader;
import com.alvator.report2.raw.model.Parameter;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.ui.type.GlintPanelView;
import com.alvator.util.BooleanUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TemplateUtil {
	public static IPanelView createEditableView(RawReport report) {
		try {
			return new ReportTab(report);
		}
		catch(Throwable t) {
			Elixir.error(I18N.ERD.getString("TemplateUtil.error-read-file") + report.getName(), t);
			return null;
		}
	}


	public static IPanelView createRenderedView(RawReport report) {
		try {
			// Substitution below rewrites parameter values, so it is done on a copy to leave the
			// caller's report unchanged.
			report = ReportLoader.deepCopy(report);

			ArgumentMap map = new ArgumentMap();
			Iterator<Parameter> it = report.getParameterIterator();
			while (it.hasNext()) {
				Parameter p = it.next();
				if (BooleanUtil.value(p.isEnabled())) {
					map.extractParameters(p.getValue());
				}
			}

			List<com.alvator.data2.Parameter> params = map.getParameters();
			if (ParameterUtil.getParamCount(params) > 0) {
				ParameterUI ui = new ParameterUI(params, new ReportDSL(report));

				ElixirFrame f = Elixir.get(ElixirFrame.class);
				f.showWizard(ui);

				// This check right after showWizard relies on it returning once the wizard is
				// closed; a cancelled prompt gives no view.
				if (!ui.isFinished()) {
					return null;
				}

				Map<String,String> dynamicParams = new HashMap<String,String>();
				// Only names with a non-null answer go into the map; the loop below walks the same
				// enabled parameters as the first loop, so each one that was scanned is also
				// substituted.
				for (com.alvator.data2.Parameter p : params) {
					String value = ui.getValue(p.getName());
					if (value != null) {
						dynamicParams.put(p.getName(), value);
					}
				}

				ArgumentMap.ICallback dpc = new DynamicParameterCallback(dynamicParams);
				it = report.getParameterIterator();
				while (it.hasNext()) {
					Parameter p = it.next();
					if (BooleanUtil.value(p.isEnabled())) {
						String value = p.getValue();
						value = ArgumentMap.substitute(value, dpc);
						p.setValue(value);
					}
				}
			}

			DataSourceManager dsm = Elixir.get(DataSourceManager.class);
			RMLSource in = new RMLSource(report, dsm);

			GlintResult out = new GlintResult();

			Map<String,String> props = new HashMap<String,String>();
			// The mime-type property selects glint output, which GlintResult collects and
			// GlintPanelView displays.
			props.put("mime-type", "application/x-glint");

			IPipelineFactory pf = Elixir.get(IPipelineFactory.class);
			Pipeline pipeline = pf.newPipeline(props);
			pipeline.process(in, out);

			return new GlintPanelView(out.getEye());
		}
		catch(Throwable t) {
			Elixir.error(I18N.ERD.getString("TemplateUtil.error-render-report") + t, t);
			return null;
		}
	}


	private static class DynamicParameterCallback implements ArgumentMap.ICallback {
		private Map<String,String> m_Map;

		public DynamicParameterCallback(Map<String,String> map) {
			m_Map = map;
		}


		/**
		 * Looks up by name only; the type is ignored, and names without an answer give null.
		 */
		public String getValue(String name, String type) {
			return m_Map.get(name);
		}
	};
}
