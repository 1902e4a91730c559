/*
 * Part of the stand-in for the app's backend (not part of the app): bank cards, recharge, withdrawal and their records.
 */
package backendstub;

import java.util.Map;

final class MoneyApi {
    private MoneyApi() {
    }

    static void register(Map<String, BackendStub.Handler> r) {
    }
}
