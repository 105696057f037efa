package com.alvator.report2.util;

import com.alvator.report2.logical.LogicalRenderContext;
import com.alvator.report2.logical.RenderStack;
import com.alvator.report2.script.ScriptEngine;
import com.alvator.util.StringUtil;

import java.util.HashSet;

/**
 * This class implements context-sensitive substitution. The calling parameter is a text string.
 * The method looks for a pattern in the text. The pattern consists of a control name enclosed
 * in a beginning marker ${ and ending marker }. The control names are replaced by data values.
 */
public class ContextSubstitution {
   /**
    * These are the markers with backslash-escaped braces, as braces appear inside RTF text.
    */
   public static final String START_RTF = "$\\{";
   public static final String END_RTF = "\\}";
   public static final String START = "${";
   public static final String END= "}";

   /**
   * The template text may have embedded substitution controls.
   * The common case is ${something}
   */
  public static String substitute(LogicalRenderContext cxt, String txt) {
      return substitute(cxt, txt, START, END);
  }

   /**
    * Control names go into a set, so each distinct name is evaluated only once. For example,
    * "${a}-${a}" yields {a}, needs one lookup, and both occurrences are replaced. A null txt
    * throws NullPointerException.
    */
   public static String substitute(LogicalRenderContext cxt, String txt, String start, String end) {
      HashSet<String> hs = new HashSet<String>();
      int last = 0;
      int to = 0;
      // Scanning resumes at the end marker just found, so the text of one control is never
      // searched twice.
      for (; (to = txt.indexOf(start, to)) != -1; to = last) {  // searching from the last match position
         last = txt.indexOf(end, to);
         // A start marker with no end marker after it stops the scan, and it stays in the text
         // unchanged.
         if (last < 0) break;
         hs.add(txt.substring(to + start.length(), last));
      }
      String[] keyReplacements = hs.toArray( new String[0]);
      String[] replacements = new String[keyReplacements.length];
      //
      // form an array of full replacements, one for each control
      //
      for (int i=0; i<keyReplacements.length; i++) {
         //
         // get the replacement:
         // either the body is an expression starting with =
         // or it is a data field name
         //
         String controlValue = keyReplacements[i];
         // A body starting with "=" is evaluated by the current render stack's script engine.
         // String.valueOf turns a null result into "null".
         if (controlValue.startsWith("=")) {
            ScriptEngine se = RenderStack.current().getScriptEngine();
            Object obj = se.evaluate(controlValue);
            replacements[i] = String.valueOf(obj);
         }
         else {
            replacements[i] = cxt.getData().getString(controlValue);
         }
      }
      // Each replacement targets the full marker text, so every occurrence of a control is
      // replaced in one call.
      for (int i=0; i<replacements.length; i++) {
         txt = StringUtil.findAndReplace(txt, start + keyReplacements[i] + end, replacements[i]);
      }
      return txt;
   }
}
