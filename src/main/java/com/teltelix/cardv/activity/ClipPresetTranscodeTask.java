package com.teltelix.cardv.activity;

class ClipPresetTranscodeTask implements Runnable
{
  final ClipVideoActivity activity;

  private final String command;

  ClipPresetTranscodeTask(ClipVideoActivity activity, String command)
  {
    this.activity = activity;
    this.command = command;
  }

  public void run()
  {
    // Same body as ClipTranscodeTask; a fresh instance is used for each run with the given command.
    com.leixiaohua1020.sffmpegandroidtranscoder.MainActivity tran = new com.leixiaohua1020.sffmpegandroidtranscoder.MainActivity();
    tran.a(command);
  }
}
