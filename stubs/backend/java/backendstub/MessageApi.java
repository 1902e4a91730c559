/*
 * Part of the stand-in for the app's backend (not part of the app): news, private letters and chat, investors.
 */
package backendstub;

import java.util.Map;

final class MessageApi {
    private MessageApi() {
    }

    static void register(Map<String, BackendStub.Handler> r) {
    }
}
