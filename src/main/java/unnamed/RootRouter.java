package unnamed;

/** Points at the current navigator: the presenter during verification, then the session's screen. */
public final class RootRouter {
    public Navigator currentNavigator;
}
