// Operations of events and meeting requests, part of the stand-in web service (see StubServer).
package stubserver;

final class Events {

    private Events() {
    }

    static void register(StubServer s) {
    }
}
