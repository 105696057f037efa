/*
 * Collects the names of the views a content item depends on. View references are strings of the
 * form view:name, which may be followed by .selected or .unselected and then by a colon suffix;
 * addView reduces each to the bare name. The result keeps the order of discovery and may repeat a
 * name.
 */
package com.alvator.web.tool.dashboard;

import com.alvator.data2.ArgumentMap;
import com.alvator.perspective.model.Alias;
import com.alvator.perspective.model.Content;
import com.alvator.perspective.model.Depends;
import com.alvator.perspective.model.Filter;
import com.alvator.perspective.model.Parameter;
import com.alvator.perspective.model.ReportContent;
import com.alvator.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContentUtil
{
    public static List<String> getDependencies(Content c)
    {
        List<String> ret = new ArrayList<>();
        addView(ret, c.getDataURL());
        ArgumentMap map = new ArgumentMap();

        for (Iterator<Filter> it = c.getFilterIterator(); it.hasNext();)
        {
            Filter f = it.next();

            // In DataSet filters hold a view reference directly; other filters may embed
            // parameters whose names are view references, so those conditions are gathered into
            // the map.
            if ("In DataSet".equals(f.getType()))
            {
                addView(ret, f.getCondition());
            }

            else
                map.extractParameters(f.getCondition());
        }

        map.extractParameters(c.getExtract());

        for (Parameter p : c.getParameterList())
            map.extractParameters(p.getValue());

        // Each parameter collected from the filters, the extract and the parameter values is kept
        // only if its name is a view reference.
        for (com.alvator.data2.Parameter p : map.getParameters())
            addView(ret, p.getName());

        // Explicit dependencies are added as given, without the view: parsing.
        for (Depends d : c.getDependList())
            ret.add(d.getView());

        if (c instanceof ReportContent)
        {
            for (Alias a : ((ReportContent) c).getAliasMap().values())
                addView(ret, a.getNewName());
        }

        return(ret);
    }


    //
    //  *****************************************************************
    //
    //      private methods
    //
    //  *****************************************************************
    //
    //

    private static void addView(List<String> list, String view)
    {
        // Example: view:sales.selected:region loses the prefix, is cut at the last colon to
        // sales.selected, and then has .selected stripped to give sales. Strings that do not start
        // with view: are ignored, and only one of the two suffixes is removed.
        if (StringUtil.notEmpty(view) && view.startsWith("view:"))
        {
            String buff = view.substring("view:".length());
            int idx = buff.lastIndexOf(':');

            if (idx >= 0)
                buff = buff.substring(0, idx);

            if (buff.endsWith(".selected"))
                buff = buff.substring(0, buff.length() - ".selected".length());

            else if (buff.endsWith(".unselected"))
                buff = buff.substring(0, buff.length() - ".unselected".length());

            list.add(buff);
        }
    }
}
