/*
 * Distinguishes whether access is managed for children or for user roles.
 */
package dk.velberel.bnet.models.usermanagement

enum class RoleAccessManagementType {
    CHILD_ACCESS, USER_ROLE_ACCESS
}
