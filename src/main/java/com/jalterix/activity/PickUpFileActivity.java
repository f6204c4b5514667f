package com.jalterix.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PickUpFileActivity extends ListActivity
{
  List fileItems;
  private String currentPath = "/sdcard";

  private List buildFileList()
  {
    List localArrayList = new ArrayList();
    File localFile1 = new File(this.currentPath);
    File[] arrayOfFile = localFile1.listFiles();
    // Outside the root folder, the first entry leads to the parent folder (the filesystem root has none)
    if (!"/sdcard".equals(this.currentPath) && localFile1.getParent() != null)
    {
      HashMap localHashMap3 = new HashMap();
      localHashMap3.put("title", "Back to ../");
      localHashMap3.put("info", localFile1.getParent());
      localHashMap3.put("img", Integer.valueOf(2130837526));
      localArrayList.add(localHashMap3);
    }
    if (arrayOfFile != null)
    {
      for (int i = 0; i < arrayOfFile.length; i++)
      {
        HashMap localHashMap2 = new HashMap();
        localHashMap2.put("title", arrayOfFile[i].getName());
        localHashMap2.put("info", arrayOfFile[i].getPath());
        if (arrayOfFile[i].isDirectory())
          localHashMap2.put("img", Integer.valueOf(2130837526));
        else
          localHashMap2.put("img", Integer.valueOf(2130837525));
        localArrayList.add(localHashMap2);
      }
    }
    return localArrayList;
  }

  private void returnSelectedFile(String paramString)
  {
    Bundle localBundle = new Bundle();
    localBundle.putString("results", "You have chosen the file");
    Intent localIntent = new Intent();
    localIntent.putExtras(localBundle);
    File localFile = new File(paramString);
    Uri localUri = Uri.fromFile(localFile);
    localIntent.setDataAndType(localUri, "vnd.android.cursor.dir/lysesoft.andexplorer.file");
    setResult(-1, localIntent);
    finish();
  }

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    Bundle localBundle = getIntent().getExtras();
    String str = localBundle.getString("explorer_title");
    this.currentPath = getIntent().getData().getPath();
    setTitle(str);
    this.fileItems = buildFileList();
    setListAdapter(new PickUpFileActivity$MyAdapter(this, this));
    Display localDisplay = getWindowManager().getDefaultDisplay();
    DisplayMetrics localDisplayMetrics = new DisplayMetrics();
    localDisplay.getMetrics(localDisplayMetrics);
    WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
    localLayoutParams.height = (int)(0.8D * localDisplayMetrics.heightPixels);
    localLayoutParams.width = (int)(0.95D * localDisplayMetrics.widthPixels);
    getWindow().setAttributes(localLayoutParams);
  }

  protected void onListItemClick(ListView paramListView, View paramView, int paramInt, long paramLong)
  {
    Log.d("MyListView4-click", (String)((Map)this.fileItems.get(paramInt)).get("info"));
    // Folders are opened, files are returned to the caller
    if (((Integer)((Map)this.fileItems.get(paramInt)).get("img")).intValue() == 2130837526)
    {
      this.currentPath = ((String)((Map)this.fileItems.get(paramInt)).get("info"));
      this.fileItems = buildFileList();
      setListAdapter(new PickUpFileActivity$MyAdapter(this, this));
    }
    else
    {
      returnSelectedFile((String)((Map)this.fileItems.get(paramInt)).get("info"));
    }
  }
}
