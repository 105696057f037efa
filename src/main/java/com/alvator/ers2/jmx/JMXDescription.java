package com.alvator.ers2.jmx;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The description an mbean interface gives for itself or for one of its operations and attribute
 * accessors. {@link AnnotatedStandardMBean} shows it in the management information.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface JMXDescription {
    String value();
}
