// Stand-in for the OkGo HTTP library (com.lzy.okgo): writes an OkHttp response body to folder/fileName,
// creating the folder when needed (handing on to utilcode's FileIOUtils).
package com.lzy.okgo.convert;

import com.blankj.utilcode.util.FileIOUtils;

import java.io.File;
import java.io.IOException;

public class FileConvert {

    private final String mFolder;
    private final String mFileName;

    public FileConvert(String folder, String fileName) {
        mFolder = folder;
        mFileName = fileName;
    }

    /**
     * Writes the whole body, closes the response and returns the file.
     */
    public File convertResponse(okhttp3.Response response) throws Throwable {
        File file = new File(mFolder, mFileName);
        try {
            if (!FileIOUtils.writeFileFromIS(file, response.body().byteStream())) {
                throw new IOException("cannot write " + file);
            }
        } finally {
            response.close();
        }
        return file;
    }
}
