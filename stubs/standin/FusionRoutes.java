package standin;

import static standin.StandInServer.put;

import org.json.JSONObject;

import standin.StandInServer.Order;

/**
 * Stand-in server, fusion family: the fusion pay order. Its envelope counts code 0 as success.
 */
final class FusionRoutes {

    private FusionRoutes() {
    }

    /**
     * Form fields: "amount" in yuan (required, above 0) and "ext" (echoed back); every field is
     * kept with the order. data {orderId, notifyUrl, ext}; the order stays unpaid.
     */
    static void register(StandInServer s) {
        s.route("/api/pay/order", r -> {
            double amount;
            try {
                amount = Double.parseDouble(r.p("amount"));
            } catch (NumberFormatException e) {
                amount = 0;
            }
            if (!(amount > 0)) {
                return StandInServer.fail(1, "订单金额不正确");
            }
            Order o = PayRoutes.newOrder(s, r, "fusion", r.p("mem_id"));
            return StandInServer.json(put(new JSONObject(), "code", 0, "msg", "ok", "data", put(new JSONObject(),
                    "orderId", o.id, "notifyUrl", s.baseUrl() + "/api/pay/notify", "ext", r.p("ext"))));
        });
    }
}
