/*
 * Loads http and https Uris as InputStreams by converting each Uri to a StringUrl built from its
 * full string form. It then delegates to a StringUrl-to-InputStream loader. The nested Factory
 * takes that delegate from the registry when building the loader.
 */
package unnamed;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class HttpUriLoader implements ModelLoader<Uri, InputStream> {
	public static final Set<String> schemes =
			Collections.unmodifiableSet(
					new HashSet<>(Arrays.asList("http", "https")));
	public final ModelLoader<StringUrl, InputStream> loader;

	@Override
	public boolean handles(@NonNull Uri uri) {
		// The scheme match is case-sensitive, and a null scheme is never in the set, so such Uris
		// are not handled.
		return schemes.contains(uri.getScheme());
	}

	@Override
	public LoadData<InputStream> buildLoadData(@NonNull Uri uri, int width, int height, @NonNull Options options) {
		return loader.buildLoadData(new StringUrl(uri.toString()), width, height, options);
	}

	public static class Factory implements ModelLoaderFactory<Uri, InputStream> {
		@Override
		@NonNull
		public ModelLoader<Uri, InputStream> build(LoaderRegistry registry) {
			return new HttpUriLoader(registry.build(StringUrl.class, InputStream.class));
		}
	}


	public HttpUriLoader(ModelLoader<StringUrl, InputStream> loader) {
		this.loader = loader;
	}
}
