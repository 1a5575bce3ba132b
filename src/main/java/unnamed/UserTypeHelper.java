package unnamed;

import java.util.Locale;

public class UserTypeHelper {
    /**
     * The user type as the config request sends it: trimmed and lower case, "" for none.
     */
    public static String toParam(String userType) {
        return userType == null ? "" : userType.trim().toLowerCase(Locale.US);
    }
}
