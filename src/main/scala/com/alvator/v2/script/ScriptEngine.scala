package com.alvator.v2.script

import org.mozilla.javascript.{Context, Scriptable, ScriptableObject, Undefined}

/**
 * Runs JavaScript with Rhino.
 */
object ScriptEngine {

  /** A top-level scope with the standard objects and the given variables (Java objects wrapped). */
  def scope(vars: Map[String, Any]): Scriptable = withContext { cx =>
    val s = cx.initStandardObjects()
    for ((name, v) <- vars)
      ScriptableObject.putProperty(s, name, Context.javaToJS(v.asInstanceOf[AnyRef], s))
    s
  }

  /** A scope whose unknown names are looked up in env. */
  def scope(env: ScriptEnv): Scriptable = {
    val base = scope(Map.empty[String, Any])
    val s = new EnvScope(env)
    s.setParentScope(base)
    s
  }

  /** Evaluates js in scope and returns the result as a Java object (null for undefined). */
  def eval(scope: Scriptable)(js: String): AnyRef = withContext { cx =>
    cx.evaluateString(scope, js, "script", 1, null) match {
      case u if u == Undefined.instance => null
      case r => Context.jsToJava(r, classOf[AnyRef])
    }
  }

  private def withContext[T](body: Context => T): T = {
    val cx = Context.enter()
    try body(cx)
    finally Context.exit()
  }

  private class EnvScope(env: ScriptEnv) extends ScriptableObject {
    override def getClassName: String = "ScriptEnv"

    override def has(name: String, start: Scriptable): Boolean = env.isDefinedAt(name) || super.has(name, start)

    override def get(name: String, start: Scriptable): AnyRef =
      if (env.isDefinedAt(name)) env(name) else super.get(name, start)
  }
}
