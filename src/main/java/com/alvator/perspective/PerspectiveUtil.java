package com.alvator.perspective;

import com.alvator.arch.ISecurity;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.Parameter;
import com.alvator.data2.ParameterUtil;
import com.alvator.perspective.model.Action;
import com.alvator.perspective.model.ActionPath;
import com.alvator.perspective.model.Content;
import com.alvator.perspective.model.Perspective;
import com.alvator.util.BooleanUtil;
import com.alvator.util.StringUtil;

import java.util.List;

/**
 * The Class PerspectiveUtil.
 */
public class PerspectiveUtil
{
    /**
     * Checks if is clickable.
     *
     * @param p the p
     * @param content the content
     * @param view the view
     * @return true, if is clickable
     */
    public static boolean isClickable(Perspective p, String content, String view)
    {
        // Returns true for the first action whose path matches on every non-empty field. Empty
        // fields act as wildcards, so an action with an empty path makes everything clickable.
        for (Action a : p.getActionList())
        {
            ActionPath test = a.getPath();
            String testEvent = test.getEvent();
            if (StringUtil.notEmpty(testEvent))
            {
                // This is a prefix test, so any event name beginning with "click" or "doubleClick"
                // counts.
                boolean isClick = testEvent.startsWith("click");
                isClick |= testEvent.startsWith("doubleClick");
                if (!isClick)
                    continue;
            }
            
            String testContent = test.getContent();
            // content and view are dereferenced only when the path sets them, so a null argument
            // fails only against a path that names a content or view.
            if (StringUtil.notEmpty(testContent) && !content.equals(testContent))
                continue;
            
            String testView = test.getView();
            if (StringUtil.notEmpty(testView) && !view.equals(testView))
                continue;
            
            return true;
        }
        
        return false;
    }
    
    /**
     * Gets the parameters.
     *
     * @param p the p
     * @return the parameters
     */
    public static List<Parameter> getParameters(Perspective p)
    {
        ArgumentMap map = new ArgumentMap();
        for (com.alvator.perspective.model.Parameter param : p.getParameterList())
        {
            // Only enabled parameters contribute. All their values are gathered into one argument
            // map before being converted to the returned list.
            if (BooleanUtil.value(param.isEnabled()))
                map.extractParameters(param.getValue());
        }
        
        return ParameterUtil.getParams(map.getParameters());
    }
    
    /**
     * Gets the content.
     *
     * @param p the p
     * @param contentName the content name
     * @return the content
     */
    public static Content getContent(Perspective p, String contentName)
    {
        int count = p.getContentCount();
        for (int i = 0; i < count; i++)
        {
            Content c = p.getContent(i);
            // The first content with a matching name wins, and null is returned when none matches.
            // contentName must be non-null.
            if (contentName.equals(c.getName()))
                return c;
        }
        
        return null;
    }

    
    /**
     * Checks if is read only.
     *
     * @param p the p
     * @return true, if is read only
     */
    public static boolean isReadOnly(Perspective p)
    {
        ISecurity sec = p.getAdapter(ISecurity.class);
        // A perspective without an ISecurity adapter is treated as writable.
        return sec != null && sec.isReadOnly();
    }
}
