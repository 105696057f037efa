/*
 * A Task that also holds one JobRef child, written under the call-job tag and reported as type
 * CallJob. It extends the inherited load and copy steps to cover that child.
 */
package com.alvator.chore.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

public class CallJob
     extends Task
     implements IBean {

    public static boolean isHidden(String methodName) {
        return false;
    }
    @Override
    public String getTagName() {
        return "call-job";
    }
    @Override
    public void loaded() {
        super.loaded();
        /**
         * Call loaded on child if child is tagged.
         */
        if (m_JobRef != null)
            m_JobRef.loaded();
    }
    @Override
    public void dispose() {
        /**
         * Call dispose on children if initialized.
         */
        if (m_JobRef != null) {
            if (m_JobRef != null)
                m_JobRef.dispose();
            m_JobRef = null;
        }
    }
    @Override
    public void copyAttrs(Element out) {
        super.copyAttrs(out);
    }
    @Override
    public Object shallowCopy() throws InstantiationException, IllegalAccessException {
        CallJob copy = (CallJob) super.shallowCopy();
        return copy;
    }
    @Override
    public String getTypeName() {
        return "CallJob";
    }
	public JobRef getJobRef() {
	    return m_JobRef;
	}
	public void setJobRef(JobRef jobRef) {
	    m_JobRef = jobRef;
	}
	/**
	 * Each new CallJob starts with an empty JobRef, so getJobRef is non-null until setJobRef(null)
	 * or dispose.
	 */
	protected JobRef m_JobRef = new JobRef();
	@Override
	public CallJob deepCopy() {
		CallJob copy = new CallJob();
		copyInto(copy);
		return copy;
	}
	protected void copyInto(CallJob copy) {
		super.copyInto(copy);
		// The copy's constructor already made a fresh JobRef, and it is replaced only when this
		// object has one. A source with a null JobRef therefore yields a copy that holds an empty
		// one.
		if (m_JobRef != null)
			copy.m_JobRef = m_JobRef.deepCopy();
	}
}
