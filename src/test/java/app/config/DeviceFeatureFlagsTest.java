/*
 * Checks that the start's device overrides set the feature flags from the Build model, and that
 * each model check matches names by its own rule. Each test changes the model through ShadowBuild.
 * save snapshots every public field of DeviceFeatureFlags before a test, and reset writes them
 * back afterwards together with the shadowed Build values.
 */
package app.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.settings.DeviceModelUtil;
import app.util2.DeviceCompat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeviceFeatureFlagsTest {

    // The flags are process-wide; other tests see them as the start left them.
    final Map<Field, Object> saved = new HashMap<>();

    @Before
    public void save() throws Exception {
        // getFields lists only public fields, inherited ones included, and each value is read with
        // a null receiver; non-public fields are neither saved nor restored.
        for (Field f : DeviceFeatureFlags.class.getFields()) {
            saved.put(f, f.get(null));
        }
    }

    @After
    public void reset() throws Exception {
        // Puts Build.MODEL and the other shadowed Build values back, so no later test sees the
        // model set here.
        ShadowBuild.reset();
        for (Map.Entry<Field, Object> e : saved.entrySet()) {
            e.getKey().set(null, e.getValue());
        }
    }

    /** On a PNC 370 the start switches the app to login-only with a restricted network. */
    @Test
    public void pnc370GetsTheLoginOnlyFeatureSet() {
        // The model is set before applyDeviceOverrides runs, because the assertions expect that
        // call to produce the PNC 370 result.
        ShadowBuild.setModel("PNC 370");
        DeviceFeatureFlags.applyDeviceOverrides();
        assertTrue(DeviceCompat.isPnc370());
        assertTrue(DeviceFeatureFlags.supportsLogin);
        assertFalse(DeviceFeatureFlags.supportsCore);
        assertFalse(DeviceFeatureFlags.supportsAudio);
        assertTrue(DeviceFeatureFlags.networkRestricted);
        assertFalse(DeviceFeatureFlags.legacyMode);
        assertTrue(DeviceFeatureFlags.useDefault);
    }

    /** Model names match by prefix and ignore case where the checks say so, exactly elsewhere. */
    @Test
    public void modelChecksFollowTheirMatchingRules() {
        // The lower-case "poc5-x" still passes both the POC5 series check and the PNC 380 family
        // check, so those two ignore case and match a prefix.
        ShadowBuild.setModel("poc5-x");
        assertTrue(DeviceCompat.isPoc5Series());
        assertTrue(DeviceModelUtil.isPnc380Family());
        // "MNC360 N" fails isMnc360 yet passes isMnc360N, so the plain check takes the name only
        // exactly, not as a prefix.
        ShadowBuild.setModel("MNC360 N");
        assertFalse(DeviceCompat.isMnc360());
        assertTrue(DeviceCompat.isMnc360N());
        ShadowBuild.setModel("robolectric");
        assertFalse(DeviceModelUtil.isSupportedModel());
    }
}
