<?xml version="1.0" encoding="UTF-8"?>
<!--
  Shows the records of a data source (the XML that /tool/data and /data/* send) as an HTML table:
  the schema's columns as the header, one row per record.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:ds="http://www.alvator.com/DataSource" exclude-result-prefixes="ds">
  <xsl:output method="html" encoding="UTF-8"/>

  <xsl:template match="/ds:datasource">
    <html>
      <head>
        <title><xsl:value-of select="@name"/></title>
        <link rel="stylesheet" type="text/css" href="/style/table.css"/>
      </head>
      <body>
        <h1><xsl:value-of select="@name"/></h1>
        <table>
          <tr>
            <xsl:for-each select="ds:schema/ds:column">
              <th><xsl:value-of select="@name"/></th>
            </xsl:for-each>
          </tr>
          <xsl:for-each select="ds:data/ds:record">
            <tr>
              <xsl:for-each select="ds:field">
                <td><xsl:value-of select="."/></td>
              </xsl:for-each>
            </tr>
          </xsl:for-each>
        </table>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
