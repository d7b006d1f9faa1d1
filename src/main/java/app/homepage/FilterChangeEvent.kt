package app.homepage

import com.seltetor.cheetahdirectoryandroidlib.DCApplication
import com.seltetor.cheetahdirectoryandroidlib.R
import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase
import taskresult.FeedFilterResult
import tasks.ResultType

/**
 * Loads the choices of the feed filter panel from the stored feed items of the given applications
 * (all feed items without ids): the names of the groups items were posted in and the item types.
 * Both lists start with "All". The filtered flag is handed back so the panel applies its presets.
 */
class FilterChangeEvent(
    receiver: String?,
    private val appIds: LongArray?,
    private val filtered: Boolean
) : BaseTask(receiver ?: "") {

    private var groupValues: List<String?>? = null
    private var typeValues: List<String?>? = null

    override fun runInBackground() {
        val ids: Array<Any?> = appIds?.map { it as Any? }?.toTypedArray() ?: arrayOf()
        val where = if (ids.isNotEmpty())
            " WHERE s.applicationId IN (" + ids.joinToString(",") { "?" } + ")" else ""
        groupValues = withAll(
            distinct("SELECT DISTINCT g.name FROM app_sub_item s JOIN groups g ON g.groupId = s.postedGroupId$where ORDER BY g.name", ids)
        )
        typeValues = withAll(
            distinct("SELECT DISTINCT s.type FROM app_sub_item s$where" +
                    (if (where.isEmpty()) " WHERE" else " AND") + " s.type IS NOT NULL ORDER BY s.type", ids)
        )
        succeeded = true
    }

    private fun distinct(sql: String, args: Array<Any?>): List<String> {
        val values = ArrayList<String>()
        AppDatabase.shared().openHelper.readableDatabase.query(sql, args).use { c ->
            while (c.moveToNext()) c.getString(0)?.let { values.add(it) }
        }
        return values
    }

    private fun withAll(values: List<String>): List<String?> =
        listOf<String?>(DCApplication.instance.getString(R.string.filter_all)) + values

    override fun postResult() {
        listener?.onTaskCompleted(
            FeedFilterResult(receiver, getTaskName(), ResultType.LoadFilters, succeeded, groupValues, typeValues, filtered)
        )
    }
}
