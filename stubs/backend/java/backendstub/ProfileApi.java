/*
 * Part of the stand-in for the app's backend (not part of the app): profile, avatar upload, investor information, invitations.
 */
package backendstub;

import java.util.Map;

final class ProfileApi {
    private ProfileApi() {
    }

    static void register(Map<String, BackendStub.Handler> r) {
    }
}
