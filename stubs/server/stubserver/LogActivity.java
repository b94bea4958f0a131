// Operations of the Log Activity form, part of the stand-in web service (see StubServer).
package stubserver;

final class LogActivity {

    private LogActivity() {
    }

    static void register(StubServer s) {
    }
}
