package com.alvator.report2.logical;

import java.util.HashMap;
import java.util.Map;

/**
 * This class provides an easy way to detect and suppress duplicates in a
 * sorted data stream.
 */
public class DuplicateDetector
{
   public DuplicateDetector()
   {}
   
   /**
    * This method is called to hide duplicate values.  The previous value that
    * was rendered for the key is looked up.  If this value equals txt, then
    * an empty string is returned to hide that value.
    * 
    * @param key A unique key to this field.  
    * @param txt The content of the current field.
    * @return txt (the processed content of the field)
    */
   public String hideDuplicate(Object key, String txt)
   {
      // The comparison is per key. For a key, "A","A","B","A" return "A","","B","A".
      String s = m_Map.get(key);
      if(s != null && s.equals(txt))
         return "";
      
      // A null txt is never suppressed, because the stored null is then treated as no previous
      // value.
      m_Map.put(key, txt);
      return txt;
   }
   
   /**
    * This method must be called to remember a string that may suppressed
    * later
    */
   public void rememberDuplicate(Object key, String txt)
   {
      // Records the value without the duplicate check, so the next equal value for this key is
      // hidden.
      m_Map.put(key, txt);
   }
   
   /**
    * Call this to force any field to be rendered next time
    */
   public void reset()
   {
      // Clears every key, not just one.
      m_Map.clear();
   }
   
   private Map<Object,String> m_Map = new HashMap<Object,String>();
}
