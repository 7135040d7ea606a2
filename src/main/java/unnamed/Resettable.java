/*
 * Lifecycle that can additionally be reset through reset().
 */
package unnamed;

public interface Resettable extends Lifecycle {
    /**
     * 重置
     */
    void reset();
}
