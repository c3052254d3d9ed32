/*
 * Names the four kinds of directory a download may target.
 */
package com.velberel.nemborn_shared.utils.downloadtask

enum class DownloadDirectoryType {
    Images,
    Attachments,
    Audio,
    Download
}
