/*
 * A read-only view of a media entry: its title, kind code and duration.
 */
package unnamed;

public interface MediaItem {
    String getTitle();
    int getKind();
    long getDuration();
}
