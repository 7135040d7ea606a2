package unnamed;

/**
 * A user to add to or remove from a group: the uid and the nick in the group.
 */
public class GroupUser {
    public final String uid;
    public final String nick;

    public GroupUser(String uid, String nick) {
        this.uid = uid;
        this.nick = nick;
    }

    @Override
    public String toString() {
        return uid + "/" + nick;
    }
}
