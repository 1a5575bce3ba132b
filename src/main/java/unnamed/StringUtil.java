package unnamed;

public class StringUtil {

  /** return true if both strings are null or equal. */
  public static boolean isSame(String a, String b) {
    return a == null ? b == null : a.equals(b);
  }
}
