/*
 * Implements AppDatabase against SQLite. It builds the open helper that creates, drops and opens
 * the schema, registers every table with the invalidation tracker, empties tables on request, and
 * hands out one lazily created DAO implementation per accessor. Room calls createOpenHelper and
 * createInvalidationTracker while the database is being built. Afterwards the helper runs
 * createAllTables on a new file, or dropAllTables followed by createAllTables when the destructive
 * fallback applies, and runs onOpen on every open. complex_contacts has a full-text shadow table,
 * complex_contact_fts, kept in step by four triggers; creation, migration and invalidation each
 * handle that pair.
 */
package com.seltetor.cheetahdirectoryandroidlib.dbarch.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.RoomOpenHelper.Delegate;
import androidx.room.RoomOpenHelper.ValidationResult;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.dao.*;

import java.lang.Class;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The database implementation Room's processor would generate from AppDatabase (written by hand: the build runs no
 * annotation processing). The schema is the one the DAOs' SQL and bindings use.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO field starts null and is set once by its accessor. Volatile lets the unlocked first
  // check see a fully constructed DAO.
  private volatile RApplicationDao _rApplicationDao;

  private volatile GroupDao _groupDao;

  private volatile GroupMemberDao _groupMemberDao;

  private volatile ComplexContactDao _complexContactDao;

  private volatile AttributeGroupDao _attributeGroupDao;

  private volatile RelationshipDao _relationshipDao;

  private volatile SyncedModelDao _syncedModelDao;

  private volatile CheckInItemDao _checkInItemDao;

  private volatile AppSubItemDao _appSubItemDao;

  private volatile ContactDao _contactDao;

  private volatile FeatureDao _featureDao;

  private volatile FavoriteDao _favoriteDao;

  private volatile PhotoDao _photoDao;

  private volatile PositionDao _positionDao;

  private volatile UserAccountDataDao _userAccountDataDao;

  private volatile AccessTypeDao _accessTypeDao;

  private volatile StatusTypeDao _statusTypeDao;

  private volatile RelationshipTypeDao _relationshipTypeDao;

  private volatile AppCacheDao _appCacheDao;

  private volatile SyncStatsDao _syncStatsDao;

  private volatile AttributeDao _attributeDao;

  private volatile AttributeTypeDao _attributeTypeDao;

  private volatile PositionTypeDao _positionTypeDao;

  private volatile PositionGroupDao _positionGroupDao;

  private volatile PositionMappingDao _positionMappingDao;

  private volatile NewSpotDao _newSpotDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 41 is the schema version stored in the database file, and it must equal AppDatabase.VERSION.
    // A stored version that differs sends the open through migration, which here falls back to
    // dropping and recreating every table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(41) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // No table in this schema declares REFERENCES, so deleting a row never cascades to or is
        // blocked by another table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `complex_contacts` (`contactId` INTEGER NOT NULL, `type` TEXT, `title` TEXT, `preferredName` TEXT, `firstName` TEXT, `middleName` TEXT, `lastName` TEXT, `suffix` TEXT, `photoUrl` TEXT, `thumbnailUrl` TEXT, `isFavorite` INTEGER NOT NULL, `positionTypes` TEXT, `positionTypeIds` TEXT, `positionGroups` TEXT, `positionGroupIds` TEXT, `positionTidsByGids` TEXT, `topLevelGroups` TEXT, `subGroups` TEXT, `groupNames` TEXT, `phoneWork` TEXT, `phoneHome` TEXT, `phoneOther` TEXT, `emailWork` TEXT, `emailHome` TEXT, `emailOther` TEXT, `ord_lastName` TEXT, PRIMARY KEY(`contactId`))");
        // An external-content FTS4 table: the index takes its text from complex_contacts, and each
        // docid equals that table's rowid. The triggers below keep the two in step.
        _db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS `complex_contact_fts` USING FTS4(`firstName` TEXT, `middleName` TEXT, `lastName` TEXT, `preferredName` TEXT, `title` TEXT, `suffix` TEXT, `emailWork` TEXT, `emailHome` TEXT, `emailOther` TEXT, `phoneWork` TEXT, `phoneHome` TEXT, `phoneOther` TEXT, content=`complex_contacts`)");
        // Composite keys here and in the next tables let one id repeat across groups or contacts.
        // REPLACE overwrites only when every key column matches.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `groupmember` (`groupMemberId` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `contactId` INTEGER NOT NULL, `extUserId` TEXT, `canUploadPhoto` INTEGER, `canUploadFile` INTEGER, `accessTypeId` INTEGER, `statusTypeId` INTEGER, `expirationDate` INTEGER, PRIMARY KEY(`groupMemberId`, `groupId`, `contactId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `attributegroup` (`attributeGroupId` INTEGER NOT NULL, `contactId` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `attributeId` INTEGER NOT NULL, `isPrivate` INTEGER, PRIMARY KEY(`attributeGroupId`, `contactId`, `groupId`, `attributeId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `relationship` (`relationshipId` INTEGER NOT NULL, `contactId` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `relatedContactId` INTEGER NOT NULL, `relationshipTypeId` INTEGER NOT NULL, PRIMARY KEY(`relationshipId`, `contactId`, `groupId`))");
        // accesstype, statustype and relationshiptype share one shape. An id is unique only within
        // its group, so the same type id may appear in several groups.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `accesstype` (`accessTypeId` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `name` TEXT, PRIMARY KEY(`accessTypeId`, `groupId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `statustype` (`statusTypeId` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `name` TEXT, PRIMARY KEY(`statusTypeId`, `groupId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `relationshiptype` (`relationshipTypeId` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `name` TEXT, PRIMARY KEY(`relationshipTypeId`, `groupId`))");
        // position_type, position_group and position_mapping are keyed by their own id alone.
        // REPLACE therefore overwrites a row with that id whatever its groupId.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `position_type` (`positionTypeId` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `name` TEXT, PRIMARY KEY(`positionTypeId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `position_group` (`positionGroupId` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `name` TEXT, PRIMARY KEY(`positionGroupId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `position_mapping` (`positionMappingId` INTEGER NOT NULL, `positionGroupId` INTEGER NOT NULL, `positionTypeId` INTEGER NOT NULL, PRIMARY KEY(`positionMappingId`))");
        // Every column is part of the key, so a row is unique per sync, model name and all four
        // ids. StatusTypeDao.deleteByAbsentFromSync reads model_id and group_id from here.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `synced_model` (`sync_id` INTEGER NOT NULL, `modelName` TEXT NOT NULL, `model_id` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, `contact_id` INTEGER NOT NULL, `second_id` INTEGER NOT NULL, PRIMARY KEY(`sync_id`, `modelName`, `model_id`, `group_id`, `contact_id`, `second_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sync_stats` (`startStamp` INTEGER NOT NULL, `endStamp` INTEGER NOT NULL, `success` INTEGER NOT NULL, `items_new` INTEGER NOT NULL, `items_modified` INTEGER NOT NULL, `items_deleted` INTEGER NOT NULL, PRIMARY KEY(`startStamp`))");
        // AUTOINCREMENT means _id values are never reused after deletes, unlike plain rowid keys.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `app_cache` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `applicationId` INTEGER NOT NULL, `subItemUrl` TEXT, `need_update` INTEGER, `cache_time` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `photo` (`photoId` INTEGER NOT NULL, `contactId` INTEGER NOT NULL, `uploadDateTime` TEXT, `photoUrl` TEXT, `thumbnailUrl` TEXT, PRIMARY KEY(`photoId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `position` (`positionId` INTEGER NOT NULL, `contactId` INTEGER, `positionTypeId` INTEGER NOT NULL, `startDate` TEXT, `endDate` TEXT, PRIMARY KEY(`positionId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `feature` (`featureId` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `name` TEXT, `enabled` INTEGER, `value` TEXT, PRIMARY KEY(`featureId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `favorite` (`favoriteId` INTEGER NOT NULL, `contactId` INTEGER, `favoriteContactId` INTEGER NOT NULL, `defaultEmailAttributeId` INTEGER NOT NULL, `defaultSMSAttributeId` INTEGER NOT NULL, `defaultPhoneAttributeId` INTEGER NOT NULL, PRIMARY KEY(`favoriteId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `attributetype` (`attributeTypeId` INTEGER NOT NULL, `groupId` INTEGER, `name` TEXT, `type` TEXT, `subtype` TEXT, `allowedValues` TEXT, `category` TEXT, PRIMARY KEY(`attributeTypeId`))");
        // contactId here, and groupId in groups, is a nullable INTEGER PRIMARY KEY, which SQLite
        // makes the rowid. Inserting a null id assigns the next free number.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `contact` (`contactId` INTEGER, `type` TEXT, `title` TEXT, `preferredName` TEXT, `firstName` TEXT, `middleName` TEXT, `lastName` TEXT, `suffix` TEXT, `photoId` INTEGER, `photoUrl` TEXT, `thumbnailUrl` TEXT, PRIMARY KEY(`contactId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `attribute` (`attributeId` INTEGER NOT NULL, `contactId` INTEGER NOT NULL, `groupId` INTEGER, `attributeTypeId` INTEGER NOT NULL, `vms_modified_date` TEXT, `validated` INTEGER, `value1` TEXT, `value2` TEXT, `value3` TEXT, `value4` TEXT, `value5` TEXT, `value6` TEXT, `value7` TEXT, `value8` TEXT, `value9` TEXT, `value10` TEXT, PRIMARY KEY(`attributeId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `groups` (`groupId` INTEGER, `extGroupId` TEXT, `name` TEXT, `description` TEXT, `type` TEXT, `parentGroupId` INTEGER, `topLevelGroupId` INTEGER, `photoId` INTEGER, `organizationId` TEXT, `homepage` TEXT, `status` TEXT, `menuItems` TEXT, `priority` INTEGER, `isGroupOn` INTEGER, `isDeleted` INTEGER, PRIMARY KEY(`groupId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `application` (`applicationId` INTEGER NOT NULL, `groupId` INTEGER, `name` TEXT, `type` TEXT, `image` TEXT, `reg_url` TEXT, `viewer_xml_url` TEXT, `viewer_hash` TEXT, `timestamp` TEXT, `expiration_time` TEXT, `extGroupID` TEXT, PRIMARY KEY(`applicationId`))");
        // is_admin is part of the key, so one registration in one application can be stored twice:
        // once as admin and once not.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `check_in_items` (`registrationId` INTEGER NOT NULL, `applicationId` INTEGER NOT NULL, `application_type` TEXT, `name` TEXT, `description` TEXT, `type` TEXT, `latitude` REAL, `longitude` REAL, `radius` INTEGER NOT NULL, `check_in_time_utc` TEXT, `check_in_end_time_utc` TEXT, `check_out_time_utc` TEXT, `reminder_time_utc` TEXT, `date_inst_utc` TEXT, `is_checked_in` INTEGER NOT NULL, `is_checked_out` INTEGER NOT NULL, `is_admin` INTEGER NOT NULL, `is_registered` INTEGER NOT NULL, `is_end_user` INTEGER NOT NULL, `is_flex_shift` INTEGER NOT NULL, `automatic_beacon` INTEGER NOT NULL, `require_check_in_beacon` INTEGER NOT NULL, `require_check_out_beacon` INTEGER NOT NULL, `attendee_count` INTEGER NOT NULL, `attendee_min` INTEGER NOT NULL, `attendee_max` INTEGER NOT NULL, `first_in_day` INTEGER NOT NULL, `last_in_day` INTEGER NOT NULL, `even` INTEGER NOT NULL, PRIMARY KEY(`registrationId`, `applicationId`, `is_admin`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `app_sub_item` (`id` TEXT NOT NULL, `applicationId` INTEGER, `application_type` TEXT, `groupId` INTEGER, `postedGroupId` INTEGER, `filebucket_item_id` TEXT, `name` TEXT, `description` TEXT, `type` TEXT, `category` TEXT, `url` TEXT, `image` TEXT, `status` TEXT, `date_inst` TEXT, `isDateInUTC` INTEGER NOT NULL, `has_options` INTEGER NOT NULL, `length_minutes` INTEGER, `reminder_time_utc` TEXT, `is_registered` INTEGER, `postedby_contact_id` INTEGER, `postedby_name` TEXT, `postedbyPhoto` TEXT, `likes_count` INTEGER NOT NULL, `liked` INTEGER NOT NULL, `comments_count` INTEGER NOT NULL, `position` INTEGER NOT NULL, PRIMARY KEY(`id`, `applicationId`))");
        // Keyed by groupId alone, so the table holds at most one row per group.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `new_spot` (`groupId` INTEGER NOT NULL, `name` TEXT, `contactId` INTEGER NOT NULL, `contactName` TEXT, PRIMARY KEY(`groupId`))");
        // id is an INTEGER PRIMARY KEY and therefore the rowid. UserAccountDataDao reads only id
        // 1.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_account_data` (`id` INTEGER NOT NULL, `myContactId` INTEGER, `encryptedToken` TEXT, `groupId` INTEGER, `chosenUIGroup` INTEGER, `dirty` INTEGER, `extUserIds` TEXT, `homepages` TEXT, `statuses` TEXT, `menuItems` TEXT, `priorities` TEXT, PRIMARY KEY(`id`))");
        // Before an update or delete, the old full-text entry for that rowid is removed. After an
        // insert or update, a new entry is added from the NEW values, so the index mirrors
        // complex_contacts.
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_complex_contact_fts_BEFORE_UPDATE BEFORE UPDATE ON `complex_contacts` BEGIN DELETE FROM `complex_contact_fts` WHERE `docid`=OLD.`rowid`; END");
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_complex_contact_fts_BEFORE_DELETE BEFORE DELETE ON `complex_contacts` BEGIN DELETE FROM `complex_contact_fts` WHERE `docid`=OLD.`rowid`; END");
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_complex_contact_fts_AFTER_UPDATE AFTER UPDATE ON `complex_contacts` BEGIN INSERT INTO `complex_contact_fts`(`docid`, `firstName`, `middleName`, `lastName`, `preferredName`, `title`, `suffix`, `emailWork`, `emailHome`, `emailOther`, `phoneWork`, `phoneHome`, `phoneOther`) VALUES (NEW.`rowid`, NEW.`firstName`, NEW.`middleName`, NEW.`lastName`, NEW.`preferredName`, NEW.`title`, NEW.`suffix`, NEW.`emailWork`, NEW.`emailHome`, NEW.`emailOther`, NEW.`phoneWork`, NEW.`phoneHome`, NEW.`phoneOther`); END");
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_complex_contact_fts_AFTER_INSERT AFTER INSERT ON `complex_contacts` BEGIN INSERT INTO `complex_contact_fts`(`docid`, `firstName`, `middleName`, `lastName`, `preferredName`, `title`, `suffix`, `emailWork`, `emailHome`, `emailOther`, `phoneWork`, `phoneHome`, `phoneOther`) VALUES (NEW.`rowid`, NEW.`firstName`, NEW.`middleName`, NEW.`lastName`, NEW.`preferredName`, NEW.`title`, NEW.`suffix`, NEW.`emailWork`, NEW.`emailHome`, NEW.`emailOther`, NEW.`phoneWork`, NEW.`phoneHome`, NEW.`phoneOther`); END");
        // On every open, RoomOpenHelper reads the hash stored here and compares it with the hash
        // given to the helper below. The open fails when they differ.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '983ed788d7ed842b09b807239e397ca7')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops every table, including the FTS table. Dropping complex_contacts also removes its
        // triggers.
        _db.execSQL("DROP TABLE IF EXISTS `complex_contacts`");
        _db.execSQL("DROP TABLE IF EXISTS `complex_contact_fts`");
        _db.execSQL("DROP TABLE IF EXISTS `groupmember`");
        _db.execSQL("DROP TABLE IF EXISTS `attributegroup`");
        _db.execSQL("DROP TABLE IF EXISTS `relationship`");
        _db.execSQL("DROP TABLE IF EXISTS `accesstype`");
        _db.execSQL("DROP TABLE IF EXISTS `statustype`");
        _db.execSQL("DROP TABLE IF EXISTS `relationshiptype`");
        _db.execSQL("DROP TABLE IF EXISTS `position_type`");
        _db.execSQL("DROP TABLE IF EXISTS `position_group`");
        _db.execSQL("DROP TABLE IF EXISTS `position_mapping`");
        _db.execSQL("DROP TABLE IF EXISTS `synced_model`");
        _db.execSQL("DROP TABLE IF EXISTS `sync_stats`");
        _db.execSQL("DROP TABLE IF EXISTS `app_cache`");
        _db.execSQL("DROP TABLE IF EXISTS `photo`");
        _db.execSQL("DROP TABLE IF EXISTS `position`");
        _db.execSQL("DROP TABLE IF EXISTS `feature`");
        _db.execSQL("DROP TABLE IF EXISTS `favorite`");
        _db.execSQL("DROP TABLE IF EXISTS `attributetype`");
        _db.execSQL("DROP TABLE IF EXISTS `contact`");
        _db.execSQL("DROP TABLE IF EXISTS `attribute`");
        _db.execSQL("DROP TABLE IF EXISTS `groups`");
        _db.execSQL("DROP TABLE IF EXISTS `application`");
        _db.execSQL("DROP TABLE IF EXISTS `check_in_items`");
        _db.execSQL("DROP TABLE IF EXISTS `app_sub_item`");
        _db.execSQL("DROP TABLE IF EXISTS `new_spot`");
        _db.execSQL("DROP TABLE IF EXISTS `user_account_data`");
        // After the drop, callbacks registered on the builder are told about the destructive
        // migration, in registration order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs after createAllTables on a new file, and here only notifies the registered
        // callbacks.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Saved as RoomDatabase's open connection before the tracker is set up on it.
        mDatabase = _db;
        // complex_contacts is written with REPLACE: recursive triggers make the rows it replaces fire the
        // delete trigger, so their old full-text entries are removed before the new ones are added.
        _db.execSQL("PRAGMA recursive_triggers = ON");
        // Sets up the invalidation tracker on this connection before any callback runs, so
        // observed queries can be refreshed from the start.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes the full-text sync triggers, so table changes made by a migration do not touch
        // complex_contact_fts. onPostMigrate puts them back.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // Recreates the same four triggers that createAllTables defines. IF NOT EXISTS makes a
        // trigger that survived harmless.
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_complex_contact_fts_BEFORE_UPDATE BEFORE UPDATE ON `complex_contacts` BEGIN DELETE FROM `complex_contact_fts` WHERE `docid`=OLD.`rowid`; END");
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_complex_contact_fts_BEFORE_DELETE BEFORE DELETE ON `complex_contacts` BEGIN DELETE FROM `complex_contact_fts` WHERE `docid`=OLD.`rowid`; END");
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_complex_contact_fts_AFTER_UPDATE AFTER UPDATE ON `complex_contacts` BEGIN INSERT INTO `complex_contact_fts`(`docid`, `firstName`, `middleName`, `lastName`, `preferredName`, `title`, `suffix`, `emailWork`, `emailHome`, `emailOther`, `phoneWork`, `phoneHome`, `phoneOther`) VALUES (NEW.`rowid`, NEW.`firstName`, NEW.`middleName`, NEW.`lastName`, NEW.`preferredName`, NEW.`title`, NEW.`suffix`, NEW.`emailWork`, NEW.`emailHome`, NEW.`emailOther`, NEW.`phoneWork`, NEW.`phoneHome`, NEW.`phoneOther`); END");
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_complex_contact_fts_AFTER_INSERT AFTER INSERT ON `complex_contacts` BEGIN INSERT INTO `complex_contact_fts`(`docid`, `firstName`, `middleName`, `lastName`, `preferredName`, `title`, `suffix`, `emailWork`, `emailHome`, `emailOther`, `phoneWork`, `phoneHome`, `phoneOther`) VALUES (NEW.`rowid`, NEW.`firstName`, NEW.`middleName`, NEW.`lastName`, NEW.`preferredName`, NEW.`title`, NEW.`suffix`, NEW.`emailWork`, NEW.`emailHome`, NEW.`emailOther`, NEW.`phoneWork`, NEW.`phoneHome`, NEW.`phoneOther`); END");
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Accepts any existing schema without comparing columns, so an opened file is checked only
        // by its stored identity hash.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "983ed788d7ed842b09b807239e397ca7", "983ed788d7ed842b09b807239e397ca7");
    // The helper takes the file name from the builder configuration and uses the callback above.
    // The helper factory also comes from that configuration.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Maps the FTS table to its content table, so observers of complex_contact_fts are also
    // notified when complex_contacts changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(1);
    _shadowTablesMap.put("complex_contact_fts", "complex_contacts");
    // No database views exist, so the view map is empty.
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only tables named here can be observed, so a new entity table belongs in this list as well
    // as in createAllTables and dropAllTables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "complex_contacts","complex_contact_fts","groupmember","attributegroup","relationship","accesstype","statustype","relationshiptype","position_type","position_group","position_mapping","synced_model","sync_stats","app_cache","photo","position","feature","favorite","attributetype","contact","attribute","groups","application","check_in_items","app_sub_item","new_spot","user_account_data");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, unlike the DAO queries that allowMainThreadQueries lets through.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All deletes share one transaction, so a failure leaves every table as it was.
      super.beginTransaction();
      // complex_contact_fts is not deleted directly. Deleting complex_contacts fires the BEFORE
      // DELETE trigger, which removes each row's full-text entry.
      _db.execSQL("DELETE FROM `complex_contacts`");
      _db.execSQL("DELETE FROM `groupmember`");
      _db.execSQL("DELETE FROM `attributegroup`");
      _db.execSQL("DELETE FROM `relationship`");
      _db.execSQL("DELETE FROM `accesstype`");
      _db.execSQL("DELETE FROM `statustype`");
      _db.execSQL("DELETE FROM `relationshiptype`");
      _db.execSQL("DELETE FROM `position_type`");
      _db.execSQL("DELETE FROM `position_group`");
      _db.execSQL("DELETE FROM `position_mapping`");
      _db.execSQL("DELETE FROM `synced_model`");
      _db.execSQL("DELETE FROM `sync_stats`");
      _db.execSQL("DELETE FROM `app_cache`");
      _db.execSQL("DELETE FROM `photo`");
      _db.execSQL("DELETE FROM `position`");
      _db.execSQL("DELETE FROM `feature`");
      _db.execSQL("DELETE FROM `favorite`");
      _db.execSQL("DELETE FROM `attributetype`");
      _db.execSQL("DELETE FROM `contact`");
      _db.execSQL("DELETE FROM `attribute`");
      _db.execSQL("DELETE FROM `groups`");
      _db.execSQL("DELETE FROM `application`");
      _db.execSQL("DELETE FROM `check_in_items`");
      _db.execSQL("DELETE FROM `app_sub_item`");
      _db.execSQL("DELETE FROM `new_spot`");
      // Unlike AppDatabase.removeAllData, this also removes the signed-in account row.
      _db.execSQL("DELETE FROM `user_account_data`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint writes committed pages back to the main file before VACUUM rebuilds
      // it. It runs even when the deletes were rolled back.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while a caller still holds an
      // outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // One entry per DAO. Room checks each list against the converters given to the builder.
    // RelationshipTypeDao_Impl and UserAccountDataDao_Impl both return empty lists.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(RApplicationDao.class, RApplicationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(GroupDao.class, GroupDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(GroupMemberDao.class, GroupMemberDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ComplexContactDao.class, ComplexContactDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AttributeGroupDao.class, AttributeGroupDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RelationshipDao.class, RelationshipDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SyncedModelDao.class, SyncedModelDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CheckInItemDao.class, CheckInItemDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AppSubItemDao.class, AppSubItemDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ContactDao.class, ContactDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FeatureDao.class, FeatureDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FavoriteDao.class, FavoriteDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PhotoDao.class, PhotoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PositionDao.class, PositionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UserAccountDataDao.class, UserAccountDataDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AccessTypeDao.class, AccessTypeDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(StatusTypeDao.class, StatusTypeDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RelationshipTypeDao.class, RelationshipTypeDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AppCacheDao.class, AppCacheDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SyncStatsDao.class, SyncStatsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AttributeDao.class, AttributeDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AttributeTypeDao.class, AttributeTypeDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PositionTypeDao.class, PositionTypeDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PositionGroupDao.class, PositionGroupDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PositionMappingDao.class, PositionMappingDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(NewSpotDao.class, NewSpotDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public RApplicationDao applicationModel() {
    // Lock-free fast path once the DAO exists. On the first call the check is repeated under this
    // object's lock, so two threads cannot each build a DAO. Every accessor below follows the same
    // pattern.
    if (_rApplicationDao != null) {
      return _rApplicationDao;
    } else {
      synchronized(this) {
        if(_rApplicationDao == null) {
          _rApplicationDao = new RApplicationDao_Impl(this);
        }
        return _rApplicationDao;
      }
    }
  }

  @Override
  public GroupDao groupModel() {
    if (_groupDao != null) {
      return _groupDao;
    } else {
      synchronized(this) {
        if(_groupDao == null) {
          _groupDao = new GroupDao_Impl(this);
        }
        return _groupDao;
      }
    }
  }

  @Override
  public GroupMemberDao groupMemberModel() {
    if (_groupMemberDao != null) {
      return _groupMemberDao;
    } else {
      synchronized(this) {
        if(_groupMemberDao == null) {
          _groupMemberDao = new GroupMemberDao_Impl(this);
        }
        return _groupMemberDao;
      }
    }
  }

  @Override
  public ComplexContactDao complexContactModel() {
    if (_complexContactDao != null) {
      return _complexContactDao;
    } else {
      synchronized(this) {
        if(_complexContactDao == null) {
          _complexContactDao = new ComplexContactDao_Impl(this);
        }
        return _complexContactDao;
      }
    }
  }

  @Override
  public AttributeGroupDao attributeGroupModel() {
    if (_attributeGroupDao != null) {
      return _attributeGroupDao;
    } else {
      synchronized(this) {
        if(_attributeGroupDao == null) {
          _attributeGroupDao = new AttributeGroupDao_Impl(this);
        }
        return _attributeGroupDao;
      }
    }
  }

  @Override
  public RelationshipDao relationshipModel() {
    if (_relationshipDao != null) {
      return _relationshipDao;
    } else {
      synchronized(this) {
        if(_relationshipDao == null) {
          _relationshipDao = new RelationshipDao_Impl(this);
        }
        return _relationshipDao;
      }
    }
  }

  // Used by AppDatabase.removeAllData to empty synced_model after the IRemovable stores.
  @Override
  public SyncedModelDao syncedModelDao() {
    if (_syncedModelDao != null) {
      return _syncedModelDao;
    } else {
      synchronized(this) {
        if(_syncedModelDao == null) {
          _syncedModelDao = new SyncedModelDao_Impl(this);
        }
        return _syncedModelDao;
      }
    }
  }

  @Override
  public CheckInItemDao checkInItemModel() {
    if (_checkInItemDao != null) {
      return _checkInItemDao;
    } else {
      synchronized(this) {
        if(_checkInItemDao == null) {
          _checkInItemDao = new CheckInItemDao_Impl(this);
        }
        return _checkInItemDao;
      }
    }
  }

  @Override
  public AppSubItemDao appSubItemModel() {
    if (_appSubItemDao != null) {
      return _appSubItemDao;
    } else {
      synchronized(this) {
        if(_appSubItemDao == null) {
          _appSubItemDao = new AppSubItemDao_Impl(this);
        }
        return _appSubItemDao;
      }
    }
  }

  @Override
  public ContactDao contactModel() {
    if (_contactDao != null) {
      return _contactDao;
    } else {
      synchronized(this) {
        if(_contactDao == null) {
          _contactDao = new ContactDao_Impl(this);
        }
        return _contactDao;
      }
    }
  }

  @Override
  public FeatureDao featureModel() {
    if (_featureDao != null) {
      return _featureDao;
    } else {
      synchronized(this) {
        if(_featureDao == null) {
          _featureDao = new FeatureDao_Impl(this);
        }
        return _featureDao;
      }
    }
  }

  @Override
  public FavoriteDao favoriteDao() {
    if (_favoriteDao != null) {
      return _favoriteDao;
    } else {
      synchronized(this) {
        if(_favoriteDao == null) {
          _favoriteDao = new FavoriteDao_Impl(this);
        }
        return _favoriteDao;
      }
    }
  }

  @Override
  public PhotoDao photoModel() {
    if (_photoDao != null) {
      return _photoDao;
    } else {
      synchronized(this) {
        if(_photoDao == null) {
          _photoDao = new PhotoDao_Impl(this);
        }
        return _photoDao;
      }
    }
  }

  @Override
  public PositionDao positionModel() {
    if (_positionDao != null) {
      return _positionDao;
    } else {
      synchronized(this) {
        if(_positionDao == null) {
          _positionDao = new PositionDao_Impl(this);
        }
        return _positionDao;
      }
    }
  }

  // AppDatabase.removeAllData leaves this DAO's table untouched, whereas clearAllTables deletes
  // it.
  @Override
  public UserAccountDataDao userAccountData() {
    if (_userAccountDataDao != null) {
      return _userAccountDataDao;
    } else {
      synchronized(this) {
        if(_userAccountDataDao == null) {
          _userAccountDataDao = new UserAccountDataDao_Impl(this);
        }
        return _userAccountDataDao;
      }
    }
  }

  @Override
  public AccessTypeDao accessTypeModel() {
    if (_accessTypeDao != null) {
      return _accessTypeDao;
    } else {
      synchronized(this) {
        if(_accessTypeDao == null) {
          _accessTypeDao = new AccessTypeDao_Impl(this);
        }
        return _accessTypeDao;
      }
    }
  }

  @Override
  public StatusTypeDao statusTypeModel() {
    if (_statusTypeDao != null) {
      return _statusTypeDao;
    } else {
      synchronized(this) {
        if(_statusTypeDao == null) {
          _statusTypeDao = new StatusTypeDao_Impl(this);
        }
        return _statusTypeDao;
      }
    }
  }

  @Override
  public RelationshipTypeDao relationshipTypeModel() {
    if (_relationshipTypeDao != null) {
      return _relationshipTypeDao;
    } else {
      synchronized(this) {
        if(_relationshipTypeDao == null) {
          _relationshipTypeDao = new RelationshipTypeDao_Impl(this);
        }
        return _relationshipTypeDao;
      }
    }
  }

  @Override
  public AppCacheDao appCacheModel() {
    if (_appCacheDao != null) {
      return _appCacheDao;
    } else {
      synchronized(this) {
        if(_appCacheDao == null) {
          _appCacheDao = new AppCacheDao_Impl(this);
        }
        return _appCacheDao;
      }
    }
  }

  @Override
  public SyncStatsDao syncStatsModel() {
    if (_syncStatsDao != null) {
      return _syncStatsDao;
    } else {
      synchronized(this) {
        if(_syncStatsDao == null) {
          _syncStatsDao = new SyncStatsDao_Impl(this);
        }
        return _syncStatsDao;
      }
    }
  }

  @Override
  public AttributeDao attributeModel() {
    if (_attributeDao != null) {
      return _attributeDao;
    } else {
      synchronized(this) {
        if(_attributeDao == null) {
          _attributeDao = new AttributeDao_Impl(this);
        }
        return _attributeDao;
      }
    }
  }

  @Override
  public AttributeTypeDao attributeTypeModel() {
    if (_attributeTypeDao != null) {
      return _attributeTypeDao;
    } else {
      synchronized(this) {
        if(_attributeTypeDao == null) {
          _attributeTypeDao = new AttributeTypeDao_Impl(this);
        }
        return _attributeTypeDao;
      }
    }
  }

  @Override
  public PositionTypeDao positionTypeModel() {
    if (_positionTypeDao != null) {
      return _positionTypeDao;
    } else {
      synchronized(this) {
        if(_positionTypeDao == null) {
          _positionTypeDao = new PositionTypeDao_Impl(this);
        }
        return _positionTypeDao;
      }
    }
  }

  @Override
  public PositionGroupDao positionGroupModel() {
    if (_positionGroupDao != null) {
      return _positionGroupDao;
    } else {
      synchronized(this) {
        if(_positionGroupDao == null) {
          _positionGroupDao = new PositionGroupDao_Impl(this);
        }
        return _positionGroupDao;
      }
    }
  }

  @Override
  public PositionMappingDao positionMappingModel() {
    if (_positionMappingDao != null) {
      return _positionMappingDao;
    } else {
      synchronized(this) {
        if(_positionMappingDao == null) {
          _positionMappingDao = new PositionMappingDao_Impl(this);
        }
        return _positionMappingDao;
      }
    }
  }

  // Last accessor. A new DAO needs a volatile field, an accessor like this one and an entry in
  // getRequiredTypeConverters.
  @Override
  public NewSpotDao newSpotModel() {
    if (_newSpotDao != null) {
      return _newSpotDao;
    } else {
      synchronized(this) {
        if(_newSpotDao == null) {
          _newSpotDao = new NewSpotDao_Impl(this);
        }
        return _newSpotDao;
      }
    }
  }
}
