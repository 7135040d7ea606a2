package unnamed;

/**
 * Answers a sign-in or sign-out.
 */
public interface bm {
    void a();

    void a(LoadError error);
}
