/*
 * A wizard for a processor object, made of a ProcessorPage plus the pages it adds for every
 * registered processor. Pages reach the object's node, input and schema through this wizard.
 * Finishing runs the processor page's finish, then the next page's doFinish if a next page exists,
 * and then marks the object dirty.
 */
package com.alvator.ensemble.wizard.processor;

import com.alvator.canvas.graph.Node;
import com.alvator.data2.DataSchema;
import com.alvator.data2.datasource.processor.ProcessorNode;
import com.alvator.ensemble.canvas.InOutGO;
import com.alvator.ensemble.canvas.ProcessorGO;
import com.alvator.ensemble.wizard.datastore.INodeHolder;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.wizard.GOWizard;

public class ProcessorWizard
extends GOWizard
implements INodeHolder
{
	public ProcessorWizard(ProcessorGO go)
	{
		super("ProcessorWizard.TITLE");
		m_GO = go;
		buildPages();
	}

	public DataSchema getInputSchema()
	{
		return m_GO.getInputSchema();
	}

	public void setProcessorNode(ProcessorNode pn)
	{
		m_GO.setProcessorNode(pn);
	}

	public ProcessorNode getProcessorNode()
	{
		return m_GO.getProcessorNode();
	}

	public Node getNode()
	{
		return m_GO.getProcessorNode();
	}

	public boolean canFinish()
	{
		IWizardPage page = m_Container.getCurrentPage();
		// Finish follows whichever page is showing.
		return page.isPageComplete();
	}

	public boolean performFinish()
	{
		m_ProcessorPage.performFinish();
		// The selected processor's first page must implement IFinishPage for this cast to hold.
		IFinishPage page = (IFinishPage)m_ProcessorPage.getNextPage();
		if(page != null)
			page.doFinish();
		m_GO.setDirty();
		return true;
	}

	protected void buildPages()
	{
		m_ProcessorPage = new ProcessorPage(m_GO);
		// Added before setWizard, because setWizard appends every processor's pages, and this
		// keeps the processor page first.
		m_Pages.add(m_ProcessorPage);
		m_ProcessorPage.setWizard(this);
	}

	protected void addPage(IWizardPage page)
	{
		m_Pages.add(page);
		page.setWizard(this);
	}

	public InOutGO getInput()
	{
		return m_GO.getInput();
	}

	private final ProcessorGO m_GO;
	private ProcessorPage m_ProcessorPage;
}
