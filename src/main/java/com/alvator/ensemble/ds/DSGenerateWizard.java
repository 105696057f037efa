/*
 * Lets the user pick a data store from a loaded data source, fill in its parameters and then
 * generate or show its data. The constructor loads the data source and builds the single MainPage.
 * Building that page fills the combo box that needsWizard reads. When the selection changes or the
 * page is shown, the parameter panel is refilled. On finish, the selected store is either opened
 * as a result in its DSPanel data table or generated, locally through DSUtil or through the
 * registered IDataAccess.
 */
package com.alvator.ensemble.ds;

import com.alvator.arch.Elixir;
import com.alvator.arch.IViewModel;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSourceDSL;
import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.composite.CompositeDataSource;
import com.alvator.data2.datasource.composite.DataStore;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.DataStoreGO;
import com.alvator.ensemble.ui.ThrobbingPushContext;
import com.alvator.ensemble.wizard.ParameterPanel;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.Wizard;
import com.alvator.v2.repository.FileObject;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ScrollPaneConstants;

public class DSGenerateWizard extends Wizard {
   
   public DSGenerateWizard(FileObject fo) throws IOException {
      super(I18N.ENSEMBLE.getString("DSGenerateWizard.TITLE"));
      m_FileObject = fo;
      m_DataSource = DSUtil.load(m_FileObject);
      buildPages();
   }
   
   /**
    * True when there is anything to choose: source parameters to fill in, or more than one data
    * store. For example, zero parameters and a combo holding one store gives false. This relies on
    * the constructor having run buildPages, since m_DataStore is only created in
    * MainPage.setWizard.
    */
   public boolean needsWizard() {
      if (m_DataSource.getParameters().size() > 0)
         return true;
      if (m_MainPage.m_DataStore.getModel().getSize() > 1)
         return true;
      return false; 
   }
   
   public void generate() throws IOException {
      m_MainPage.generate();
   }

   /**
    * Always returns true; generation errors are reported through Elixir.error inside
    * MainPage.performFinish rather than through the return value.
    */
   public boolean performFinish() {
      super.performFinish();
      m_MainPage.performFinish();
      return true;
   }

   protected void buildPages() {
      // setWizard must be called here because it builds the page's components, including the combo
      // box later read by needsWizard.
      m_MainPage = new MainPage();
      m_MainPage.setWizard(this);
      m_Pages.add(m_MainPage);
   }
   
   private class MainPage extends RelativeLayoutWizardPage implements ItemListener {
      
      public MainPage() {
         super("Generate", "Target");
         I18N.ENSEMBLE_MAP.injectObject(null, this, "DSGenerateWizard.MainPage");
      }
      
      public void setWizard(IWizard newWizard) {
         super.setWizard(newWizard);
         
         // The combo is filled once, from the stores DataTable lists for the loaded source; the
         // page registers itself as listener so a new selection refills the parameters.
         m_DataStore = SwingFactory.newComboBox("datastore", DataTable.getDataStores(m_DataSource));
         m_DataStore.setRenderer(new ComboBoxRenderer());
         m_DataStore.addItemListener(this);
         
         m_Properties = new ParameterPanel(new DataSourceDSL(m_DataSource));
         JScrollPane pane = SwingFactory.newScrollPane("properties", 
               m_Properties, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
               ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
   
         m_Component.add(SwingFactory.newLabel("datastore-name"));
         m_Component.add(m_DataStore);
         m_Component.add(pane);
         
         stickLeft("datastore-name");
         vCenter("datastore-name", "datastore");
         stickTop("datastore");
         
         stickRight("datastore");
         // Places the combo 10 pixels to the right of its label; the scroll pane then fills the
         // remaining area below with a 10-pixel gap.
         putRight("datastore", "datastore-name", 10);
         
         putBelow("properties", "datastore", 10);
         stickLeft("properties");
         stickRight("properties");
         stickBottom("properties");
         
         I18N.ENSEMBLE_MAP.injectComponents("DSGenerateWizard.MainPage.", m_Component);
      }
      
      public void itemStateChanged(ItemEvent e) {
         buildProperties();
      }
   
      public void setVisible(boolean visible) {
         if (visible)
            buildProperties();
      }
   
      public void performFinish() {
         try {
            generate();
         }
         catch (IOException ex) {
            Elixir.error(I18N.ENSEMBLE.getString("DSGenerateWizard.GENERATION_ERROR"), ex);
         }
      }
   
      /**
       * The wizard has only this page, so Next stays disabled and Finish is always allowed.
       */
      public boolean canFlipToNextPage() {
         return false;
      }
      
      public boolean isPageComplete() {
         return true;
      }
      
      private void buildProperties() {
         // Expects the combo to have a selection. A result store shows the parameters of the whole
         // data source, while any other store shows its own parameters.
         DataStore ds = (DataStore) m_DataStore.getSelectedItem();
         if (ds.isResult())
            m_Properties.setParameters(m_DataSource.getParameters());
         else
            m_Properties.setParameters(ds.getParameters());
         m_Properties.repaint();
      }
      
      public void generate() throws IOException {
         DataStore ds = (DataStore) m_DataStore.getSelectedItem();
         // Filled with the values entered in the parameter panel. It is final because the callback
         // below captures it.
         final ThrobbingPushContext cxt = new ThrobbingPushContext();
         m_Properties.populateContext(cxt);
   
         IDataAccess access = Elixir.get(IDataAccess.class);
         // Local when the registered IDataAccess is a DataAccess; this decides below whether a
         // non-result store is generated in-process or handed to the access service.
         boolean local = access instanceof DataAccess;
         
         final IViewModel model = Elixir.get(IViewModel.class);
         if (ds.isResult()) {
            // The callback, run once the file's view is open, points its data table at the
            // selected store, loads it with the parameter context and brings that table to the
            // front.
            model.openFile(m_FileObject, new Runnable() {
               public void run() {
                  // force datatable to reload the datastore
                  DSPanel dsPanel = (DSPanel) model.getView(m_FileObject);
                  if (dsPanel != null) {
                     DataTable table = dsPanel.getDataTable();
                     table.setCurrentDataStore(ds);
                     table.load(cxt);
                     table.updateDecorations();
                     dsPanel.setSelectedComponent(table);
                  }
               }
            });
         }
         else {
            // Non-result stores are only offered for composite sources, hence the cast;
            // DataException is reported here while IOException reaches the caller.
            CompositeDataSource src = (CompositeDataSource) m_DataSource;
            try {
               if (local) {
                  DSUtil.generate(src, cxt, ds);
               }
               else {
                  DSPanel dsPanel = (DSPanel) model.getView(m_FileObject);
                  DSPanel panel = dsPanel;
                  // With no open view for the file, a new DSPanel is built just to give
                  // generateData a panel for the store's diagram node.
                  if (panel == null)
                     panel = new DSPanel(m_FileObject);
                  DataStoreGO dsGo = src.getDataStoreGo(ds);
                  assert dsGo != null;
                  access.generateData(panel, dsGo);
               }
            }
            catch (DataException ex) {
               Elixir.error(I18N.ENSEMBLE.getString("DSGenerateWizard.GENERATION_ERROR"), ex);
            }
         }
      }
      private JComboBox m_DataStore;
      private ParameterPanel m_Properties;
   }
   
   /**
    * Single label reused for every cell: colors come from the list's selection or normal colors,
    * and the item's toString is used as both text and tooltip.
    */
   static class ComboBoxRenderer extends JLabel implements ListCellRenderer {
      public ComboBoxRenderer() {
         setOpaque(true); 
         setHorizontalAlignment(LEFT); 
         setVerticalAlignment(CENTER); 
      }
        
      public Component getListCellRendererComponent(JList list, Object value, int index,
         boolean isSelected, boolean cellHasFocus)
      {
        if (isSelected) { 
            setBackground(list.getSelectionBackground()); 
            setForeground(list.getSelectionForeground());
        }
        else { 
            setBackground(list.getBackground()); 
            setForeground(list.getForeground()); 
        } 
        String text = value.toString();
        setText(text);
        setFont(list.getFont());
        setToolTipText(text);
        return this;
      }
   }
   
   /**
    * Package-visible and shared with MainPage, which reads both when building its parameters and
    * generating.
    */
   FileObject m_FileObject;
   IDataSource m_DataSource;
   private MainPage m_MainPage;
}
