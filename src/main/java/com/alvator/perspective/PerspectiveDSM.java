package com.alvator.perspective;

import com.alvator.arch.Elixir;
import com.alvator.arch.IPanelView;
import com.alvator.arch.IViewModel;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.ensemble.EnsembleDSM;
import com.alvator.perspective.designer.PerspectiveTab;
import com.alvator.util.StringUtil;

/**
 * The Class PerspectiveDSM.
 */
public class PerspectiveDSM implements DataSourceManager
{
    /**
     * Checks if is internal.
     *
     * @param dsName the ds name
     * @return true, if is internal
     */
    public static boolean isInternal(String dsName)
    {
        // Null or empty names are never internal, so they go straight to the ensemble manager.
        if (StringUtil.isEmpty(dsName))
            return false;
        
        // Only the four prefixes "view:", "slice:", "cache:" and "temp:" mark a name as internal.
        // The match is case-sensitive.
        if (!dsName.startsWith("view:") && !dsName.startsWith("slice:") && !dsName.startsWith("cache:") && !dsName.startsWith("temp:"))
            return false;
        
        return true;
    }
        
    /** The m ensemble DSM. */
    private EnsembleDSM m_EnsembleDSM = new EnsembleDSM();

    /* (non-Javadoc)
     * @see com.alvator.data2.DataSourceManager#getDataSource(com.alvator.data2.DataSourceManager, java.lang.String)
     */
    @Override
    public IDataSource getDataSource(DataSourceManager context, String name) throws DataException
    {
        // Internal names are offered to a perspective tab first. Other names, and internal names
        // no tab resolves, fall through to the ensemble manager.
        if (isInternal(name))
        {
            // if the perspective is loading, always service that
            PerspectiveTab p = m_Loading;
            if (p == null)
            {
                // if no loading perspective, find the one that is
                // current
                IViewModel model = Elixir.get(IViewModel.class);
                IPanelView view = model.getCurrentView();
                // If the current view is not a perspective tab, p stays null and no tab is asked.
                if (view instanceof PerspectiveTab)
                    p = (PerspectiveTab) view;
                
            }

            if (p != null)
            {
                IDataSource ret = p.loadDataSource(context, name);
                if (ret != null)
                    return ret;
            }
        }
            
        // The ensemble manager receives this manager as its context, not the caller's context.
        return m_EnsembleDSM.getDataSource(this, name);
    }

    /** The m loading. */
    private static PerspectiveTab m_Loading;

    /**
     * Sets the loading.
     *
     * @param p the new loading
     */
    public static void setLoading(PerspectiveTab p)
    {
        // The field is static, so one loading tab is shared by all instances. Until it is set back
        // to null, every lookup of an internal name goes to this tab before the current view.
        m_Loading = p;
    }
    
    /**
     * Gets the loading.
     *
     * @return the loading
     */
    public static PerspectiveTab getLoading()
    {
        return m_Loading;
    }
}
