/**
 * Receives what the SMS session brings back: the bought pack and the ranking.
 */
public interface PathSet {
    /**
     * Names the bundled pack resource that a "res" reply unlocks.
     */
    String getPath();

    /**
     * Called once the pack is read after a paid purchase.
     */
    void load();

    /**
     * Called with the ranking table of a "rnk" reply.
     */
    void load(int header, Utils[] entries);
}
