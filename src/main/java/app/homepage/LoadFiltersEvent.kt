package app.homepage

import com.seltetor.cheetahdirectoryandroidlib.DCApplication
import com.seltetor.cheetahdirectoryandroidlib.R
import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase
import task.CalendarFilterResult
import tasks.ResultType
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Loads the choices of the calendar filter panel from the stored events of the given calendar
 * applications: one date entry per month that has events (value = first day of the month,
 * "yyyy-MM-01", so consecutive values bound a month) and the event categories. Both lists start
 * with "All", which the filter panel sends as no filter.
 */
class LoadFiltersEvent(receiver: String?, private val appIds: LongArray?) : BaseTask(receiver ?: "") {

    private var dateLabels: List<String>? = null
    private var dateValues: List<String>? = null
    private var typeLabels: List<String>? = null

    override fun runInBackground() {
        val ids: Array<Any?> = appIds?.map { it as Any? }?.toTypedArray() ?: arrayOf()
        val inApps = if (ids.isNotEmpty()) " AND applicationId IN (" + ids.joinToString(",") { "?" } + ")" else ""
        val months = distinct(
            "SELECT DISTINCT substr(date_inst, 1, 7) AS month FROM app_sub_item " +
                    "WHERE date_inst IS NOT NULL$inApps ORDER BY month", ids
        )
        val all = DCApplication.instance.getString(R.string.filter_all)
        val parse = SimpleDateFormat("yyyy-MM", Locale.ROOT)
        val show = SimpleDateFormat("MMMM yyyy", Locale.getDefault())
        val labels = mutableListOf(all)
        val values = mutableListOf(all)
        for (month in months) {
            val date = try { parse.parse(month) } catch (e: Exception) { null } ?: continue
            labels.add(show.format(date))
            values.add("$month-01")
        }
        dateLabels = labels
        dateValues = values
        typeLabels = listOf(all) + distinct(
            "SELECT DISTINCT category FROM app_sub_item WHERE category IS NOT NULL$inApps ORDER BY category", ids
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

    override fun postResult() {
        listener?.onTaskCompleted(
            CalendarFilterResult(receiver, getTaskName(), ResultType.LoadFilters, succeeded, dateLabels, dateValues, typeLabels)
        )
    }
}
