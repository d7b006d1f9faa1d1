package app.homepage

import androidx.core.util.Pair
import com.seltetor.cheetahdirectoryandroidlib.DCApplication
import com.seltetor.cheetahdirectoryandroidlib.R
import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase
import taskresult.ContactFilterResult
import tasks.ResultType

/**
 * Loads the choices of the contacts filter panel from Room: the groups (sub-groups of the given
 * group, else the top-level groups), the position types and the position groups of that group.
 * Each list starts with an "All" entry whose value is null.
 */
class FilterEvent(receiver: String?, private val groupId: Long?) : BaseTask(receiver ?: "") {

    private var groups: Pair<MutableList<String?>?, MutableList<String?>?>? = null
    private var positionTypes: Pair<MutableList<String?>?, MutableList<String?>?>? = null
    private var positionGroups: Pair<MutableList<String?>?, MutableList<String?>?>? = null

    override fun runInBackground() {
        val groupModel = AppDatabase.shared().groupModel()
        val groupList = if (groupId != null) groupModel.getSubGroups(groupId) else groupModel.getTopLevelGroups()
        groups = withAll(groupList.map { Pair.create(it.groupId?.toString(), it.name) })
        positionTypes = withAll(queryPairs("position_type", "positionTypeId"))
        positionGroups = withAll(queryPairs("position_group", "positionGroupId"))
        succeeded = true
    }

    /** (id, name) rows of a position table, limited to the group when one is set. */
    private fun queryPairs(table: String, idColumn: String): List<Pair<String?, String?>> {
        val where = if (groupId != null) " WHERE groupId = ?" else ""
        val args: Array<Any?> = if (groupId != null) arrayOf(groupId) else arrayOf()
        val rows = ArrayList<Pair<String?, String?>>()
        AppDatabase.shared().openHelper.readableDatabase
            .query("SELECT $idColumn, name FROM $table$where ORDER BY name", args).use { c ->
                while (c.moveToNext()) rows.add(Pair.create(c.getLong(0).toString(), c.getString(1)))
            }
        return rows
    }

    private fun withAll(rows: List<Pair<String?, String?>>): Pair<MutableList<String?>?, MutableList<String?>?> {
        val values = mutableListOf<String?>(null)
        val labels = mutableListOf<String?>(DCApplication.instance.getString(R.string.filter_all))
        rows.forEach {
            values.add(it.first)
            labels.add(it.second)
        }
        return Pair.create(values, labels)
    }

    override fun postResult() {
        listener?.onTaskCompleted(
            ContactFilterResult(
                receiver, getTaskName(), ResultType.LoadFilters, succeeded,
                groups, positionTypes, positionGroups, (positionGroups?.first?.size ?: 0) > 1
            )
        )
    }
}
