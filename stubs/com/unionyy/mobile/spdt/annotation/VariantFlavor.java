package com.unionyy.mobile.spdt.annotation;

/**
 * Stand-in for the SPDT flavor VariantFlavor: the app sets an instance with SpdtRuntime.setFlavor.
 */
public class VariantFlavor {
}
