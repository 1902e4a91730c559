/*
 * Part of the stand-in for the app's backend (not part of the app): my followed, subscribed, led, followed-invest and originated projects.
 */
package backendstub;

import java.util.Map;

final class MyProjectApi {
    private MyProjectApi() {
    }

    static void register(Map<String, BackendStub.Handler> r) {
    }
}
