/*
 * Table model with two columns, name and value, listing the parameters a data source declares,
 * each held as a Pair. Values are taken in order from what was entered before a data source change
 * (only in setDataSource), then from the content's stored parameters, then from the parameter's
 * dollar substitution. Only the value column can be edited, and an empty edit becomes null. Once
 * any data source has been seen, performFinish replaces all of the content's parameters with the
 * named pairs that have a value.
 */
package com.alvator.perspective.wizard.content;

import com.alvator.data2.IDataSource;
import com.alvator.ensemble.I18N;
import com.alvator.perspective.model.Content;
import com.alvator.perspective.model.Parameter;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** File: ParameterModel.java
 *  Desc: A table model for parameters
 */
public class ParameterModel
	extends ElxTableModel
{
	/**
	 * The order matches getValueAt: index 0 is the name and index 1 the value.
	 */
	private static final String[] COLUMNS = new String[] {
		"TableModel.Name",
		"TableModel.Value"
	};
	
	/**
	 *  Initialise the model
	 */
	public ParameterModel(IDataSource src,
						  Content content)
	{
		super(I18N.ENSEMBLE,COLUMNS);
		
		m_Content = content;
		
		// A null source leaves the list empty and m_Initialized false, so performFinish later
		// leaves the content's parameters untouched.
		if (src != null)
		{
			m_Initialized = true;

			Map<String,String> contentParams = 
				new HashMap<String,String>();
			// If two stored parameters share a key, the later one wins.
			for (Parameter p : m_Content.getParameterList())
			{
				contentParams.put(p.getKey(), p.getValue());
			}
			
			List<com.alvator.data2.Parameter> params
				= src.getParameters();
			for (com.alvator.data2.Parameter p : params)
			{
				Pair pair = new Pair(p);
				String val = contentParams.get(p.getName());
				// An empty stored value falls back as well, so a stored "" becomes the dollar
				// substitution.
				if (StringUtil.notEmpty(val))
				{
					pair.value = val;
				}
				else
				{
					pair.value = p.getDollarSubstitution();
				}
				m_Items.add(pair);
			}					
		}
	}

	public void setDataSource(IDataSource src)
	{
		if (src != null)
		{
			m_Initialized = true;
			
			Map<String,String> priorValues = 
				new HashMap<String,String>();
			// Keeps user edits across a source change: if "region" was set to "EU" and the new
			// source also declares "region", the row keeps "EU". Rows the new source does not
			// declare are dropped.
			for (Pair p : m_Items)
			{
				priorValues.put(p.getName(),p.value);
			}		
			m_Items.clear();
			
			Map<String,String> contentParams = 
				new HashMap<String,String>();
			for (Parameter p : m_Content.getParameterList())
			{
				contentParams.put(p.getKey(), p.getValue());
			}
			
			List<com.alvator.data2.Parameter> params
				= src.getParameters();
			for (com.alvator.data2.Parameter p : params)
			{
				Pair pair = new Pair(p);
				String val = priorValues.get(p.getName());
				if (StringUtil.isEmpty(val))
				{
					val = contentParams.get(p.getName());
				}
				if (StringUtil.notEmpty(val))
				{
					pair.value = val; 
				}
				else
				{
					pair.value = p.getDollarSubstitution();
				}
				m_Items.add(pair);
			}					
		}
		// Fires even when src is null, although the rows are then unchanged.
		fireTableDataChanged();
	}
	
// ======================================================================
//  Model methods
// ======================================================================
	public int getRowCount()
	{
		return m_Items.size();
	}

	public Object getValueAt(int rowIndex, int columnIndex)
	{
		Pair p = m_Items.get(rowIndex);
		// Any column index other than 0 returns the value.
		if (columnIndex == 0)
		{
			return p.getName();
		}
		else
		{
			return p.getValue();
		}
	}
	
	/**
	 *  Cell is editable if it is the value column
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return (columnIndex == 1);
	}
	
	/**
	 *  Set the value for a particular cell
	 */
	public void setValueAt(Object aValue,
						   int rowIndex,
						   int columnIndex)
	{
		if (columnIndex == 1)
		{
			Pair p = m_Items.get(rowIndex);
			String value = (String)aValue;
			// Empty text is stored as null, so performFinish leaves this parameter out.
			if (StringUtil.isEmpty(value))
			{
				value = null;
			}
			p.value = value;
		}
	}

	public void performFinish()
	{
		if (m_Initialized)
		{
			// Every existing parameter is removed first, so a row whose value is null disappears
			// from the content instead of keeping its old value.
			m_Content.removeAllParameters();
			
			Iterator<Pair> it = m_Items.iterator();
			while (it.hasNext())
			{
				Pair p = it.next();
				if (StringUtil.notEmpty(p.getName()) &&
					p.value != null)
				{
					Parameter param = new 
						Parameter(p.getName(),
								  p.value);
					m_Content.addParameter(param);
				}
			}
		}
	}
	
// ======================================================================
// Fields
// ======================================================================
	protected List<Pair> m_Items = new ArrayList<Pair>();
	protected Content m_Content;
	/**
	 * Set once a non-null data source arrives and never cleared.
	 */
	protected boolean m_Initialized;
}
