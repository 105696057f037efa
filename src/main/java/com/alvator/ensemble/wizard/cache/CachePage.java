/*
 * Edits a cache object's file name, expiry duration and mode, and shows the current state of the
 * cache file. setWizard builds the fields from the object's user properties, positions them by
 * name and fills in the status table, and performFinish writes the fields back to those
 * properties. Each call to isPageComplete also refreshes the status table and the button states.
 * Clear deletes the cache file, and refresh deletes it and rebuilds it on a worker that runs the
 * current view with the field's file name swapped in. This is the only page, so the wizard never
 * moves to a next page.
 */
package com.alvator.ensemble.wizard.cache;

import com.brunchboy.util.swing.relativelayout.AttributeConstraint;
import com.brunchboy.util.swing.relativelayout.AttributeType;
import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IViewModel;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.CacheGO;
import com.alvator.ensemble.ds.DSPanel;
import com.alvator.i18n.I18NComboBox;
import com.alvator.i18n.I18NName;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingWorker;
import com.alvator.ui.TimeFieldPane;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardContainer;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.util.FileUtil;
import com.alvator.util.StrBuffer;
import com.alvator.util.StringUtil;
import com.alvator.wizard.GOFirstPage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

class CachePage extends GOFirstPage<CacheGO> implements ActionListener
{
   public CachePage(CacheGO go)
   {
      super(go, "Cache", null);
      I18N.ENSEMBLE_MAP.injectObject(null, this, "CachePage");
   }

   /**
    * IDS and KEYS are parallel arrays: the id at each index is the value stored in Cache_Mode, and
    * the key at the same index gives that id's displayed label.
    */
   private static final String[] IDS = { "Cache", "Stage", "Disabled" };
   private static final String[] KEYS = { "CachePage.Mode.Cache", "CachePage.Mode.Stage", "CachePage.Mode.Disabled" };

   private JTextField      m_Filename;
   private TimeFieldPane   m_Expiry;
   private I18NComboBox    m_Mode;
   private JButton         m_ClearCache, m_RefreshCache;
   private JLabel          m_CacheStatus;

   /**
    * The order matters here: components must exist before injection sets their text and before
    * positionComponents refers to them by name, and updateStatus needs the buttons and the status
    * label already built.
    */
   public void setWizard(IWizard wizard)
   {
      super.setWizard(wizard);

      buildComponents();
      I18N.ENSEMBLE_MAP.injectComponents("CachePage.", m_Component);
      positionComponents();
      updateStatus();
   }

   private void buildComponents()
   {
      m_Component.add(SwingFactory.newLabel("file-label"));
      m_Filename  = SwingFactory.newTextField("file");
      m_Filename.setText(m_GO.getUserProperty("Cache_Filename"));
      // A single watcher is added to both text fields, so an edit in either one notifies the
      // wizard.
      FieldWatcher   fieldWatcher   = new FieldWatcher(m_Wizard);
      m_Filename.getDocument().addDocumentListener(fieldWatcher);
      m_Component.add(m_Filename);

      m_Component.add(SwingFactory.newLabel("expiry-label"));
      m_Expiry    = new TimeFieldPane(10);
      m_Expiry.setName("expiry");
      // Cache_Expiry must hold a decimal number, because Long.parseLong throws on a missing or
      // non-numeric property and the page then fails to build.
      m_Expiry.setDuration(Long.parseLong(m_GO.getUserProperty("Cache_Expiry")));
      m_Expiry.getDocument().addDocumentListener(fieldWatcher);
      m_Component.add(m_Expiry);

      m_Component.add(SwingFactory.newLabel("mode-label"));
      m_Mode = new I18NComboBox(I18NComboBox.buildModel(IDS, I18N.ENSEMBLE, KEYS));
      m_Mode.setName("mode");
      m_Mode.setSelectedId(m_GO.getUserProperty("Cache_Mode"));
      m_Component.add(m_Mode);

      m_ClearCache   = SwingFactory.newButton("clear");
      m_ClearCache.addActionListener(this);
      m_Component.add(m_ClearCache);

      m_RefreshCache = SwingFactory.newButton("refresh");
      m_RefreshCache.addActionListener(this);
      m_Component.add(m_RefreshCache);

      // The status label is not added to the page directly; it is placed inside the scroll pane
      // named "status".
      m_CacheStatus  = SwingFactory.newLabel("status-contents");

      JScrollPane sp = SwingFactory.newScrollPane("status", m_CacheStatus);
      sp.setBorder(null);
      m_Component.add(sp);
   }

   private void positionComponents()
   {
      putRight("GOFirstPage.name", "GOFirstPage.name-label,file-label,expiry-label,mode-label", 10);

      stickLeft("file-label");
      vCenter("file-label", "file");
      alignBelow("file", "GOFirstPage.name");
      stickRight("file");

      stickLeft("expiry-label");
      vCenter("expiry-label", "expiry");
      alignBelow("expiry", "file");

      stickLeft("mode-label");
      vCenter("mode-label", "mode");
      alignBelow("mode", "expiry");

      // Clear ends 5 to the left of the container's horizontal centre and refresh starts 5 to the
      // right of it, so the two buttons sit side by side around the centre line below the mode
      // field.
      m_Layout.addConstraint("clear", AttributeType.RIGHT,  new AttributeConstraint("_container", AttributeType.HORIZONTAL_CENTER,  -5));
      m_Layout.addConstraint("refresh", AttributeType.LEFT, new AttributeConstraint("_container", AttributeType.HORIZONTAL_CENTER,   5));
      putBelow("clear", "mode", 10);
      putBelow("refresh", "mode", 10);

      // The status area fills the rest of the page: it sits below the buttons and stretches to
      // both sides and to the bottom.
      putBelow("status", "clear", 10);
      stickLeft("status");
      stickRight("status");
      stickBottom("status");
   }

   /**
    * Copies the three fields back into user properties; the expiry is stored as its duration in
    * decimal text, the same form that buildComponents parses.
    */
   public void performFinish()
   {
      super.performFinish();

      m_GO.setUserProperty("Cache_Filename", m_Filename.getText());
      m_GO.setUserProperty("Cache_Expiry", Long.toString(m_Expiry.getDuration()));
      m_GO.setUserProperty("Cache_Mode", m_Mode.getSelectedId());
   }

   public boolean canFlipToNextPage()
   {
      return false;
   }

   public IWizardPage getNextPage()
   {
      return null;
   }

   /**
    * The checks run in order and only the first failure is reported: a missing schema, then an
    * empty file name, then an expiry that cannot be parsed. The container message is updated even
    * when the page is valid, so an error set by an earlier call is cleared.
    */
   public boolean isPageComplete()
   {
      boolean  ok = true;

      setError(null);
      updateStatus();

      if (m_GO.getSchema() == null)
      {
         setError(I18N.ENSEMBLE.getString("GO.CANT_READ_SCHEMA"));   //$NON-NLS-1$
         ok  = false;
      }
      else if (StringUtil.isEmpty(m_Filename.getText()))
      {
         setError(I18N.ENSEMBLE.getString("CachePage.FILENAME_REQUIRED"));   //$NON-NLS-1$
         ok  = false;
      }
      else if (!isValidExpiry())
      {
         setError(I18N.ENSEMBLE.getString("CANT_PARSE_EXPIRY"));   //$NON-NLS-1$
         ok  = false;
      }

      IWizardContainer  c   = m_Wizard.getContainer();

      if (c != null)
         c.updateMessage();

      return ok;
   }

   /**
    * Both buttons first delete an existing cache file. Clear only reports a failed delete and then
    * refreshes the status. Refresh stops after a failed delete; otherwise it starts a worker to
    * rebuild the cache.
    */
   public void actionPerformed(ActionEvent ev)
   {
      if (ev.getSource() == m_ClearCache)
      {
         File  temp  = getCacheFile();

         if (temp.exists() && temp.isFile())
         {
            boolean  ok = temp.delete();

            if (!ok)
            {
               String   prefix   = I18N.ENSEMBLE.getString("CachePage.CANT_DELETE_CACHE");   //$NON-NLS-1$

               Elixir.error(prefix + ": " + temp.getAbsolutePath());   //$NON-NLS-1$
            }
         }

         updateStatus();
      }
      else if (ev.getSource() == m_RefreshCache)
      {
         File  temp  = getCacheFile();

         if (temp.exists() && temp.isFile())
         {
            boolean  ok = temp.delete();

            if (!ok)
            {
               String   prefix   = I18N.ENSEMBLE.getString("CachePage.CANT_DELETE_CACHE");   //$NON-NLS-1$

               Elixir.error(prefix + ": " + temp.getAbsolutePath());   //$NON-NLS-1$
               return;
            }
         }

         checkEnabled();

         // The worker starts itself from its constructor. The file name is captured now, so later
         // edits to the field do not change this run.
         new LoadCacheWorker(this, m_Filename.getText());
      }
   }

   /**
    * The expiry counts as valid when its duration can be read without an exception; the value read
    * here is discarded.
    */
   protected boolean isValidExpiry()
   {
      try
      {
         m_Expiry.getDuration();
         return true;
      }
      catch (Exception ex)
      {
         return false;
      }
   }

   /**
    * Builds a three-row HTML table with the cache file's creation time, expiry and size; each row
    * shows a placeholder text when the file named by the field does not exist.
    */
   public void updateStatus()
   {
      checkEnabled();

      File  cache = getCacheFile();
      StrBuffer   sb = new StrBuffer();
      
      sb.append("<html>"); //$NON-NLS-1$
      sb.append("<table border=\"1\" width=\"100%\"><tr>"); //$NON-NLS-1$
      sb.append("<td>" + getI18NString("CREATED") + "</td><td>" + cacheCreated(cache) + "</td>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
      sb.append("</tr><tr>"); //$NON-NLS-1$
      sb.append("<td>" + getI18NString("EXPIRES") + "</td><td>" + cacheExpires(cache) + "</td>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
      sb.append("</tr><tr>"); //$NON-NLS-1$
      sb.append("<td>" + getI18NString("SIZE") + "</td><td>" + cacheSize(cache) + "</td>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
      sb.append("</tr></table>"); //$NON-NLS-1$
      sb.append("</html>"); //$NON-NLS-1$

      m_CacheStatus.setText(sb.toString());
   }

   private String getI18NString(String s)
   {
      return I18N.ENSEMBLE.getString("CachePage." + s);   //$NON-NLS-1$
   }

   /**
    * Turns the field text into a file through FileUtil.getTempFile; the clear, refresh, status and
    * enabling logic all use this same file.
    */
   private File getCacheFile()
   {
      return FileUtil.getTempFile(m_Filename.getText());
   }

   private String cacheCreated(File cache)
   {
      if (cache.exists() && cache.isFile())
      {
         long  mod   = cache.lastModified();
         Date  d     = new Date(mod);
         StrBuffer  sb  = new StrBuffer();

         sb.append(d);

         // The relative age is added only when the default locale's language is English, because
         // its unit words are not translated.
         if (Locale.ENGLISH.getLanguage().equals(Locale.getDefault().getLanguage()))
         {
            sb.append(" ("); //$NON-NLS-1$

            long  now   = System.currentTimeMillis();
            // The age is in whole seconds. For example, a file modified 7,300,000 ms ago gives
            // diff 7300; that is above 3600 but not above 86400, so it shows "2 hours".
            long  diff  = (now - mod) / 1000L;
            long  value = 0;

            // English only, not localised
            if (diff > (24 * 60 * 60))
            {
               value = diff / (24 * 60 * 60);
               sb.append(value + " day");  //$NON-NLS-1$
            }
            else if (diff > 3600)
            {
               value = diff / 3600;
               sb.append(value + " hour"); //$NON-NLS-1$
            }
            else if (diff > 60)
            {
               value = diff / 60;
               sb.append(value + " min"); //$NON-NLS-1$
            }
            else
            {
               value = diff;
               sb.append(value + " sec"); //$NON-NLS-1$
            }

            // Adds the plural s for any value other than 1, including 0, so a just-written file
            // shows "0 secs".
            if (value != 1)
               sb.append('s');

            sb.append(" ago)"); //$NON-NLS-1$
         }

         return sb.toString();
      }
      else
         return getI18NString("NO"); //$NON-NLS-1$
   }

   private String cacheExpires(File cache)
   {
      if (cache.exists() && cache.isFile())
      {
         if (!isValidExpiry())
            return getI18NString("EXPIRY_PAGE_INVALID");   //$NON-NLS-1$

         // The duration is in seconds, since it is multiplied by 1000 before being added to the
         // millisecond modification time; 0 means the cache never expires. A duration of 3600 on a
         // file modified at time t expires at t + 3,600,000 ms.
         long  expiry   = m_Expiry.getDuration();
         
         if (expiry == 0)
            return getI18NString("NEVER"); //$NON-NLS-1$

         StrBuffer  sb  = new StrBuffer();

         expiry = cache.lastModified() + (expiry * 1000);
         Date     date  = new Date(expiry);
         DateFormat  sdf   = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT, SimpleDateFormat.SHORT);

         sb.append(sdf.format(date));

         long  now   = System.currentTimeMillis();
         // Once the expiry time has passed, only the expired label is appended; the remaining-time
         // text appears only for a future expiry in an English locale.
         if (now >= expiry)
            sb.append(" (").append(getI18NString("EXPIRED")).append(")");   //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
         else if (Locale.ENGLISH.getLanguage().equals(Locale.getDefault().getLanguage()))
         {
            long  value = 0;
            sb.append(" ("); //$NON-NLS-1$
            // The remaining whole seconds are bucketed the same way as the age in cacheCreated.
            // For example, 90 seconds is above 60, so it gives 90 / 60 = 1 and shows "1 min" with
            // no plural.
            long  diff  = (expiry - now) / 1000;

            // English only, not localised
            if (diff > (24 * 60 * 60))
            {
               value = diff / (24 * 60 * 60);
               sb.append(value + " day"); //$NON-NLS-1$
            }
            else if (diff > 3600)
            {
               value = diff / 3600;
               sb.append(value + " hour"); //$NON-NLS-1$
            }
            else if (diff > 60)
            {
               value = diff / 60;
               sb.append(value + " min"); //$NON-NLS-1$
            }
            else
            {
               value = diff;
               sb.append(value + " sec"); //$NON-NLS-1$
            }

            if (value != 1)
               sb.append('s');

            sb.append(')');
         }

         return sb.toString();
      }
      else
         return getI18NString("NOT_APPLICABLE"); //$NON-NLS-1$
   }

   private String cacheSize(File cache)
   {
      if (cache.exists() && cache.isFile())
      {
         double   len   = cache.length();
         NumberFormat   nf = NumberFormat.getNumberInstance();

         nf.setMaximumFractionDigits(2);

         // Sizes above 1,048,576 bytes are shown in Mb and sizes above 1024 bytes in Kb, with at
         // most two decimals. For example, 1536 bytes shows 1.5 Kb, while exactly 1024 bytes stays
         // in bytes.
         if (len > (1024.0 * 1024.0))
            return nf.format(len / (1024.0 * 1024.0)) + " Mb"; //$NON-NLS-1$
         else if (len > 1024.0)
            return nf.format(len / 1024.0) + " Kb"; //$NON-NLS-1$
         else
            return nf.format((int) len) + " " + getI18NString("BYTES"); //$NON-NLS-1$ //$NON-NLS-2$
      }
      else
         return getI18NString("NOT_APPLICABLE"); //$NON-NLS-1$
   }

   /**
    * Clear is enabled only when the file exists. Refresh needs a readable schema and a non-empty
    * file name, the same as the first two checks in isPageComplete.
    */
   private void checkEnabled()
   {
      File  cache = getCacheFile();

      m_ClearCache.setEnabled(cache.exists() && cache.isFile());
      m_RefreshCache.setEnabled((m_GO.getSchema() != null) && StringUtil.notEmpty(m_Filename.getText()));
   }

   /**
    * Rebuilds the cache for the page. The constructor refreshes the status, sets the wait cursor
    * and starts the work; construct runs the current view, and finished restores the arrow cursor
    * and refreshes the status again.
    */
   private class LoadCacheWorker extends SwingWorker
   {
      private CachePage m_Page;
      private String    m_Filename;

      public LoadCacheWorker(CachePage page, String filename)
      {
         m_Page      = page;
         m_Filename  = filename;

         m_Page.updateStatus();

         ElixirFrame    f  = Elixir.get(ElixirFrame.class);
         f.setWaitCursor();

         start();
      }

      public Object construct()
      {
         try
         {
            IViewModel  em = Elixir.get(IViewModel.class);
            // The cast requires the current view to be a DSPanel; any other view throws, and the
            // exception is caught and reported below.
            DSPanel     ds = (DSPanel) em.getCurrentView();
            String      oldName  = m_GO.getUserProperty("Cache_Filename");

            // The object's file name property is swapped to the field's value only for this run
            // and restored in finally. The run therefore uses the name in the field, while the
            // object's stored setting stays unchanged until the wizard finishes.
            m_GO.setUserProperty("Cache_Filename", m_Filename);
            try
            {
               ds.run(m_GO);
            }
            finally
            {
               m_GO.setUserProperty("Cache_Filename", oldName);
            }
         }
         catch (Exception ex)
         {
            // Errors are reported and not rethrown, and construct still returns null.
            Elixir.error(I18N.ENSEMBLE.getString("CachePage.ERROR_REFRESHING_CACHE"), ex);  //$NON-NLS-1$
         }

         return null;
      }

      public void finished()
      {
         ElixirFrame    f  = Elixir.get(ElixirFrame.class);
         f.setArrowCursor();

         m_Page.updateStatus();
      }
   }
}
