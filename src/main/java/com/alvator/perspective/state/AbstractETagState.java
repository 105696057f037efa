/*
 * Decides whether a state's loaded data changed since the last check, using the table's hash code
 * as a tag. When the elx.dashboard.data-etags system property is absent, this check is turned off.
 */
package com.alvator.perspective.state;

import com.alvator.data2.DataTable;
import com.alvator.perspective.model.Content;

public abstract class AbstractETagState extends AbstractState {
    /**
     * Read once when the class loads, so setting the property later has no effect unless this
     * static field is assigned directly.
     */
    static public boolean UseDataETags = System.getProperty("elx.dashboard.data-etags") != null;

    protected DataTable m_Data;

    public AbstractETagState(PerspectiveState pstate, Content content,
            String name) {
        super(pstate, content, name);
    }

    /**
     * m_Data must already be loaded. A call that returns true also stores the new tag, so a second
     * call on unchanged data returns false unless force is set.
     */
    protected boolean needsUpdate(boolean force) {
        if (!UseDataETags) {
            return true;
        }

        int newETag = m_Data.hashCode();

        if ((m_DataETag == newETag) && !force) {
            return false;
        }

        m_DataETag = newETag;

        return true;
    }

    private int m_DataETag = -1;
}
