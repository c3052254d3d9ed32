/*
 * The three states a RequestResponseResource can report for a repository request.
 */
package com.velberel.nemborn_shared.utils.repo

enum class RepoRequestStatusType { SUCCESS, ERROR, LOADING }
