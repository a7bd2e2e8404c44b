/*
 * Parse object base that meets IdentifiableObject by returning ParseObject's own id, which may be
 * null.
 */
package net.teldelix.hireme.data;

import android.support.annotation.Nullable;

import com.parse.ParseObject;

public class IdentifiableParseObject extends ParseObject implements IdentifiableObject {

    @Override
    @Nullable
    public String getObjectId() {
        return super.getObjectId();
    }
}
