/*
 * Parses an on-failure element into an OnFailure bean, reading the retry attribute and handing the
 * rest to CompositeTaskSAX.
 */
package com.alvator.chore.model;

import org.xml.sax.Attributes;

public class OnFailureSAX extends CompositeTaskSAX
{
  protected OnFailure m_OnFailure;

  private String m_Tag;

  public OnFailureSAX()
  {
    this("on-failure");
  }

  public OnFailureSAX(String tag)
  {
    m_Tag = tag;
    setOnFailure(new OnFailure());
  }

  public String getTag()
  {
    return m_Tag;
  }

  protected void setOnFailure(OnFailure obj)
  {
    m_OnFailure = obj;
    // Also registers the bean with the base handler, so composite parsing fills the same object.
    setCompositeTask(obj);
  }

  public Object getObject()
  {
    return m_OnFailure;
  }

  protected void doStart(String localName, Attributes atts)
  {
    if (!m_AttributesInitialized && localName.equals(m_Tag))
      initAttributes(atts);
    else
      super.doStart(localName, atts);
  }

  protected void initAttributes(Attributes atts)
  {
      String value = atts.getValue("retry");

      if(value != null) {
          int retryValue = 0;
          try {
            // A plain integer is used as it is, e.g. "3" gives 3.
            retryValue = Integer.parseInt(value);
          } catch(NumberFormatException nfe) {
            // A value ending in "pt" has the suffix cut off and the number multiplied by 20, e.g.
            // "3pt" gives 60.
            if(value.endsWith("pt")) {
              value = value.substring(0, value.length() - 2).trim();
              try {
                retryValue = (Integer.parseInt(value)) * 20;
              } catch(NumberFormatException e) {
                m_Log.error("Can't process Retry : " + atts.getValue("retry"));
              }
            }
          }
          // When neither form parses, retryValue stays 0 and is still stored.
          m_OnFailure.setRetry(retryValue);
      }

    super.initAttributes(atts);
  }

  protected void doEnd(String localName)
  {
    super.doEnd(localName);
  }
}
