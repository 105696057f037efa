/*
 * Shows a glint image read from the content's data URL, and turns clicks and double-clicks into
 * view action events for the perspective state. It has no data sources and depends on no other
 * state. Each refresh reloads the eye and notifies listeners, whatever the force flag says.
 */
package com.alvator.perspective.state;

import com.alvator.arch.Elixir;
import com.alvator.data2.DataTable;
import com.alvator.data2.IDataSource;
import com.alvator.glint.EyeReader;
import com.alvator.glint.IEye;
import com.alvator.i18n.I18NUtil;
import com.alvator.perspective.I18N;
import com.alvator.perspective.model.GlintContent;
import com.alvator.perspective.view.ViewActionEvent;
import com.alvator.util.FileUtil;
import com.alvator.util.StringUtil;
import com.alvator.util.URLLoader;

import java.io.InputStream;

import org.apache.log4j.Logger;

public class GlintState extends AbstractState {

    /**
     * Constructor
     * @param name      state name
     */
    public GlintState(PerspectiveState pstate, GlintContent content, String name) {
        super(pstate, content, name);
        // The initial load runs before registerState, so the eye is read before the state is
        // registered.
        refresh();
        registerState();
    }
    
    /////////////////////////////////////////////////////////////////
    // IState
    /////////////////////////////////////////////////////////////////
    
    @Override
    public boolean dependsOn(String name) {
        return false;
    }

    @Override
    public DataTable getDataSource() {
        return null;
    }

    @Override
    public IDataSource getSelectedDataSource() {
        return null;
    }

    @Override
    public IDataSource getUnselectedDataSource() {
        return null;
    }

    @Override
    public void refresh(boolean force) {
    	long start = System.currentTimeMillis();
    	loadGlint();
    	// Listeners are notified even when loadGlint failed and returned early.
    	notifyStateChanged();
		if (m_Log.isDebugEnabled()) {
			long stop = System.currentTimeMillis();
			m_Log.debug("Glint refresh: " + getName() + " " + (stop - start));
		}
    }
    
    /////////////////////////////////////////////////////////////////
    // Internal Implementation
    /////////////////////////////////////////////////////////////////
    
    public void click(String url) {
        String name = "click";
        if (StringUtil.notEmpty(url)) {
            // For example, a click on "a.html" is sent as "click:a.html", and an empty url sends
            // plain "click".
            name = name + ":" + url;
        }
        m_PState.viewAction(new ViewActionEvent(this, name));
    }
    
    public void doubleClick(String url) {
        String name = "doubleClick";
        if (StringUtil.notEmpty(url)) {
            name = name + ":" + url;
        }
        m_PState.viewAction(new ViewActionEvent(this, name));
    }
    
    public IEye getEye() {
        return m_Eye;
    }
    
    protected void loadGlint() {
        String urlString = m_Content.getDataURL();
        InputStream is = null;
        try {
            is = URLLoader.getInputStream(urlString);
            // The eye is read from the stream before the finally block closes it.
            m_Eye = new EyeReader(is);
        }
        catch(Exception ex) {
            String msg = I18NUtil.getString(I18N.PERSPECTIVE, 
                    "GlintState.CANT_READ_GLINT",
                    new Object[] {urlString});
            Elixir.error(msg, ex);
            // After a failure m_Eye is not reassigned, so getEye keeps returning the previously
            // loaded eye, or null if none was ever loaded.
            return;
        } finally {
            FileUtil.close(is);
        }
    }
    private EyeReader m_Eye;
    
    private static final Logger m_Log = Logger.getLogger(GlintState.class);
}
