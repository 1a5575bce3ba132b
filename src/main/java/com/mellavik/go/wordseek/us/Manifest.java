/*
 * Holds a permission name as a string constant for code.
 */
package com.mellavik.go.wordseek.us;

public final class Manifest {

  public static final class permission {

    public static final String C2D_MESSAGE = "com.fillword.cross.wordmind.en.permission.C2D_MESSAGE";
  }
}
