<?xml version="1.0" encoding="UTF-8"?>
<!--
  Turns the parameter prompt the server sends (pml:parameters, from ServletUtil.buildParameters)
  into an HTML form: one field per pml:parameter (a list for choices), the pml:data entries as
  hidden fields, posted back to the url the root names.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:pml="http://reports.example/Report/PML" exclude-result-prefixes="pml">
  <xsl:output method="html" encoding="UTF-8"/>

  <xsl:template match="/pml:parameters">
    <html>
      <head>
        <title><xsl:value-of select="@title"/></title>
        <link rel="stylesheet" type="text/css" href="/style/server.css"/>
      </head>
      <body>
        <div class="page">
          <h1><xsl:value-of select="@title"/></h1>
          <form action="{@url}">
            <xsl:attribute name="method">
              <xsl:choose>
                <xsl:when test="@method"><xsl:value-of select="@method"/></xsl:when>
                <xsl:otherwise>post</xsl:otherwise>
              </xsl:choose>
            </xsl:attribute>
            <table>
              <xsl:apply-templates select="pml:parameter"/>
            </table>
            <xsl:apply-templates select="pml:data"/>
            <input type="submit" value="OK"/>
          </form>
        </div>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="pml:parameter">
    <tr>
      <td><xsl:value-of select="@name"/></td>
      <td>
        <xsl:choose>
          <xsl:when test="@type = 'choice'">
            <select name="{@name}">
              <xsl:for-each select="pml:choice">
                <option value="{@name}">
                  <xsl:if test="@name = ../@default"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if>
                  <xsl:value-of select="@name"/>
                </option>
              </xsl:for-each>
            </select>
          </xsl:when>
          <xsl:otherwise>
            <input type="text" name="{@name}" value="{@default}"/>
            <xsl:if test="@format"><xsl:text> </xsl:text><xsl:value-of select="@format"/></xsl:if>
          </xsl:otherwise>
        </xsl:choose>
      </td>
    </tr>
  </xsl:template>

  <xsl:template match="pml:data">
    <input type="hidden" name="{@name}" value="{@value}"/>
  </xsl:template>
</xsl:stylesheet>
