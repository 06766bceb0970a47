package co.ronash.pushe;

/**
 * Stand-in for the Pushe SDK's (co.ronash.pushe) table of hidden strings. It decodes nothing:
 * get hands its argument back unchanged.
 */
public final class Constants {

    private Constants() {
    }

    public static String get(String value) {
        return value;
    }
}
