/*
 * Collects figures for one sync run, namely start and end times, a success flag and per-table
 * insert and update counts, then folds them into a SyncStats record. The constructor already
 * resets, so a run is markStart, any count calls, setSuccess and markEnd, followed by toSyncStats
 * or getDuration.
 */
package app.sync.stats;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.SyncStats;

import database.SyncTable;

import java.util.HashMap;
import java.util.Map;

public class SyncStatsTracker implements SyncStatsSource {

	private long startStamp;
	private long endStamp;
	private boolean success;

	private Map<SyncTable, TableCounts> tableCounts = new HashMap<>();

	public SyncStatsTracker() {
		reset();
	}

	public long getStartStamp() {
		return startStamp;
	}

	public long getDuration() {
		// A start of 1000 and an end of 4500 give 3500 ms; with markStart done but markEnd not,
		// endStamp is still 0 and the result is negative.
		return endStamp - startStamp;
	}

	@Override
	public SyncStats toSyncStats() {
		final SyncStats stats = new SyncStats();
		stats.setSuccess(success);
		stats.setStartStamp(startStamp);
		stats.setEndStamp(endStamp);
		int inserts = 0;
		int updates = 0;
		// Totals span all tracked tables: 3 inserts and 1 update in one table plus 2 inserts in
		// another give 5 new and 1 modified.
		for (TableCounts entry : tableCounts.values()) {
			inserts += entry.inserts;
			updates += entry.updates;
		}
		stats.setItems_new(inserts);
		stats.setItems_modified(updates);
		return stats;
	}

	@Override
	public void reset() {
		tableCounts.clear();
		for (SyncTable table : SyncTable.values()) {

			// Only tables given an entry here are counted later, and success starts again as true
			// until setSuccess says otherwise.
			if (table.isExcluded()) {
				continue;
			}

			tableCounts.put(table, new TableCounts(table));
		}
		success = true;
		startStamp = 0;
		endStamp = 0;
	}

	/**
	 * Adds rows written to one table during the sync; excluded tables are not counted.
	 */
	public void count(SyncTable table, int inserts, int updates) {
		TableCounts counts = tableCounts.get(table);
		if (counts != null) {
			counts.inserts += inserts;
			counts.updates += updates;
		}
	}

	@Override
	public void setSuccess(boolean success) {
		this.success = success;
	}

	@Override
	public void markStart() {
		startStamp = System.currentTimeMillis();
	}

	@Override
	public void markEnd() {
		endStamp = System.currentTimeMillis();
	}

	private static final class TableCounts {

		final SyncTable table;
		int inserts = 0;
		int updates = 0;

		TableCounts(SyncTable table) {
			this.table = table;
		}

		@Override
		public String toString() {
			return "Table: [" + table.getTableName() + "] Inserts: [" + inserts + "] Updates: [" + updates + "]";
		}
	}

}
