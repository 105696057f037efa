package com.alvator.v2.monitor

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.{AtomicInteger, AtomicLong}

import scala.collection.JavaConverters._

/**
 * Keeps named monitors, each made on first use; the measures are kept in memory for the life of
 * the manager. Safe to use from many threads.
 */
class BasicMonitorManager {

  private val all = new ConcurrentHashMap[String, Monitor]()

  /** The monitor of the name, made on first use. */
  def monitor(name: String): Monitor = {
    val m = all.get(name)
    if (m != null) m
    else {
      val fresh = new Monitor(name)
      val old = all.putIfAbsent(name, fresh)
      if (old != null) old else fresh
    }
  }

  /** All monitors, sorted by name. */
  def monitors: List[Monitor] = all.values.asScala.toList.sortBy(_.name)
}

/**
 * The measures of one subject: counters of events, gauges of work in progress, and timers of
 * how long work takes. Each measure is made on first use.
 */
class Monitor(val name: String) {

  private val counterMap = new ConcurrentHashMap[String, Counter]()
  private val gaugeMap = new ConcurrentHashMap[String, Gauge]()
  private val timerMap = new ConcurrentHashMap[String, Timer]()

  private def get[T](map: ConcurrentHashMap[String, T], key: String, make: String => T): T = {
    val v = map.get(key)
    if (v != null) v
    else {
      val fresh = make(key)
      val old = map.putIfAbsent(key, fresh)
      if (old != null) old else fresh
    }
  }

  def counter(name: String): Counter = get(counterMap, name, new Counter(_))

  def gauge(name: String): Gauge = get(gaugeMap, name, new Gauge(_))

  def timer(name: String): Timer = get(timerMap, name, new Timer(_))

  def counters: List[Counter] = counterMap.values.asScala.toList.sortBy(_.name)

  def gauges: List[Gauge] = gaugeMap.values.asScala.toList.sortBy(_.name)

  def timers: List[Timer] = timerMap.values.asScala.toList.sortBy(_.name)
}

/** Counts events. */
class Counter(val name: String) {
  private val count = new AtomicLong()

  def increment(): Unit = count.incrementAndGet()

  def value: Long = count.get
}

/** Counts the runs now in progress, and remembers the highest such count. */
class Gauge(val name: String) {
  private val current = new AtomicInteger()
  private val highest = new AtomicInteger()

  /** Runs the code, counted as in progress until it ends (normally or not). */
  def run[T](code: => T): T = {
    val now = current.incrementAndGet()
    var h = highest.get
    while (now > h && !highest.compareAndSet(h, now)) h = highest.get
    try code finally current.decrementAndGet()
  }

  def value: Int = current.get

  def max: Int = highest.get
}

/** Times runs of code: their number, total, longest and mean duration. */
class Timer(val name: String) {
  private val runs = new AtomicLong()
  private val totalNanos = new AtomicLong()
  private val maxNanos = new AtomicLong()

  /** Runs the code and adds its duration, also when it throws. */
  def time[T](code: => T): T = {
    val start = System.nanoTime
    try code
    finally {
      val took = System.nanoTime - start
      runs.incrementAndGet()
      totalNanos.addAndGet(took)
      var m = maxNanos.get
      while (took > m && !maxNanos.compareAndSet(m, took)) m = maxNanos.get
    }
  }

  def count: Long = runs.get

  def totalMillis: Double = totalNanos.get / 1e6

  def maxMillis: Double = maxNanos.get / 1e6

  def meanMillis: Double = if (count == 0) 0.0 else totalMillis / count
}
