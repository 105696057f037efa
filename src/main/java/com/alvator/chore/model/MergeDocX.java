/*
 * Task that holds a source and a merge behaviour as plain strings and owns one Target. The Target
 * is created along with the object, so it is non-null until dispose. loaded passes down to the
 * target, and deepCopy gives the copy its own target through Target.deepCopy. shallowCopy adds
 * only the two strings to what the parent copies, and leaves the target field as the new instance
 * has it.
 */
package com.alvator.chore.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

public class MergeDocX extends Task implements IBean {
   public static boolean isHidden(String methodName) { return false; }

   // Initialization & disposal

   public String getTagName() { return "merge-docx"; }

   public void loaded() {
      super.loaded();
      if(m_Target != null)
         m_Target.loaded();
   }

   public void dispose() {
      // Disposes only the target and sets it to null. After that, loaded skips the target, and
      // copyInto leaves the copy's own fresh Target in place.
      if(m_Target != null) {
         if (m_Target != null) m_Target.dispose();
         m_Target = null;
      }
   }

   // Copy & copy & copy

   public void copyAttrs(Element out) {
      if(m_Source != null) out.setAttribute("source", m_Source);
      if(m_MergeBehavior != null) out.setAttribute("merge-behavior", m_MergeBehavior);
      super.copyAttrs(out);
   }

   public Object shallowCopy() throws InstantiationException, IllegalAccessException {
      MergeDocX copy = (MergeDocX)super.shallowCopy();
      copy.m_Source = m_Source;
      copy.m_MergeBehavior = m_MergeBehavior;
      return copy;
   }

   // Bean methods

   public String getTypeName() { return "MergeDocX"; }

   public Target getTarget() { return m_Target; }
   public void setTarget(Target target) {m_Target = target; }

   public String getSource() { return m_Source; }
   public void setSource(String source) { m_Source = source; }

   public String getMergeBehavior() { return m_MergeBehavior; }
   public void setMergeBehavior(String mergeBehavior) { m_MergeBehavior = mergeBehavior; }

   // Deep copy

   public MergeDocX deepCopy() {
      MergeDocX copy = new MergeDocX();
      copyInto(copy);
      return copy;
   }

   /**
    * Created eagerly, so a parsed element with no target child still has a Target.
    */
   protected Target m_Target = new Target();

   protected String m_Source;
   protected String m_MergeBehavior;

   /**
    * Each copy gets its own Target from deepCopy, so changes to one object's target do not reach
    * the other.
    */
   protected void copyInto(MergeDocX copy) {
      super.copyInto(copy);
      copy.m_Source = m_Source;
      copy.m_MergeBehavior = m_MergeBehavior;
      if (m_Target != null) {
         copy.m_Target = m_Target.deepCopy();
      }
   }
}
