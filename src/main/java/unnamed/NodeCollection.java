package unnamed;

/** The head of a job's list of handler nodes. */
public class NodeCollection extends LinkedNode {
}
