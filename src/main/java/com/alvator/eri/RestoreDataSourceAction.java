/*
 * Swing action whose label names one data source; it discards that source's edits in the
 * InteractiveDSM and re-renders the tab. It is enabled only if the source was edited when the
 * action was built.
 */
package com.alvator.eri;

import com.alvator.arch.Elixir;
import com.alvator.data2.DataSourceManager;
import com.alvator.report2.raw.model.DataSource;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
public class RestoreDataSourceAction extends AbstractAction
	{
	private InteractiveTab m_Tab;
	private DataSource m_DataSource;
		
	public RestoreDataSourceAction(InteractiveTab t, DataSource ds)
		{
		super("Restore DataSource \"" + ds.getName() + '\"');
		m_Tab = t;
		m_DataSource = ds;
		
		InteractiveDSM dsm = (InteractiveDSM) Elixir.get(DataSourceManager.class);
		// The enabled state is computed once here and is not refreshed if the source is edited
		// later.
		setEnabled(dsm.isEditedDataSource(m_DataSource.getDataSourceName()));
		}
		
	public void actionPerformed(final ActionEvent e)
		{		
		InteractiveDSM dsm = (InteractiveDSM) Elixir.get(DataSourceManager.class);
		dsm.removeEditedDataSource(m_DataSource.getDataSourceName());
		// Re-renders after the removal so the tab no longer uses the edited version.
		m_Tab.render();
		}
	}
