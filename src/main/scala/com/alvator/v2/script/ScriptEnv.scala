package com.alvator.v2.script

/**
 * Named text values a script or template can refer to, such as the fields of the current record.
 */
trait ScriptEnv extends PartialFunction[String, String]
