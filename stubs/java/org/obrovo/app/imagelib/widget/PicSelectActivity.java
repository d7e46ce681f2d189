/*
 * Replacement for the missing part of the obrovo image library (org.obrovo.app.imagelib); the
 * rest of the library is in src/main/java/org/obrovo/app/imagelib. Written from the app's calls
 * only.
 * Image picker: a grid of the device's images (MediaStore), newest first, to tick up to the
 * limit of the "type" extra ("userAvatar" or "lifePics", from tools.Config) minus the images
 * already chosen ("images" extra). "Complete" returns RESULT_OK with the ticked images as
 * ArrayList<ImageBean> in "images". The "theme" extra (colour resource) colours the top bar.
 * Layouts: the_picture_selection (topbanner, back, complete, child_grid: GridView) and
 * the_picture_selection_item (child_image: ImageView, child_checkbox: CheckBox).
 */
package org.obrovo.app.imagelib.widget;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import org.obrovo.app.imagelib.R;
import org.obrovo.app.imagelib.entity.ImageBean;
import org.obrovo.app.imagelib.tools.Config;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PicSelectActivity extends Activity {

    private final List<String> mPaths = new ArrayList<String>();
    private final ArrayList<ImageBean> mPicked = new ArrayList<ImageBean>();
    private int mMax;
    private TextView mComplete;
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.the_picture_selection);

        Intent intent = getIntent();
        int limit = "lifePics".equals(intent.getStringExtra("type"))
                ? Config.getLifePicsLimit() : Config.getUserAvatarLimit();
        List<?> already = (List<?>) intent.getSerializableExtra("images");
        mMax = Math.max(0, limit - (already == null ? 0 : already.size()));
        int theme = intent.getIntExtra("theme", 0);
        if (theme != 0) {
            findViewById(R.id.topbanner).setBackgroundColor(getResources().getColor(theme));
        }

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        mComplete = (TextView) findViewById(R.id.complete);
        mComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("images", (Serializable) mPicked);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        updateComplete();

        GridView grid = (GridView) findViewById(R.id.child_grid);
        grid.setNumColumns(3);
        mAdapter = new PicAdapter();
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(mPaths.get(position));
            }
        });
        loadImages();
    }

    /** Reads the image paths off the main thread, then shows them. */
    private void loadImages() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> paths = new ArrayList<String>();
                Cursor cursor = null;
                try {
                    cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media.DATA}, null, null,
                            MediaStore.Images.Media.DATE_ADDED + " DESC");
                    while (cursor != null && cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        if (path != null && new File(path).exists()) {
                            paths.add(path);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPaths.clear();
                        mPaths.addAll(paths);
                        mAdapter.notifyDataSetChanged();
                        if (paths.isEmpty()) {
                            Toast.makeText(PicSelectActivity.this, "没有找到图片", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    private int indexOfPicked(String path) {
        for (int i = 0; i < mPicked.size(); i++) {
            if (mPicked.get(i).getPath().equals(path)) {
                return i;
            }
        }
        return -1;
    }

    private void toggle(String path) {
        int index = indexOfPicked(path);
        if (index >= 0) {
            mPicked.remove(index);
        } else if (mPicked.size() < mMax) {
            mPicked.add(new ImageBean(path));
        } else {
            Toast.makeText(this, "最多只能选择" + mMax + "张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        updateComplete();
        mAdapter.notifyDataSetChanged();
    }

    private void updateComplete() {
        mComplete.setText("完成(" + mPicked.size() + "/" + mMax + ")");
    }

    private class PicAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mPaths.size();
        }

        @Override
        public Object getItem(int position) {
            return mPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View item = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.the_picture_selection_item, parent, false);
            final String path = mPaths.get(position);
            ImageView image = (ImageView) item.findViewById(R.id.child_image);
            Glide.with(PicSelectActivity.this).load(new File(path)).centerCrop().into(image);
            CheckBox check = (CheckBox) item.findViewById(R.id.child_checkbox);
            // the item click does the ticking, so the box only shows the state
            check.setClickable(false);
            check.setFocusable(false);
            check.setChecked(indexOfPicked(path) >= 0);
            return item;
        }
    }
}
