/*
 * Replacement for the app's backend (stub server): the endpoints of issue 16's jobs, by path on any host.
 * Each answer is computed from the store and the request, in the shapes the app's call sites read.
 */
package stubserver;

import stubserver.StubServer.Request;

final class InviteRoutes implements Routes.Area {
    private final Routes routes;
    private final Store st;

    InviteRoutes(Routes routes, Store st) {
        this.routes = routes;
        this.st = st;
    }

    @Override
    public Object dispatch(String p, Request q) {
        switch (p) {
            default: return null;
        }
    }
}
