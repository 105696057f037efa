package com.alvator.v2.param

import com.alvator.v2.script.ScriptEngine
import com.alvator.v2.script.ScriptEnv

/**
 * Text with "${...}" references (see Substitution). Besides parameters, "${@field}" refers to a
 * record field and "${=expression}" to a JavaScript expression; both are only resolved when a
 * ScriptEnv is given, and the expression can use the fields by name.
 */
case class Template(value: String) {

  def extractParameters(): List[Parameter] = Substitution.extractParameters(value)

  def substitute(params: PartialFunction[String, String]): String = Substitution.substitute(value)(params)

  def substitute(params: PartialFunction[String, String], env: ScriptEnv): String =
    Substitution.replace(value) { r =>
      if (r.name.startsWith("@")) {
        val field = r.name.substring(1)
        if (env.isDefinedAt(field)) Option(env(field)) else None
      } else if (r.name.startsWith("=")) {
        Some(scriptText(ScriptEngine.eval(ScriptEngine.scope(env))(r.body.substring(1))))
      } else {
        if (params.isDefinedAt(r.name)) Option(params(r.name)) else None
      }
    }

  /** As substitute(params, env); without an env only parameters are resolved. */
  def substitute(params: PartialFunction[String, String], env: Option[ScriptEnv]): String =
    env.map(substitute(params, _)).getOrElse(substitute(params))

  /** A script result as text; whole numbers are written without a fraction. */
  private def scriptText(result: AnyRef): String = result match {
    case d: java.lang.Double if !d.isInfinite && d.doubleValue == math.rint(d.doubleValue) &&
      math.abs(d.doubleValue) < 1e15 => d.longValue.toString
    case other => String.valueOf(other)
  }
}
