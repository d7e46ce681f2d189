/*
 * Collects the contact name, phone and delivery address for a takeaway order, and writes them into
 * the mTakeawayOrderBean inherited from TakeawayBaseActivity. Whether Google Play services is
 * available decides where the address comes from: either a tappable TextView that
 * TakeawayLocationActivity fills through startActivityForResult, or a plain editable field. Every
 * text change and every returned location reruns afterTextChanged, which enables the next button
 * only when all three values are non-blank. Tapping next stores the fields plus a three-line
 * summary and opens TakeawayOrderActivity. Tapping back stores the fields and finishes.
 */
package au.com.valtevio.today.activity.life;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.views.SearchEditText;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * 配送
 */

public class TakeawayPeisongActivity extends TakeawayBaseActivity implements TextWatcher, View.OnClickListener {

    private SearchEditText m_et_contact;
    private SearchEditText m_et_phone;
    private SearchEditText m_et_address;
    private TextView m_tv_next;
    private TextView m_tv_address;

    /**
     * The order here matters: the layout must be set before any findViewById, and initComponent
     * must run before afterTextChanged because that method reads every field it assigns.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_takeaway_peisong);
        ((TextView) findViewById(R.id.head_title)).setText("配送信息");

        BaseUtils.initToobarBar(this, R.id.app_toolbar);

        ImageView m_iv_back = (ImageView) findViewById(R.id.backBtn);
        m_iv_back.setOnClickListener(this);
        initComponent();
        // Needed because tv_address has no text watcher, so its prefilled address would otherwise
        // never be checked when it is the visible address source.
        afterTextChanged(null);
    }

    private void initComponent() {
        m_et_contact = ((SearchEditText) this.findViewById(R.id.et_contact));
        m_et_contact.addTextChangedListener(this);
        m_et_phone = ((SearchEditText) this.findViewById(R.id.et_phone));
        m_et_phone.addTextChangedListener(this);
        m_et_address = ((SearchEditText) this.findViewById(R.id.et_address));
        m_et_address.addTextChangedListener(this);
        m_tv_address = ((TextView) findViewById(R.id.tv_address));
        // When the services are available, the address is picked from the location screen through
        // tv_address and the editable field is hidden; otherwise only the editable field is shown.
        int supportGoogleMap = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if (supportGoogleMap == ConnectionResult.SUCCESS) {
            m_tv_address.setVisibility(View.VISIBLE);
            m_tv_address.setOnClickListener(this);
            m_et_address.setVisibility(View.GONE);
        } else {
            m_tv_address.setVisibility(View.GONE);
            m_et_address.setVisibility(View.VISIBLE);
        }
        // m_tv_next has to be assigned before the setText calls below, because each setText fires
        // afterTextChanged through the watchers added above, and that method touches m_tv_next.
        m_tv_next = ((TextView) this.findViewById(R.id.tv_next));
        m_tv_next.setOnClickListener(this);

        m_et_contact.setText(mTakeawayOrderBean.getContact());
        m_et_phone.setText(mTakeawayOrderBean.getOrderPhone());
        m_et_address.setText(mTakeawayOrderBean.getAddress());
        // Both address views get the stored address, so whichever one is visible starts with it.
        m_tv_address.setText(mTakeawayOrderBean.getAddress());
    }

    @Override
    public String getCaiMing() {
        return "";
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * The Editable argument is ignored, so callers may pass null. All three values are re-read and
     * trimmed, so a contact of only spaces becomes "" and keeps the button disabled with the dark
     * colour.
     */
    public void afterTextChanged(Editable s) {
        String str_contact = m_et_contact.getText().toString().trim();
        String str_phone = m_et_phone.getText().toString().trim();
        String str_address = "";
        // This uses the same availability test as initComponent, so the address checked is always
        // the one from the visible view.
        int supportGoogleMap = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if (supportGoogleMap == ConnectionResult.SUCCESS) {
            str_address = m_tv_address.getText().toString().trim();
        } else {
            str_address = m_et_address.getText().toString().trim();
        }

        if (BaseUtils.isEmptyStr(str_contact) || BaseUtils.isEmptyStr(str_phone) || BaseUtils.isEmptyStr(str_address)) {
            m_tv_next.setEnabled(false);
            m_tv_next.setBackgroundColor(ContextCompat.getColor(this, R.color.sydney_color_dark_new));
        } else {
            m_tv_next.setEnabled(true);
            m_tv_next.setBackgroundColor(ContextCompat.getColor(this, R.color.sydney_color_new));
        }
    }

    @Override
    public void onClick(View view) {
        // The address is taken untrimmed here, unlike in afterTextChanged.
        String str_address = "";
        int supportGoogleMap = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if (supportGoogleMap == ConnectionResult.SUCCESS) {
            str_address = m_tv_address.getText().toString();
        } else {
            str_address = m_et_address.getText().toString();
        }
        switch (view.getId()) {
            case R.id.tv_address:
                Intent mapIntent = new Intent(this, TakeawayLocationActivity.class);
                // 2184 is the request code that onActivityResult matches to take the picked
                // location.
                startActivityForResult(mapIntent, 2184);
                break;
            case R.id.tv_next:
                mTakeawayOrderBean.setAddress(str_address);
                mTakeawayOrderBean.setContact(m_et_contact.getText().toString());
                mTakeawayOrderBean.setOrderPhone(m_et_phone.getText().toString());

                // For contact "Li", phone "0400" and address "A St", the summary is "联系人 :
                // Li\n联系电话 :  0400\n配送地址 :  A St".
                String actionName = " :  ";
                StringBuffer sBuffer = new StringBuffer();
                sBuffer.append("联系人" + actionName + m_et_contact.getText().toString() + "\n");
                sBuffer.append("联系电话" + actionName + m_et_phone.getText().toString() + "\n");
                sBuffer.append("配送地址" + actionName + str_address);
                mTakeawayOrderBean.setOrderAddressInfo(sBuffer.toString());
                Intent intent = new Intent(this, TakeawayOrderActivity.class);
                BaseUtils.startActivity(this, intent);
                break;
            case R.id.backBtn:
                // Back also saves the typed values into the bean, so they are kept after this
                // screen finishes.
                mTakeawayOrderBean.setAddress(str_address);
                mTakeawayOrderBean.setContact(m_et_contact.getText().toString());
                mTakeawayOrderBean.setOrderPhone(m_et_phone.getText().toString());
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result with data changes the address; a cancelled pick leaves it as it
        // was. afterTextChanged is then rerun because tv_address has no watcher.
        if (requestCode == 2184) {
            if (resultCode == RESULT_OK && data != null) {
                String location = data.getStringExtra("location");
                if (m_tv_address != null) {
                    m_tv_address.setText(location);
                    afterTextChanged(null);
                }
            }
        }
    }
}
