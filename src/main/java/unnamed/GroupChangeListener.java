/*
 * Callbacks for changes to groups. Attribute changes arrive as the changed groups in Chat form,
 * while dismissal and being kicked arrive as conversation ids only.
 */
package unnamed;

import java.util.List;

/**
 * Hears the changes to the signed-in user's groups.
 */
public interface GroupChangeListener {
    void OnTitleChanged(List<Chat> changed);

    void OnIconChanged(List<Chat> changed);

    void OnGroupSilencedStatusChanged(List<Chat> changed);

    void OnGroupSilencedEndtimeChanged(List<Chat> changed);

    void OnMemberCountChanged(List<Chat> changed);

    void OnGroupSilenceAllChanged(List<Chat> changed);

    void OnOwnerChanged(List<Chat> changed);

    void OnGroupAdminChanged(List<Chat> changed);

    void OnDismissed(List<String> cids);

    void OnKicked(List<String> cids);
}
