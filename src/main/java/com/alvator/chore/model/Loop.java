/*
 * Composite task that adds a repeat count, kept as text exactly as read, and an integer
 * current-iteration counter. loaded is the parent's. shallowCopy and copyInto extend the parent's
 * copying with both fields. The SAX reader and writer for loops handle only the repeat count,
 * never the counter.
 */
package com.alvator.chore.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

public class Loop extends CompositeTask implements IBean {
   public static boolean isHidden(String methodName) { return false; }

   // Initialization & disposal

   public String getTagName() { return "loop"; }

   public void loaded() {
      super.loaded();
   }

   public void dispose() {
   }

   // Copy & copy & copy

   public void copyAttrs(Element out) {
      if(m_RepeatCount != null) out.setAttribute("repeat-count", m_RepeatCount);
      out.setAttribute("", Integer.toString(m_CurrentCount));
      super.copyAttrs(out);
   }

   public Object shallowCopy() throws InstantiationException, IllegalAccessException {
      Loop copy = (Loop)super.shallowCopy();
      copy.m_RepeatCount = m_RepeatCount;
      copy.m_CurrentCount = m_CurrentCount;
      return copy;
   }

   // Bean methods

   public String getTypeName() { return "Loop"; }

   public String getRepeatCount() { return m_RepeatCount; }
   public void setRepeatCount(String repeatCount) { m_RepeatCount = repeatCount; }

   public int getCurrentCount() { return m_CurrentCount; }
   public void setCurrentCount(int currentCount) { m_CurrentCount = currentCount; }

   // Deep copy

   public Loop deepCopy() {
      // Builds a fresh Loop and lets copyInto fill it, so the copy gets the parent's state plus
      // the repeat count and the counter.
      Loop copy = new Loop();
      copyInto(copy);
      return copy;
   }

   protected String m_RepeatCount;
   protected transient int m_CurrentCount;

   protected void copyInto(Loop copy) {
      // The parent's fields are set first, and the loop's own two fields are added afterwards.
      super.copyInto(copy);
      copy.m_RepeatCount = m_RepeatCount;
      copy.m_CurrentCount = m_CurrentCount;
   }
}
