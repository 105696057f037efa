/*
 * Evaluates report scripts by language, sending JavaScript to a JSEngine and returning null for
 * any other language. Text expressions lose a leading marker before evaluation. Script model
 * objects are compiled once and cached on the object unless the engine is in debug mode. The
 * define, undefine and scope methods pass straight through, so each push must be paired with a pop
 * on the same engine.
 */
package com.alvator.report2.script;

import com.alvator.js.CompiledScript;
import com.alvator.report2.raw.model.Script;

/**
 * This class is responsible for executing user-provided scripts in
 * the context of a report.
 */
public class ScriptEngine {
   
   public static final String JAVASCRIPT = "javascript";
   public static final String JAVASCRIPT_PREFIX = "=" + JAVASCRIPT + ":";
      
   public ScriptEngine(JSEngine js) {
      m_JSEngine = js;
   }
   
   /**
    * Only "javascript" is acted on and any other language is ignored; a null language throws
    * NullPointerException.
    */
   public void define(String language, String name, Object value) {
      if (language.equals(JAVASCRIPT)) m_JSEngine.declareBean(name, value);
   }

   public void undefine(String language, String name) {
      if (language.equals(JAVASCRIPT)) m_JSEngine.undeclareBean(name);
   }

   /**
    * Examples: "  =javascript:a+1 " becomes "a+1", "=a+1" becomes "a+1", and "a+1" is used
    * unchanged. Every form runs as JavaScript under the name "evaluate".
    */
   public Object evaluate(String script) {
      script = script.trim();
      if (script.startsWith(JAVASCRIPT_PREFIX)) {
         script = script.substring(JAVASCRIPT_PREFIX.length());
         return evaluate(JAVASCRIPT, "evaluate", script);      
      }
      else if (script.startsWith("=")) {
         script = script.substring(1);
         return evaluate(JAVASCRIPT, "evaluate", script);      
      }
      else {
         return evaluate(JAVASCRIPT, "evaluate", script);
      }
   }
   
   public Object evaluate(Script script) {
      String lang = script.getLanguage();
      // normally return compiled
      if (m_JSEngine.isDebug() == false) {
         if (JAVASCRIPT.equals(lang)) {
            CompiledScript cs = script.getCompiledScript();
            if (cs == null) {
               cs = m_JSEngine.compile("report script", script.getText());
               script.setCompiledScript(cs);
            }
            return m_JSEngine.evaluate(cs);
         }
         else {
            String text = script.getText();
            return evaluate(lang, "report script", text); 
         }
      }
      else return evaluate(lang, script.getTagName(), script.getText());
   }
   
   public Object evaluate(String language, String name, String script) {
      Object retval = null;
      if (JAVASCRIPT.equals(language)) {
         retval = m_JSEngine.evaluate(name, script);
      }
      return retval;
   }

   /**
    * Push a new evaluation scope.
    */
   public void pushScope() {
      m_JSEngine.pushScope();
   }

   /**
    * Pop the current evaluation scope.
    */
   public void popScope() {
      m_JSEngine.popScope();
   }
   
   /**
    * Push the given object as a JavaScript scope.
    */
   public void pushJSScope(Object obj) {
      m_JSEngine.pushScope(obj);      
   }
   
   public void popJSScope() {
      m_JSEngine.popScope();
   }

   public void dumpScope() {
      m_JSEngine.dumpScope();
   }
   
   // data members
   private JSEngine m_JSEngine;   
}
