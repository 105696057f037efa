/*
 * Acts as the only page of the derivative wizard, editing a DerivativeGO through three tabs: base
 * columns with discard marks, derived columns with value expressions, and a JavaScript text.
 * setWizard loads the tabs from the node's base schema, derivative list and user properties.
 * performFinish writes them back, replacing the whole derivative list. BaseSchemaPanel calls
 * addDerivativeFrom to copy a base column into the derived tab. No next page is ever offered.
 */
package com.alvator.ensemble.wizard.derivative;

import com.alvator.data2.DataSchema;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.DerivativeGO;
import com.alvator.ensemble.canvas.DerivedNode;
import com.alvator.ensemble.canvas.GOUtil;
import com.alvator.ensemble.wizard.result.ResultSchemaPanel;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.wizard.GOFirstPage;

import java.util.Set;

import javax.swing.JTabbedPane;

class DerivativePage extends GOFirstPage<DerivativeGO>
{
  public DerivativePage(DerivativeGO go)
  { super(go, "Derivative", "<dynamic>");
    I18N.ENSEMBLE_MAP.injectObject(null, this, "DerivativePage");
  }

  @Override
  public void setWizard(IWizard newWizard)
  { super.setWizard(newWizard);
    JTabbedPane tabs = SwingFactory.newTabbedPane("tabs");
    m_BasePanel = new BaseSchemaPanel(this);
    DataSchema schema = m_GO.getBaseSchema();
    // Without a base schema the base tab stays empty, and the null schema handed to the derived
    // panel makes its column dialog list no fields.
    if (schema != null)
    { Set<String> discardSet = GOUtil.getDiscardSet(m_GO, "Derivative_Discard");
      m_BasePanel.setSchema(schema, discardSet);
    }
    else
    { setError(I18N.ENSEMBLE.getString("DerivativePage.CANT_READ_SCHEMA"));
    }
    tabs.addTab(I18N.ENSEMBLE.getString("DerivativePage.BASE"), m_BasePanel);
    m_DerivedPanel = new DerivativeSchemaPanel();
    m_DerivedPanel.setBaseSchema(schema);
    int count = m_GO.getDerivativeCount();
    // Each stored derivative becomes a table row, with its attributes carried along so that
    // performFinish can write them back unchanged.
    for (int i=0; i<count; i++)
    { DerivedNode node = m_GO.getDerivative(i);
      DerivativeSchemaPanel.DerivedSchemaColumn col = new DerivativeSchemaPanel.DerivedSchemaColumn();
      col.name = node.getName();
      col.type = node.getType();
      col.value = node.getValue();
      col.attrs = node.getAttributes();
      m_DerivedPanel.addColumn(col);
    }
    tabs.addTab(I18N.ENSEMBLE.getString("DerivativePage.DERIVED"), m_DerivedPanel);
    m_JSPanel = new JSPanel();
    m_JSPanel.setText(m_GO.getUserProperty("Derivative_JavaScript"));
    tabs.addTab(I18N.ENSEMBLE.getString("DerivativePage.JAVASCRIPT"), m_JSPanel);
    m_Component.add(tabs);
    I18N.ENSEMBLE_MAP.injectComponents("DerivativePage.", m_Component);
    positionComponents();
  }

  public void addDerivativeFrom(ResultSchemaPanel.SchemaColumn col)
  { if (! m_DerivedPanel.getNames().contains(col.name))
    { DerivativeSchemaPanel.DerivedSchemaColumn derivedCol = new DerivativeSchemaPanel.DerivedSchemaColumn();
      derivedCol.name = col.name;
      derivedCol.type = col.type;
      derivedCol.value = "";
      m_DerivedPanel.addColumn(derivedCol);
    }
  }

  private void positionComponents()
  { putRight("GOFirstPage.name", "GOFirstPage.name-label", 10);
    putBelow("tabs", "GOFirstPage.name", 10);
    stickLeft("tabs");
    stickRight("tabs");
    stickBottom("tabs");
  }

  @Override
  public void performFinish()
  { super.performFinish();
    m_DerivedPanel.disposeEditor();
    GOUtil.setDiscardSet(m_GO, "Derivative_Discard", m_BasePanel.getDiscardSet());
    int count = m_DerivedPanel.getColumnCount();
    // Clearing and re-adding in table order makes the node's list mirror the table exactly,
    // including removed rows and the new order.
    m_GO.removeAllDerivatives();
    for (int i=0; i<count; i++)
    { DerivativeSchemaPanel.DerivedSchemaColumn col = (DerivativeSchemaPanel.DerivedSchemaColumn)m_DerivedPanel.getColumn(i);
      m_GO.addDerivative(col.name, col.type, col.value, col.attrs);
    }
    m_GO.setUserProperty("Derivative_JavaScript", m_JSPanel.getText());
  }

  @Override
  public boolean canFlipToNextPage()
  { return false;
  }

  @Override
  public IWizardPage getNextPage()
  { return null;
  }

  @Override
  public boolean isPageComplete()
  { return m_GO.getSchema() != null;
  }

  private ResultSchemaPanel m_BasePanel;
  private DerivativeSchemaPanel m_DerivedPanel;
  private JSPanel m_JSPanel;
}
