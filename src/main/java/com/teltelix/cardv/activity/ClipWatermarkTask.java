package com.teltelix.cardv.activity;

class ClipWatermarkTask implements Runnable
{
  final ClipVideoActivity activity;

  private final String command;

  ClipWatermarkTask(ClipVideoActivity activity, String command)
  {
    this.activity = activity;
    this.command = command;
  }

  public void run()
  {
    // Identical to the other transcode tasks; only the owning reference and the command differ.
    com.leixiaohua1020.sffmpegandroidtranscoder.MainActivity tran = new com.leixiaohua1020.sffmpegandroidtranscoder.MainActivity();
    tran.a(command);
  }
}
