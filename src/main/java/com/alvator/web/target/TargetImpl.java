package com.alvator.web.target;

import com.alvator.ers2.model.ERSTarget;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

/**
 * Default implementation of ITarget interface delegates all the calls to
 * same ERS target.
 */
public class TargetImpl implements ITarget {
    private ERSTarget m_Target;

    /**
     * Creates new instance of target delegate.
     * 
     * @param t
     *            ERS Target to delegate to
     */
    public TargetImpl(
            ERSTarget t
    ) {
        m_Target = t;
    }

    @Override
    public Map<String, String> getProperties() {
        return m_Target.getProperties();
    }

    @Override
    public OutputStream getOutputStream(
            Map<String, String> properties
    ) throws IOException {
        return m_Target.getOutputStream(properties);
    }

    @Override
    public String constrainMimeType(
            String mimeType
    ) {
        return m_Target.constrainMimeType(mimeType);
    }
}
