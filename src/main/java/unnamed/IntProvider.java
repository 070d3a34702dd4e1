package unnamed;

import javax.inject.Provider;

/**
 * Always supplies the boxed Integer 4, and INSTANCE is the shared instance.
 */
public final class IntProvider implements Provider {
	public static final IntProvider INSTANCE = new IntProvider();

	@Override
	public Object get() {
		// The value read here is unused
		int value = Constants.value;
		return 4;
	}
}
