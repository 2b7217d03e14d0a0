/*
 * Wraps an Android SharedPreferences so every key goes through CryptoUtil.hashKey and every value
 * through CryptoUtil.encrypt with the given key before it is stored; reads reverse this with
 * CryptoUtil.decrypt. Numbers and booleans are stored as their string text and parsed on the way
 * back, and string sets are stored with each element encrypted. On first use the constructor moves
 * any plain entries of the wrapped store into this form and marks the store with a flag entry.
 * Hashing and crypto failures are logged and turned into default values or skipped writes instead
 * of being thrown.
 */
package app.lannoza;

import app.util2.CryptoUtil;
import app.util2.LogUtil2;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences that stores hashed preference keys and encrypted values.
 */
public class SecurePreferences implements SharedPreferences {

    /**
     * Serves both as the name of the migration flag entry, which is stored hashed and encrypted
     * like any other entry, and as the log tag.
     */
    private static final String AESSecuredPreferenceStore = "AESSecuredPreferenceStore";

    public final SharedPreferences prefs;
    public final String key;

    /**
     * This class extends (wraps) an instance SharedPreferences and encrypts
     * key-value pairs when writing data and decrypts data when reading it.
     *
     * @param preferences instance to use as a backend
     */
    public SecurePreferences(SharedPreferences preferences, String key) {
        // Both fields must be set before the migration check below, because getBoolean and edit
        // read them.
        this.prefs = preferences;
        this.key = key;

        // The flag is read through getBoolean, so a missing entry, or one whose decryption fails,
        // counts as not yet migrated.
        boolean keyMigrationRequired = !getBoolean(AESSecuredPreferenceStore, false);
        if (keyMigrationRequired) {
            // Every stored value other than a string set is copied as its String.valueOf text through
            // the encrypting editor, and a string set is copied as a set. For example, an int 5
            // becomes "5", which getInt parses back.
            Map<String, ?> m = preferences.getAll();
            // se writes hashed keys and encrypted values while pe removes the original plain keys;
            // both are editors of the same wrapped store.
            SharedPreferences.Editor se = edit();
            SharedPreferences.Editor pe = preferences.edit();
            if (m != null) {
                for (Map.Entry<String, ?> e : m.entrySet()) {
                    if (e.getValue() instanceof Set) {
                        @SuppressWarnings("unchecked")
                        Set<String> set = (Set<String>) e.getValue();
                        se.putStringSet(e.getKey(), set);
                    } else {
                        se.putString(e.getKey(), String.valueOf(e.getValue()));
                    }
                    pe.remove(e.getKey());
                }
            }

            // put the property to verify whether migration is required or not
            se.putBoolean(AESSecuredPreferenceStore, true);
            // The encrypted copies and the flag are committed before the plain entries are
            // removed. The flag is written even when getAll returned null.
            se.commit();
            pe.commit();
        }
    }

    @Override
    public Map<String, Object> getAll() {
        // Values are decrypted, but keys come back as stored, that is hashed. A string set entry
        // fails the String cast and, like any entry whose decryption throws, is logged and left
        // out of the result.
        Map<String, ?> map = this.prefs.getAll();
        Map<String, Object> result = new HashMap<>(map.size());

        if (map.size() > 0) {
            for (String k : map.keySet()) {
                try {
                    Object v = map.get(k);
                    result.put(k, CryptoUtil.decrypt((String)v, key));
                } catch (Exception e) {
                    LogUtil2.error(AESSecuredPreferenceStore, e.getMessage(), e);
                }
            }
        }

        return result;
    }

    @Override
    public String getString(String k, String defValue) {
        try {
            // A null from the wrapped store means the key is absent. An exception from hashing or
            // decryption is logged and also leads to defValue.
            String hashedKey = CryptoUtil.hashKey(k);
            String v = prefs.getString(hashedKey, null);
            if (v != null) {
                return CryptoUtil.decrypt(v, key);
            }
        } catch (Exception e) {
            LogUtil2.error(AESSecuredPreferenceStore, e.getMessage(), e);
        }
        return defValue;
    }

    @Override
    public Set<String> getStringSet(String k, Set<String> defValues) {
        try {
            String hashedKey = CryptoUtil.hashKey(k);
            Set<String> v = prefs.getStringSet(hashedKey, null);
            if (v != null) {
                // Each element is decrypted separately, and one failing element abandons the whole
                // set, so defValues is returned.
                Set<String> decryptedSet = new HashSet<>(v.size());
                for (String val : v) {
                    decryptedSet.add(CryptoUtil.decrypt(val, key));
                }
                return decryptedSet;
            }
        } catch (Exception e) {
            LogUtil2.error(AESSecuredPreferenceStore, e.getMessage(), e);
        }
        return defValues;
    }

    @Override
    public int getInt(String k, int defValue) {
        String v = getString(k, null);
        // The decrypted text is parsed, so a value written by putInt as "42" reads back as 42.
        // Text that is not an int makes Integer.parseInt throw NumberFormatException, which is not
        // caught here.
        return v != null ? Integer.parseInt(v) : defValue;
    }

    @Override
    public long getLong(String k, long defValue) {
        String v = getString(k, null);
        return v != null ? Long.parseLong(v) : defValue;
    }

    @Override
    public float getFloat(String k, float defValue) {
        String v = getString(k, null);
        return v != null ? Float.parseFloat(v) : defValue;
    }

    @Override
    public boolean getBoolean(String k, boolean defValue) {
        String v = getString(k, null);
        // Boolean.parseBoolean returns true only for "true" in any letter case, so any other
        // stored text reads as false rather than defValue.
        return v != null ? Boolean.parseBoolean(v) : defValue;
    }

    @Override
    public boolean contains(String k) {
        try {
            // Existence is checked on the hashed key in the wrapped store, and a hashing failure
            // reports false.
            String key = CryptoUtil.hashKey(k);
            return prefs.contains(key);
        } catch (Exception e) {
            LogUtil2.error(AESSecuredPreferenceStore, e.getMessage(), e);
        }

        return false;
    }

    @Override
    public SecureEditor edit() {
        return new SecureEditor();
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        // The listener is attached to the wrapped store, so change callbacks carry the hashed
        // keys, not the caller's keys.
        if (this.prefs != null) {
            this.prefs.registerOnSharedPreferenceChangeListener(listener);
        }
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        if (this.prefs != null) {
            this.prefs.unregisterOnSharedPreferenceChangeListener(listener);
        }
    }

    /**
     * Buffers every change in one editor of the wrapped store; nothing is written until commit or
     * apply is called.
     */
    public class SecureEditor implements Editor {

        // editor of the wrapped preferences that receives the hashed keys and encrypted values
        public Editor prefsEditor;

        public SecureEditor() {
            this.prefsEditor = prefs.edit();
        }

        @Override
        public Editor putString(String key, String value) {
            try {
                String hashedKey = CryptoUtil.hashKey(key);
                // If hashing or encryption fails, the failure is logged and the entry is left as
                // it was. The editor is still returned, so chained calls go on.
                String evalue = CryptoUtil.encrypt(value, SecurePreferences.this.key);
                prefsEditor.putString(hashedKey, evalue);
            } catch (Exception e) {
                LogUtil2.error(AESSecuredPreferenceStore, e.getMessage(), e);
            }
            return this;
        }

        @Override
        public Editor putStringSet(String key, Set<String> values) {
            try {
                String hashedKey = CryptoUtil.hashKey(key);
                // values must not be null: values.size() would throw NullPointerException, which
                // the catch below logs, and the write is skipped.
                Set<String> encryptedSet = new HashSet<>(values.size());
                for (String val : values) {
                    encryptedSet.add(CryptoUtil.encrypt(val, SecurePreferences.this.key));
                }
                prefsEditor.putStringSet(hashedKey, encryptedSet);
            } catch (Exception e) {
                LogUtil2.error(AESSecuredPreferenceStore, e.getMessage(), e);
            }
            return this;
        }

        @Override
        public Editor putInt(String key, int value) {
            // Stored as text through putString; for example, putInt(k, 7) stores the encryption of
            // "7" under the hashed k.
            String val = Integer.toString(value);
            putString(key, val);
            return this;
        }

        @Override
        public Editor putLong(String key, long value) {
            String val = Long.toString(value);
            putString(key, val);
            return this;
        }

        @Override
        public Editor putFloat(String key, float value) {
            // For example, 1.5f becomes "1.5", which getFloat parses back to 1.5f.
            String val = Float.toString(value);
            putString(key, val);
            return this;
        }

        @Override
        public Editor putBoolean(String key, boolean value) {
            String val = Boolean.toString(value);
            putString(key, val);
            return this;
        }

        @Override
        public Editor remove(String key) {
            try {
                String hashedKey = CryptoUtil.hashKey(key);
                prefsEditor.remove(hashedKey);
            } catch (Exception e) {
                LogUtil2.error(AESSecuredPreferenceStore, e.getMessage(), e);
            }
            return this;
        }

        @Override
        public Editor clear() {
            // Removes the wrapped store's own keys, which are already hashed, directly through
            // prefsEditor without hashing them again. This also removes the migration flag entry.
            Map<String, ?> all;
            all = prefs.getAll();
            Set<String> keys = all.keySet();
            for (String key : keys) {
                prefsEditor.remove(key);
            }

            return this;
        }

        @Override
        public boolean commit() {
            // commit writes synchronously and returns whether it succeeded, while apply below
            // writes in the background and returns no result.
            return prefsEditor.commit();
        }

        @Override
        public void apply() {
            prefsEditor.apply();
        }
    }
}
