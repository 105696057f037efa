/*
 * Asks the IPipelineFactory from Elixir whether a pipeline is registered under exactly this mime
 * type.
 */
package com.alvator.report2;

import com.alvator.arch.Elixir;

public class ReportAccess implements IReportAccess {

	public boolean canRender(String mimeType) {
		IPipelineFactory factory = Elixir.get(IPipelineFactory.class);
		return factory.hasPipeline(mimeType);
	}

}
