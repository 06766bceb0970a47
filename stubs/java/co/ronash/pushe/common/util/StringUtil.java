package co.ronash.pushe.common.util;

/**
 * Stand-in for the Pushe SDK's (co.ronash.pushe) string helper.
 */
public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
