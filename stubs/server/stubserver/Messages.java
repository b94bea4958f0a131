// Operations of calls, SMS and e-mail, part of the stand-in web service (see StubServer).
package stubserver;

final class Messages {

    private Messages() {
    }

    static void register(StubServer s) {
    }
}
