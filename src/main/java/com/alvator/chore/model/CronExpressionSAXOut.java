/*
 * Writes a CronExpression as a SAX element whose attributes are its non-null value and remark,
 * with no child content. Both output methods build the attributes first, then open the element,
 * call the two child hooks and close it. They differ only in whether the tag comes from the bean
 * or from the caller.
 */
package com.alvator.chore.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class CronExpressionSAXOut  implements IBeanSAXOut {
    public String getTagName(){return "cron-expression";}
    public void output(ISAXOut outputter, IBean b){
        CronExpression bean = (CronExpression) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);

        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }
    /**
     * Lets a caller emit the bean under a different element name, as a parent does for a named
     * child.
     */
    public void output(ISAXOut outputter, IBean b, String tag){
        CronExpression bean = (CronExpression) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);

        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    public void buildAttributes(CronExpression bean, AttributesImpl attrs){
        String value = bean.getValue();
        if(value!=null){
            String name = "value";
            attrs.addAttribute("",name,name,"CDATA",value);
        }
        String remark = bean.getRemark();
        if(remark!=null){
            String name = "remark";
            attrs.addAttribute("",name,name,"CDATA",remark);
        }
    }
    /**
     * Empty hooks. A subclass can override them to write nested elements between the start and end
     * events.
     */
    public void outputChild(ISAXOut outputter, CronExpression bean){}
    public void outputChildren(ISAXOut outputter, CronExpression bean){}
}
