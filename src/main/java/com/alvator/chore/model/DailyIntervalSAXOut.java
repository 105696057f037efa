/*
 * Writes a DailyInterval as a SAX element with up to four attributes and no child content. Both
 * output methods build the attribute list, open the element, run the empty child hooks and close
 * it. One takes the element name from the bean, the other from the caller.
 */
package com.alvator.chore.model;

import com.alvator.sax.IBean;
import com.alvator.sax.IBeanSAXOut;
import com.alvator.sax.ISAXOut;

import org.xml.sax.helpers.AttributesImpl;

public class DailyIntervalSAXOut  implements IBeanSAXOut {
    public String getTagName(){return "daily-interval";}
    public void output(ISAXOut outputter, IBean b){
        DailyInterval bean = (DailyInterval) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);

        outputter.startElement(b.getTagName(), attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(b.getTagName());
    }
    public void output(ISAXOut outputter, IBean b, String tag){
        DailyInterval bean = (DailyInterval) b;
        AttributesImpl attrs = new AttributesImpl();
        buildAttributes(bean, attrs);

        outputter.startElement(tag, attrs);
        outputChild(outputter, bean);
        outputChildren(outputter, bean);
        outputter.endElement(tag);
    }

    /**
     * The attribute names match the ones DailyIntervalSAX reads and copyAttrs writes, so parsing
     * the output again fills the same fields. Null fields are left out rather than written empty.
     */
    public void buildAttributes(DailyInterval bean, AttributesImpl attrs){
        String start = bean.getStart();
        if(start!=null){
            String name = "start";
            attrs.addAttribute("",name,name,"CDATA",start);
        }
        String end = bean.getEnd();
        if(end!=null){
            String name = "end";
            attrs.addAttribute("",name,name,"CDATA",end);
        }
        String countryLocale = bean.getCountryLocale();
        if(countryLocale!=null){
            String name = "country-locale";
            attrs.addAttribute("",name,name,"CDATA",countryLocale);
        }
        String languageLocale = bean.getLanguageLocale();
        if(languageLocale!=null){
            String name = "language-locale";
            attrs.addAttribute("",name,name,"CDATA",languageLocale);
        }
    }

    /**
     * No nested elements. Overriding these hooks in a subclass adds content between the start and
     * end events.
     */
    public void outputChild(ISAXOut outputter, DailyInterval bean){}
    public void outputChildren(ISAXOut outputter, DailyInterval bean){}
}
