/*
 * Callback interface that receives the user profile object when its information changes.
 */
package com.callalin.manager;

import com.callalin.entity.response.UserProfileInfo;

public interface UserProfileListener {
    void onInfoChanged(UserProfileInfo userProfile);
}
