package com.alvator.data2.datasource.processor;

import com.alvator.ui.wizard.IWizardPage;

import java.util.List;

/**
 * How a kind of processor is offered in the processor wizard: its name, its place in the
 * "/"-separated tree of processors, a description (HTML), the pages that edit its settings and the
 * settings a new step starts with.
 */
public interface IProcessorUI {

	public String getName();

	public String getPath();

	public String getDescription();

	/** The processor type, as registered in ProcessorRegistry. */
	public String getType();

	public List<IWizardPage> getWizardPages();

	public ProcessorNode getDefaultNode();
}
