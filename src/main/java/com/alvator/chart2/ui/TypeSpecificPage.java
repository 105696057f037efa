package com.alvator.chart2.ui;

import com.alvator.arch.wizard.TabbedWizardPage;
import com.alvator.chart2.model.IChart;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.ClassUtil;

/**
 * Abstract class that implements the <code>IChartProvider, IFinishPage</code>
 * interfaces.
 */
public abstract class TypeSpecificPage extends TabbedWizardPage
   implements IFinishPage, IChartProvider
   {
   /**
    * TypeSpecificPage constructor.
    * 
    * @param name the page name.
    */
   public TypeSpecificPage(String name)
      {
      super(name,null);
      }

   /**
    * Sets the page title.
    *
    * @param title the title.
    */
   public void setTitle(String title)
      {
      super.setTitle(title);
      }

   /**
    * Sets the page message.
    */
   public void setMessage(String message)
      {
      super.setMessage(message);
      }

   /**
    * Sets the page error.
    *
    * @param error the error message. 
    */
   public void setError(String error)
      {
      super.setError(error);
      }

   /**
    * Sets the wizard.
    *
    * @param wiz the wizard.
    */
   public void setWizard(IWizard wiz)
      {
      // The wizard must be set before buildTabs, because the preview tab is given m_Wizard there.
      super.setWizard(wiz);
      buildTabs();
      }

   /**
    * Gets the chart from the chart page.
    *
    * @return the chart.
    */
   public IChart getChart()
      {
      // Relies on the page registered as "ChooseChart" being a ChooseChartPage.
      ChooseChartPage page = (ChooseChartPage)m_Wizard.getPage("ChooseChart");
      return(page.getChart());
      }

   /**
    * Determines whether the page is complete; 
    * always <code>true</code> for this page.
    *
    * @return <code>true</code>.
    */
   public boolean isPageComplete()
      {
      return true;
      }

   /**
    * Do the finish action.
    */
   public void doFinish()
      {
      // Does nothing before init. The current tab's exited() runs first so that its pending edits
      // reach the model before applyChanges.
      if (m_Initialized)
         {
         m_Current.exited();
         IChart chart = getChart();

         applyChanges(chart);
         }
      }

   /**
    * Build the tabs.
    */
   protected void buildTabs()
      {
      m_ScriptTab = new ScriptTab(this);
      addTab(m_ScriptTab);

      // Created by class name. A null result means the page simply has no preview tab.
      m_PreviewTab = (IPreviewTab)ClassUtil.newInstance("com.alvator.chart2.ui.PreviewTab");

      if (m_PreviewTab != null)
         {
         m_PreviewTab.setWizard(m_Wizard);
         addTab(m_PreviewTab);
         }
      }

   /**
    * Initialize the tabs from the specified chart object.
    *
    * @param chart the chart object.
    */
   protected void init(IChart chart)
      {
      m_ScriptTab.setScript(chart.getOnConfigure());
      m_Initialized = true;
      }

   /**
    * Ensures that the chart object is in synch with all the changes made
    * to the panels. 
    *
    * @param chart the chart object.
    */
   protected void applyChanges(IChart chart)
      {
      // A page that was never initialised leaves the chart's configure script untouched.
      if (m_Initialized)
         {
         chart.setOnConfigure(m_ScriptTab.getScript());
         }
      }

   protected abstract void ensureChartType(IChart chart);

   protected IPreviewTab getPreviewTab()
      {
      return m_PreviewTab;
      }

   /**
    * Script tab.
    */
   protected ScriptTab m_ScriptTab;
   
   /**
    * Preview tab.
    */
   protected IPreviewTab m_PreviewTab;

   /**
    * Initialization flag.
    */
   protected boolean m_Initialized;
   }
