/*
 * Shows the latitude and longitude passed in the starting intent and hands them to an installed
 * map app through a geo: view intent. The coordinates are read once in onCreate and kept in
 * fields, which openMapApp later turns into the URI.
 */
package au.com.valtevio.today.activity.life;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;

/**
 * 帖子地址的位置：显示经纬度，并交给系统的地图应用(geo: intent)打开
 */
public class HouseRentMapsActivity extends SwipeBackActivity implements View.OnClickListener {
    private static final String TAG = "HouseRentMapsActivity";

    /**
     * Both stay 0 unless the starting intent carries "lat" and "lng" extras, so a missing extra
     * opens the map at 0,0.
     */
    private double mLat = 0;
    private double mLng = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_rent_maps);
        BaseUtils.initToobarBar(this, R.id.app_toolbar);
        ((TextView) findViewById(R.id.head_title)).setText("地图");
        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.tv_open_map).setOnClickListener(this);

        mLat = getIntent().getDoubleExtra("lat", 0);
        mLng = getIntent().getDoubleExtra("lng", 0);
        LogUtils.log2i(TAG, "lat", "" + mLat, "lng", "" + mLng);
        ((TextView) findViewById(R.id.tv_map_latlng)).setText("纬度：" + mLat + "\n经度：" + mLng);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.tv_open_map:
                openMapApp();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the URI as geo:lat,lng?q=lat,lng. For example, lat -33.87 and lng 151.21 give
     * "geo:-33.87,151.21?q=-33.87,151.21", which centres the map on that point and also places a
     * marker there.
     */
    private void openMapApp() {
        String point = mLat + "," + mLng;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point));
        // resolveActivity is checked first, so a device with no map app gets a toast instead of a
        // thrown ActivityNotFoundException.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(this, "没有安装地图应用", Toast.LENGTH_SHORT).show();
        }
    }
}
