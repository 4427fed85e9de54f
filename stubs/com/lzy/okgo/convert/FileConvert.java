// Stand-in for the OkGo HTTP library (com.lzy.okgo): writes an OkHttp response body to folder/fileName,
// creating the folder when needed.
package com.lzy.okgo.convert;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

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
        File dir = new File(mFolder);
        dir.mkdirs();
        File file = new File(dir, mFileName);
        OutputStream out = null;
        try {
            InputStream in = response.body().byteStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            if (out != null) {
                out.close();
            }
            response.close();
        }
        return file;
    }
}
