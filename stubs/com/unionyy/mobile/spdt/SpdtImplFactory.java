package com.unionyy.mobile.spdt;

/**
 * Stand-in for the SPDT runtime's factory type: makes the implementation of an expected interface.
 */
public interface SpdtImplFactory<T> {
    T create();
}
