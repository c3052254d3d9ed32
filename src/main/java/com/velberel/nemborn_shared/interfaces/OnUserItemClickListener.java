/*
 * Callback that passes a clicked user's UserObjectModel to the implementer.
 */
package com.velberel.nemborn_shared.interfaces;

import com.velberel.nemborn_shared.models.UserObjectModel;

public interface OnUserItemClickListener {
    void onUserItemClick(UserObjectModel userObject);
}
