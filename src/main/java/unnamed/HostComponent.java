package unnamed;

/** The component of the host. */
public interface HostComponent {
}
