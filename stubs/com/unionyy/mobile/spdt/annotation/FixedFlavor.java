package com.unionyy.mobile.spdt.annotation;

/**
 * Stand-in for the SPDT flavor FixedFlavor: the app sets an instance with SpdtRuntime.setFlavor.
 */
public class FixedFlavor {
}
