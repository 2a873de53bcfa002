/*
 * On click, stores an "update" entry in ACache with a 3600 lifetime and then forwards the click to
 * the sysBack view; any exception is caught, so the click cannot crash the app.
 */
package com.ralvera.reader;

import android.content.Context;
import android.view.View;

import com.ralvera.reader.Utils.ACache;

class SysBackClickListener implements View.OnClickListener
{
  final MainActivity mainActivity;
  final Context context;
  final View sysBack;

  SysBackClickListener(MainActivity mainactivity, Context context, View view)
  {
    this.mainActivity = mainactivity;
    this.context = context;
    this.sysBack = view;
  }

  public void onClick(View view)
  {
    try
    {
      ACache.get(context).put("update", "update", 3600);
      sysBack.callOnClick();
    }
    catch (Exception exception)
    {
      return;
    }
  }
}
