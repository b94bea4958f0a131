// Operations of research: sending, readership, attachments and the library, part of the stand-in web service (see StubServer).
package stubserver;

final class Research {

    private Research() {
    }

    static void register(StubServer s) {
    }
}
