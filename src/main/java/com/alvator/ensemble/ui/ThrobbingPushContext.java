/*
 * A push context whose throb and reset calls drive the IThrobber obtained from Elixir, so long
 * work can show progress. Sub-contexts share the same throbber and inherit the parent's "elx."
 * parameters.
 */
package com.alvator.ensemble.ui;

import com.alvator.arch.Elixir;
import com.alvator.arch.IThrobber;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataException;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.PushContext;

import java.util.Map;

/**
 *  This is a PushContext that can allow feedback to the user that a
 *  significant amount of work is being done.
 */
public class ThrobbingPushContext extends DefaultPushContext
{
//// Static Methods


   public static ThrobbingPushContext getPushContext(
      Map<String,String> values)
      throws DataException
   {
      ThrobbingPushContext cxt = new ThrobbingPushContext();

      // A null map leaves the context with no parameters set.
      if (values != null)
         cxt.setParameters(values);

      return cxt;
   }

//// Public Methods

   public void throb()
   {
      m_Throbber.updateThrobber();
   }

   public void reset()
   {
      m_Throbber.resetThrobber();
   }

   public String substitute(String s)
   {
      return(ArgumentMap.substitute(s, this));
   }

   public PushContext subContext(Map<String,String> map)
   {
      ThrobbingPushContext ret = new ThrobbingPushContext();
      // Sharing the throbber lets nested work advance the same indicator.
      ret.m_Throbber = m_Throbber;
      // The given map is assigned directly as the sub-context's parameters rather than merged into
      // a copy.
      ret.m_Parameters = map;

      for (Map.Entry<String,String> entry : m_Parameters.entrySet())
      {
         String key = entry.getKey();
         // Parent keys are inherited only with the "elx." prefix, and entries already in the map
         // win; e.g. parent {elx.user=a, x=1} with map {elx.user=b} keeps elx.user=b and drops x.
         if (key.startsWith("elx.") && !map.containsKey(key))
            ret.setParameter(key, entry.getValue());
      }

      return(ret);
   }

//// Private Members

   private IThrobber          m_Throbber
      = Elixir.get(IThrobber.class);

}
