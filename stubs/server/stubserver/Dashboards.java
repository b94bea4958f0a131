// Operations of the dashboards, their drill-downs and the activity wall, part of the stand-in web service (see StubServer).
package stubserver;

final class Dashboards {

    private Dashboards() {
    }

    static void register(StubServer s) {
    }
}
