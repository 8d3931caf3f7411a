/*
 * Part of the engine stand-in: tells Robolectric about ShadowMainView, so that its @Resetter
 * clears the engine between tests (Robolectric resets only the shadows that a provider names).
 */
package engine;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

public class EngineShadowProvider implements ShadowProvider {

	@Override
	public void reset(ClassTracker classTracker) {
		ShadowMainView.resetEngine();
	}

	@Override
	public String[] getProvidedPackageNames() {
		return new String[] { "common" };
	}

	@Override
	public Collection<Map.Entry<String, String>> getShadows() {
		return Collections.<Map.Entry<String, String>>singletonList(
				new AbstractMap.SimpleEntry<String, String>("common.MainView", ShadowMainView.class.getName()));
	}
}
