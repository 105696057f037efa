/*
 * Runs blocks on a shared pool of four scheduled threads, which is created on first use.
 */
package com.alvator.v2.core

import java.util.concurrent.{ScheduledFuture, ScheduledThreadPoolExecutor, TimeUnit}

/**
 * Simple thread execution tool.
 */
object ThreadPoolExecutor {
  lazy val executor = new ScheduledThreadPoolExecutor(4)

  def execute(f: => Unit): Unit = executor.execute(runnable(f))

  def repeat(f: => Unit, secs: Int): ScheduledFuture[_] =
    // The first run starts at once and then repeats every secs seconds until the returned future
    // is cancelled.
    executor.scheduleAtFixedRate(runnable(f), 0, secs, TimeUnit.SECONDS)

  private def runnable(f: => Unit): Runnable =
    new Runnable {
      override def run(): Unit = f
    }
}
