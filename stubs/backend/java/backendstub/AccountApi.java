/*
 * Part of the stand-in for the app's backend (not part of the app): registration, SMS codes, password recovery, certification, regions and banks.
 */
package backendstub;

import java.util.Map;

final class AccountApi {
    private AccountApi() {
    }

    static void register(Map<String, BackendStub.Handler> r) {
    }
}
