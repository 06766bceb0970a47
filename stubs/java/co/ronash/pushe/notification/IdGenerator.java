package co.ronash.pushe.notification;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the Pushe SDK's (co.ronash.pushe) id source for notifications' pending intents.
 */
public final class IdGenerator {

    private static final AtomicInteger lastId = new AtomicInteger();

    private IdGenerator() {
    }

    /** A new id on every call. */
    public static int nextId() {
        return lastId.incrementAndGet();
    }
}
