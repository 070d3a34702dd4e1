package unnamed;

/**
 * Holds a job node collection and always reports itself as not active.
 */
public final class InactiveJobHandle implements JobState {
  public final NodeCollection job;

  @Override
  public NodeCollection getJob() {
    return this.job;
  }

  @Override
  public String toString() {
    return super.toString();
  }

  @Override
  public boolean isActive() {
    return false;
  }

  public InactiveJobHandle(NodeCollection job) {
    this.job = job;
  }
}
