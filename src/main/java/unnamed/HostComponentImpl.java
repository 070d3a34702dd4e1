/*
 * Empty final implementation of HostComponent that adds no members.
 */
package unnamed;

public final class HostComponentImpl implements HostComponent {
}
