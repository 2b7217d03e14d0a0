/*
 * greenDAO DAO that stores GisOffLineData position records in the GIS_OFF_LINE_DATA table. The
 * table has an autoincrement _id plus eight nullable columns: latitude, longitude, height, time,
 * message type, GPS state, speed and direction. Writes go through bindValues, which binds each
 * non-null field at its column's position. Reads go through readEntity, which turns SQL NULL back
 * into null. After an insert, updateKeyAfterInsert copies SQLite's row id into the entity, so
 * later updates and deletes can address it.
 */
package com.syvivel.greendao.entity;

import app.db.dao.AppDaoSession;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.syvivel.xmpplib.GisOffLineData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
  * DAO for table "GIS_OFF_LINE_DATA".
*/
public class GisOffLineDataDao extends AbstractDao<GisOffLineData, Long> {

    public static final String TABLENAME = "GIS_OFF_LINE_DATA";

    /**
     * Properties of entity GisOffLineData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 8 follow the CREATE TABLE column order. readEntity adds an ordinal to the
         * cursor offset, and bindValues adds one to it to get the parameter index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Lat = new Property(1, Float.class, "lat", false, "LAT");
        public final static Property Lon = new Property(2, Float.class, "lon", false, "LON");
        public final static Property Height = new Property(3, Float.class, "height", false, "HEIGHT");
        public final static Property Time = new Property(4, Long.class, "time", false, "TIME");
        public final static Property MsgType = new Property(5, Integer.class, "msgType", false, "MSG_TYPE");
        public final static Property GpsState = new Property(6, Integer.class, "gpsState", false, "GPS_STATE");
        public final static Property Speed = new Property(7, Float.class, "speed", false, "SPEED");
        public final static Property Direction = new Property(8, Integer.class, "direction", false, "DIRECTION");
    }


    public GisOffLineDataDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id has a constraint; every other column accepts NULL, matching the boxed field
        // types.
        db.execSQL("CREATE TABLE " + constraint + "\"GIS_OFF_LINE_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LAT\" REAL," + // 1: lat
                "\"LON\" REAL," + // 2: lon
                "\"HEIGHT\" REAL," + // 3: height
                "\"TIME\" INTEGER," + // 4: time
                "\"MSG_TYPE\" INTEGER," + // 5: msgType
                "\"GPS_STATE\" INTEGER," + // 6: gpsState
                "\"SPEED\" REAL," + // 7: speed
                "\"DIRECTION\" INTEGER);"); // 8: direction
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GIS_OFF_LINE_DATA\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, GisOffLineData entity) {
        // clearBindings resets all nine parameters to NULL, so a field skipped below because it is
        // null is stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id NULL, and SQLite then assigns the next autoincrement value.
            stmt.bindLong(1, id);
        }
 
        Float lat = entity.getLat();
        if (lat != null) {
            // Float values widen to double for binding; getFloat narrows them again when they are
            // read back.
            stmt.bindDouble(2, lat);
        }
 
        Float lon = entity.getLon();
        if (lon != null) {
            stmt.bindDouble(3, lon);
        }
 
        Float height = entity.getHeight();
        if (height != null) {
            stmt.bindDouble(4, height);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(5, time);
        }
 
        Integer msgType = entity.getMsgType();
        if (msgType != null) {
            // Integer fields are bound as long, which SQLite stores as INTEGER.
            stmt.bindLong(6, msgType);
        }
 
        Integer gpsState = entity.getGpsState();
        if (gpsState != null) {
            stmt.bindLong(7, gpsState);
        }
 
        Float speed = entity.getSpeed();
        if (speed != null) {
            stmt.bindDouble(8, speed);
        }
 
        Integer direction = entity.getDirection();
        if (direction != null) {
            stmt.bindLong(9, direction);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, GisOffLineData entity) {
        // Mirrors the DatabaseStatement overload for a raw Android statement; both must keep the
        // same indexes.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Float lat = entity.getLat();
        if (lat != null) {
            stmt.bindDouble(2, lat);
        }
 
        Float lon = entity.getLon();
        if (lon != null) {
            stmt.bindDouble(3, lon);
        }
 
        Float height = entity.getHeight();
        if (height != null) {
            stmt.bindDouble(4, height);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(5, time);
        }
 
        Integer msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindLong(6, msgType);
        }
 
        Integer gpsState = entity.getGpsState();
        if (gpsState != null) {
            stmt.bindLong(7, gpsState);
        }
 
        Float speed = entity.getSpeed();
        if (speed != null) {
            stmt.bindDouble(8, speed);
        }
 
        Integer direction = entity.getDirection();
        if (direction != null) {
            stmt.bindLong(9, direction);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, so it is read at the offset itself.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GisOffLineData readEntity(Cursor cursor, int offset) {
        // Arguments follow constructor order, which must match the column order; for example, with
        // offset 0, column 4 gives time and column 8 gives direction.
        GisOffLineData entity = new GisOffLineData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getFloat(offset + 1), // lat
            cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2), // lon
            cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3), // height
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // time
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // msgType
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // gpsState
            cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7), // speed
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8) // direction
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GisOffLineData entity, int offset) {
        // Fills an existing entity in place and overwrites every field, setting null wherever a
        // column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLat(cursor.isNull(offset + 1) ? null : cursor.getFloat(offset + 1));
        entity.setLon(cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2));
        entity.setHeight(cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3));
        entity.setTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setMsgType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setGpsState(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setSpeed(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
        entity.setDirection(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(GisOffLineData entity, long rowId) {
        // Writes the generated row id back into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GisOffLineData entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(GisOffLineData entity) {
        // Expects a non-null entity; a null id means there is no key yet, as for a record before
        // its first insert.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
