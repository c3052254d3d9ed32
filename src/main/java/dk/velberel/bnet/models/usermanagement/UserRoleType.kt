/*
 * Role categories a user can have, with Unknown as the first value.
 */
package dk.velberel.bnet.models.usermanagement

enum class UserRoleType {
    Unknown,
    Child,
    Parent,
    Employee,
    Relative
}
