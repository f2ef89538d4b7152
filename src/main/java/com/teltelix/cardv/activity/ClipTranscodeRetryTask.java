package com.teltelix.cardv.activity;

class ClipTranscodeRetryTask implements Runnable
{
  final ClipVideoActivity activity;

  private final String filePath;

  ClipTranscodeRetryTask(ClipVideoActivity paramClipVideoActivity, String paramString)
  {
    this.activity = paramClipVideoActivity;
    this.filePath = paramString;
  }

  public void run()
  {
    // Same body as ClipTranscodeTask; a fresh instance is used for each run with the given path.
    com.leixiaohua1020.sffmpegandroidtranscoder.MainActivity tran = new com.leixiaohua1020.sffmpegandroidtranscoder.MainActivity();
    tran.a(filePath);
  }
}
