/*
 * Pairs one model element with an ordered list of View beans and keeps them in step through
 * loading, disposal and copying. loaded and dispose handle the model first and then each view in
 * list order. deepCopy builds a new ModelView, and copyInto fills it with the model's and each
 * view's own deepCopy results.
 */
package com.alvator.report2.raw.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * ModelView holds a model and the views applied to it
 */

public class  ModelView
    extends RawElement
    implements IBean
{
    public static boolean isHidden(String string)
    {
        return false;
    }
    
    public String getTagName()
    {
        return "model-view";
    }
    
    public void loaded()
    {
        // Base-class loading runs first, then the model, then the views in list order, and a null
        // model is skipped.
        super.loaded();
        if (m_Model != null)
        {
            m_Model.loaded();
        }
        Iterator it = m_View.iterator();
        while (it.hasNext())
        {
            ((IBean)it.next()).loaded();
        }
    }
   
    public void dispose()
    {
        if (m_Model != null)
        {
            if (m_Model != null)
            {
                m_Model.dispose();
            }
            // Dropping the references after disposal means this object no longer holds the
            // disposed children.
            m_Model = null;
        }
        if (m_View != null)
        {
            Iterator it = m_View.iterator();
            while (it.hasNext())
            {
                ((IBean)it.next()).dispose();
            }
        }
        m_View = null;
    }
   
    public void copyAttrs(Element e)
    {
       super.copyAttrs(e);
    }
       
    public Object shallowCopy()
        throws InstantiationException, IllegalAccessException
    {
        // Delegates to RawElement.shallowCopy and casts the result, so that method must produce a
        // ModelView for this call to succeed.
        return (ModelView)super.shallowCopy();
    }
    
    protected RawElement m_Model;
    public RawElement getModel()
    {
        return m_Model;
    }
    public void setModel(RawElement model)
    {
        m_Model = model;
    }
    
    /*** BEGIN PROPERTY View ***/
    
    public void addView(View view)
    {
        m_View.add(view);
    }
    
    public void addView(int idx, View view)
    {
        // Inserts at idx and shifts later views right, and the list rejects an idx past its size.
        m_View.add(idx, view);
    }
    
    public void addAllViews(Collection<View> col)
    {
        m_View.addAll(col);
    }
     
    public int indexOfView(View view)
    {
        return m_View.indexOf(view);
    }
    
    public void removeView(View item)
    {
        // Removes only the first equal view and ignores items that are absent.
        m_View.remove(item);
    }
    
    public void removeAllViews(Collection col)
    {
        m_View.removeAll(col);
    }
    
    public void removeAllViews()
    {
        m_View.clear();
    }
    
    public View getView(int idx)
    {
        return m_View.get(idx);
    }
    
    public int getViewCount()
    {
        return m_View.size();
    }
    
    public Iterator<View> getViewIterator()
    {
        return m_View.iterator();
    }
    
    public List<View> getViewList()
    {
        // Returns the live list rather than a copy, so edits made through it change this object.
        return m_View;
    }
    public void setViewList(List<View> list)
    {
        // Replaces the list itself, so later add and remove calls act on the caller's list.
        m_View = list;
    }

    /*** END PROPERTY View ***/
    
    protected List<View> m_View = new ArrayList<View>();
    
    public ModelView deepCopy()
    {
        ModelView ret = new ModelView();
        copyInto(ret);
        return ret;
    }
    
    protected void copyInto(ModelView ret)
    {
        // Base fields are copied first. If the model is null, the new object's model stays null,
        // as its field starts.
        super.copyInto(ret);
        if (m_Model != null)
        {
            ret.m_Model = m_Model.deepCopy();
        }
        ret.m_View = new ArrayList<View>();
        Iterator<View> it = m_View.iterator();
        while (it.hasNext())
        {
            View elt = it.next();
            // The new list holds each view's deepCopy result in the same order as the source.
            ret.addView(elt.deepCopy());
        }
    }
}
