package com.alvator.chart2.ui;

/**
 * Wizard page for candlestick (open-high-low-close) charts; the same tabs as the high-low page.
 */
public class CandlestickPage extends HighLowPage
{
    public static final String NAME = "Candlestick"; //$NON-NLS-1$

    public CandlestickPage()
    {
        super(NAME);
        setTitle(Messages.getString("CandlestickPage.TITLE")); //$NON-NLS-1$
    }

    public String getChartTypeName()
    {
        return Messages.getString("CandlestickPage.CANDLESTICK"); //$NON-NLS-1$
    }
}
