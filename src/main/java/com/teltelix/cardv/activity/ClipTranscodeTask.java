/*
 * Runnable that creates a new transcoder object and passes the stored command string to its a
 * method, on whichever thread runs it.
 */
package com.teltelix.cardv.activity;

class ClipTranscodeTask implements Runnable
{
  final ClipVideoActivity activity;
  private final String command;

  ClipTranscodeTask(ClipVideoActivity activity, String command)
  {
    this.activity = activity;
    this.command = command;
  }

  public void run()
  {
    com.leixiaohua1020.sffmpegandroidtranscoder.MainActivity tran = new com.leixiaohua1020.sffmpegandroidtranscoder.MainActivity();
    tran.a(command);
  }
}
