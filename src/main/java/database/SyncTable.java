/*
 * Pairs each constant with the name of a table and a flag; the flag is true only for SYNCED_MODEL
 * and SYNC_STATS and false for the seven other tables.
 */
package database;

/**
 * Tables a directory sync writes; the bookkeeping tables are excluded from the item counts.
 */
public enum SyncTable {
    CONTACT("contact", false),
    GROUPS("groups", false),
    GROUP_MEMBER("groupmember", false),
    APPLICATION("application", false),
    ATTRIBUTE_TYPE("attributetype", false),
    FAVORITE("favorite", false),
    FEATURE("feature", false),
    SYNCED_MODEL("synced_model", true),
    SYNC_STATS("sync_stats", true);

    /**
     * Differs from the constant's name, e.g. GROUP_MEMBER maps to "groupmember", so name() cannot
     * stand in for it.
     */
    private final String tableName;
    private final boolean excluded;

    SyncTable(String tableName, boolean excluded) {
        this.tableName = tableName;
        this.excluded = excluded;
    }

    public String getTableName() {
        return tableName;
    }

    public boolean isExcluded() {
        return excluded;
    }
}
