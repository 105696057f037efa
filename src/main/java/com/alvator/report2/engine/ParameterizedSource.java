/*
 * Source whose raw report parameters can be overridden from a name-to-value map and then resolved
 * against that same map.
 */
package com.alvator.report2.engine;

import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataSourceManager;
import com.alvator.report2.raw.model.Parameter;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.util.BooleanUtil;

import java.util.Iterator;
import java.util.Map;

public class ParameterizedSource extends AbstractSource {
    
    /**
     * Must hold a report before addParameters or getRawReport is used, since addParameters
     * dereferences it.
     */
    protected RawReport m_RawReport;

    public ParameterizedSource(DataSourceManager dsm) {
        super(dsm);
    }
    
    // add any passed parms to raw model then process
    // the ${ } parameters in the raw model
    @Override
    public void addParameters(Map<String, String> parameters) {
        // override default parameters only if supplied
        for(Map.Entry<String, String> entry : parameters.entrySet()) {
            // Keys with no matching parameter change nothing here but still take part in the
            // substitution below.
            Parameter param = m_RawReport.getParameter(entry.getKey());
            if (param != null) {
                param.setValue(entry.getValue());
            }
        }
        resolveParameters(parameters);
    }
    
    protected void resolveParameters(Map<String, String> parameters) {
        final ArgumentMap.MapWrapper wrapper = new ArgumentMap.MapWrapper(parameters);
        for(Iterator it = m_RawReport.getParameterIterator(); it.hasNext();) {
            Parameter p = (Parameter)it.next();
            // Disabled parameters keep their value unresolved, and substitution looks names up
            // only in the passed map, not in other parameters' values.
            if (BooleanUtil.value(p.isEnabled())) {
                p.setValue(ArgumentMap.substitute(p.getValue(), (ArgumentMap.ICallback)wrapper));
            }
        }
    }
    
    @Override
    public RawReport getRawReport() {
        return m_RawReport;
    }
    
}
