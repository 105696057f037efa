package com.alvator.report2.raw.model;

/**
 * One step of a report's render sequence.
 */
public interface ISequenceStep
{
    /**
     * A copy of the step and everything it holds.
     */
    public ISequenceStep deepCopy();
}
