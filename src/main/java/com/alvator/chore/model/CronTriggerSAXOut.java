/*
 * Writes a CronTrigger as a SAX element. Attributes come first, then the start and stop timestamps
 * as child elements named "start" and "stop", all inside the tag chosen by the bean or the caller.
 * It extends TriggerTypeSAXOut and calls its buildAttributes, outputChild and outputChildren, so
 * inherited attributes and content are written alongside this class's own.
 */
package com.alvator.chore.model;

import com.alvator.sax.IBean;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class CronTriggerSAXOut extends TriggerTypeSAXOut{
    public String getTagName(){return "cron-trigger";}
    /**
     * The attributes must be complete before startElement because the SAX start event carries
     * them. Children go between start and end so they nest inside the element.
     */
    public void output(ISAXOut outputter, IBean b){
        CronTrigger bean = (CronTrigger) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);

        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }
    /**
     * Same sequence as above, but the element is named by the caller instead of by the bean's tag
     * name.
     */
    public void output(ISAXOut outputter, IBean b, String tag){
        CronTrigger bean = (CronTrigger) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);

        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    /**
     * Each cron field is added only when non-null. misfire-instruction is always added as a
     * decimal string, so 6 becomes "6". The parent's attributes follow these.
     */
    public void buildAttributes(CronTrigger bean, AttributesImpl attrs){
        String seconds = bean.getSeconds();
        if(seconds!=null){
            String name = "seconds";
            attrs.addAttribute("",name,name,"CDATA",seconds);
        }
        String minutes = bean.getMinutes();
        if(minutes!=null){
            String name = "minutes";
            attrs.addAttribute("",name,name,"CDATA",minutes);
        }
        String hours = bean.getHours();
        if(hours!=null){
            String name = "hours";
            attrs.addAttribute("",name,name,"CDATA",hours);
        }
        String days = bean.getDays();
        if(days!=null){
            String name = "days";
            attrs.addAttribute("",name,name,"CDATA",days);
        }
        String months = bean.getMonths();
        if(months!=null){
            String name = "months";
            attrs.addAttribute("",name,name,"CDATA",months);
        }
        String weekdays = bean.getWeekdays();
        if(weekdays!=null){
            String name = "weekdays";
            attrs.addAttribute("",name,name,"CDATA",weekdays);
        }
        String years = bean.getYears();
        if(years!=null){
            String name = "years";
            attrs.addAttribute("",name,name,"CDATA",years);
        }


        String name = "misfire-instruction";
        attrs.addAttribute("",name,name,"CDATA",Integer.toString(bean.getMisfireInstruction()));
        super.buildAttributes(bean, attrs);
    }

    /**
     * The parent's children are written first. Then start and stop go through the outputter under
     * fixed tags that match the names CronTriggerSAX looks for.
     */
    public void outputChild(ISAXOut outputter, CronTrigger bean){
        super.outputChild(outputter, bean);
        outputter.output(bean.getStart(), "start");
        outputter.output(bean.getStop(), "stop");
    }
    public void outputChildren(ISAXOut outputter, CronTrigger bean){
        super.outputChildren(outputter, bean);
    }
}
