/*
 * Adapts a Glide Bitmap resource into a BitmapDrawable resource by pairing it with the app's
 * Resources. Size, initialization and recycling are all delegated to the wrapped bitmap resource,
 * so that resource keeps ownership of the bitmap's lifetime.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

public final class BitmapDrawableResource implements Resource<BitmapDrawable>, Initializable {
	public final Resources resources;
	public final Resource<Bitmap> bitmapResource;

	@Nullable
	public static Resource<BitmapDrawable> create(@NonNull Resources resources, @Nullable Resource<Bitmap> bitmapResource) {
		// A missing bitmap resource yields null instead of an exception, so a failed decode passes
		// straight through.
		if (bitmapResource == null) {
			return null;
		} else {
			return new BitmapDrawableResource(resources, bitmapResource);
		}
	}

	@Override
	@NonNull
	public BitmapDrawable get() {
		// Each call builds a new drawable, and every such drawable shares the one bitmap held by
		// the wrapped resource.
		return new BitmapDrawable(this.resources, this.bitmapResource.get());
	}

	@NonNull
	@Override
	public Class<BitmapDrawable> getResourceClass() {
		return BitmapDrawable.class;
	}

	@Override
	public int getSize() {
		return this.bitmapResource.getSize();
	}

	@Override
	public void initialize() {
		// Only wrapped resources that also implement Initializable are forwarded; any other kind
		// makes this a no-op.
		if (this.bitmapResource instanceof Initializable) {
			((Initializable) this.bitmapResource).initialize();
		}
	}

	@Override
	public void recycle() {
		this.bitmapResource.recycle();
	}

	public BitmapDrawableResource(@NonNull Resources resources, @NonNull Resource<Bitmap> bitmapResource) {
		// Both arguments are checked, so a null one fails here at construction rather than later
		// in get or getSize.
		Preconditions.checkNotNull(resources, "Argument must not be null");
		this.resources = resources;
		Preconditions.checkNotNull(bitmapResource, "Argument must not be null");
		this.bitmapResource = bitmapResource;
	}
}
