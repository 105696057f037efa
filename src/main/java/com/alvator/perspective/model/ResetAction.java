/*
 * Models the reset action, which on invoke asks the given PerspectiveState to reset. Its
 * description is the localized text under the key ResetAction.RESET. It adds no fields of its own,
 * so attribute export, loading and both copy paths defer entirely to Action.
 */
package com.alvator.perspective.model;

import org.jdom2.Element;
import com.alvator.perspective.I18N;
import com.alvator.perspective.state.PerspectiveState;
import com.alvator.perspective.view.ViewActionEvent;
import com.alvator.sax.IBean;

public 
class ResetAction
	extends Action
	implements IBean
{
    public static boolean isHidden (String methodName)
    {
        return false;
    }

    public String getTagName ()
    {
        return "reset";
    }

    public void loaded ()
    {
        super.loaded();
    }

    public void dispose ()
    {
    }
    public void copyAttrs (Element out)
    {
        super.copyAttrs(out);
    }
    public Object shallowCopy () 
	throws InstantiationException, IllegalAccessException
    {
        final ResetAction copy = (ResetAction)super.shallowCopy();
        return copy;
    }

    public String getDescription ()
    {
        return I18N.PERSPECTIVE.getString("ResetAction.RESET");
    }

    public void invoke (PerspectiveState state, ViewActionEvent ev)
    {
        state.reset();
    }

    public ResetAction deepCopy ()
    {
        // Creates a fresh instance rather than cloning, then lets copyInto fill in the inherited
        // state.
        final ResetAction copy = new ResetAction();
        copyInto(copy);
        return copy;
    }

    protected void copyInto (ResetAction copy)
    {
        super.copyInto(copy);
    }
}
