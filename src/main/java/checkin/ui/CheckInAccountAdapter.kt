/*
 * Binds each related account to a check box and keeps the choice in the account objects themselves
 * through isSelected. A null array shows no rows.
 */
package checkin.ui

import account.CheckInAccount
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.seltetor.cheetahdirectoryandroidlib.R

/**
 * The related accounts of a check-in, each with a check box that selects it. Accounts the server
 * marks as required are selected and cannot be unticked.
 */
class CheckInAccountAdapter(private val accounts: Array<CheckInAccount>?) :
    RecyclerView.Adapter<CheckInAccountAdapter.AccountHolder>() {

    class AccountHolder(view: View) : RecyclerView.ViewHolder(view) {
        val checkBox: CheckBox = view.findViewById(R.id.account_check)
    }

    override fun getItemCount(): Int = accounts?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountHolder =
        AccountHolder(LayoutInflater.from(parent.context).inflate(R.layout.check_in_account_item, parent, false))

    override fun onBindViewHolder(holder: AccountHolder, position: Int) {
        val account = accounts?.get(position) ?: return
        // A required account is set to selected on every bind, even if it arrived unselected.
        if (account.isAccountRequired) account.isSelected = true
        // The old listener is removed first, because setting isChecked on a recycled holder would
        // otherwise write into the account it showed before.
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.text = account.accountName
        holder.checkBox.isChecked = account.isSelected
        holder.checkBox.isEnabled = !account.isAccountRequired
        holder.checkBox.setOnCheckedChangeListener { _, checked -> account.isSelected = checked }
    }
}
