package com.alvator.adhoc.report

import com.alvator.mock.StandaloneMock

/**
 * Every engine instance builds a fresh StandaloneMock and discards it.
 */
class StandaloneReportEngine extends ReportEngine {
  new StandaloneMock() // constructed only for its side effects
}
