/*
 * Shows value information for a single DataField. actionPerformed resolves the field's data source
 * by name and finds the column index; if the source has parameters, getParams asks for them first.
 * It then pushes the source's data into an InfoBuilder for that column and shows the result in a
 * ValuesDialog. A column that is not found only beeps, a cancelled parameter prompt shows nothing,
 * and a DataException is reported through Elixir.error.
 */
package com.alvator.erd.reportdesigner.data;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.IDataSource;
import com.alvator.data2.Parameter;
import com.alvator.data2.ParameterUtil;
import com.alvator.data2.values.InfoBuilder;
import com.alvator.data2.values.ValuesDialog;
import com.alvator.ensemble.wizard.ParameterUI;
import com.alvator.erd.reportdesigner.ERDAction;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.DataSource;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InspectFieldAction extends ERDAction {
    private final DataField m_Field;

    public InspectFieldAction(DataField field) {
        super("InspectField.InspectValues");
        m_Field = field;
    }

    public void actionPerformed(ActionEvent e) {
        ElixirFrame f =
                Elixir.get(ElixirFrame.class);
        ValuesDialog dlg = new ValuesDialog(f.getFrame());
        DataSource ds = m_Field.getDataSource();
        DataSourceManager dsm =
                Elixir.get(DataSourceManager.class);
        try {
            IDataSource src = dsm.getDataSource(dsm, ds.getDataSourceName());
            DataSchema schema = src.getSchema();
            // A negative index means the field is not in the schema, so the else branch beeps and
            // no dialog is shown.
            int idx = schema.getColumnIndex(m_Field.getName());
            if (idx >= 0) {
                Map<String,String> values = new HashMap<>();
                if (getParams(src.getParameters(), values)) {
                    DefaultPushContext cxt = new DefaultPushContext();
                    cxt.setParameters(values);
                    // The builder is fed during pushTo with the entered parameter values in the
                    // context, so the dialog gets its info only after the push finishes.
                    InfoBuilder builder = new InfoBuilder(src, idx);
                    src.pushTo(cxt, builder);
                    dlg.setColumnInfo(builder);
                    dlg.setLocationRelativeTo(f.getFrame());
                    f.showModal(dlg);
                }
            }
            else Toolkit.getDefaultToolkit().beep();
        } catch (DataException ex) {
            Elixir.error(I18N.ERD.getString("InspectField.Exception"), ex);
        }
    }

    /**
     * Returns true at once when no parameters need values; otherwise shows a ParameterUI wizard
     * and fills values from it, returning false if the user did not finish it.
     */
    private static boolean getParams(List<Parameter> params, Map<String,String> values) {
        if (ParameterUtil.getParamCount(params) > 0) {
            ParameterUI ui = new ParameterUI(params, null);
            ElixirFrame f =  Elixir.get(ElixirFrame.class);
            f.showWizard(ui);
            if (!ui.isFinished()) return false;
            ui.populateProperties(values);
        }
        return true;
    }
}
