/*
 * Shared provider whose get returns the current Constants.value on each call.
 */
package unnamed;

import javax.inject.Provider;

public final class IntProvider implements Provider<Integer> {
	public static final IntProvider INSTANCE = new IntProvider();

	@Override
	public Integer get() {
		return Constants.value;
	}
}
