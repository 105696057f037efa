/*
 * Pairs a view state with an event name and derives a path, a readable label and an identity for
 * hashed collections. The content is not stored; getContent, getPath and toString read it through
 * the state each time. Each of them treats a null state or a null content as absent.
 */
package com.alvator.perspective.view;

import com.alvator.perspective.model.ActionPath;
import com.alvator.perspective.model.Content;
import com.alvator.perspective.state.IState;
import com.alvator.util.StrBuffer;

/**
 * A ViewActionEvent is an action raised by a view, identified by the state of
 * the view and the name of the event.
 */
public class ViewActionEvent
{
    public ViewActionEvent(IState state, String name)
    {
        m_State = state;
        m_Name = name;
    }

    public IState getState()
    {
        return m_State;
    }

    public Content getContent()
    {
        if (m_State == null) return null;
        return m_State.getContent();
    }

    public String getName()
    {
        return m_Name;
    }

    public ActionPath getPath()
    {
        if (m_State == null) return null;
        
        ActionPath ret = new ActionPath();
        ret.setView(m_State.getName());
        Content c = getContent();
        if (c != null)
        {
            ret.setContent(c.getName());
        }
        ret.setEvent(m_Name);
        return ret;
    }

    /**
     * Produces view/content/event, with "null" for a missing state or content. For example, state
     * "Sales", content "Q1" and event "click" give "Sales/Q1/click".
     */
    public String toString()
    {
        StrBuffer sb = new StrBuffer();
        if (m_State != null)
        {
            sb.append(m_State.getName());
        }
        else
        {
            sb.append("null");
        }
        sb.append("/");
        Content c = getContent();
        if (c != null)
        {
            sb.append(c.getName());
        }
        else
        {
            sb.append("null");
        }
        sb.append("/");
        sb.append(m_Name);
        return sb.toString();
    }

    /**
     * Equal events share one state object and an equal name, so they also get the same hash. The
     * name must be non-null here and in equals.
     */
    public int hashCode()
    {
        if (m_State == null) return m_Name.hashCode();
        return (m_State.getName() + "/" + m_Name).hashCode();
    }

    public boolean equals(Object obj)
    {
        if (!(obj instanceof ViewActionEvent)) return false;
        ViewActionEvent vae = (ViewActionEvent) obj;
        
        return (( m_State == vae.m_State) && m_Name.equals(vae.m_Name));
    }

    protected final IState m_State;
    protected final String m_Name;
}
