/*
 * Declares the app's Room schema, the DAO accessors, one process-wide database instance and a wipe
 * of the stored data. Callers reach the database through shared() or getDatabase(), which open it
 * once under DCApplication's database name and cache it in a volatile field. The abstract DAO
 * accessors are implemented in AppDatabase_Impl. removeAllData collects the IRemovable DAOs it
 * lists and empties them, together with synced_model, inside a single transaction.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.seltetor.cheetahdirectoryandroidlib.DCApplication;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.dao.AccessTypeDao;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.dao.AppCacheDao;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.dao.AppSubItemDao;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.dao.AttributeDao;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.dao.AttributeGroupDao;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.dao.AttributeTypeDao;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.dao.CheckInItemDao;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.dao.ComplexContactDao;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.dao.ContactDao;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.dao.FavoriteDao;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.dao.FeatureDao;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.dao.GroupDao;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.dao.GroupMemberDao;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.dao.NewSpotDao;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.dao.PhotoDao;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.dao.PositionDao;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.dao.PositionGroupDao;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.dao.PositionMappingDao;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.dao.PositionTypeDao;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.dao.RApplicationDao;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.dao.RelationshipDao;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.dao.RelationshipTypeDao;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.dao.StatusTypeDao;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.dao.SyncStatsDao;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.dao.SyncedModelDao;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.dao.UserAccountDataDao;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.interfaces.IRemovable;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AccessType;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AppCacheProxy;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AppSubItem;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Attribute;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AttributeGroup;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AttributeType;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.CheckInItem;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ComplexContact;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ComplexContactFts;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Contact;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Favorite;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Feature;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Group;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.GroupMember;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.NewSpot;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Photo;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Position;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.PositionGroup;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.PositionMapping;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.PositionType;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Relationship;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RelationshipType;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.StatusType;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.SyncStats;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.SyncedModel;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.UserAccountData;

/**
 * The app's Room database. Queries may run on the main thread (the home screen and menus read it
 * synchronously); a schema change drops and recreates the tables.
 */
@Database(entities = {ComplexContact.class, ComplexContactFts.class, GroupMember.class, AttributeGroup.class, Relationship.class,
        AccessType.class, StatusType.class, RelationshipType.class, PositionType.class, PositionGroup.class, PositionMapping.class,
        SyncedModel.class, SyncStats.class, AppCacheProxy.class, Photo.class, Position.class, Feature.class, Favorite.class,
        AttributeType.class, Contact.class, Attribute.class, Group.class, RApplication.class, CheckInItem.class, AppSubItem.class,
        NewSpot.class, UserAccountData.class}, version = AppDatabase.VERSION, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    // AppDatabase_Impl passes the same value, 41, to its open helper, so the two numbers must
    // change together.
    public static final int VERSION = 41;

    // Volatile, so a thread reading the field outside the lock sees a fully built database.
    private static volatile AppDatabase instance;

    // Each accessor is implemented in AppDatabase_Impl and returns one lazily created DAO per
    // database instance.
    public abstract RApplicationDao applicationModel();

    public abstract GroupDao groupModel();

    public abstract GroupMemberDao groupMemberModel();

    public abstract ComplexContactDao complexContactModel();

    public abstract AttributeGroupDao attributeGroupModel();

    public abstract RelationshipDao relationshipModel();

    // SyncedModelDao is not an IRemovable, so removeAllData clears its table with
    // deleteSyncsOlderThan instead.
    public abstract SyncedModelDao syncedModelDao();

    public abstract CheckInItemDao checkInItemModel();

    public abstract AppSubItemDao appSubItemModel();

    public abstract ContactDao contactModel();

    public abstract FeatureDao featureModel();

    public abstract FavoriteDao favoriteDao();

    public abstract PhotoDao photoModel();

    public abstract PositionDao positionModel();

    // This DAO is absent from removeAllData's list, so a wipe leaves the account row in place.
    public abstract UserAccountDataDao userAccountData();

    public abstract AccessTypeDao accessTypeModel();

    public abstract StatusTypeDao statusTypeModel();

    public abstract RelationshipTypeDao relationshipTypeModel();

    public abstract AppCacheDao appCacheModel();

    public abstract SyncStatsDao syncStatsModel();

    public abstract AttributeDao attributeModel();

    public abstract AttributeTypeDao attributeTypeModel();

    public abstract PositionTypeDao positionTypeModel();

    public abstract PositionGroupDao positionGroupModel();

    public abstract PositionMappingDao positionMappingModel();

    public abstract NewSpotDao newSpotModel();

    /**
     * The database of the running application.
     */
    public static AppDatabase shared() {
        // Requires DCApplication.getInstance() to be set, because it supplies both the context and
        // the database name.
        return getDatabase(DCApplication.getInstance());
    }

    /**
     * The single database, opened on first use under the application's database name.
     */
    public static AppDatabase getDatabase(Context context) {
        // Double-checked locking. The unsynchronized read serves the common case, and the second
        // read inside the lock stops two threads from each building a database.
        AppDatabase db = instance;
        if (db == null) {
            synchronized (AppDatabase.class) {
                db = instance;
                if (db == null) {
                    // The application context is kept when available, so the cached database does
                    // not hold on to an activity. The given context is used only if
                    // getApplicationContext returns null.
                    Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                    // The name always comes from DCApplication, not from the context argument.
                    // Once the instance exists, later calls ignore their context entirely.
                    db = Room.databaseBuilder(app, AppDatabase.class, DCApplication.getInstance().getDatabaseName())
                            .allowMainThreadQueries()
                            .fallbackToDestructiveMigration()
                            .build();
                    instance = db;
                }
            }
        }
        return db;
    }

    /**
     * Empties every directory, application and sync table in one transaction. The signed-in
     * account row stays (PreferencesManager.clearUserAccountData removes it).
     */
    public void removeAllData() {
        // The array is built before the transaction, and each accessor creates its DAO on first
        // call. Every entry must implement IRemovable for the array to compile.
        final IRemovable[] stores = {complexContactModel(), groupMemberModel(), attributeGroupModel(), relationshipModel(),
                accessTypeModel(), statusTypeModel(), relationshipTypeModel(), positionTypeModel(), positionGroupModel(),
                positionMappingModel(), photoModel(), positionModel(), featureModel(), favoriteDao(), attributeTypeModel(),
                contactModel(), attributeModel(), groupModel(), applicationModel(), checkInItemModel(), appSubItemModel(),
                appCacheModel(), syncStatsModel(), newSpotModel()};
        // runInTransaction commits all deletes together. An exception in any one of them rolls
        // back all of them and propagates.
        runInTransaction(new Runnable() {
            @Override
            public void run() {
                for (IRemovable store : stores) {
                    store.removeAllData();
                }
                // Deletes every synced_model row whose sync_id is below Long.MAX_VALUE, which
                // empties the table unless a row has exactly that id.
                syncedModelDao().deleteSyncsOlderThan(Long.MAX_VALUE);
            }
        });
    }
}
