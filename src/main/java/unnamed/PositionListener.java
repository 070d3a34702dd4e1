/*
 * Callback told when an entry moves from one position to another.
 */
package unnamed;

public interface PositionListener {
    void onPositionChanged(int fromPosition, int toPosition);
}
