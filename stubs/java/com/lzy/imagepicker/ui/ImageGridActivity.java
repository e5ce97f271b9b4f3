// Replacement for ImagePicker (com.lzy.imagepicker, not served here): list of the device's images (MediaStore); tapping one returns it
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;

public class ImageGridActivity extends Activity {
    private final ArrayList<ImageItem> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadImages();
        FrameLayout root = new FrameLayout(this);
        ListView listView = new ListView(this);
        listView.setId(android.R.id.list);
        TextView empty = new TextView(this);
        empty.setText("没有图片");
        empty.setGravity(Gravity.CENTER);
        root.addView(listView);
        root.addView(empty, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setEmptyView(empty);
        listView.setAdapter(new ImageAdapter());
        // A tap returns just that one image at once, and ImagePicker's showCamera, crop and
        // multiMode settings are never read here, unlike the library's grid with a camera cell,
        // multi-select and crop.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // 单选：返回点中的图片
            ArrayList<ImageItem> result = new ArrayList<>();
            result.add(images.get(position));
            Intent data = new Intent();
            data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, result);
            setResult(ImagePicker.RESULT_CODE_ITEMS, data);
            finish();
        });
        setContentView(root);
    }

    // 读取媒体库中的图片，最新的在前
    private void loadImages() {
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor == null) return;
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.name = cursor.getString(1);
                item.path = cursor.getString(2);
                item.mimeType = cursor.getString(3);
                item.setUri(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
                images.add(item);
            }
        }
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int size = (int) (64 * getResources().getDisplayMetrics().density);
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(ImageGridActivity.this);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(size / 8, size / 8, size / 8, size / 8);
                ImageView imageView = new ImageView(ImageGridActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                row.addView(imageView, new LinearLayout.LayoutParams(size, size));
                TextView name = new TextView(ImageGridActivity.this);
                name.setId(android.R.id.text1);
                name.setPadding(size / 4, 0, 0, 0);
                row.addView(name);
            }
            ImageItem item = images.get(position);
            ImageView imageView = (ImageView) row.getChildAt(0);
            if (ImagePicker.getInstance().getImageLoader() != null) {
                ImagePicker.getInstance().getImageLoader().displayImage(ImageGridActivity.this, item.path, imageView, size, size);
            }
            ((TextView) row.getChildAt(1)).setText(item.name);
            return row;
        }
    }
}
