/*
 * Mutable model of a user object with an id, a name and an optional image URL, an institution id
 * and a description. Every constructor sets the id and name. Other fields keep their defaults
 * unless passed or assigned later.
 */
package com.velberel.nemborn_shared.models

class UserObjectModel<T> {

    var userObjectId = 0
    var name: String? = null
    var profileImageUrl: String? = null
    var description: UserDescriptionModel? = null
    var institutionObjectId = 0

    /**
     * institutionObjectId stays 0 and description stays null.
     */
    constructor(userObjectId: Int, name: String, profileImageUrl: String?) {
        this.userObjectId = userObjectId
        this.name = name
        this.profileImageUrl = profileImageUrl
    }

    /**
     * profileImageUrl stays null and institutionObjectId stays 0.
     */
    constructor(userObjectId: Int, name: String) {
        this.userObjectId = userObjectId
        this.name = name
    }

    /**
     * No constructor sets description, so callers must assign it after construction.
     */
    constructor(userObjectId: Int, name: String, profileImageUrl: String?, institutionObjectId: Int) {
        this.userObjectId = userObjectId
        this.name = name
        this.profileImageUrl = profileImageUrl
        this.institutionObjectId = institutionObjectId
    }
}
