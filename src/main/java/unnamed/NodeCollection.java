package unnamed;

import kotlinx.coroutines.internal.LockFreeLinkedListHead;

/** The head of a job's list of handler nodes. */
public class NodeCollection extends LockFreeLinkedListHead {
}
