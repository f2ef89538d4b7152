package com.teltelix.cardv.activity;

class ClipTranscodeRetryTask implements Runnable
{
  final ClipVideoActivity activity;

  private final String filePath;

  ClipTranscodeRetryTask(ClipVideoActivity activity, String filePath)
  {
    this.activity = activity;
    this.filePath = filePath;
  }

  public void run()
  {
    // Same body as ClipTranscodeTask; a fresh instance is used for each run with the given path.
    com.leixiaohua1020.sffmpegandroidtranscoder.MainActivity tran = new com.leixiaohua1020.sffmpegandroidtranscoder.MainActivity();
    tran.a(filePath);
  }
}
