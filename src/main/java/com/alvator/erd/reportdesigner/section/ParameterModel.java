/*
 * Table model with one row per parameter of a data source, holding a name and a value; only the
 * value column is editable. setDataSource builds the rows from the data source's parameter list
 * and carries over any value the section invocation already stores under the same key. Edits stay
 * in the row Parameter objects until performFinish replaces the invocation's parameters with the
 * rows that have a non-empty value.
 */
package com.alvator.erd.reportdesigner.section;

import com.alvator.data2.IDataSource;
import com.alvator.ensemble.I18N;
import com.alvator.report2.raw.model.ISectionInvocation;
import com.alvator.report2.raw.model.Parameter;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ParameterModel
extends ElxTableModel
{
    public static final String[] COLUMNS = new String[] {"TableModel.Name","TableModel.Value"};
    
    public ParameterModel (ISectionInvocation si)
    {
        super (I18N.ENSEMBLE, COLUMNS);
        m_SectionInvocation = si;
    }

    public void setDataSource (IDataSource src)
    {
        // A null source adds no rows.
        if (src != null) {
            // Existing values by key, so each data source parameter keeps its current value
            Map<String,Parameter> map = new HashMap<String, Parameter> ();
            for (int count = m_SectionInvocation.getParameterCount (),i=0; i<count; i++) {
                Parameter p = m_SectionInvocation.getParameter (i);
                map.put (p.getKey (), p);
            }
            List<com.alvator.data2.Parameter> params = src.getParameters ();
            Iterator<com.alvator.data2.Parameter> it = params.iterator ();
            while (it.hasNext ()) {
                com.alvator.data2.Parameter param = it.next ();
                String name = param.getName ();
                
                Parameter p = map.get (name);
                String value = null;
                if (p != null) {
                    value = p.getValue ();
                }
                
                // Example: the invocation holds a=1 and z=9 and the source declares a and b; the
                // rows become a=1 and b with a null value, and z gets no row.
                m_Items.add (new Parameter (name,value));
            }
        }
    }
    
    public int getRowCount ()
    {
        return m_Items.size ();
    }

    public Object getValueAt (int rowIndex, int columnIndex)
    {
        Parameter f = m_Items.get (rowIndex);
        
        if (columnIndex == 0) {
            return f.getKey ();
        }
        else {
            return f.getValue ();
        }
    }
    
    public boolean isCellEditable (int rowIndex, int columnIndex)
    {
        return columnIndex == 1;
    }
    
    public void setValueAt (Object aValue, int rowIndex, int columnIndex)
    {
        if (columnIndex == 1) {
            Parameter p = m_Items.get (rowIndex); 
            String value = (String) aValue;
            // Whitespace-only input is stored as null, so performFinish leaves that parameter out.
            if (value.trim ().length () == 0) {
                value = null;
            }
            p.setValue (value);
        }
    }

    public void performFinish ()
    {
        // Clearing first makes the rows the complete new parameter set; a row whose value is blank
        // is thereby removed from the invocation.
        m_SectionInvocation.removeAllParameters ();
        
        Iterator<Parameter> it = m_Items.iterator ();
        while (it.hasNext ()) {
            Parameter p = it.next ();
            if (StringUtil.notEmpty (p.getValue ())) {
                m_SectionInvocation.addParameter (p);
            }
        }
    }
    
    private List<Parameter> m_Items = new ArrayList<Parameter> ();
    private ISectionInvocation m_SectionInvocation;
}
