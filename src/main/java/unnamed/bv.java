package unnamed;

/**
 * A user to add to or remove from a group: a uid, b the nick in the group.
 */
public class bv {
    public final String a;
    public final String b;

    public bv(String uid, String nick) {
        this.a = uid;
        this.b = nick;
    }

    @Override
    public String toString() {
        return a + "/" + b;
    }
}
