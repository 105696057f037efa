/*
 * Single wizard page where the user marks columns of the result to discard. setWizard builds the
 * schema panel from the object's result schema and the discard set saved under "Result_Discard",
 * or shows an error if no schema can be read. performFinish commits any cell edit still open and
 * writes the discard set back under the same key. It is the last page: it never offers a next
 * page.
 */
package com.alvator.ensemble.wizard.result;

import com.alvator.data2.DataSchema;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.GOUtil;
import com.alvator.ensemble.canvas.ResultGO;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.wizard.GOFirstPage;

import java.util.Set;

/**
 * Shows the schema of resultant columns.
 */
class ResultPage extends GOFirstPage<ResultGO>
{
    public ResultPage(ResultGO go)
    {
        super(go, "Result", "<dynamic>");
        I18N.ENSEMBLE_MAP.injectObject(null, this, "ResultPage");
    }
    
    // wizard iface 

    public void setWizard(IWizard wizard)
    {
        super.setWizard(wizard);

        // The panel is created here and not in the constructor, so setWizard must run before
        // performFinish, or m_SchemaPanel is still null.
        m_SchemaPanel = new ResultSchemaPanel();
        DataSchema schema = m_GO.getResultSchema();
        if( schema != null ) {
            Set<String> discardSet = GOUtil.getDiscardSet(m_GO, "Result_Discard");
            m_SchemaPanel.setSchema(schema, discardSet);
        } else {
            setError(I18N.ENSEMBLE.getString("ResultPage.CANT_READ_SCHEMA"));
        }
        m_Component.add(m_SchemaPanel);
        // These constraints refer to components by name; "schema" is the name the panel gives
        // itself in its constructor.
        putRight("GOFirstPage.name", "GOFirstPage.name-label", 10);
        putBelow("schema", "GOFirstPage.name", 5);
        stickLeft("schema");
        stickRight("schema");
        stickBottom("schema");

        I18N.ENSEMBLE_MAP.injectComponents("ResultPage.", m_Component);
    }

    public void performFinish()
    {
        super.performFinish();
        // The open editor is stopped first, so a checkbox still being edited is counted before the
        // discard set is read.
        m_SchemaPanel.disposeEditor();
        GOUtil.setDiscardSet(m_GO, "Result_Discard", m_SchemaPanel.getDiscardSet());
    }

    public boolean canFlipToNextPage()
    {
        return false;
    }

    public IWizardPage getNextPage()
    {
        return null;
    }

    public boolean isPageComplete()
    {
        // Completion tests getSchema, not the getResultSchema used to fill the panel.
        return m_GO.getSchema() != null;
    }

    private ResultSchemaPanel m_SchemaPanel;
}
