/*
 * Table model pairing each parameter a report declares with the value the content should pass for
 * it. Each value is chosen by precedence: earlier edits in this model, then the content's saved
 * parameters, then the report's own text. performFinish replaces the content's parameter list with
 * the rows. A model built with a null list stays uninitialized until setParamters receives a list,
 * and until then performFinish leaves the content untouched.
 */
package com.alvator.perspective.wizard.content;

import com.alvator.ensemble.I18N;
import com.alvator.perspective.model.Content;
import com.alvator.report2.raw.model.Parameter;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ReportParameterModel extends ElxTableModel
{
    private static final String[] COLUMNS =
    {
        "TableModel.Name", "TableModel.Value"
    };

    /**
     * A non-empty saved content value wins; otherwise the row starts with the report's own text
     * for that parameter.
     */
    public ReportParameterModel(List<Parameter>  params, Content content)
    {
        super(I18N.ENSEMBLE, COLUMNS);

        m_Content = content;
        if(params != null)
        {
            m_Initialized = true;
            Map<String, String>  contentParams = new HashMap<String, String>();
            for(com.alvator.perspective.model.Parameter p: m_Content.getParameterList())
            {
                contentParams.put(p.getKey(), p.getText());
            }

            for(Parameter p: params)
            {
                Pair pair = new Pair(p);
                String val = contentParams.get(p.getKey());
                if(StringUtil.notEmpty(val))
                {
                    pair.value = val;
                }
                else
                {
                    pair.value = p.getText();
                }
                m_Items.add(pair);
            }
        }
    }

    /**
     * Rebuilds the rows for a new parameter list, keeping values already held by rows of the same
     * name. For a parameter region with report text EU, a saved content value US and a row edited
     * to APAC, the new row holds APAC; had that row been empty it would hold US. A null list keeps
     * the rows but still fires a change.
     */
    public void setParamters(List<Parameter>  params)
    {
        if(params != null)
        {
            m_Initialized = true;
            Map<String, String>  priorValues = new HashMap<String, String>();
            for(Pair p: m_Items)
            {
                priorValues.put(p.getName(), p.value);
            }
            m_Items.clear();

            Map<String, String>  contentParams = new HashMap<String, String>();
            for(com.alvator.perspective.model.Parameter p: m_Content.getParameterList())
            {
                contentParams.put(p.getKey(), p.getText());
            }

            for(Parameter p: params)
            {
                Pair pair = new Pair(p);
                String val = priorValues.get(p.getKey());
                if(StringUtil.isEmpty(val))
                {
                    val = contentParams.get(p.getKey());
                }
                if(StringUtil.notEmpty(val))
                {
                    pair.value = val;
                }
                else
                {
                    pair.value = p.getText();
                }
                m_Items.add(pair);
            }
        }
        fireTableDataChanged();
    }

    public int getRowCount()
    {
        return m_Items.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        Pair p = m_Items.get(rowIndex);
        if(columnIndex == 0)
            return p.getName();
        return p.getValue();
    }

    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        return (columnIndex == 1);
    }

    /**
     * An empty entry is stored as null, which leaves that row out of performFinish.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        if(columnIndex == 1)
        {
            Pair p = m_Items.get(rowIndex);
            String value = (String)aValue;
            if(StringUtil.isEmpty(value))
                value = null;
            p.value = value;
        }
    }

    /**
     * Removes every content parameter, then adds one for each row with a non-empty name and a
     * non-null value, in row order.
     */
    public void performFinish()
    {
        if(m_Initialized)
        {
            m_Content.removeAllParameters();
            for(Iterator<Pair> it = m_Items.iterator(); it.hasNext(); )
            {
                Pair p = it.next();
                if(StringUtil.notEmpty(p.getName()) && p.value != null)
                {
                    m_Content.addParameter(new com.alvator.perspective.model.Parameter(p.getName(), p.value));
                }
            }
        }
    }

    /**
     * Row holder: the report parameter supplies the name, value holds the entered text, and
     * compareTo orders rows by name.
     */
    public class Pair implements Comparable<Pair>
    {
        public Pair(Parameter p)
        {
            parameter = p;
            value     = null;
        }

        public String getName()
        {
            return parameter.getKey();
        }

        public String getValue()
        {
            return value;
        }

        public int compareTo(Pair pair)
        {
            return getName().compareTo(pair.getName());
        }

        public Parameter parameter;
        public String    value;
    }

    protected List<Pair>    m_Items = new ArrayList<Pair>();
    protected Content       m_Content;
    protected boolean       m_Initialized;
}
