package com.unionyy.mobile.spdt.annotation;

/**
 * Stand-in for the SPDT annotation SpdtActual: the flavor an implementation is for, any flavor by default.
 */
public @interface SpdtActual {
    Class<?> flavor() default Object.class;
}
