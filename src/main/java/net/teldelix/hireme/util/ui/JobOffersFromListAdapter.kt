/*
 * Adapter whose items are the offers themselves, backed by a list that the subclass supplies;
 * positions index that list directly and also serve as item ids.
 */
package net.teldelix.hireme.util.ui

import android.content.Context
import android.support.annotation.LayoutRes

import net.teldelix.hireme.data.JobOffer

abstract class JobOffersFromListAdapter(context: Context, @LayoutRes layoutResource: Int)
    : JobOffersAdapter<JobOffer>(context, layoutResource) {

    abstract val jobOffers: List<JobOffer>

    override fun getCount(): Int {
        return jobOffers.size
    }

    override fun getItem(position: Int): JobOffer {
        return jobOffers[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

}
