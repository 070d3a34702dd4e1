package unnamed;

import android.content.pm.ApplicationInfo;

import com.seltevex.android.sdk.proview.SeltevexProview;
import com.seltevex.android.sdk.proview.config.Environment;
import com.seltevex.candidate.engageapp.CandidateApplication;

import io.reactivex.functions.Consumer;
import kotlin.Pair;

/** Applies a picked build: the app's API client goes to its host, the SDK starts again in its environment. */
public final class BuildChangeConsumer implements Consumer<Pair<String, Environment>> {
    public static final BuildChangeConsumer INSTANCE = new BuildChangeConsumer();

    private BuildChangeConsumer() {
    }

    @Override
    public void accept(Pair<String, Environment> build) {
        CandidateApplication application = CandidateApplication.getInstance();
        CandidateApplication.appComponent().setBaseUrl("https://" + build.getFirst() + "/");
        SeltevexProview.init(application, (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0, build.getSecond());
    }
}
