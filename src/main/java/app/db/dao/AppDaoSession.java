/*
 * Builds one greenDAO session over a shared database. For each of the ten DAO types it copies the
 * master's DaoConfig, gives the copy its own identity scope, creates the DAO over that copy and
 * registers the DAO under its entity class. Because the configs are cloned, entity caches belong
 * to this session alone, while table metadata comes from AppDaoMaster's map. The base session's
 * generic entity methods find the right DAO through those registrations, and
 * clearAllIdentityScopes empties every cache the session holds. Each DAO is reachable through both
 * a public final field and a getter that return the same object.
 */
package app.db.dao;

import app.contact.udn.ContactVersionEntry;
import app.contact.udn.GdnUdn;
import app.contact.udn.GroupVersionCache;
import app.settings.SettingEntry;

import com.syvivel.api.ZenlavioGroupContact;
import com.syvivel.api.ZenlavioLocalContact;
import com.syvivel.api.ZenlavioOrganize;
import com.syvivel.api.ZenlavioProfile;
import com.syvivel.api.UdnVpnid;
import com.syvivel.greendao.entity.ContactVersionDao;
import com.syvivel.greendao.entity.GdnUdnDao;
import com.syvivel.greendao.entity.GisOffLineDataDao;
import com.syvivel.greendao.entity.GroupVersionDao;
import com.syvivel.greendao.entity.SettingDataImplDao;
import com.syvivel.greendao.entity.ZenlavioGroupContactDao;
import com.syvivel.greendao.entity.ZenlavioLocalContactDao;
import com.syvivel.greendao.entity.ZenlavioOrganizeDao;
import com.syvivel.greendao.entity.ZenlavioProfileDao;
import com.syvivel.greendao.entity.UdnVpnidDao;
import com.syvivel.xmpplib.GisOffLineData;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Session for DAO. Keeps EntityWithIdentifier objects (1-layer read-cache in memory) and managed transactions for them.
 * Gives access to DAO object.
 */
public class AppDaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configurations; each holds the identity scope for its
     * table, which clearAllIdentityScopes resets.
     */
    public final DaoConfig zenlavioGroupContactConfig;
    public final DaoConfig zenlavioLocalContactConfig;
    public final DaoConfig zenlavioOrganizeConfig;
    public final DaoConfig zenlavioProfileConfig;
    public final DaoConfig udnVpnidConfig;
    public final DaoConfig contactVersionConfig;
    public final DaoConfig gdnUdnConfig;
    public final DaoConfig groupVersionConfig;
    public final DaoConfig settingDataConfig;
    public final DaoConfig gisOffLineDataConfig;

    /**
     * Each is created once in the constructor over the matching config above and is never
     * replaced.
     */
    public final ZenlavioGroupContactDao zenlavioGroupContactDao;
    public final ZenlavioLocalContactDao zenlavioLocalContactDao;
    public final ZenlavioOrganizeDao zenlavioOrganizeDao;
    public final ZenlavioProfileDao zenlavioProfileDao;
    public final UdnVpnidDao udnVpnidDao;
    public final ContactVersionDao contactVersionDao;
    public final GdnUdnDao gdnUdnDao;
    public final GroupVersionDao groupVersionDao;
    public final SettingDataImplDao settingDataDao;
    public final GisOffLineDataDao gisOffLineDataDao;
    
    /**
     * daoConfigMap is the master's map, and type sets the caching for all ten DAOs alike.
     */
    public AppDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        // clone() leaves the master's shared DaoConfig untouched, so a second session never shares
        // this one's cache. Every class looked up here must have been registered by AppDaoMaster,
        // or get() returns null and clone() throws.
        zenlavioGroupContactConfig = daoConfigMap.get(ZenlavioGroupContactDao.class).clone();
        // A DAO takes its identity scope from the config when it is constructed, so every
        // initIdentityScope call runs before the DAO constructors below.
        zenlavioGroupContactConfig.initIdentityScope(type);
        zenlavioLocalContactConfig = daoConfigMap.get(ZenlavioLocalContactDao.class).clone();
        zenlavioLocalContactConfig.initIdentityScope(type);
        zenlavioOrganizeConfig = daoConfigMap.get(ZenlavioOrganizeDao.class).clone();
        zenlavioOrganizeConfig.initIdentityScope(type);
        zenlavioProfileConfig = daoConfigMap.get(ZenlavioProfileDao.class).clone();
        zenlavioProfileConfig.initIdentityScope(type);
        udnVpnidConfig = daoConfigMap.get(UdnVpnidDao.class).clone();
        udnVpnidConfig.initIdentityScope(type);
        contactVersionConfig = daoConfigMap.get(ContactVersionDao.class).clone();
        contactVersionConfig.initIdentityScope(type);
        gdnUdnConfig = daoConfigMap.get(GdnUdnDao.class).clone();
        gdnUdnConfig.initIdentityScope(type);
        groupVersionConfig = daoConfigMap.get(GroupVersionDao.class).clone();
        groupVersionConfig.initIdentityScope(type);
        settingDataConfig = daoConfigMap.get(SettingDataImplDao.class).clone();
        settingDataConfig.initIdentityScope(type);
        gisOffLineDataConfig = daoConfigMap.get(GisOffLineDataDao.class).clone();
        gisOffLineDataConfig.initIdentityScope(type);

        // Each DAO is built over this session's own config copy and keeps a reference to this
        // session.
        zenlavioGroupContactDao = new ZenlavioGroupContactDao(zenlavioGroupContactConfig, this);
        zenlavioLocalContactDao = new ZenlavioLocalContactDao(zenlavioLocalContactConfig, this);
        zenlavioOrganizeDao = new ZenlavioOrganizeDao(zenlavioOrganizeConfig, this);
        zenlavioProfileDao = new ZenlavioProfileDao(zenlavioProfileConfig, this);
        udnVpnidDao = new UdnVpnidDao(udnVpnidConfig, this);
        contactVersionDao = new ContactVersionDao(contactVersionConfig, this);
        gdnUdnDao = new GdnUdnDao(gdnUdnConfig, this);
        groupVersionDao = new GroupVersionDao(groupVersionConfig, this);
        settingDataDao = new SettingDataImplDao(settingDataConfig, this);
        gisOffLineDataDao = new GisOffLineDataDao(gisOffLineDataConfig, this);

        // Registrations are keyed by entity class, not DAO class, because the base session's
        // generic insert, update, delete and load calls look up the DAO by the entity's class. An
        // entity type not listed here cannot go through those generic calls.
        registerDao(ZenlavioGroupContact.class, zenlavioGroupContactDao);
        registerDao(ZenlavioLocalContact.class, zenlavioLocalContactDao);
        registerDao(ZenlavioOrganize.class, zenlavioOrganizeDao);
        registerDao(ZenlavioProfile.class, zenlavioProfileDao);
        registerDao(UdnVpnid.class, udnVpnidDao);
        registerDao(ContactVersionEntry.class, contactVersionDao);
        registerDao(GdnUdn.class, gdnUdnDao);
        registerDao(GroupVersionCache.class, groupVersionDao);
        registerDao(SettingEntry.class, settingDataDao);
        registerDao(GisOffLineData.class, gisOffLineDataDao);
    }
    
    /**
     * Empties the cache in every config, so later loads read rows from the database again instead
     * of returning objects this session already holds. Use it after rows were changed through raw
     * SQL or another session.
     */
    public void clearAllIdentityScopes() {
        zenlavioGroupContactConfig.clearIdentityScope();
        zenlavioLocalContactConfig.clearIdentityScope();
        zenlavioOrganizeConfig.clearIdentityScope();
        zenlavioProfileConfig.clearIdentityScope();
        udnVpnidConfig.clearIdentityScope();
        contactVersionConfig.clearIdentityScope();
        gdnUdnConfig.clearIdentityScope();
        groupVersionConfig.clearIdentityScope();
        settingDataConfig.clearIdentityScope();
        gisOffLineDataConfig.clearIdentityScope();
    }

    public ZenlavioGroupContactDao getZenlavioGroupContactDao() {
        return zenlavioGroupContactDao;
    }

    public ZenlavioLocalContactDao getZenlavioLocalContactDao() {
        return zenlavioLocalContactDao;
    }

    public ZenlavioOrganizeDao getZenlavioOrganizeDao() {
        return zenlavioOrganizeDao;
    }

    public ZenlavioProfileDao getZenlavioProfileDao() {
        return zenlavioProfileDao;
    }

    public UdnVpnidDao getUdnVpnidDao() {
        return udnVpnidDao;
    }

    public ContactVersionDao getContactVersionDao() {
        return contactVersionDao;
    }

    public GdnUdnDao getGdnUdnDao() {
        return gdnUdnDao;
    }

    public GroupVersionDao getGroupVersionDao() {
        return groupVersionDao;
    }

    public SettingDataImplDao getSettingDataDao() {
        return settingDataDao;
    }

    public GisOffLineDataDao getGisOffLineDataDao() {
        return gisOffLineDataDao;
    }
}
