/*
 * Chooses the CrashUploadVersion implementation for the flavor that SpdtRuntime reports at run
 * time. Fixed and variant flavors get their own classes, and any other flavor gets the default
 * one.
 */
package com.yy.mobile.crash;

import com.unionyy.mobile.spdt.annotation.SpdtKeep;
import com.unionyy.mobile.spdt.annotation.VariantFlavor;
import com.unionyy.mobile.spdt.annotation.FixedFlavor;
import com.unionyy.mobile.spdt.SpdtRuntime;
import com.unionyy.mobile.spdt.SpdtImplFactory;

import org.jetbrains.annotations.Nullable;

@SpdtKeep
public final class CrashSdk$CrashUploadVersion$$SpdtFactory implements SpdtImplFactory<CrashSdk.CrashUploadVersion> {

  public CrashSdk$CrashUploadVersion$$SpdtFactory() { }

  @Override
  @Nullable
  public final CrashSdk.CrashUploadVersion create() {
    Class<?> variant = SpdtRuntime.getFlavor().getClass();
    // The check compares exact classes, so a subclass of either flavor falls through to the
    // default implementation.
    if (variant == FixedFlavor.class) {
      return new CrashSdk.FixedCrashUploadVersion();
    }
    if (variant == VariantFlavor.class) {
      return new CrashSdk.VariantCrashUploadVersion();
    }
    return new CrashSdk.DefaultCrashUploadVersion();
  }
}
