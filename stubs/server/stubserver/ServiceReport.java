// Operations of the client service report, part of the stand-in web service (see StubServer).
package stubserver;

final class ServiceReport {

    private ServiceReport() {
    }

    static void register(StubServer s) {
    }
}
