package com.alvator.report2.raw.model;

/**
 * An element with scripts run around its rendering: a condition deciding whether it is
 * rendered, and scripts run before and after.
 */
public interface IRenderScriptHolder
{
    public Script getRenderIf();

    public void setRenderIf(Script renderIf);

    public Script getOnRenderBegin();

    public void setOnRenderBegin(Script onRenderBegin);

    public Script getOnRenderEnd();

    public void setOnRenderEnd(Script onRenderEnd);
}
