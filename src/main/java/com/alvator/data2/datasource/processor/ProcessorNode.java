package com.alvator.data2.datasource.processor;

/**
 * The settings of one processing step of a data flow. The type names the processor registered in
 * ProcessorRegistry that carries it out; the settings are the step's settings as text (saved with
 * the diagram, from which the processor rebuilds the step).
 */
public interface ProcessorNode {

	public String getProcessorType();

	public String getSettings();
}
