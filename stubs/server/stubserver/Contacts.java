// Operations of contacts, contact lists, action lists, clients, corporates and search, part of the stand-in web service (see StubServer).
package stubserver;

final class Contacts {

    private Contacts() {
    }

    static void register(StubServer s) {
    }
}
