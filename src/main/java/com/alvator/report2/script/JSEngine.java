/*
 * Wraps a JavaScriptEngine obtained when the wrapper is created and forwards bean declarations,
 * compilation, evaluation and scope-stack operations to it. Every method goes to that one engine,
 * so beans declared and scopes pushed here stay visible to later evaluations until they are
 * undeclared or popped. Both evaluate methods catch ScriptException, log it to the "JavaScript"
 * logger and return null.
 */
package com.alvator.report2.script;

import com.alvator.js.CompiledScript;
import com.alvator.js.JavaScriptEngine;
import com.alvator.js.ScriptException;

import org.apache.log4j.Logger;
import org.mozilla.javascript.Scriptable;

/**
 * This class is intended as a container for the JavaScriptEngine.
 */
public class JSEngine {

   public boolean isDebug() {
      return m_Debug;
   }
   
   public JavaScriptEngine getEngine() {
      return m_JavaScriptEngine;
   }
   
   public void declareBean(String name, Object bean) {
      m_JavaScriptEngine.declareBean(name, bean);
   }

   public void declareBean(String name, Object bean, Class<?> asInterface) {
      m_JavaScriptEngine.declareBean(name, bean, asInterface);
   }

   public void undeclareBean(String name) {
      m_JavaScriptEngine.undeclareBean(name);
   }
   
   public CompiledScript compile(String name, String source) {
      return m_JavaScriptEngine.compile(name, source);
   }
   
   /**
    * Runs the script against whatever scope is current at call time, so the result depends on
    * earlier pushScope calls. A null return may mean the script produced null or that it failed.
    */
   public Object evaluate(CompiledScript script) {
      try {
         return script.eval(m_JavaScriptEngine.getScope());
      }
      catch (ScriptException ex) {
         m_JSLog.error("JavaScript eval: " + ex);
         if (m_Debug) ex.printStackTrace();
         return null;
      }  
   }

   public Object evaluate(String name, String source) {
      try {
         return m_JavaScriptEngine.evaluate(name, source);
      }
      catch (ScriptException ex) {
         m_JSLog.error("JavaScript eval: " + ex);
         if (m_Debug) ex.printStackTrace();
         return null;
      }
   }

   public void pushScope(Object scope) {    
      // A Scriptable is pushed as it is; any other object is first converted by toScriptable.
      if (scope instanceof Scriptable) m_JavaScriptEngine.pushScope( (Scriptable)scope );
      else m_JavaScriptEngine.pushScope(m_JavaScriptEngine.toScriptable(scope));
   }

   public void pushScope() {
      m_JavaScriptEngine.pushScope();
   }

   public void popScope() {
      m_JavaScriptEngine.popScope();
   }

   public org.mozilla.javascript.Scriptable getScope() {
      return m_JavaScriptEngine.getScope();
   }

   /**
    * Logs the current scope and then each parent in turn, stopping after it has logged the first
    * null parent.
    */
   public void dumpScope() {
      org.mozilla.javascript.Scriptable s = m_JavaScriptEngine.getScope();
      m_Log.debug("dumpScope " + s);
      while (s != null) {
         s = s.getParentScope();
         m_Log.debug("dumpScope parent=" + s);
      }
   }

   // data members   
   private boolean m_Debug;
   private JavaScriptEngine m_JavaScriptEngine = JavaScriptEngine.getInstance();
   // static data members
   private static final Logger m_Log = Logger.getLogger(JSEngine.class);
   private static final Logger m_JSLog = Logger.getLogger("JavaScript");
}
