package com.quavania.app.android.osp.net;

/**
 * Reply of the picture upload: {code, msg, data:{httpPath}}, httpPath being the stored picture's
 * address.
 */
public class UploadResultResponse extends RestfulResult<UploadResultResponse.UploadResult, Object> {

    /**
     * The uploaded file as the server keeps it.
     */
    public static class UploadResult {

        private String httpPath;

        public String getHttpPath() {
            return httpPath;
        }

        public void setHttpPath(String httpPath) {
            this.httpPath = httpPath;
        }
    }
}
