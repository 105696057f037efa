/*
 * Holds a cron expression string and a free-text remark as a bean that the XML layer reads and
 * writes under the tag "cron-expression". CronExpressionSAX fills it from parsed attributes.
 * CronExpressionSAXOut and copyAttrs write the two fields back as attributes, and shallowCopy and
 * deepCopy duplicate it.
 */
package com.alvator.chore.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import org.apache.log4j.Logger;

public class CronExpression implements IBean {
    private static Logger m_Log = Logger.getLogger(CronExpression.class);
    protected static void logError(String msg){m_Log.error(msg);}
    protected static void logError(String msg, Throwable throwable){m_Log.error(msg,throwable);}
    protected static void logInfo(String msg){m_Log.info(msg);}
    public static boolean isHidden(String methodName){return false;}

    public String getTagName(){return "cron-expression";}

    protected boolean m_IsLoaded;
    public void loaded(){m_IsLoaded=true;}

    public void dispose(){}

    /**
     * Null fields are skipped, so an unset value or remark produces no attribute rather than an
     * empty one.
     */
    public void copyAttrs(Element out) {
        if(m_Value!=null){out.setAttribute("value",m_Value);}
        if(m_Remark!=null){out.setAttribute("remark",m_Remark);}
    }

    /**
     * Instantiating through getClass() gives a subclass a copy of its own type. This needs an
     * accessible no-argument constructor, or it throws one of the declared exceptions.
     */
    public Object shallowCopy() throws InstantiationException, IllegalAccessException {
        CronExpression copy = (CronExpression) this.getClass().newInstance();
        copy.m_Value = this.m_Value;
        copy.m_Remark = this.m_Remark;
        return copy;
    }

    protected String m_Value;
    public String getValue() {return m_Value;}
    public void setValue(String value) {this.m_Value=value;}

    protected String m_Remark;
    public String getRemark() {return m_Remark;}
    public void setRemark(String remark) {this.m_Remark=remark;}

    public CronExpression deepCopy() {CronExpression copy = new CronExpression(); copyInto(copy); return copy;}
    /**
     * Both fields are immutable Strings, so copying the references is enough for an independent
     * copy.
     */
    protected void copyInto(CronExpression copy) {
        copy.m_Value = this.m_Value;
        copy.m_Remark = this.m_Remark;
    }
}
