package unnamed;

/**
 * Holds a job's list of handler nodes and always reports itself as not active.
 */
public final class InactiveJobHandle implements JobState {
  public final NodeCollection list;

  @Override
  public NodeCollection getList() {
    return this.list;
  }

  @Override
  public boolean isActive() {
    return false;
  }

  public InactiveJobHandle(NodeCollection list) {
    this.list = list;
  }
}
