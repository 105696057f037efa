/*
 * Every IErrorHandler call, including progress updates, goes unchanged to the same-named method on
 * the IReportHost given at construction; messages are neither filtered nor stored here.
 */
package com.alvator.report2.runtime.impl;

import com.alvator.arch.IErrorHandler;
import com.alvator.report2.runtime.IReportHost;

/**
 * Forwards error handling to the report host.
 */
public class RuntimeErrorHandler implements IErrorHandler
{
   private IReportHost m_Host;

   /**
    * The host is kept as given; with a null host, each later call throws NullPointerException.
    */
   public RuntimeErrorHandler(IReportHost rh)
   {
      m_Host = rh;
   }

   public void error(String msg)
   {
      m_Host.error(msg);
   }

   public void userError(String msg)
   {
      m_Host.userError(msg);
   }

   public void warn(String msg)
   {
      m_Host.warn(msg);
   }

   public void info(String msg)
   {
      m_Host.info(msg);
   }

   public void error(String msg, Throwable t)
   {
      m_Host.error(msg, t);
   }

   public void setProgress(String s)
   {
      m_Host.setProgress(s);
   }

}
