/*
 * Wraps the Robolectric application so the SDK sees a radio. getApplicationContext returns the
 * wrapper itself, getSystemService hands out the dsp and dream managers held in its fields, and
 * the constructor clears the SDK's static state before any manager is created. Tests reach these
 * manager objects through the fields to fire events and to read what the SDK sent.
 */
package com.dream.api.manager;

import android.content.Context;
import android.content.ContextWrapper;
import android.dream.DreamInterfaceManager;
import android.dsp.proxy.DspManager;

import org.robolectric.RuntimeEnvironment;

import com.dream.api.manager.data.DataManagerImpl;
import com.dream.api.utils.ClassUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The application context as it is on the radio: its system services "dsp_service" and
 * "dream_interface_service" are the firmware stand-ins. The SDK keeps its managers in static
 * fields, so each test starts from a fresh SDK.
 */
class RadioDevice extends ContextWrapper {
    /**
     * Tests reach into this object to fire radio events on the listeners the SDK registered and to
     * read the commands it sent.
     */
    final DspManager dsp = new DspManager();
    final DreamInterfaceManager dream = new DreamInterfaceManager();

    RadioDevice() {
        super(RuntimeEnvironment.getApplication());
        clearStatics(SDKManager.class);
        clearStatics(DataManagerImpl.class);
        clearStatics(ClassUtil.class);
    }

    @Override
    public Context getApplicationContext() {
        // Returning the wrapper keeps the SDK on it when it asks for the application context;
        // returning the real application would lose the two services below.
        return this;
    }

    @Override
    public Object getSystemService(String name) {
        if ("dsp_service".equals(name)) return dsp;
        if ("dream_interface_service".equals(name)) return dream;
        return super.getSystemService(name);
    }

    /**
     * Nulls every static field declared on the class that is neither final nor primitive. Final
     * and primitive statics keep their values, and inherited fields are not touched, because
     * getDeclaredFields lists only the class's own fields.
     */
    private static void clearStatics(Class<?> type) {
        try {
            for (Field field : type.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        } catch (IllegalAccessException e) {
            // A failed reset becomes an AssertionError, so the test fails instead of running on
            // stale managers.
            throw new AssertionError(e);
        }
    }
}
