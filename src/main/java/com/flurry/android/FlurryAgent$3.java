package com.flurry.android;

import com.flurry.sdk.ma;

final class FlurryAgent$3
{
  // Lookup table used to switch over ma.a values
  static final int[] switchMap = new int[ma.a.a().length];
  
  static
  {
    // A missing field leaves the slot at zero.
    try
    {
      // f counts from one, so subtract one for its slot.
      switchMap[ma.a.f - 1] = 1;
    }
    catch (NoSuchFieldError localNoSuchFieldError) {}
  }
}
