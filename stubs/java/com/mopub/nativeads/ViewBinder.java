// Stand-in for MoPub's ViewBinder (a native ad layout): the type only, as no MoPub platform is built.
package com.mopub.nativeads;

public class ViewBinder {
}
