package com.teltelix.cardv.activity;

class ClipTranscodeBackupTask implements Runnable
{
  final ClipVideoActivity activity;

  private final String filePath;

  ClipTranscodeBackupTask(ClipVideoActivity activity, String filePath)
  {
    this.activity = activity;
    this.filePath = filePath;
  }

  public void run()
  {
    // Identical to the other transcode tasks; only the owning reference and the path differ.
    com.leixiaohua1020.sffmpegandroidtranscoder.MainActivity tran = new com.leixiaohua1020.sffmpegandroidtranscoder.MainActivity();
    tran.a(filePath);
  }
}
