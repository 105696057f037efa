package com.alvator.report2.raw.model;

import org.xml.sax.Attributes;

/**
 * SAX handler that builds one ModelView. Each child element is parsed by a delegate handler
 * created in doStart, and its result is attached to the ModelView in doEnd.
 */
public class ModelViewSAX extends RawElementSAX
{

    protected ModelView   m_ModelView;
    private String        m_Tag;

    /**
     * Creates a handler to parse ModelView instances with default tag.
     */
    public ModelViewSAX()
    {
        this("model-view");
    }

    /**
     * Creates a handler to parse ModelView instances with specified tag.
     *
     * @param tag the tag marking the beginning of the structure
     */
    public ModelViewSAX(String tag)
    {
        m_Tag = tag;
        setModelView(new ModelView());
    }

    /**
     * Tag for start of ModelView object description.
     *
     * @return the fixed XML tagName that defines this class
     */
    public String getTag()
    {
        return m_Tag;
    }

    /**
     * Sets up the protected member variables related to this level of
     * class heirarchy, and also sets up base class reference to the same
     * object.
     *
     * @param obj the new ModelView object to be inited by this handler
     */
    protected void setModelView(ModelView obj)
    {
        m_ModelView = obj;
        setRawElement(obj);
    }

    /**
     * Returns the ModelView object being read in.
     *
     * @return the ModelView object being built
     */
    public Object getObject()
    {
        return m_ModelView;
    }

    /**
     * Starts the parsing of a element.
     *
     * @param localName the name of the element
     * @param atts      the attributes of the element
     */
    protected void doStart(String localName, Attributes atts)
    {
        // Only the first element carrying this handler's tag reads attributes. Later elements with
        // that name go to the child branches or to the base class.
        if (!m_AttributesInitialized && localName.equals(m_Tag))
        {
            initAttributes(atts);
        }
        else if (localName.equals("field"))
        {
            // A fresh delegate is made for each child element, and the matching branch in doEnd
            // takes its result, so the names here and in doEnd must stay in step.
            m_Delegate = new FieldSAX("field");
        }
        else if (localName.equals("image"))
        {
            m_Delegate = new ImageSAX("image");
        }
        else if (localName.equals("callback"))
        {
            m_Delegate = new CallbackElementSAX("callback");
        }
        else if (localName.equals("sub-report"))
        {
            m_Delegate = new SubReportSAX("sub-report");
        }
        else if (localName.equals("table"))
        {
            m_Delegate = new TableSAX("table");
        }
        else if (localName.equals("view"))
        {
            m_Delegate = new ViewSAX("view");
        }
        else
        {
            super.doStart(localName, atts);
        }
    }


    /**
     * Creates a new ModelView object and starts tag processing.
     *
     * @param atts the attributes of the tag used to initialize the class
     */
    protected void initAttributes(Attributes atts)
    {
        super.initAttributes(atts);
    }

    /**
     * Performs any closing tasks on the element.  Default implementation
     * assigns specified child objects to this object within the heirarchy.
     *
     * @param localName the name of the element
     */
    protected void doEnd(String localName)
    {
        // Field, image, callback, sub-report and table all go through setModel, so a second model
        // child replaces the first. Views are appended instead.
        if (localName.equals("field"))
        {
            m_ModelView.setModel((RawElement)m_Delegate.getObject());
        }
        else if (localName.equals("image"))
        {
            m_ModelView.setModel((RawElement)m_Delegate.getObject());
        }
        else if (localName.equals("callback"))
        {
            m_ModelView.setModel((RawElement)m_Delegate.getObject());
        }
        else if (localName.equals("sub-report"))
        {
            m_ModelView.setModel((RawElement)m_Delegate.getObject());
        }
        else if (localName.equals("table"))
        {
            m_ModelView.setModel((RawElement)m_Delegate.getObject());
        }
        else if (localName.equals("view"))
        {
            // This cast relies on the delegate being the ViewSAX created for the same "view"
            // element in doStart.
            View value = (View)m_Delegate.getObject();
            m_ModelView.addView(value);
        }
        else
        {
            super.doEnd(localName);
        }
    }
}
