/*
 * Part of the stand-in for the app's backend (not part of the app): passwords, bound phone and e-mail, security settings.
 */
package backendstub;

import java.util.Map;

final class SecurityApi {
    private SecurityApi() {
    }

    static void register(Map<String, BackendStub.Handler> r) {
    }
}
