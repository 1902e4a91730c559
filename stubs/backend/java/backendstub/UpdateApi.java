/*
 * Part of the stand-in for the app's backend (not part of the app): app version check and the APK download.
 */
package backendstub;

import java.util.Map;

final class UpdateApi {
    private UpdateApi() {
    }

    static void register(Map<String, BackendStub.Handler> r) {
    }
}
