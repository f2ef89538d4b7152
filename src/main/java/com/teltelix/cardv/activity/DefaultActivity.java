/*
 * Activity that adds nothing to BaseActivity, since onCreate only delegates to the superclass.
 */
package com.teltelix.cardv.activity;

import android.os.Bundle;

public class DefaultActivity extends BaseActivity
{
  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
  }
}
