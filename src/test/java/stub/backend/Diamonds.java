package stub.backend;

/**
 * Test code only: puts diamonds (what a recharge would buy) on an account of the running backend stand-in. The
 * stand-in itself credits nothing: recharge is billing, and its orders stay unpaid.
 */
public final class Diamonds {
    private Diamonds() {
    }

    public static void credit(int uid, long diamonds) {
        Store store = BackendServer.store();
        synchronized (store) {
            Store.User u = store.users.get(uid);
            if (u == null) throw new IllegalArgumentException("no user " + uid);
            u.diamond += diamonds;
        }
    }
}
