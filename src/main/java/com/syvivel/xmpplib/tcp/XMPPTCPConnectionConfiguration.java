/*
 * Holds TCP connection settings that are fixed once built. builder() starts a Builder, its setters
 * chain, and build() copies compression and connect timeout into final fields next to the settings
 * ConnectionConfiguration keeps. Compression starts off and the timeout starts at
 * DEFAULT_CONNECT_TIMEOUT.
 */
package com.syvivel.xmpplib.tcp;

import org.jivesoftware.smack.ConnectionConfiguration;

public class XMPPTCPConnectionConfiguration extends ConnectionConfiguration {

    /**
     * Not final, so a new value only affects Builders created afterwards, because each Builder
     * reads it when constructed.
     */
    public static int DEFAULT_CONNECT_TIMEOUT = 30000;

    private final boolean compressionEnabled;

    private final int connectTimeout;

    private XMPPTCPConnectionConfiguration(Builder builder) {
        super(builder);
        compressionEnabled = builder.compressionEnabled;
        connectTimeout = builder.connectTimeout;
    }

    @Override
    public boolean isCompressionEnabled() {
        return compressionEnabled;
    }


    public int getConnectTimeout() {
        return connectTimeout;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder extends ConnectionConfiguration.Builder<Builder, XMPPTCPConnectionConfiguration> {

        private boolean compressionEnabled = false;
        private int connectTimeout = DEFAULT_CONNECT_TIMEOUT;


        private Builder() {
        }

        public Builder setCompressionEnabled(boolean compressionEnabled) {
            this.compressionEnabled = compressionEnabled;
            return this;
        }


        /**
         * Milliseconds, stored without checks, so zero or negative values pass through to the
         * configuration.
         */
        public Builder setConnectTimeout(int timeoutMillis) {
            this.connectTimeout = timeoutMillis;
            return this;
        }

        /**
         * Lets the inherited setters return this Builder type, so a chain can go on to the
         * TCP-specific setters.
         */
        @Override
        public Builder getThis() {
            return this;
        }

        @Override
        public XMPPTCPConnectionConfiguration build() {
            return new XMPPTCPConnectionConfiguration(this);
        }

    }
}
