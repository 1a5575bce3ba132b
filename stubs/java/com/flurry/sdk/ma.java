// Stand-in for a class inside the Flurry SDK: only what FlurryAgent$3 reads.
package com.flurry.sdk;

public class ma {
    public static class a {
        public static final int f = 6;

        public static int[] a() {
            return new int[f];
        }
    }
}
