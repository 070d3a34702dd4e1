/*
 * Empty final implementation of ScreenComponent that adds no members.
 */
package unnamed;

public final class ScreenComponentImpl implements ScreenComponent {
}
