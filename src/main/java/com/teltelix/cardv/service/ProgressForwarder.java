/*
 * Passes every progress code from the download thread to DownloadFileService.updateProgress.
 */
package com.teltelix.cardv.service;

class ProgressForwarder implements DownloadFileService.ProgressListener {
    @Override
    public void onProgress(int progress) {
        DownloadFileService.updateProgress(progress);
    }
}
