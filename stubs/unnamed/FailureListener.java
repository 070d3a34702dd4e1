// Stand-in for the Play services task failure listener (not served here).
package unnamed;

public interface FailureListener {
    void onFailure(Exception e);
}
