/*
 * Holds a MySQL-style script as one string that drops and then recreates a date dimension table
 * with one row per calendar date. Each row carries that date in several text formats, plus its
 * day, week, month, quarter and year parts.
 */
package com.alvator.adhoc.cube

object Test_DateDimension {
  /**
   * The script holds two semicolon-separated statements, so whatever runs it must split them or
   * allow several statements per call. The DROP runs first so that the later IF NOT EXISTS cannot
   * keep an older table layout. A smallint unsigned date_key allows 65536 keys, about 179 years of
   * daily rows. UNIQUE(date) rejects a second row for the same day.
   */
  val table =
    """DROP TABLE IF EXISTS dim_date;
CREATE TABLE IF NOT EXISTS dim_date (
  date_key                smallint unsigned NOT NULL,
  date                    date              NOT NULL,
  date_short              char(12)          NOT NULL,
  date_medium             char(16)          NOT NULL,
  date_long               char(24)          NOT NULL,
  date_full               char(32)          NOT NULL,
  day_in_year             smallint unsigned NOT NULL,
  day_in_month            tinyint  unsigned NOT NULL,
  is_first_day_in_month   char(10)          NOT NULL,
  is_last_day_in_month    char(10)          NOT NULL,
  day_abbreviation        char(3)           NOT NULL,
  day_name                char(12)          NOT NULL,
  week_in_year            tinyint  unsigned NOT NULL,
  week_in_month           tinyint  unsigned NOT NULL,
  is_first_day_in_week    char(10)          NOT NULL,
  is_last_day_in_week     char(10)          NOT NULL,
  month_number            tinyint  unsigned NOT NULL,
  month_abbreviation      char(3)           NOT NULL,
  month_name              char(12)          NOT NULL,
  year2                   char(2)           NOT NULL,
  year4                   year              NOT NULL,
  quarter_name            char(2)           NOT NULL,
  quarter_number          tinyint           NOT NULL,
  year_quarter            char(7)           NOT NULL,
  year_month_number       char(7)           NOT NULL,
  year_month_abbreviation char(8)           NOT NULL,
  PRIMARY KEY(date_key),
  UNIQUE(date)
)
"""
}
