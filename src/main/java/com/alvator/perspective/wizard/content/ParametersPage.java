/*
 * Shows the content's parameters in an editable table and, on finish, can add to the perspective
 * any parameters the rows refer to that it lacks. setWizard builds the table and a propagate check
 * box. setVisible passes the wizard's current data source to the model and decides whether the box
 * is usable. doFinish optionally propagates before the model writes its rows back.
 * canPropagateParameters and propagateParameters collect parameter names from the rows in matching
 * ways, so the box is enabled only when propagation would add at least one perspective parameter.
 */
package com.alvator.perspective.wizard.content;

import com.alvator.arch.Elixir;
import com.alvator.arch.IViewModel;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.IDataSource;
import com.alvator.data2.Parameter;
import com.alvator.perspective.I18N;
import com.alvator.perspective.designer.PerspectiveTab;
import com.alvator.perspective.model.Perspective;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.table.ElxTable;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.StringUtil;

import java.util.List;

import javax.swing.JCheckBox;

public class ParametersPage extends RelativeLayoutWizardPage implements IFinishPage
{
    public static final String PAGE_NAME = "Parameters";

    protected ParametersPage()
    {
        super(PAGE_NAME, "Sort");
    }

    public void setWizard(IWizard wizard)
    {
        super.setWizard(wizard);

        ContentWizard wiz = (ContentWizard)wizard;
        m_Model = new ParameterModel(null, wiz.getContent());
        m_Table = new ElxTable();
        m_Table.setModel(m_Model);
        m_Component.add(SwingFactory.newScrollPane("params", m_Table));

        m_PropagateParameters = SwingFactory.newCheckBox("propagate");
        m_Component.add(m_PropagateParameters);

        stickLeft("params");
        stickTop("params");
        stickRight("params");
        putAbove("params", "propagate");

        stickBottom("propagate");
        hCenter("propagate");

        I18N.PERSPECTIVE_MAP.injectObject(null, this, "ParametersPage");
        I18N.PERSPECTIVE_MAP.injectComponents("ParametersPage.", m_Component);
    }

    public void setVisible(boolean visible)
    {
        // Runs when the page is hidden as well as shown; each time the model gets the wizard's
        // data source and the box is checked again against the current rows.
        super.setVisible(visible);
        IDataSource src = ((ContentWizard)m_Wizard).getDataSource();
        m_Model.setDataSource(src);
        m_PropagateParameters.setEnabled(m_Component.isEnabled() && canPropagateParameters());
    }

    public boolean isPageComplete()
    {
        return true;
    }

    public void doFinish()
    {
        m_Table.disposeEditor();
        // Propagation runs before performFinish so that the ${key} values it writes into empty
        // rows are part of what the model saves.
        if(canPropagateParameters() && m_PropagateParameters.isSelected())
        {
            propagateParameters();
        }
        m_Model.performFinish();
    }

    /**
     * A row with an empty value adds a parameter named by its key, only once even if the key
     * repeats; any other value goes through extractParameters. The result is true if at least one
     * collected name has no perspective parameter. For example, an empty row keyed region in a
     * perspective without region gives true.
     */
    private boolean canPropagateParameters()
    {
        Perspective   perspective = ((ContentWizard)m_Wizard).getPerspective();
        int           rowCount    = m_Model.getRowCount();
        boolean       canPropogate = false;
        ArgumentMap   map = new ArgumentMap();

        for(int i=0; i<rowCount; i++)
        {
            String key   = (String)m_Model.getValueAt(i, 0);
            String value = (String)m_Model.getValueAt(i, 1);
            if(StringUtil.isEmpty(value))
            {
                if(!map.contains(key))
                {
                    map.addParameter(new Parameter(key, "", ""));
                }
            }
            else
            {
                map.extractParameters(value);
            }
        }
        List<Parameter> params = map.getParameters();
        for(Parameter p: params)
        {
            com.alvator.perspective.model.Parameter param = perspective.getParameter(p.getName());
            canPropogate |= (param == null);
        }

        return canPropogate;
    }

    /**
     * Empty rows are rewritten to ${key} in the model itself. Then every referenced name the
     * perspective lacks is added as an enabled parameter valued by getDollarSubstitution, and
     * parameters the perspective already has are left alone.
     */
    private void propagateParameters()
    {
        Perspective   perspective = ((ContentWizard)m_Wizard).getPerspective();
        ArgumentMap   map = new ArgumentMap();
        int           rowCount = m_Model.getRowCount();

        for(int i=0; i<rowCount; i++)
        {
            String key   = (String)m_Model.getValueAt(i, 0);
            String value = (String)m_Model.getValueAt(i, 1);
            if(StringUtil.isEmpty(value))
            {
                value = "${" + key + "}";
                m_Model.setValueAt(value, i, 1);
            }
            map.extractParameters(value);
        }

        List<Parameter> params = map.getParameters();
        for(Parameter p: params)
        {
            String name = p.getName();
            com.alvator.perspective.model.Parameter param = perspective.getParameter(name);
            if(param == null)
            {
                param = new com.alvator.perspective.model.Parameter();
                param.setKey(name);
                param.setValue(p.getDollarSubstitution());
                param.setEnabled(Boolean.TRUE);
                perspective.addParameter(param);
            }
        }
        m_Model.fireTableDataChanged();

        // The current view must be a PerspectiveTab for its parameters panel to be refreshed with
        // the new perspective parameters.
        IViewModel     vm   = Elixir.get(IViewModel.class);
        PerspectiveTab tab  =  (PerspectiveTab)vm.getCurrentView();
        tab.getPerspectivePanel().getParametersPanel().refreshParameters();
    }

    private ParameterModel  m_Model;
    private ElxTable        m_Table;
    private JCheckBox       m_PropagateParameters;
}
