/*
 * Stand-in for the multi-image selector library (not served by any registry here): lists the image
 * files in the device's Pictures and DCIM folders, newest first, each with a tick; up to
 * "max_select_count" can be ticked, and the confirm button returns their paths under
 * "select_result". With "show_camera" the first row is the camera, a stand-in that only says so.
 * Views are built in code.
 */
package com.imagechoose;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MultiImageSelectorActivity extends Activity {
    private final List<File> images = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private int max;
    private boolean camera;
    private Button confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        max = getIntent().getIntExtra("max_select_count", 9);
        camera = getIntent().getBooleanExtra("show_camera", false);
        scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        confirm = new Button(this);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", selected));
                finish();
            }
        });
        root.addView(confirm, new LinearLayout.LayoutParams(-1, -2));
        final ListView list = new ListView(this);
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size() + (camera ? 1 : 0);
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row = new LinearLayout(MultiImageSelectorActivity.this);
                row.setPadding(20, 10, 20, 10);
                if (camera && position == 0) {
                    TextView t = new TextView(MultiImageSelectorActivity.this);
                    t.setText("拍照");
                    t.setPadding(0, 30, 0, 30);
                    row.addView(t);
                    return row;
                }
                File file = images.get(position - (camera ? 1 : 0));
                ImageView thumb = new ImageView(MultiImageSelectorActivity.this);
                thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (ImageLoader.getInstance().isInited()) {
                    ImageLoader.getInstance().displayImage("file://" + file.getAbsolutePath(), thumb);
                }
                row.addView(thumb, new LinearLayout.LayoutParams(150, 150));
                CheckBox tick = new CheckBox(MultiImageSelectorActivity.this);
                tick.setText(file.getName());
                tick.setChecked(selected.contains(file.getAbsolutePath()));
                tick.setClickable(false);
                tick.setFocusable(false);
                row.addView(tick, new LinearLayout.LayoutParams(0, -2, 1));
                return row;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (camera && position == 0) {
                    Toast.makeText(MultiImageSelectorActivity.this, "相机为替身，不能拍照", Toast.LENGTH_SHORT).show();
                    return;
                }
                String path = images.get(position - (camera ? 1 : 0)).getAbsolutePath();
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() < max) {
                    selected.add(path);
                } else {
                    Toast.makeText(MultiImageSelectorActivity.this, "最多选择" + max + "张", Toast.LENGTH_SHORT).show();
                }
                ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
                showCount();
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(-1, 0, 1));
        if (images.isEmpty()) {
            TextView none = new TextView(this);
            none.setText("没有图片");
            none.setPadding(30, 30, 30, 30);
            root.addView(none);
        }
        setContentView(root);
        showCount();
    }

    private void showCount() {
        confirm.setText("完成(" + selected.size() + "/" + max + ")");
    }

    private void scan(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String name = f.getName().toLowerCase();
            if (f.isDirectory()) {
                scan(f);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".gif") || name.endsWith(".webp") || name.endsWith(".bmp")) {
                images.add(f);
            }
        }
    }
}
