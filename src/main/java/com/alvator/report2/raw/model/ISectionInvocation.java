package com.alvator.report2.raw.model;

/**
 * Something that renders a section of a report (possibly another report) with a data source
 * and parameters: a sequence step of a report or a sub-report element.
 */
public interface ISectionInvocation
{
    public String getReportName();

    public void setReportName(String reportName);

    public String getSectionName();

    public void setSectionName(String sectionName);

    public String getDataSourceName();

    public void setDataSourceName(String dataSourceName);

    public void addParameter(Parameter parameter);

    public Parameter getParameter(int idx);

    public int getParameterCount();

    public void removeAllParameters();
}
