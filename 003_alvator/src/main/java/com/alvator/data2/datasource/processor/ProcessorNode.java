package com.alvator.data2.datasource.processor;

/**
 * The settings of one processing step of a data flow. The type names the processor registered in
 * ProcessorRegistry that carries it out.
 */
public interface ProcessorNode {

	public String getProcessorType();
}
