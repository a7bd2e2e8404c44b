/*
 * Wraps a Parse "Company" record whose stored fields are read and written through property
 * delegates, and caches the results of three cloud functions. Account modules and the premium flag
 * are fetched once per instance and then reused. Favorites groups are reloaded on every call into
 * one shared list. getEmployeeGroups returns that list, and removeFavoriteInBackground hands it to
 * FavoritesService, so the groups must be fetched before a removal can see any of them. The
 * favorites fetch flattens those groups into members that are unique by user id.
 */
package net.teldelix.hireme.data

import com.parse.FindCallback
import com.parse.FunctionCallback
import com.parse.ParseClassName
import com.parse.ParseCloud
import com.parse.ParseException
import com.parse.ParseFile
import com.parse.ParseGeoPoint
import com.parse.ParseObject
import net.teldelix.hireme.services.FavoritesService

@ParseClassName("Company")
class Company : NotificationProvidingObject(), GroupMember, Rateable {

    override var rating: Double by ParseDelegateWithDefault { 0.0 }
    override var ratingCounter: Int by ParseDelegateWithDefault { 0 };

    override var name: String? by ParseDelegate();

    /**
     * The stored website value serves as the alternative name.
     */
    override val alternativeName: String?
        get() = website;

    val about: String? by ParseDelegate();
    val website: String? by ParseDelegate();
    val logo: ParseFile? by ParseDelegate()
    override val avatar: ParseFile?
        get() = logo
    /**
     * Built from location and locationName through NamedLocation.from, and setting null clears
     * both stored fields.
     */
    var namedLocation: NamedLocation?
        get() = NamedLocation.from(location, locationName)
        set(loc) {
            location = loc?.location
            locationName = loc?.locationName
        }

    /**
     * The setter is private, so the point and its name change only together through namedLocation.
     */
    var location: ParseGeoPoint? by ParseDelegate()
        private set
    var locationName: String? by ParseDelegate()
        private set

    private var modules: List<AccountModule>? = null;

    override val userId: String?
        get() {
            // The first entry of the userIds list is the user id, and the result is null when the
            // list is absent or empty.
            val list = getList<String>(KEY_USER_IDS)
            return list?.getOrNull(0)
        }


    /**
     * Returns false until a module fetch has stored a list, so fetch the modules first to get a
     * real answer.
     */
    fun hasPublicPremium(): Boolean {
        return modules?.any { it.type == AccountModuleType.PUBLIC_PREMIUM } ?: false
    }

    fun fetchActiveAccountModulesInBackground(callback: FunctionCallback<List<AccountModule>>) {
        ParseCloud.callFunctionInBackground<List<AccountModule>>("getActiveAccountModules", mapOf("companyId" to objectId), object : FunctionCallback<List<AccountModule>> {
            override fun done(o: List<AccountModule>?, e: ParseException?) {
                // Whatever arrives is stored, and a null result leaves the cache empty, so the
                // next IfNeeded call fetches again.
                modules = o;
                callback.done(o, e);
            }

        });
    }

    fun fetchActiveAccountModulesIfNeededInBackground(callback: FunctionCallback<List<AccountModule>>) {
        if (modules == null) {
            fetchActiveAccountModulesInBackground(callback)
        } else {
            callback.done(modules, null)
        }
    }

    private var isPremiumCompany: Boolean? = null;

    fun checkIsPremiumInBackground(callback: FunctionCallback<Boolean?>) {
        // A null answer is stored as null, so the next call asks the server again and does not
        // reuse it.
        val prem = isPremiumCompany
        if (prem == null) {
            ParseCloud.callFunctionInBackground<Boolean>("isPremiumCompany", mapOf("companyId" to objectId), object : FunctionCallback<Boolean> {
                override fun done(o: Boolean?, e: ParseException?) {
                    isPremiumCompany = o;
                    callback.done(o, e);
                }
            })
        } else {
            callback.done(prem, null)
        }
    }


    fun getEmployeeGroups(): List<JsonUserGroup> {
        return groups;
    }

    private val groups = ArrayList<JsonUserGroup>(0);

    /**
     * Always goes through the cloud call in fetchGroupsIfNeededInBackground. Duplicates are
     * removed by userId, so a member of two groups appears once, and members with no user id are
     * left out.
     */
    fun fetchFavoritesIfNeededInBackground(callback: FindCallback<ParseObject>) {
        fetchGroupsIfNeededInBackground(object : FunctionCallback<List<JsonUserGroup>> {
            override fun done(groups: List<JsonUserGroup>?, e: ParseException?) {
                if (e != null || groups == null) {
                    callback.done(null, e)
                } else {
                    val favorites: MutableList<ParseObject> = ArrayList<ParseObject>()
                    val favObjectIds: MutableSet<String> = HashSet<String>()
                    for (group in groups) {
                        for (member in group.members) {
                            // Each member is read as a GroupMember to reach its userId.
                            val id = (member as GroupMember).userId
                            if (id != null && !favObjectIds.contains(id)) {
                                favorites += member;
                                favObjectIds.add(id)
                            }
                        }
                    }

                    callback.done(favorites, null);
                }
            }
        })
    }

    fun fetchGroupsIfNeededInBackground(callback: FunctionCallback<List<JsonUserGroup>>) {
        ParseCloud.callFunctionInBackground("getFavorites", HashMap<String, Any>(), object : FunctionCallback<List<Map<String, Any>>> {
            override fun done(jsonGroups: List<Map<String, Any>>?, exc: ParseException?) {
                if (exc != null || jsonGroups == null) {
                    callback.done(null, exc);
                } else {
                    // The list is cleared only on success, so a failed fetch leaves the previous
                    // groups visible to getEmployeeGroups.
                    groups.clear();
                    for (jsonGroup in jsonGroups) {
                        groups.add(JsonUserGroup(jsonGroup))
                    }
                    callback.done(groups, null);
                }
            }
        })
    }


    fun removeFavoriteInBackground(favorite: GroupMember, callback: FunctionCallback<*>) {
        FavoritesService.removeMemberFromGroupsInBackground(favorite, getEmployeeGroups(), callback);
    }

    companion object {
        /**
         * Writes a zero rating and a zero counter into the new object instead of leaving them to
         * the delegate defaults.
         */
        fun newInstance(): Company {
            val ret = Company()
            ret.rating = 0.0
            ret.ratingCounter = 0
            return ret;
        }

        const val KEY_NAME = "name";
        private const val KEY_ABOUT = "about";
        private const val KEY_LOGO: String = "logo";
        private const val KEY_WEBSITE = "website";
        private const val KEY_RATING = "rating";
        private const val KEY_RATING_COUNTER = "ratingCounter";
        const val KEY_LOCATION = "location";
        private const val KEY_USER_IDS = "userIds";
        private const val KEY_LOCATION_NAME = "locationName";
    }


}
