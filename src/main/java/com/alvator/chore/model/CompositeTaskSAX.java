/*
 * Fills a CompositeTask from SAX events. Each known child tag starts a dedicated sub-parser in
 * m_Delegate. When that tag ends, the bean the sub-parser built is appended to the composite's
 * task list, so the tasks keep their document order. Tags this class does not handle, including
 * attributes after the first time, go to TaskSAX. The composite must be supplied through
 * setCompositeTask before parsing, because getObject returns that field and doEnd adds to it.
 */
package com.alvator.chore.model;

public class CompositeTaskSAX extends TaskSAX
{
    /** 
     Sets the <code>IBean</code> that will be filled from the XML.
     @param obj CompositeTask instance to set.
    */
    protected void setCompositeTask(final CompositeTask obj)
    {
        // Both references point at the same object, so attributes and children handled by TaskSAX
        // and the tasks added here land in one bean.
        m_CompositeTask = obj;
        setTask(obj);
    }
    
    /** 
     Returns the <code>IBean</code> that will be instantiated from the XML.
     @return The CompositeTask instance that was loaded from the XML document
    */
    public Object getObject()
    {
        // Returns whatever was passed to setCompositeTask, or null if it was never called.
        return m_CompositeTask;
    }

    /**
     Instantiate sub-beans after detecting start of tag.
     @param localName Qualified name of subelement, NS-qualified if applicable
     @param atts Attributes of subelement, if applicable
    */
    protected void doStart(final String localName, final org.xml.sax.Attributes atts)
    {
    	// Attributes are read only while m_AttributesInitialized is false. After that, a start
    	// event with the same name is matched against the child tags below and otherwise passed to
    	// TaskSAX.
    	if ((!m_AttributesInitialized) && localName.equals(m_Tag))
    	{
    		initAttributes(atts);
    	}
        else if (localName.equals("ant"))
        {
           // Each child tag gets a new sub-parser constructed with that same tag, so each nested
           // element is parsed into a fresh bean. The tag names are all distinct, so the order of
           // these branches does not change which one is taken.
           m_Delegate = new AntSAX("ant");
        }
        else if (localName.equals("call-job"))
        {
           m_Delegate = new CallJobSAX("call-job");
        }
        else if (localName.equals("command"))
        {
           m_Delegate = new CommandSAX("command");
        }
        else if (localName.equals("data-loop"))
        {
           m_Delegate = new DataLoopSAX("data-loop");
        }
        else if (localName.equals("echo"))
        {
           m_Delegate = new EchoSAX("echo");
        }
        else if (localName.equals("file-loop"))
        {
           m_Delegate = new FileLoopSAX("file-loop");
        }
        else if (localName.equals("generate-data"))
        {
           m_Delegate = new GenerateDataSAX("generate-data");
        }
        else if (localName.equals("loop"))
        {
           m_Delegate = new LoopSAX("loop");
        }
        else if (localName.equals("parallel"))
        {
           m_Delegate = new ParallelSAX("parallel");
        }
        else if (localName.equals("convert-docx"))
        {
           m_Delegate = new ConvertDocXSAX("convert-docx");
        }
        else if (localName.equals("merge-docx"))
        {
           m_Delegate = new MergeDocXSAX("merge-docx");
        }
        else if (localName.equals("render-report"))
        {
           m_Delegate = new RenderReportSAX("render-report");
        }
        else if (localName.equals("script"))
        {
           m_Delegate = new ScriptSAX("script");
        }
        else if (localName.equals("on-failure"))
        {
           // on-failure is parsed like any other child task and is added to the same list in
           // document order.
           m_Delegate = new OnFailureSAX("on-failure");
        }
        else if (localName.equals("send-mail"))
        {
           m_Delegate = new SendMailSAX("send-mail");
        }
        else if (localName.equals("xml"))
        {
           m_Delegate = new XMLSAX("xml");
        }
        else
        {
            // Any other element, such as a Task-level child, is handled by TaskSAX.
            super.doStart(localName, atts);
        }
    }

    /**
     Initialize attributes defined for this object.
     Override this to get your attributes.
     @param atts Attributes of subelement, if applicable
    */
    protected void initAttributes(final org.xml.sax.Attributes atts)
    {
        super.initAttributes(atts);
      
    }

    /** 
     Receives notification of the end of an XML element.
     @param localName The qualified name of the element which ended.
    */
    protected void doEnd(String localName)
    {
        // The branches mirror doStart, and each cast matches the sub-parser created there; for
        // example, call-job always pairs with CallJobSAX and therefore CallJob. If a branch were
        // added to one method and not the other, the wrong bean type would reach the cast and it
        // would throw ClassCastException.
        if (localName.equals("ant"))
        {
            com.alvator.chore.model.Ant value = (com.alvator.chore.model.Ant) m_Delegate.getObject();
            // addTask appends the task, sets its parent to the composite and fires a tree
            // insertion event if a tree model exists. For example, <echo/><command>x</command>
            // gives an Echo at index 0 and a Command at index 1.
            m_CompositeTask.addTask(value);
        }
        else if (localName.equals("call-job"))
        {
            com.alvator.chore.model.CallJob value = (com.alvator.chore.model.CallJob) m_Delegate.getObject();
            m_CompositeTask.addTask(value);
        }
        else if (localName.equals("command"))
        {
            com.alvator.chore.model.Command value = (com.alvator.chore.model.Command) m_Delegate.getObject();
            m_CompositeTask.addTask(value);
        }
        else if (localName.equals("data-loop"))
        {
            com.alvator.chore.model.DataLoop value = (com.alvator.chore.model.DataLoop) m_Delegate.getObject();
            m_CompositeTask.addTask(value);
        }
        else if (localName.equals("echo"))
        {
            com.alvator.chore.model.Echo value = (com.alvator.chore.model.Echo) m_Delegate.getObject();
            m_CompositeTask.addTask(value);
        }
        else if (localName.equals("file-loop"))
        {
            com.alvator.chore.model.FileLoop value = (com.alvator.chore.model.FileLoop) m_Delegate.getObject();
            m_CompositeTask.addTask(value);
        }
        else if (localName.equals("generate-data"))
        {
            com.alvator.chore.model.GenerateData value = (com.alvator.chore.model.GenerateData) m_Delegate.getObject();
            m_CompositeTask.addTask(value);
        }
        else if (localName.equals("loop"))
        {
            com.alvator.chore.model.Loop value = (com.alvator.chore.model.Loop) m_Delegate.getObject();
            m_CompositeTask.addTask(value);
        }
        else if (localName.equals("parallel"))
        {
            com.alvator.chore.model.Parallel value = (com.alvator.chore.model.Parallel) m_Delegate.getObject();
            m_CompositeTask.addTask(value);
        }
        else if (localName.equals("convert-docx"))
        {
            com.alvator.chore.model.ConvertDocX value = (com.alvator.chore.model.ConvertDocX) m_Delegate.getObject();
            m_CompositeTask.addTask(value);
        }
        else if (localName.equals("merge-docx"))
        {
            com.alvator.chore.model.MergeDocX value = (com.alvator.chore.model.MergeDocX) m_Delegate.getObject();
            m_CompositeTask.addTask(value);
        }
        else if (localName.equals("render-report"))
        {
            com.alvator.chore.model.RenderReport value = (com.alvator.chore.model.RenderReport) m_Delegate.getObject();
            m_CompositeTask.addTask(value);
        }
        else if (localName.equals("script"))
        {
            com.alvator.chore.model.Script value = (com.alvator.chore.model.Script) m_Delegate.getObject();
            m_CompositeTask.addTask(value);
        }
        else if (localName.equals("on-failure"))
        {
            com.alvator.chore.model.OnFailure value = (com.alvator.chore.model.OnFailure) m_Delegate.getObject();
            m_CompositeTask.addTask(value);
        }
        else if (localName.equals("send-mail"))
        {
            com.alvator.chore.model.SendMail value = (com.alvator.chore.model.SendMail) m_Delegate.getObject();
            m_CompositeTask.addTask(value);
        }
        else if (localName.equals("xml"))
        {
            com.alvator.chore.model.XML value = (com.alvator.chore.model.XML) m_Delegate.getObject();
            m_CompositeTask.addTask(value);
        }
        else
        {
            // End tags not listed above, including the composite's own end tag, are left to
            // TaskSAX.
            super.doEnd(localName);
        }
    }

  private String m_Tag;
  /**
   * The same object that setTask gives to TaskSAX.
   */
  protected CompositeTask m_CompositeTask;
}
