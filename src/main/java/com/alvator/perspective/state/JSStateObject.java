/*
 * Exposes a PerspectiveState to Rhino scripts. A property name that getQuietState resolves to a
 * state returns that state, ahead of PerspectiveState's own Java members. Other names fall back to
 * normal NativeJavaObject lookup, so a state named like a method hides that method.
 */
package com.alvator.perspective.state;

import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;

public class JSStateObject extends NativeJavaObject
{
    public JSStateObject(Scriptable scope, PerspectiveState ps)
    {
        super(scope, ps, PerspectiveState.class);
        m_PS = ps;
    }
    
    public String getClassName() { return "JSStateObject"; }

    @Override
    public boolean has(String name, Scriptable start)
    {
        if (m_PS.getQuietState(name)!=null)
            return true;
        else
            return super.has(name, start);
    }

    @Override
    public Object get(String name, Scriptable start)
    {
        IState state = m_PS.getQuietState(name);
        if (state!=null)
            return state;
        else
            return super.get(name, start);
    }

    private final PerspectiveState m_PS;
}
