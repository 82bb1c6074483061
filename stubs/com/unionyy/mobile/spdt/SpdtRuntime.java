package com.unionyy.mobile.spdt;

/**
 * Stand-in for the SPDT runtime: holds the app's flavor and finds the factory of an expected interface.
 */
public final class SpdtRuntime {
    private static Object flavor = new Object();

    public static void setFlavor(Object appFlavor) {
        flavor = appFlavor;
    }

    public static Object getFlavor() {
        return flavor;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getImpl(Class<T> expect) {
        try {
            Class<?> factory = Class.forName(expect.getName() + "$$SpdtFactory", true, expect.getClassLoader());
            return ((SpdtImplFactory<T>) factory.getDeclaredConstructor().newInstance()).create();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no SPDT factory for " + expect.getName(), e);
        }
    }
}
