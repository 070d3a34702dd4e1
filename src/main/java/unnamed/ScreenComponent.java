package unnamed;

/** The component of a screen. */
public interface ScreenComponent {
}
