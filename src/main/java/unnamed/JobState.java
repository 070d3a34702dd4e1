package unnamed;

/** A state of a job that has not completed: its handler nodes and whether it is active. */
public interface JobState {
    NodeCollection getList();

    boolean isActive();
}
