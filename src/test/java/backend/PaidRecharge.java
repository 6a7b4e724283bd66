package backend;

/**
 * Test-only: a recharge paid through a billing provider. The server replacement keeps every
 * WeChat and Alipay payment unpaid; only a test may put money on a user's balance this way.
 */
public final class PaidRecharge {

    private PaidRecharge() {
    }

    public static void credit(ConnectServer server, String phone, double amount) {
        synchronized (server) {
            server.book(server.first("user", u -> ConnectServer.eq(u.get("mobile"), phone)), amount, "充值", null);
        }
    }
}
