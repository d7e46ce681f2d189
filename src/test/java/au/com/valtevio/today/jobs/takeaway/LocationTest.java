package au.com.valtevio.today.jobs.takeaway;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.life.TakeawayLocationActivity;
import au.com.valtevio.today.beans.life.PublishStoreBean;

import static au.com.valtevio.today.jobs.takeaway.TakeawayApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The address screen returns the entered address as "location". The store form opens it with the
 * address field's bean only when Play services are there (the stand-in says they are not), so it is opened
 * here with the extras that form gives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LocationTest {

    @Test
    public void theEnteredAddressGoesBackAndAnEmptyOneIsRefused() {
        PublishStoreBean bean = new PublishStoreBean();
        bean.setField("address");
        bean.setValue("1 George St");
        TakeawayLocationActivity a = open(TakeawayLocationActivity.class, new Intent().putExtra("bean", bean));
        EditText address = (EditText) a.findViewById(R.id.et_location);
        assertEquals("1 George St", address.getText().toString());

        address.setText("  ");
        a.findViewById(R.id.publish_btn).performClick();
        assertEquals("请输入地址", toast());
        assertFalse(a.isFinishing());

        address.setText("5 Victoria Ave, Chatswood");
        a.findViewById(R.id.publish_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("5 Victoria Ave, Chatswood", shadowOf(a).getResultIntent().getStringExtra("location"));
    }
}
