/*
 * Implements IErrorHandler by printing each message to standard output, prefixed with a label for
 * its kind; the variant taking a Throwable also prints the stack trace.
 */
package com.alvator.mock

import com.alvator.arch.IErrorHandler

object ErrorHandler extends IErrorHandler {
  def error(msg: String) = println("Error: " + msg)
  
  def userError(msg: String) = println("UserError: " + msg)
  
  def warn(msg: String) = println("Warn: " + msg)
  
  def info(msg: String) = println("Info: " + msg)
  
  def error(msg:String, t:Throwable):Unit = {
    println("Error: " + msg)
    t.printStackTrace
  }
  
  def setProgress(msg:String) = {
    println("Progress: " + msg)
  }
}
