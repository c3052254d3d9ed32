/*
 * Multipart form section that carries a file's raw bytes together with its name and content type,
 * passing an empty string as the base section's second value.
 */
package com.velberel.nemborn_shared.components.form.models;

import org.jetbrains.annotations.NotNull;

public class MultiPartFile extends MultipartSection {
    private byte[] fileData;

    public MultiPartFile(@NotNull String fileName,
                         byte[] fileData,
                         @NotNull String contentType) {
        super(fileName, "", contentType);
        this.fileData = fileData;
    }

    public byte[] getFileData() {
        return this.fileData;
    }
}
