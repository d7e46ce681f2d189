/*
 * Lets the user type an address or fill it in from the device's current location, then returns the
 * trimmed text as the "location" extra with RESULT_OK. onCreate can prefill the field from a
 * PublishStoreBean. Tapping the current-location view calls getCurrentAddress. That method picks a
 * Location, reverse-geocodes it on a new thread and posts a success or fail message to mHandler.
 * mHandler then writes the address into the EditText or shows a toast, both on the main thread.
 * onDestroy clears any messages still queued.
 */
package au.com.valtevio.today.activity.life;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.beans.life.PublishStoreBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LogUtils;

import java.util.List;
import java.util.Locale;

/**
 * 地址：手动输入，或用当前定位反查出地址；确定后以 "location" 返回 (RESULT_OK)
 * 发布店铺时会带上 "bean"(PublishStoreBean)，用它已有的值做初始地址
 */
public class TakeawayLocationActivity extends SwipeBackActivity implements View.OnClickListener {
    private static final String TAG = "TakeawayLocationActivity";
    /**
     * Message codes for mHandler; in this class they are only compared with each other, so only
     * their distinctness matters.
     */
    private static final int GET_ADDRESS_SUCCESS = 2185;
    private static final int GET_ADDRESS_FAIL = 2186;

    private EditText m_et_location;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takeaway_location);

        BaseUtils.initToobarBar(this, R.id.app_toolbar);
        ((TextView) findViewById(R.id.head_title)).setText("地址");
        TextView publishBtn = (TextView) findViewById(R.id.publish_btn);
        publishBtn.setText("确定");
        publishBtn.setOnClickListener(this);
        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.tv_current_location).setOnClickListener(this);

        m_et_location = (EditText) findViewById(R.id.et_location);
        PublishStoreBean bean = (PublishStoreBean) getIntent().getSerializableExtra("bean");
        // Prefill happens only when a bean with a non-empty value was passed. The cursor goes to
        // the end so typing appends to it.
        if (bean != null && !BaseUtils.isEmptyStr(bean.getValue())) {
            m_et_location.setText(bean.getValue());
            m_et_location.setSelection(bean.getValue().length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.tv_current_location:
                getCurrentAddress();
                break;
            case R.id.publish_btn:
                // Trimmed first so input made only of spaces is rejected below, and the returned
                // string carries no outer whitespace.
                String location = m_et_location.getText().toString().trim();
                if (BaseUtils.isEmptyStr(location)) {
                    Toast.makeText(this, "请输入地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("location", location);
                // The result is set before finish so the caller receives it; the back button
                // finishes with no result set.
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    // 当前位置反查地址(Geocoder 走网络，放在子线程)
    private void getCurrentAddress() {
        // Prefers the cached BaseUtils.LOC and only asks BaseUtils.getCity when it is null; a null
        // from both leads to the failure toast below.
        final Location location = BaseUtils.LOC != null ? BaseUtils.LOC : BaseUtils.getCity(this);
        // Geocoder.isPresent() is false when the platform has no geocoding backend, so the lookup
        // is not attempted at all.
        if (location == null || !Geocoder.isPresent()) {
            mHandler.sendEmptyMessage(GET_ADDRESS_FAIL);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Geocoder geocoder = new Geocoder(TakeawayLocationActivity.this, Locale.getDefault());
                    // Asks for at most one match, and only that first Address is used.
                    List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses != null && addresses.size() > 0) {
                        Address address = addresses.get(0);
                        StringBuilder builder = new StringBuilder();
                        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                            if (i > 0) {
                                builder.append(", ");
                            }
                            builder.append(address.getAddressLine(i));
                        }
                        // The address travels as msg.obj because the EditText must only be changed
                        // from the main thread.
                        mHandler.sendMessage(mHandler.obtainMessage(GET_ADDRESS_SUCCESS, builder.toString()));
                        return;
                    }
                } catch (Exception e) {
                    LogUtils.logi(TAG, "getFromLocation e", e.getMessage());
                }
                // Reached on an empty or null result or on any exception, because the success path
                // returns early.
                mHandler.sendEmptyMessage(GET_ADDRESS_FAIL);
            }
        }).start();
    }

    /**
     * Created during activity construction, so the no-argument Handler is bound to the main
     * thread's Looper and handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == GET_ADDRESS_SUCCESS) {
                String address = (String) msg.obj;
                m_et_location.setText(address);
                m_et_location.setSelection(address.length());
            } else if (msg.what == GET_ADDRESS_FAIL) {
                Toast.makeText(TakeawayLocationActivity.this, "无法获取当前位置，请手动输入", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued success or fail messages so they are not handled after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
