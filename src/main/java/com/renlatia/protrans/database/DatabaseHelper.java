/*
 * Sets up the app's SQLite database through OrmLite and hands out data access objects for eight
 * model classes. When the database is first made it creates one table per model, and on a version
 * change it drops all eight and creates them again. Each getter builds its DAO on the first call
 * and then returns that same object. Constructing the helper opens the database straight away, and
 * close clears every cached DAO before the database itself is closed.
 */
package com.renlatia.protrans.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.renlatia.protrans.models.Delivered_Today;
import com.renlatia.protrans.models.Delivering_Today;
import com.renlatia.protrans.models.Delivering_Tomorrow;
import com.renlatia.protrans.models.Expedite;
import com.renlatia.protrans.models.Hot;
import com.renlatia.protrans.models.In_Transit;
import com.renlatia.protrans.models.Not_Pickedup;
import com.renlatia.protrans.models.PastDue;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "Protrans.db";
    /**
     * Raising this number makes the framework call onUpgrade on the next open, and onUpgrade
     * deletes every stored row in all eight tables.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Each DAO field is null until its getter first runs, so code that reads these public fields
     * directly can still see null.
     */
    public Dao<PastDue, Integer> mPastDue_Dao = null;
    public Dao<Not_Pickedup, Integer> mNotPickedup_Dao = null;
    public Dao<Delivering_Today, Integer> mDelivering_Today_Dao = null;
    public Dao<Delivering_Tomorrow, Integer> mDelivering_Tomorrow_Dao = null;
    public Dao<Expedite,Integer> mExpedite_Dao = null;
    public Dao<Hot,Integer> mHot_Dao = null;
    public Dao<In_Transit,Integer> mIn_Transit = null;
    public Dao<Delivered_Today,Integer> mDelivered_Today = null;
    Context mContext;

    public DatabaseHelper(Context context){
        super(context, DATABASE_NAME,null, DATABASE_VERSION);
        mContext = context;
        // Opening the database here makes onCreate or onUpgrade run inside the constructor instead
        // of on the first query.
        getWritableDatabase();
    }



    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        // Tables are created in this order, so if one createTable throws, the tables listed after
        // it are never created and the exception is only printed.
        try {
            TableUtils.createTable(connectionSource, PastDue.class);
            TableUtils.createTable(connectionSource, Not_Pickedup.class);
            TableUtils.createTable(connectionSource, Delivering_Today.class);
            TableUtils.createTable(connectionSource, Delivering_Tomorrow.class);
            TableUtils.createTable(connectionSource, Expedite.class);
            TableUtils.createTable(connectionSource, Hot.class);
            TableUtils.createTable(connectionSource, In_Transit.class);
            TableUtils.createTable(connectionSource, Delivered_Today.class);
        } catch (SQLException e) {
            e.printStackTrace();}
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Passing true to dropTable ignores errors, so a table that doesn't exist yet won't stop
        // the others from being dropped. onCreate then rebuilds the full set. Any SQLException
        // that still escapes is dropped without logging.
        try {
            TableUtils.dropTable(connectionSource, PastDue.class, true);
            TableUtils.dropTable(connectionSource, Not_Pickedup.class, true);
            TableUtils.dropTable(connectionSource, Delivering_Today.class, true);
            TableUtils.dropTable(connectionSource, Delivering_Tomorrow.class, true);
            TableUtils.dropTable(connectionSource, Expedite.class, true);
            TableUtils.dropTable(connectionSource, Hot.class, true);
            TableUtils.dropTable(connectionSource, In_Transit.class, true);
            TableUtils.dropTable(connectionSource, Delivered_Today.class, true);
            onCreate(db, connectionSource);
        } catch (SQLException ignore) {
        }
    }

    /**
     * On the first call this asks OrmLite's getDao and stores the result, and every later call
     * returns that stored object until close resets the field.
     */
    public Dao<PastDue, Integer> getPastDueDao() throws SQLException {
        if (mPastDue_Dao == null) {
            mPastDue_Dao = getDao(PastDue.class);
        }
        return mPastDue_Dao;
    }

    public Dao<Not_Pickedup, Integer> getNot_PickedupDao() throws SQLException {
        if (mNotPickedup_Dao == null) {
            mNotPickedup_Dao = getDao(Not_Pickedup.class);
        }
        return mNotPickedup_Dao;
    }

    public Dao<Delivering_Today, Integer> getDelivering_TodayDao() throws SQLException {
        if (mDelivering_Today_Dao == null) {
            mDelivering_Today_Dao = getDao(Delivering_Today.class);
        }
        return mDelivering_Today_Dao;
    }
    public Dao<Delivering_Tomorrow, Integer> getDelivering_TomorrowDao() throws SQLException {
        if (mDelivering_Tomorrow_Dao == null) {
            mDelivering_Tomorrow_Dao = getDao(Delivering_Tomorrow.class);
        }
        return mDelivering_Tomorrow_Dao;
    }
    public Dao<Expedite, Integer> getExpediteDao() throws SQLException {
        if (mExpedite_Dao == null) {
            mExpedite_Dao = getDao(Expedite.class);
        }
        return mExpedite_Dao;
    }

    public Dao<Hot,Integer> getHotDao() throws SQLException{
        if(mHot_Dao == null){
            mHot_Dao = getDao(Hot.class);
        }
        return mHot_Dao;
    }

    public Dao<In_Transit,Integer> getIn_TransitDao() throws SQLException {
        if(mIn_Transit == null){
            mIn_Transit = getDao(In_Transit.class);
        }
        return mIn_Transit;
    }

    /**
     * Follows the same lazy pattern as the other getters, using the field without the _Dao suffix.
     */
    public Dao<Delivered_Today,Integer> getDelivered_TodayDao() throws SQLException{
        if(mDelivered_Today== null){
            mDelivered_Today =getDao(Delivered_Today.class);
        }
        return mDelivered_Today;
    }

    @Override
    public void close() {
        mPastDue_Dao = null;
        mNotPickedup_Dao = null;
        mDelivering_Today_Dao = null;
        mDelivering_Tomorrow_Dao = null;
        mExpedite_Dao = null;
        mHot_Dao = null;
        mIn_Transit = null;
        mDelivered_Today = null;
        super.close();
    }

}
