package unnamed;

/**
 * Answers a call with no result.
 */
public interface cn {
    void a();

    void a(LoadError error);
}
