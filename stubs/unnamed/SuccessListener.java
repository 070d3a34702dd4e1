// Stand-in for the Play services task success listener (not served here).
package unnamed;

public interface SuccessListener {
    void onSuccess(Object result);
}
