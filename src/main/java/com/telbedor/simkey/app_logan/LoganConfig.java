/*
 * Collects Logan's settings through a fluent Builder whose setters write straight into a single
 * LoganConfig, and build() hands back that same object. Setter calls made after build() therefore
 * still change the returned config.
 */
package com.telbedor.simkey.app_logan;

/**
 * Where Logan keeps its log files, how many days and how much it keeps, and its key.
 */
public class LoganConfig {
    String cachePath;
    String path;
    /**
     * Defaults of 10 and 7 stay in force unless setMaxFile or setDay is called, and no setter
     * checks its value.
     */
    long maxFile = 10;
    long day = 7;
    byte[] encryptKey16;
    byte[] encryptIV16;

    public static class Builder {
        private final LoganConfig config = new LoganConfig();

        public Builder setCachePath(String cachePath) {
            config.cachePath = cachePath;
            return this;
        }

        public Builder setPath(String path) {
            config.path = path;
            return this;
        }

        public Builder setMaxFile(long maxFileMb) {
            config.maxFile = maxFileMb;
            return this;
        }

        public Builder setDay(long day) {
            config.day = day;
            return this;
        }

        public Builder setEncryptKey16(byte[] key) {
            config.encryptKey16 = key;
            return this;
        }

        public Builder setEncryptIV16(byte[] iv) {
            config.encryptIV16 = iv;
            return this;
        }

        public LoganConfig build() {
            return config;
        }
    }
}
