// Operations of mandates and meetings, part of the stand-in web service (see StubServer).
package stubserver;

final class Mandates {

    private Mandates() {
    }

    static void register(StubServer s) {
    }
}
