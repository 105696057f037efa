/*
 * A background worker that starts itself in its constructor, so creating one is enough to run it.
 * It deletes the temporary file named by the cache node's "Cache_Filename" property and then
 * reruns that node through the current data-source panel, with a progress message shown until
 * finished clears it.
 */
package com.alvator.ensemble.canvas.action;

import com.alvator.arch.Elixir;
import com.alvator.arch.IErrorHandler;
import com.alvator.arch.IViewModel;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.CacheGO;
import com.alvator.ensemble.ds.DSPanel;
import com.alvator.ui.SwingWorker;
import com.alvator.util.FileUtil;

import java.io.File;

public class RefreshCacheWorker extends SwingWorker {

    public RefreshCacheWorker(CacheGO go) {
        m_GO = go;
        IErrorHandler eh = Elixir.get(IErrorHandler.class);
        eh.setProgress("Refreshing cache");
        start();
    }

    public Object construct() {
        String filename = m_GO.getUserProperty("Cache_Filename");
        // With no filename property, nothing is deleted or rerun and construct just returns null.
        if (filename != null) {
            try {
                File temp = FileUtil.getTempFile(filename);
                // The file is deleted only when it exists and is a regular file.
                if (temp.exists() && temp.isFile()) {
                    temp.delete();
                }
                IViewModel em = Elixir.get(IViewModel.class);
                DSPanel ds = (DSPanel)em.getCurrentView();

                ds.run(m_GO);
            }
            catch(Exception ex) {
                Elixir.error(I18N.ENSEMBLE.getString("CacheGO.ERROR_REFRESHING_CACHE"), ex);
            }
        }

        return null;
    }

    public void finished() {
        IErrorHandler eh = Elixir.get(IErrorHandler.class);
        eh.setProgress(null);
    }

    private final CacheGO m_GO;
}
