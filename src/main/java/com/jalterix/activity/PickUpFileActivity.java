/*
 * List-based file browser shown as a window sized to 95% of the screen width and 80% of its
 * height. The caller supplies the start folder as the intent data path and a title under
 * explorer_title. buildFileList turns the current folder into maps with a title, an info entry
 * holding the full path, and an img icon resource, and FileAdapter draws the shared fileItems
 * list. Tapping an entry with the folder icon opens that folder and rebuilds the list; tapping
 * anything else returns its path to the caller as a file Uri with RESULT_OK and closes the screen.
 */
package com.jalterix.activity;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalterix.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PickUpFileActivity extends ListActivity
{
  List fileItems;
  /**
   * Replaced in onCreate by the path from the intent data.
   */
  private String currentPath = "/sdcard";

  private List buildFileList()
  {
    List items = new ArrayList();
    File folder = new File(this.currentPath);
    // listFiles returns null when the path cannot be listed, leaving only the parent entry or an
    // empty list; entries follow listFiles order, unsorted.
    File[] files = folder.listFiles();
    // Outside the root folder, the first entry leads to the parent folder (the filesystem root has none)
    if (!"/sdcard".equals(this.currentPath) && folder.getParent() != null)
    {
      HashMap parentItem = new HashMap();
      parentItem.put("title", "Back to ../");
      parentItem.put("info", folder.getParent());
      // The parent entry uses the folder icon, so tapping it moves up like opening any folder.
      parentItem.put("img", R.drawable.pickup_folder);
      items.add(parentItem);
    }
    if (files != null)
    {
      for (int i = 0; i < files.length; i++)
      {
        HashMap item = new HashMap();
        item.put("title", files[i].getName());
        item.put("info", files[i].getPath());
        if (files[i].isDirectory())
          item.put("img", R.drawable.pickup_folder);
        else
          item.put("img", R.drawable.pickup_file);
        items.add(item);
      }
    }
    return items;
  }

  private void returnSelectedFile(String path)
  {
    Bundle bundle = new Bundle();
    bundle.putString("results", "You have chosen the file");
    Intent intent = new Intent();
    intent.putExtras(bundle);
    File file = new File(path);
    Uri uri = Uri.fromFile(file);
    // The result carries the chosen file as a file Uri, plus a fixed message under the results
    // key.
    intent.setDataAndType(uri, "vnd.android.cursor.dir/lysesoft.andexplorer.file");
    setResult(RESULT_OK, intent);
    finish();
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Bundle extras = getIntent().getExtras();
    // The caller must supply both the extras and the intent data; without either one, onCreate
    // throws here or on the next line.
    String title = extras.getString("explorer_title");
    this.currentPath = getIntent().getData().getPath();
    setTitle(title);
    this.fileItems = buildFileList();
    setListAdapter(new FileAdapter(this, this));
    Display display = getWindowManager().getDefaultDisplay();
    DisplayMetrics metrics = new DisplayMetrics();
    display.getMetrics(metrics);
    WindowManager.LayoutParams params = getWindow().getAttributes();
    // For example, a 1080 by 1920 pixel screen gives a 1026 by 1536 window.
    params.height = (int)(0.8D * metrics.heightPixels);
    params.width = (int)(0.95D * metrics.widthPixels);
    getWindow().setAttributes(params);
  }

  protected void onListItemClick(ListView listView, View view, int position, long id)
  {
    Log.d("MyListView4-click", (String)((Map)this.fileItems.get(position)).get("info"));
    // Folders are opened, files are returned to the caller
    if (((Integer)((Map)this.fileItems.get(position)).get("img")).intValue() == R.drawable.pickup_folder)
    {
      this.currentPath = ((String)((Map)this.fileItems.get(position)).get("info"));
      this.fileItems = buildFileList();
      // A fresh adapter is set instead of notifying the old one; both read fileItems through the
      // activity.
      setListAdapter(new FileAdapter(this, this));
    }
    else
    {
      returnSelectedFile((String)((Map)this.fileItems.get(position)).get("info"));
    }
  }

  public static class FileAdapter extends BaseAdapter
  {
    final PickUpFileActivity activity;
    private LayoutInflater inflater;

    public FileAdapter(PickUpFileActivity activity, Context context)
    {
      this.activity = activity;
      this.inflater = LayoutInflater.from(context);
    }

    public int getCount()
    {
      // Reads the activity's current fileItems on every call, so the count follows each
      // reassignment.
      return this.activity.fileItems.size();
    }

    public Object getItem(int position)
    {
      // getItem and getItemId return no data; getView reads fileItems by position directly.
      return null;
    }

    public long getItemId(int position)
    {
      return 0L;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
      ViewHolder holder;
      // A row is inflated only when no recycled view is offered; its child views are cached in the
      // tag for reuse.
      if (convertView == null)
      {
        holder = new ViewHolder(this.activity);
        convertView = this.inflater.inflate(R.layout.pickup_file_item, null);
        holder.icon = ((ImageView)convertView.findViewById(R.id.pickup_icon));
        holder.titleView = ((TextView)convertView.findViewById(R.id.pickup_title));
        holder.infoView = ((TextView)convertView.findViewById(R.id.pickup_info));
        convertView.setTag(holder);
      }
      else
      {
        holder = (ViewHolder)convertView.getTag();
      }
      // The icon resource is set as the view background, not as its image source.
      holder.icon.setBackgroundResource(((Integer)((Map)this.activity.fileItems.get(position)).get("img")).intValue());
      holder.titleView.setText((String)((Map)this.activity.fileItems.get(position)).get("title"));
      holder.infoView.setText((String)((Map)this.activity.fileItems.get(position)).get("info"));
      return convertView;
    }
  }

  /**
   * Holds the three child views of one row so that getView skips repeated findViewById calls.
   */
  public static final class ViewHolder
  {
    public ImageView icon;
    public TextView infoView;
    public TextView titleView;
    final PickUpFileActivity activity;

    public ViewHolder(PickUpFileActivity activity)
    {
      this.activity = activity;
    }
  }
}
