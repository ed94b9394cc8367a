/*
 * Voice recording contract: set an upload address, then record, stop, play, upload and download.
 */
package com.raldeza.chat;

import android.content.Context;

public interface IVoiceAPI {
    void initApi(Context context,String uploadUrl);
    void recordStart();
    void recordPlay(String fileUrl);
    String recordStop();
    void recordUpload();
    void recordDownload(String ids);
}
