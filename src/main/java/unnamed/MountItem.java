package unnamed;

/** One change to apply to the mounted views. */
public interface MountItem {
}
