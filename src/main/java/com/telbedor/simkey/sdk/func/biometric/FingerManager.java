/*
 * Wraps the platform fingerprint service for three jobs: a static support check, a record of
 * enrolled fingerprint ids kept in private shared preferences, and a prompt built from a Builder.
 * updateFingerData stores the current ids, and hasFingerprintChang compares that record with the
 * ids now enrolled. startListener runs the comparison first and reports a change instead of
 * prompting. All prompt events go to the Builder's SimpleFingerCallback on the activity's main
 * executor.
 */
package com.telbedor.simkey.sdk.func.biometric;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Fingerprint checks: whether the device can check fingerprints, a prompt (BiometricPrompt), and
 * whether the enrolled fingerprints changed since updateFingerData recorded them.
 */
public class FingerManager {
    private static final String PREFS = "simkey_finger";
    private static final String KEY_IDS = "enrolled_ids";

    /**
     * The answer of checkSupport: no hardware or no service, hardware with nothing enrolled, or
     * ready.
     */
    public enum SupportResult {
        DEVICE_UNSUPPORTED,
        SUPPORT_WITHOUT_DATA,
        SUPPORT
    }

    private final Builder builder;

    private FingerManager(Builder builder) {
        this.builder = builder;
    }

    @SuppressWarnings("deprecation")
    public static SupportResult checkSupport(Context context) {
        // A null service covers devices without the fingerprint feature. Hardware is checked
        // before enrollment because enrollment means nothing without it.
        FingerprintManager fm = context.getSystemService(FingerprintManager.class);
        if (fm == null || !fm.isHardwareDetected()) {
            return SupportResult.DEVICE_UNSUPPORTED;
        }
        return fm.hasEnrolledFingerprints() ? SupportResult.SUPPORT : SupportResult.SUPPORT_WITHOUT_DATA;
    }

    /** The ids of the enrolled fingerprints (hidden platform API), or "" when they cannot be read. */
    private static String enrolledIds(Context context) {
        try {
            FingerprintManager fm = context.getSystemService(FingerprintManager.class);
            // The method is looked up by reflection. Any failure, including a null service or a
            // missing method, ends in the catch and yields "".
            Method m = FingerprintManager.class.getMethod("getEnrolledFingerprints");
            List<?> list = (List<?>) m.invoke(fm);
            StringBuilder sb = new StringBuilder();
            for (Object fp : list) {
                // Each id is followed by a comma, so ids 3 and 7 give "3,7,". The comparison is by
                // plain string equality, so the same ids in another order also count as a change.
                sb.append(fp.getClass().getMethod("getBiometricId").invoke(fp)).append(',');
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Records the enrolled fingerprints as the known ones. */
    public static void updateFingerData(Context context) {
        prefs(context).edit().putString(KEY_IDS, enrolledIds(context)).apply();
    }

    /** True when the enrolled fingerprints differ from those last recorded. */
    public static boolean hasFingerprintChang(Context context) {
        // With nothing recorded yet, the null default makes the answer false, so the first check
        // never reports a change. When the ids cannot be read on either side, both are "" and
        // compare equal.
        String known = prefs(context).getString(KEY_IDS, null);
        return known != null && !known.equals(enrolledIds(context));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static Builder build() {
        return new Builder();
    }

    /** Shows the prompt over activity and reports to the callback. */
    public void startListener(Activity activity) {
        // The application, when given, serves the preference lookups; the activity is used
        // otherwise. Both reach the same app-wide preferences file.
        Context context = builder.application != null ? builder.application : activity;
        // A change ends the call with onChange, and no prompt is shown.
        if (hasFingerprintChang(context)) {
            builder.callback.onChange();
            return;
        }
        // The platform builder throws on an empty title or empty negative text, so a Builder
        // without them fails here.
        BiometricPrompt prompt = new BiometricPrompt.Builder(activity)
                .setTitle(builder.title)
                .setDescription(builder.des)
                .setNegativeButton(builder.negativeText, activity.getMainExecutor(),
                        (dialog, which) -> builder.callback.onCancel())
                .build();
        prompt.authenticate(new CancellationSignal(), activity.getMainExecutor(),
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                        builder.callback.onSucceed();
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        // A finger that is not recognised leaves the prompt open, so this can fire
                        // several times before a final result.
                        builder.callback.onFailed();
                    }

                    @Override
                    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                        builder.callback.onHelp(helpCode, String.valueOf(helpString));
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        // Both cancel codes, whether from the system or the user, map to onCancel
                        // like the negative button; other errors pass their code and text.
                        if (errorCode == BiometricPrompt.BIOMETRIC_ERROR_CANCELED
                                || errorCode == BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED) {
                            builder.callback.onCancel();
                        } else {
                            builder.callback.onError(errorCode, String.valueOf(errString));
                        }
                    }
                });
    }

    public static class Builder {
        private Application application;
        private String title;
        private String des;
        private String negativeText;
        /**
         * By default every event does nothing, so a Builder without a callback still works.
         * Setting null makes every event throw.
         */
        private SimpleFingerCallback callback = new SimpleFingerCallback() {
        };

        public Builder setApplication(Application application) {
            this.application = application;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDes(String des) {
            this.des = des;
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setFingerCallback(SimpleFingerCallback callback) {
            this.callback = callback;
            return this;
        }

        public FingerManager create() {
            return new FingerManager(this);
        }
    }
}
