/*
 * Wraps a list of parameters in a single-page wizard and gives access to the values entered there.
 * The wizard builds one inner page, which places a panel for the parameters inside a vertical
 * scroll pane. Every value lookup goes through that page to the panel: by name alone, by name and
 * type during argument substitution, or in bulk into a map. Data source requests from the panel go
 * through the same page to the lookup given to the constructor, and finishing is always allowed.
 */
package com.alvator.ensemble.wizard;

import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataException;
import com.alvator.data2.IDataSource;
import com.alvator.data2.Parameter;
import com.alvator.data2.ParameterUtil;
import com.alvator.ensemble.I18N;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.Wizard;
import com.alvator.ui.wizard.WizardPage;

import java.awt.BorderLayout;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

public class ParameterUI extends Wizard implements ArgumentMap.ICallback
{
   List<Parameter>          m_Parameters;
   ParameterUtil.DSLookup   m_DSLookup;
   private ParameterPage    m_ParameterPage;

   public ParameterUI(List<Parameter> params, ParameterUtil.DSLookup dsl)
   {
      super(I18N.ENSEMBLE.getString("ParameterUIWizard.TITLE"));   //$NON-NLS-1$

      m_Parameters   = params;
      m_DSLookup     = dsl;

      m_ParameterPage   = new ParameterPage();
      // setWizard creates the panel that every getValue call reads, so the page must be attached
      // before any value is requested.
      m_ParameterPage.setWizard(this);
      m_Pages.add(m_ParameterPage);
   }

   public String getValue(String name)
   {
      return m_ParameterPage.getValue(name);
   }

   public boolean canFinish()
   {
      return true;
   }

   public boolean performFinish()
   {
      m_Finished   = true;
      return true;
   }

   /**
    * Writes one entry per parameter into the caller's map and replaces any entry that already has
    * the same name; each value comes from the panel, not from the Parameter object.
    */
   public void populateProperties(Map<String, String> values)
   {
      for (Parameter p : m_Parameters)
      {
         String   name  = p.getName();
         values.put(name, m_ParameterPage.getValue(name));
      }
   }

   /**
    * Passes this wizard to ArgumentMap as the callback, and the two-argument getValue below
    * ignores the type.
    */
   public String  substitute(String s)
   {
      return ArgumentMap.substitute(s, this);
   }

   public String  getValue(String name, String type)
   {
      return getValue(name);
   }

   private class ParameterPage extends WizardPage implements ParameterUtil.DSLookup
   {
      private ParameterPanel  m_Panel;

      public ParameterPage()
      {
         super("Parameters", null);
         I18N.ENSEMBLE_MAP.injectObject(null, this, "ParameterUI");
      }

      public void setWizard(IWizard wizard)
      {
         super.setWizard(wizard);

         m_Component.setLayout(new BorderLayout());
         m_Component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

         m_Panel  = new ParameterPanel(m_Parameters, this);

         m_Component.add(new JScrollPane(m_Panel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER));
      }

      public String  getValue(String name)
      {
         return m_Panel.getValue(name);
      }

      /**
       * Returns null when the constructor was given no lookup; otherwise it forwards the request
       * and lets DataException propagate.
       */
      public IDataSource getDataSource(String name) throws DataException
      {
         if (m_DSLookup != null)
            return m_DSLookup.getDataSource(name);

         return null;
      }
   }
}
