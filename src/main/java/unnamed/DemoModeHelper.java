package unnamed;

import com.seltevex.android.sdk.proview.config.Environment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;

/**
 * The demo switch's channels: the code screen publishes the picked API host and SDK environment on
 * the two emitters; buildChanges pairs them up for BuildChangeConsumer.
 */
public final class DemoModeHelper {
    public static ObservableEmitter<String> hostEmitter;
    public static ObservableEmitter<Environment> environmentEmitter;
    public static final Lazy<Observable<Pair<String, Environment>>> buildChanges = LazyKt.lazy(() -> Observable.zip(
            Observable.<String>create(emitter -> hostEmitter = emitter),
            Observable.<Environment>create(emitter -> environmentEmitter = emitter),
            Pair::new));

    private DemoModeHelper() {
    }
}
