package com.obrelia.raseed.model.Entities;

import java.io.Serializable;

/**
 * A photo attached to a sale bill, its bytes in Base64.
 */
public class UploadFileBase64Model implements Serializable {

    private String fileContent;

    public UploadFileBase64Model(String fileContent) {
        this.fileContent = fileContent;
    }

    public String getFileContent() {
        return fileContent;
    }
}
