/*
 * Holds the server address configuration as a ConfigEntity parsed with Gson from a JSON file read
 * through IpFileStore, with a backup file as fallback. The singleton loads once when created.
 * Getters read the cached entity and fall back to empty defaults. Write methods update the cached
 * entity and save it back as JSON. readConfig and saveAccountInfo read the file afresh without
 * touching the cache.
 */
package app.util;

import app.settings.PreferencesData;
import app.util2.LogUtil2;
import app.util2.StringUtil2;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradarex.entity.ConfigEntity;
import com.dradarex.media.api.utils.StringUtil;

public class ServerConfig {
    public ConfigEntity config;
    /**
     * Fallbacks for getId, getPassword, getIp, getPort, getIp2 and getPort2, by index 0 to 5; all
     * are empty strings.
     */
    public static String[] defaults = new String[]{"", "", "", "", "", ""};
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    public static volatile ServerConfig instance = null;

    public ServerConfig() {
        loadConfig();
    }

    public static ServerConfig getInstance() {
        if (instance == null) {
            synchronized (ServerConfig.class) {
                if (instance == null) {
                    instance = new ServerConfig();
                }
            }
        }
        return instance;
    }

    public final void loadConfig() {
        LogUtil2.debug("SnUtil", "load config from IP.json");
        // The file name is the StringUtil.SnaeNameFirstUpCase prefix followed by IP.json.
        String info = IpFileStore.readFromSdcard(StringUtil.SnaeNameFirstUpCase + "IP.json");
        Gson gson = new Gson();
        try {
            config = gson.fromJson(info, ConfigEntity.class);
            // The main file counts as usable when at least one of ip, ip2 or domain1 is non-empty;
            // otherwise, or on a parse error, the backup file is tried.
            if (config == null || (TextUtils.isEmpty(config.getIp()) && TextUtils.isEmpty(config.getIp2()) && TextUtils.isEmpty(config.getDomain1()))) {
                // The boolean result is ignored, so config ends as whatever the backup parse left.
                loadBackupConfig();
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadBackupConfig();
        }
    }

    public final boolean loadBackupConfig() {
        LogUtil2.debug("SnUtil", "load config from IP.json.bak");
        String info = IpFileStore.readFromSdcard(StringUtil.SnaeNameFirstUpCase + "IP.json.bak");
        Gson gson = new Gson();
        try {
            // If parsing throws, this assignment does not happen, and config keeps its previous
            // value, possibly the unusable main-file entity.
            config = gson.fromJson(info, ConfigEntity.class);
            // Reports success only when the primary ip is non-empty, a narrower test than the one
            // loadConfig uses.
            return (config != null && !TextUtils.isEmpty(config.getIp()));
        } catch (Exception e) {
            LogUtil2.debug("SnUtil", "IP.json.bak str: " + info + ", parse str exception: " + e.getMessage());
            return (config != null && !TextUtils.isEmpty(config.getIp()));
        }
    }

    /**
     * 获得id
     */
    public String getId() {
        // Each of these getters returns the cached value, or its defaults entry when the entity or
        // the field is null; an empty string from the file is returned as is.
        if (config != null && config.getId() != null) {
            return config.getId();
        } else {
            return defaults[0];
        }

    }

    /**
     * 获取密码
     */
    public String getPassword() {
        if (config != null && config.getPassword() != null) {
            return config.getPassword();
        } else {
            return defaults[1];
        }
    }

    /**
     * 获得主用ip
     */
    public String getIp() {
        if (config != null && config.getIp() != null) {
            String ip = config.getIp();
            return ip;
        } else {
            return defaults[2];
        }
    }

    /**
     * 获得主用端口
     */
    public String getPort() {
        if (config != null && config.getPort() != null) {
            String port = config.getPort();
            return port;
        } else {
            return defaults[3];
        }

    }

    /**
     * 获得备用ip
     */
    public String getIp2() {
        if (config != null && config.getIp2() != null) {
            String ip = config.getIp2();
            return ip;
        } else {
            return defaults[4];
        }

    }

    /**
     * 获得备用端口
     */
    public String getPort2() {
        if (config != null && config.getPort2() != null) {
            String port = config.getPort2();
            return port;
        } else {
            return defaults[5];
        }

    }

    public String getRealm() {
        // Unlike the getters above, the field is returned without a null check, and only an absent
        // config gives the empty string.
        if (config != null) {
            return config.getRealm();
        } else {
            return "";
        }
    }

    public String getDomain1() {
        if (config != null) {
            return config.getDomain1();
        } else {
            return "";
        }
    }

    public String getDomain2() {
        if (config != null) {
            return config.getDomain2();
        } else {
            return "";
        }
    }


    /**
     * 执行IP文件的备份
     */
    public void backupConfig() {
        LogUtil2.debug("SnUtil", "bakInfo");

        IpFileStore.backupIpFile();
    }

    /**
     * 读取配置
     */

    public ConfigEntity readConfig() {
        // Reads and parses the main file without touching the config field.
        String info = IpFileStore.readFromSdcard(StringUtil.SnaeNameFirstUpCase + "IP.json");
        Gson gson = new Gson();
        ConfigEntity entity = null;
        try {
            entity = gson.fromJson(info, ConfigEntity.class);
            if (entity == null) {
                LogUtil2.error("SnUtil", "getConfig, config is null");
                entity = new ConfigEntity();
            }

        } catch (Exception e) {
            LogUtil2.debug("SnUtil", "getConfig str2: " + info + ", parse str exception: " + e.getMessage());
            if (entity == null) {
                LogUtil2.error("SnUtil", "getConfig, config is null");
                entity = new ConfigEntity();
            }
        } finally {
            // The finally block guarantees a non-null result, so callers can set fields on it
            // directly.
            if (entity == null) {
                LogUtil2.error("SnUtil", "getConfig, config is null");
                entity = new ConfigEntity();
            }
        }
        return entity;
    }

    // 将主用ip和port转换成json写入配置文件
    public boolean writeIpPort(String ip, String port) {
        // Returns false without writing when either value is empty; otherwise the result comes
        // from saveIpFile.
        if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(port)) {
            LogUtil2.error("SnUtil", "writeInfo1, ip port is empty");
            return false;
        }
        if (config == null) {
            LogUtil2.error("SnUtil", "writeInfo1, config is null , reload");
            // A null cache is refilled from readConfig, which never returns null, so the setters
            // below always have an entity.
            config = readConfig();
        }
        config.setIp(ip);
        config.setPort(port);

        Gson gson = new Gson();
        String info = gson.toJson(config);
        return IpFileStore.saveIpFile(info);
    }

    /**
     * 写入IP
     *
     */

    public void writeIpPortPair(String masterIp, String masterPort, String slaveIp, String slavePort) {
        if (TextUtils.isEmpty(masterIp) || TextUtils.isEmpty(masterPort)) {
            LogUtil2.error("SnUtil", "writeInfo3, ip port is empty");
            return;
        }

        if (config == null) {
            LogUtil2.error("SnUtil", "writeInfo3, config is null , reload");
            config = readConfig();
        }

        config.setIp(masterIp);
        config.setPort(masterPort);
        // Only the master pair is checked; slave values are written even when empty, and the save
        // result is not returned.
        config.setIp2(slaveIp);
        config.setPort2(slavePort);

        Gson gson = new Gson();
        String info = gson.toJson(config);
        IpFileStore.saveIpFile(info);
    }

    /**
     * 写入备用ip和端口
     */

    public boolean writeIp2Port2(String ip2, String port2) {
        if (config == null) {
            LogUtil2.error("SnUtil", "writeInfo2, config is null , reload");
            config = readConfig();
        }

        // The fields change before the isWritable check, so a refused write still leaves ip2 and
        // port2 changed in memory.
        config.setIp2(ip2);
        config.setPort2(port2);

        if (!isWritable(config)) {
            return false;
        }

        Gson gson = new Gson();
        String info = gson.toJson(config);

        return IpFileStore.saveIpFile(info);
    }

    /**
     * 写入业务域
     */

    public boolean writeRealm(String id) {
        if (config == null) {
            LogUtil2.error("SnUtil", "writeBusinessId, config is null , reload");
            config = readConfig();
        }


        // As in writeIp2Port2, the realm stays set in memory even when isWritable refuses the
        // save.
        config.setRealm(id);

        if (!isWritable(config)) {
            return false;
        }

        Gson gson = new Gson();
        String info = gson.toJson(config);

        return IpFileStore.saveIpFile(info);
    }

    public final boolean isWritable(ConfigEntity config) {
        // A write needs both the primary ip and port; without them nothing is saved.
        if (TextUtils.isEmpty(config.getIp()) || TextUtils.isEmpty(config.getPort())) {
            LogUtil2.error("SnUtil", "enableWrite, config is null, not to write");
            return false;
        }

        return true;
    }

    /**
     * 保存配置文件(主要是判断配置文件是否有值,有值直接忽略,没值就会再去加载)
     */
    public void saveAccountInfo(boolean isSNLogin) {
        LogUtil2.debug("SnUtil", "saveAccountInfo");
        // Works on a fresh read of the file, and the cached config is left unchanged after saving.
        ConfigEntity configInfo = readConfig();
        boolean fileErr = false;
        // An SN login needs some address (ip, ip2 or domain1), while any other login needs an id;
        // the file is rewritten only when this check fails.
        if (isSNLogin) {
            //判断文件是否有效
            if (TextUtils.isEmpty(configInfo.getIp()) && TextUtils.isEmpty(configInfo.getIp2()) && TextUtils.isEmpty(configInfo.getDomain1())) {
                fileErr = true;
            }
        } else {
            fileErr = TextUtils.isEmpty(configInfo.getId());

        }
        if (fileErr) {
            LogUtil2.error("SnUtil", "saveAccountInfo, config json err");
            String master = PreferencesData.getInstance().getString("RedundancySystemMasterDms");
            String slave = PreferencesData.getInstance().getString("RedundancySystemSlaveDms");

            String domain1 = PreferencesData.getInstance().getString("real_domain");
            String domain2 = PreferencesData.getInstance().getString("real_domain_other");

            if (!TextUtils.isEmpty(master)) {
                // Host and port are taken only when the value splits into exactly two parts.
                // 'h:5060' gives ip h and port 5060, while 'h' alone or a value with two colons is
                // skipped.
                String[] masterInfo = master.split(":");
                if (masterInfo.length == 2) {
                    configInfo.setIp(masterInfo[0]);
                    configInfo.setPort(masterInfo[1]);
                }
            }

            if (!TextUtils.isEmpty(slave)) {
                String[] slaveInfo = slave.split(":");
                if (slaveInfo.length == 2) {
                    configInfo.setIp2(slaveInfo[0]);
                    configInfo.setPort2(slaveInfo[1]);
                }
            }

            if (!TextUtils.isEmpty(domain1)) {
                // A domain is kept only when it has no colon: 'abc' is kept, and 'abc:80' splits
                // into two parts and is skipped. split drops trailing empty parts, so 'abc:'
                // becomes 'abc'.
                String[] domain1Info = domain1.split(":");
                if (domain1Info.length == 1) {
                    configInfo.setDomain1(domain1Info[0]);
                }
            }

            if (!TextUtils.isEmpty(domain2)) {
                String[] domain2Info = domain2.split(":");
                if (domain2Info.length == 1) {
                    configInfo.setDomain2(domain2Info[0]);
                }
            }

            // For other logins the id, realm and password also come from preferences, with the id
            // passed through StringUtil2.toAccountId.
            if (!isSNLogin) {
                String accountName = PreferencesData.getInstance().getString("shared_pref_valure_account_name");
                String pass = PreferencesData.getInstance().getString("shared_pref_valure_password");
                String domain = PreferencesData.getInstance().getUserDomainBare();

                configInfo.setId(StringUtil2.toAccountId(accountName));
                configInfo.setRealm(domain);
                configInfo.setPassword(pass);
            }

            Gson gson = new Gson();
            String info = gson.toJson(configInfo);
            // The result of saveIpFile is not checked.
            IpFileStore.saveIpFile(info);
        }
    }
}
