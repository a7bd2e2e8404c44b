/*
 * Maps stored integer codes to account module kinds, with OTHER (-1) as the catch-all for anything
 * unrecognised.
 */
package net.teldelix.hireme.data

enum class AccountModuleType(val id: Int) {
    //    public:
    PUBLIC_BASIS(0),
    PUBLIC_PREMIUM(1),

    //    enterprise:
    ENTERPRISE_CLOUD(2),
    ENTERPRISE_PRIVATE(3),

    CUSTOM_FIELDS(4),


    OTHER(-1);

    companion object {
        /**
         * Matches literal codes instead of reading each entry's id, so null, -1 and any unlisted
         * code such as 7 all return OTHER.
         */
        fun fromInteger(id: Int?) =
                if (id == 0) PUBLIC_BASIS
                else if (id == 1) PUBLIC_PREMIUM
                else if (id == 2) ENTERPRISE_CLOUD
                else if (id == 3) ENTERPRISE_PRIVATE
                else if (id == 4) CUSTOM_FIELDS
                else OTHER
    }
}
