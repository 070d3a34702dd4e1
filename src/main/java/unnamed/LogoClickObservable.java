package unnamed;

import android.view.View;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposables;

/** The clicks on a view (the code screen's logo), one item each. */
public final class LogoClickObservable extends Observable<Object> {
    private final View view;

    public LogoClickObservable(View view) {
        this.view = view;
    }

    @Override
    protected void subscribeActual(Observer<? super Object> observer) {
        observer.onSubscribe(Disposables.fromAction(() -> view.setOnClickListener(null)));
        view.setOnClickListener(clicked -> observer.onNext(clicked));
    }
}
