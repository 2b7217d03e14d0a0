/*
 * Read-only SDK settings, created through the nested Builder returned by Build(). The Builder
 * collects values with chained setters, and build() copies every field into a new instance whose
 * private constructor and getter-only API keep it unchanged afterwards. Defaults come from the
 * Builder: type 2 and launchServiceMode false, with sdkType and keyType 0 and the strings null
 * unless set.
 */
package com.telbedor.simkey.sdk.config;

/*** SDK配置类*/
public class SimKeyConfig {

    private String quantumName; //量子名
    private String reception_url; //接待处域名
    private String unified_id_url; //统一标识域名
    private int type; //2=正式，1=测试，若不设置，默认为正式！！！
    private boolean launchServiceMode;  //是否拉起前台服务模式：true=前台服务模式，false=非前台服务模式，默认为非前台服务模式
    private int sdkType;    //SDK集成类型：0=自适应模式，1=混合模式，2=独立模式
    private int keyType;    //量子密钥获取类型：0=SDK缓存量子，1=提供方获取量子。默认为SDK缓存量子

    public static Builder Build() {
        return new Builder();
    }

    private SimKeyConfig() {
    }

    public String getQuantumName() {
        return quantumName;
    }

    public String getUnified_id_url() {
        return unified_id_url;
    }

    public String getReception_url() {
        return reception_url;
    }

    public int getType() {
        return type;
    }

    public boolean isLaunchServiceMode() {
        return launchServiceMode;
    }

    public int getSdkType() {
        return sdkType;
    }

    public int getKeyType() {
        return keyType;
    }

    @Override
    public String toString() {
        return "SimKeyConfig{" +
                "quantumName='" + quantumName + '\'' +
                ", reception_url='" + reception_url + '\'' +
                ", unified_id_url='" + unified_id_url + '\'' +
                ", type=" + type +
                ", launchServiceMode=" + launchServiceMode +
                ", sdkType=" + sdkType +
                ", keyType=" + keyType +
                '}';
    }

    public static final class Builder {
        private String quantumName; //量子名字
        private String reception_url; //接待处
        private String unified_id_url; //统一标识
        private int type = 2;
        private boolean launchServiceMode = false;
        private int sdkType;
        private int keyType;

        private Builder() {
        }

        /**
         * Private, like reception_url and type below, so code outside this class cannot set these
         * three; they keep the Builder defaults except that unified_id_url also fills
         * reception_url.
         */
        private Builder launchServiceMode(boolean launchServiceMode) {
            this.launchServiceMode = launchServiceMode;
            return this;
        }

        private Builder reception_url(String reception_url) {
            this.reception_url = reception_url;
            return this;
        }

        private Builder type(int type) {
            this.type = type;
            return this;
        }

        public Builder keyType(int type) {
            this.keyType = type;
            return this;
        }

        public Builder quantumName(String quantumName) {
            this.quantumName = quantumName;
            return this;
        }

        public Builder sdkType(int type) {
            this.sdkType = type;
            return this;
        }

        /**
         * Writes the same value into both reception_url and unified_id_url. Example:
         * unified_id_url(u) then build() gives a config whose getReception_url() and
         * getUnified_id_url() both return u.
         */
        public Builder unified_id_url(String reception_url) {
            this.reception_url = reception_url;
            this.unified_id_url = reception_url;
            return this;
        }

        /**
         * Copies the Builder's current values, so the Builder can be changed and built again
         * without affecting configs already built.
         */
        public SimKeyConfig build() {
            SimKeyConfig simKeyConfig = new SimKeyConfig();
            simKeyConfig.quantumName = quantumName;
            simKeyConfig.reception_url = reception_url;
            simKeyConfig.unified_id_url = unified_id_url;
            simKeyConfig.type = type;
            simKeyConfig.launchServiceMode = launchServiceMode;
            simKeyConfig.sdkType = sdkType;
            simKeyConfig.keyType = keyType;
            return simKeyConfig;
        }

    }
}
