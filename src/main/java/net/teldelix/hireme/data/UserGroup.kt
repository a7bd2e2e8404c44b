/*
 * Gives a group an internal name. The favorites group, matched by its reserved name, shows a
 * localized string, while other groups show their internal name.
 */
package net.teldelix.hireme.data

import android.content.Context
import net.teldelix.hireme.R

public interface UserGroup {

    val nameInternal: String?

    val isFavoritesGroup: Boolean
        get() = GROUP_NAME_FAVORITES == nameInternal

    fun getName(ctx: Context): String? {
        return if (isFavoritesGroup) { ctx.getString(R.string.employee_group_favorites) } else { nameInternal }
    }
}

const val GROUP_NAME_FAVORITES: String = "\$favorites"
