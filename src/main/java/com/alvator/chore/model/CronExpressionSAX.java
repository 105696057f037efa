/*
 * Parses a "cron-expression" element, or one with a tag given to the constructor, into a fresh
 * CronExpression that getObject returns.
 */
package com.alvator.chore.model;

import com.alvator.sax.BasicSAXDelegate;

import org.xml.sax.Attributes;

public class CronExpressionSAX extends BasicSAXDelegate {
    protected CronExpression m_CronExpression;

    private String m_Tag;
    public CronExpressionSAX(){this("cron-expression");}
    public CronExpressionSAX(String tag) { m_Tag = tag; setCronExpression(new CronExpression());}
    public String getTag() { return m_Tag;}

    protected void setCronExpression(CronExpression obj){m_CronExpression=obj;}

    public Object getObject(){ return m_CronExpression; }

    /**
     * Attributes are read only from an element whose name matches the configured tag, and only
     * while m_AttributesInitialized is false. Any other element goes to the base delegate.
     */
    protected void doStart(String localName, Attributes atts){
        if (! m_AttributesInitialized && localName.equals(m_Tag)) {
            initAttributes(atts);
        }else{super.doStart(localName, atts);}
    }

    /**
     * An absent attribute yields null from getValue, which leaves that field unset.
     */
    protected void initAttributes(Attributes atts){
        m_CronExpression.setValue(atts.getValue("value"));
        m_CronExpression.setRemark(atts.getValue("remark"));
        super.initAttributes(atts);
    }

    protected void doEnd(String localName){
        super.doEnd(localName);
    }


}
