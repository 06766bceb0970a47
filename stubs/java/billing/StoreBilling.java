package billing;

import android.app.Activity;

/**
 * Stand-in for the app store's in-app billing service, which can't be had here. It reaches no
 * store and always answers unpaid; only a test's own call to setPaidForTest makes it answer paid.
 */
public final class StoreBilling {

    public interface PurchaseListener {
        void onPurchaseFinished(boolean paid);
    }

    private static boolean paid;

    /** For tests only: the answer the next purchases get. */
    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    public static void purchase(Activity activity, String sku, PurchaseListener listener) {
        listener.onPurchaseFinished(paid);
    }
}
