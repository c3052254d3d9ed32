/*
 * Gender values for user models, with Unknown listed first.
 */
package dk.velberel.bnet.models.usermanagement

enum class Gender {
    Unknown,
    Male,
    Female
}
