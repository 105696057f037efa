package com.alvator.v2.monitor

import scala.xml.Elem

/**
 * Shows the monitors of a manager as an HTML page: per monitor, a table of its counters, gauges
 * and timers (times in milliseconds).
 */
object HTMLFormat {

  def format(manager: BasicMonitorManager): Elem =
    <html>
      <head><title>Monitors</title></head>
      <body>
        <h1>Monitors</h1>
        {manager.monitors.map(format)}
      </body>
    </html>

  def format(monitor: Monitor): Elem =
    <div class="monitor">
      <h2>{monitor.name}</h2>
      <table border="1" cellspacing="0" cellpadding="3">
        <tr><th>Measure</th><th>Name</th><th>Count</th><th>Current</th><th>Max</th><th>Total ms</th><th>Mean ms</th><th>Max ms</th></tr>
        {monitor.counters.map(c =>
          <tr><td>counter</td><td>{c.name}</td><td>{c.value}</td><td/><td/><td/><td/><td/></tr>)}
        {monitor.gauges.map(g =>
          <tr><td>gauge</td><td>{g.name}</td><td/><td>{g.value}</td><td>{g.max}</td><td/><td/><td/></tr>)}
        {monitor.timers.map(t =>
          <tr><td>timer</td><td>{t.name}</td><td>{t.count}</td><td/><td/><td>{ms(t.totalMillis)}</td><td>{ms(t.meanMillis)}</td><td>{ms(t.maxMillis)}</td></tr>)}
      </table>
    </div>

  private def ms(d: Double): String = f"$d%.1f"
}
