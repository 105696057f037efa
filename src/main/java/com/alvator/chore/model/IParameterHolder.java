package com.alvator.chore.model;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A bean that keeps an ordered list of parameters (a job, a trigger, a report or target
 * reference, ...). The job engine reads the parameters of any holder the same way.
 */
public interface IParameterHolder
{
    public void addParameter(Parameter parameter);

    public void addParameter(int idx, Parameter parameter);

    public void addAllParameters(Collection<Parameter> collection);

    public int indexOfParameter(Parameter parameter);

    public void removeParameter(Parameter parameter);

    public void removeAllParameters(Collection collection);

    public void removeAllParameters();

    public Parameter getParameter(int idx);

    public int getParameterCount();

    /**
     * Returns the parameters in document order, disabled ones included.
     */
    public Iterator<Parameter> getParameterIterator();

    /**
     * Returns the live list of parameters.
     */
    public List<Parameter> getParameterList();

    public void setParameterList(List<Parameter> list);
}
