/*
 * Task continuation that ignores the finished task and returns an unmodifiable list copied from
 * the stored collection, so later changes to that collection don't appear in the result.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public final class CollectionTaskContinuation implements TaskContinuation {
   public final Collection collection;

   public CollectionTaskContinuation(Collection collection) {
      this.collection = collection;
   }

    @Override
   public final Object then(@NonNull ResultTask task) throws Exception {
      ArrayList list = new ArrayList();
      list.addAll(this.collection);
      return Collections.unmodifiableList(list);
   }
}
