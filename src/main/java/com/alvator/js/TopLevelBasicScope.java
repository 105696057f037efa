package com.alvator.js;

import org.mozilla.javascript.Context;

/**
 * A BasicScope that is a top level of its own: it holds the standard JavaScript objects, so it
 * needs no parent scope.
 */
public class TopLevelBasicScope extends BasicScope
{
    private static final long serialVersionUID = 1L;

    public TopLevelBasicScope()
    {
        Context cx = JSContextFactory.open();
        try
        {
            cx.initStandardObjects(this);
        }
        finally
        {
            Context.exit();
        }
    }

    @Override
    public String getClassName()
    {
        return "global";
    }
}
