/*
 * Copies the source type, HTML text and URL from its HTMLContent and hands them to listeners
 * through notifyStateChanged. It has no data table or selection. It depends only on views named in
 * the content's depend list.
 */
package com.alvator.perspective.state;

import com.alvator.data2.DataTable;
import com.alvator.data2.IDataSource;
import com.alvator.perspective.model.Depends;
import com.alvator.perspective.model.HTMLContent;

public class HTMLState extends AbstractState
{
    public HTMLState(PerspectiveState pstate, HTMLContent content, String name)
    {
        super(pstate,content,name);
        refresh();
        registerState();
    }

    /**
     * A leading "view:" (5 characters) is stripped, so "view:sales" and "sales" both match a
     * Depends entry whose view is "sales".
     */
    public boolean dependsOn(String name) 
    {
        String shortName = name.startsWith("view:") ? name.substring(5) : name;
        for(Depends d: m_Content.getDependList())
            if (shortName.equals(d.getView()))
                return true;
        return false;
    }

    /**
     * force is ignored, and every refresh copies the content again. Because setURL also notifies,
     * one refresh sends two notifications.
     */
    public void refresh(boolean force)
    {
        loadData();
        notifyStateChanged();
    }
    
    public void setSourceType(String type) { m_SourceType = type; }
    public String getSourceType() { return m_SourceType; }
    public void setHTML(String html) { m_HTML = html; }
    public String getHTML() { return m_HTML; }
    public void setURL(String url) { m_URL = url; notifyStateChanged(); }
    public String getURL() { return m_URL; }
    
    public DataTable getDataSource() { return null; }
    public IDataSource getSelectedDataSource() { return null; }
    public IDataSource getUnselectedDataSource() { return null; }
    
    private void loadData()
    {
        HTMLContent hc = (HTMLContent)m_Content;
        setSourceType(hc.getSourceType());
        setHTML(hc.getHTML());
        setURL(hc.getDataURL());
    }
    
    private String m_SourceType;
    private String m_HTML;
    private String m_URL;
}
