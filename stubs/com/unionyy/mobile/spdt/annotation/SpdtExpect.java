package com.unionyy.mobile.spdt.annotation;

/**
 * Stand-in for the SPDT annotation SpdtExpect; SPDT's code generation is not rebuilt, its factories are in the source.
 */
public @interface SpdtExpect {
}
