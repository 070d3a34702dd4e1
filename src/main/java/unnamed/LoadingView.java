package unnamed;

/** A screen that can cover itself with a loading overlay. */
public interface LoadingView {
    void showLoading();

    void hideLoading();
}
