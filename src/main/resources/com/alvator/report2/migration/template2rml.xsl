<?xml version="1.0" encoding="UTF-8"?>
<!--
  First step of migrating an old single-section .template file to an .rml report (ModelMigrator).
  The template's root element becomes the report's one section, its page setups move up to the
  report (with the data source the template names), and one section invocation renders that
  section. Every element is moved into the RML
  namespace with its attributes and text unchanged; the cleaners of report2.processor then rename
  and convert the old attributes (labels, fields, page setup, borders, scripts, groups, ...).
  No metadata is written, so the loaded report is migrated from version 1 (font sizes in points).
-->
<xsl:stylesheet version="1.0"
    xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:rml="http://www.alvator.com/ElixirReport/RML"
    exclude-result-prefixes="rml">

  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>

  <xsl:variable name="rml" select="'http://www.alvator.com/ElixirReport/RML'"/>

  <!-- the section name: the template's name, else "Main" -->
  <xsl:variable name="section-name">
    <xsl:choose>
      <xsl:when test="normalize-space(/*/@name) != ''"><xsl:value-of select="/*/@name"/></xsl:when>
      <xsl:otherwise>Main</xsl:otherwise>
    </xsl:choose>
  </xsl:variable>

  <!-- the page setup the section uses: the first page setup's name, else "Default" -->
  <xsl:variable name="page-setup-name">
    <xsl:choose>
      <xsl:when test="normalize-space(/*/*[local-name() = 'page-setup'][1]/@name) != ''">
        <xsl:value-of select="/*/*[local-name() = 'page-setup'][1]/@name"/>
      </xsl:when>
      <xsl:otherwise>Default</xsl:otherwise>
    </xsl:choose>
  </xsl:variable>

  <xsl:template match="/">
    <xsl:apply-templates select="*" mode="root"/>
  </xsl:template>

  <!-- A root that is already a report is only moved into the RML namespace. -->
  <xsl:template match="*[local-name() = 'report']" mode="root">
    <xsl:apply-templates select="."/>
  </xsl:template>

  <xsl:template match="*" mode="root">
    <xsl:element name="report" namespace="{$rml}">
      <xsl:copy-of select="@locale"/>
      <xsl:for-each select="*[local-name() = 'page-setup']">
        <xsl:element name="page-setup" namespace="{$rml}">
          <xsl:copy-of select="@*"/>
          <xsl:if test="position() = 1 and normalize-space(@name) = ''">
            <xsl:attribute name="name"><xsl:value-of select="$page-setup-name"/></xsl:attribute>
          </xsl:if>
          <xsl:apply-templates select="node()"/>
        </xsl:element>
      </xsl:for-each>
      <xsl:if test="normalize-space(@data-source) != ''">
        <xsl:element name="datasource" namespace="{$rml}">
          <xsl:attribute name="name"><xsl:value-of select="@data-source"/></xsl:attribute>
          <xsl:attribute name="datasource-name"><xsl:value-of select="@data-source"/></xsl:attribute>
        </xsl:element>
      </xsl:if>
      <xsl:element name="section" namespace="{$rml}">
        <xsl:copy-of select="@*[local-name() != 'locale']"/>
        <xsl:attribute name="name"><xsl:value-of select="$section-name"/></xsl:attribute>
        <xsl:if test="*[local-name() = 'page-setup']">
          <xsl:attribute name="page-setup-ref"><xsl:value-of select="$page-setup-name"/></xsl:attribute>
        </xsl:if>
        <xsl:apply-templates select="node()[not(self::*[local-name() = 'page-setup'])]"/>
      </xsl:element>
      <xsl:element name="section-invocation" namespace="{$rml}">
        <xsl:attribute name="section"><xsl:value-of select="$section-name"/></xsl:attribute>
        <xsl:if test="normalize-space(@data-source) != ''">
          <xsl:attribute name="data-source"><xsl:value-of select="@data-source"/></xsl:attribute>
        </xsl:if>
        <xsl:attribute name="enabled">Yes</xsl:attribute>
      </xsl:element>
    </xsl:element>
  </xsl:template>

  <!-- a field without a running-sum attribute does not keep a running sum -->
  <xsl:template match="*[local-name() = 'field']">
    <xsl:element name="field" namespace="{$rml}">
      <xsl:if test="not(@running-sum)">
        <xsl:attribute name="running-sum">No</xsl:attribute>
      </xsl:if>
      <xsl:copy-of select="@*"/>
      <xsl:apply-templates select="node()"/>
    </xsl:element>
  </xsl:template>

  <!-- every other element: same name and content, in the RML namespace -->
  <xsl:template match="*">
    <xsl:element name="{local-name()}" namespace="{$rml}">
      <xsl:copy-of select="@*"/>
      <xsl:apply-templates select="node()"/>
    </xsl:element>
  </xsl:template>

  <xsl:template match="text() | comment() | processing-instruction()">
    <xsl:copy/>
  </xsl:template>

</xsl:stylesheet>
