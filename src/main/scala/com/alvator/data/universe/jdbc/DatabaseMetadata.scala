package com.alvator.data.universe.jdbc

/**
 * What SQL generation needs to know of a database: how it quotes identifiers.
 */
class DatabaseMetadata(val quoteString: String) {

  /** The name quoted as an identifier, with quote characters inside it doubled. */
  def quote(name: String): String =
    if (quoteString.isEmpty) name
    else quoteString + name.replace(quoteString, quoteString + quoteString) + quoteString
}

object DatabaseMetadata {

  /** The quoting of the connected database; a database without identifier quoting gives none. */
  def apply(md: java.sql.DatabaseMetaData): DatabaseMetadata = {
    val q = Option(md.getIdentifierQuoteString).map(_.trim).getOrElse("")
    new DatabaseMetadata(q)
  }
}
