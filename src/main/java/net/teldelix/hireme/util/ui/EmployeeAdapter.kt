/*
 * List adapter base that fills an avatar, name and rating row from any IEmployee. Subclasses
 * supply the items list, and each position's index doubles as its id. A null item is drawn as a
 * deleted user with no avatar and a zero rating.
 */
package net.teldelix.hireme.util.ui

import android.content.Context
import android.view.View
import android.widget.TextView

import com.parse.ParseFile

import net.teldelix.hireme.R

abstract class EmployeeAdapter<T : EmployeeAdapter.EmployeeViewHolder, U : EmployeeAdapter.IEmployee>

(ctx: Context, layoutResource: Int) : ViewHolderAdapter<T, U>(ctx, layoutResource) {

	protected abstract val items: List<U>

	override fun fillInterface(rootView: View, holder: T, item: U?) {
		if (item != null) {
			holder.avatar.setImageParseFile(item.avatar)
			val name = item.name
			// The alternative name is used only when the name is null and the holder opted in; an
			// empty but non-null name is still shown as is.
			if (name == null && holder.hasNameAlternative)
				holder.name.setText(item.alternativeName)
			else
				holder.name.setText(name)
			holder.rating.rating = item.rating.toFloat()
			holder.rating.setRatersCount(item.ratingCounter)
		} else {
			holder.avatar.setImageParseFile(null)
			holder.name.setText(R.string.user_deleted)
			holder.rating.rating = 0F
			holder.rating.setRatersCount(0)
		}
	}

	override fun getCount(): Int {
		return items.size
	}

	override fun getItem(position: Int): U {
		return items[position]
	}

	override fun getItemId(position: Int): Long {
		// Ids are row indexes, so they stay stable only while the items list keeps its order.
		return position.toLong()
	}

	open class EmployeeViewHolder(rootView: View, val hasNameAlternative: Boolean) {

		internal var avatar: AvatarView = rootView.findViewById(R.id.avatar) as AvatarView
		internal var name: TextView = rootView.findViewById(R.id.name) as TextView
		internal var rating: RatingView = rootView.findViewById(R.id.rating) as RatingView

		/**
		 * This constructor leaves the alternative name off, so missing names show as null text.
		 */
		constructor(rootView: View) : this(rootView, false)
	}

	interface IEmployee {
		val alternativeName: String?
		val avatar: ParseFile?
		val name: String?
		val rating: Double
		val ratingCounter: Int
	}
}
