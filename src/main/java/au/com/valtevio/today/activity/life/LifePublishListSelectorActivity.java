/*
 * Lets the user pick entries from the key/value pairs stored in MainActivity.lifeVidJson under the
 * "vid" extra, and returns the choice as "key" and "value" result extras. The static flags
 * CONFIG_RADIO and THREE select single pick (the screen closes on the first tap), at most three
 * picks, or unlimited picks. Keys picked earlier arrive comma-separated in the "key" extra and
 * start checked. In the multi-pick modes the result is built in finish(), so it is returned even
 * when the user leaves with the back button.
 */
package au.com.valtevio.today.activity.life;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeBackActivity;
import au.com.valtevio.today.adapters.life.LifePublishListSelectorAdapter;
import au.com.valtevio.today.beans.life.VidJsonBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DataUtil;
import au.com.valtevio.today.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class LifePublishListSelectorActivity extends SwipeBackActivity implements View.OnClickListener {

	public static final String KEY = "key";
	public static final String VALUE = "value";
	public static final String VID = "vid";
	/**
	 * Static fields are shared by every instance and keep their last value, so a caller has to set
	 * both before each launch.
	 */
	public static boolean CONFIG_RADIO = false;
	public static boolean THREE = false;
	
	private ListView listview;
	private List<VidJsonBean> mListData = new ArrayList<VidJsonBean>();
	private String mVid = "";
	private LifePublishListSelectorAdapter mAreaAdapter;
	private String TAG = "LifePublishListSelectorActivity";
	private String strKey  = "";
	private String strValue = "";
	private String selectKey = "";
	/**
	 * Display values are joined with this full-width comma, while keys use an ASCII comma, which
	 * is what initComponent splits on.
	 */
	private String split = "，";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.life_publish_listselector);
		
		BaseUtils.initToobarBar(this, R.id.app_toolbar);
		((TextView) findViewById(R.id.head_title)).setText("");
		
		findViewById(R.id.backBtn).setOnClickListener(this);
		
		selectKey = getIntent().getStringExtra("key");
		
		initAreaList();
		initComponent();
		
	}
	
	private void initAreaList(){
		try {
			mVid = getIntent().getStringExtra("vid");
			LogUtils.logi(TAG, "mVid", mVid);
			if(!BaseUtils.isEmptyStr(mVid)){
				mListData.clear();
				// The object under mVid maps option keys to labels, and the sorted iterator gives
				// a stable order. An empty vid leaves the list empty, and on an exception the rows
				// added so far are kept.
				JSONObject vidVsTidJson = MainActivity.lifeVidJson.getJSONObject(""+mVid);
				
				Iterator<String> iterator = vidVsTidJson.keys();
				iterator = DataUtil.sortedIterator(iterator);
				
				VidJsonBean bean;
				while (iterator.hasNext()) {
					String key = iterator.next();
					bean = new VidJsonBean();
					bean.setValue(vidVsTidJson.getString(key));
					bean.setKey(key);
					
					mListData.add(bean);
				}
			}
			
		} catch (Exception e) {
			LogUtils.logi(TAG, "initAreaOption e", e.getMessage());
			
		}
		
		
		
	}
	
	private void initComponent(){
		listview = (ListView)findViewById(R.id.listview);
		
		if(!BaseUtils.isEmptyStr(selectKey)) {
			// Keys that match no row are ignored, and a repeated key just checks the same row
			// again.
			String[] strs = selectKey.split(",");
			for(int j=0; j<strs.length; j++) {
				String key = strs[j];
				for(int i=0; i<mListData.size(); i++) {
					if(mListData.get(i).getKey().equals(key)) {
						mListData.get(i).setChecked(true);
						break;
					}
				}
			}
		}
		
		mAreaAdapter = new LifePublishListSelectorAdapter(LifePublishListSelectorActivity.this, mListData);
		listview.setAdapter(mAreaAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				if(CONFIG_RADIO){
					
					for (int i = 0; i < mListData.size(); i++) {
						mListData.get(i).setChecked(false);
					}
					mListData.get(position).setChecked(true);
					mAreaAdapter.notifyDataSetChanged();
					
					Intent intent = new Intent();
					strKey = mListData.get(position).getKey();
					strValue = mListData.get(position).getValue();
					intent.putExtra(KEY, strKey);
					intent.putExtra(VALUE, strValue);
					
					// The result is set before finish(), and the override below skips its own
					// result in radio mode, so this one is what the caller gets.
					LifePublishListSelectorActivity.this.setResult(RESULT_OK, intent);
					finish();
					
				}else if(THREE){
					int count = 0;
					for (int i = 0; i < mListData.size(); i++) {
						if(mListData.get(i).isChecked()){
							count = count + 1;
							LogUtils.logi(TAG, "选中", mListData.get(i).isChecked() + "");
						}
					}
					// With three already checked, tapping a checked row unchecks it, and tapping
					// an unchecked row only shows a toast. For example, with 2 checked a third can
					// be added, but a fourth is refused.
					if(count >= 3){//已选满3个
						if(mListData.get(position).isChecked()){
							mListData.get(position).setChecked(!mListData.get(position).isChecked());
							mAreaAdapter.notifyDataSetChanged();
						}else{
							Toast.makeText(LifePublishListSelectorActivity.this, "最多选三个行业", Toast.LENGTH_SHORT).show();
						}
					}else{
						mListData.get(position).setChecked(mListData.get(position).isChecked() ? false : true);
						mAreaAdapter.notifyDataSetChanged();
					}
				}else{
					mListData.get(position).setChecked(mListData.get(position).isChecked() ? false : true);
					mAreaAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		if(!CONFIG_RADIO){
			for (int i = 0; i < mListData.size(); i++) {
				if(mListData.get(i).isChecked()){
					// Example: checked keys "a" and "b" with values "X" and "Y" give "a,b," and
					// "X，Y，", which are trimmed to "a,b" and "X，Y". If nothing is checked, both
					// stay "".
					strKey = strKey + mListData.get(i).getKey() + ",";
					strValue = strValue + mListData.get(i).getValue() + split;
				}
			}
			
			Intent intent = new Intent();
			
			if(!BaseUtils.isEmptyStr(strKey)) strKey = strKey.substring(0, strKey.length()-1);
			else strKey = "";
			
			if(!BaseUtils.isEmptyStr(strValue)) strValue = strValue.substring(0, strValue.length()-1);
			else strValue = "";
			
			intent.putExtra(KEY, strKey);
			intent.putExtra(VALUE, strValue);
			this.setResult(RESULT_OK, intent);
		}
		super.finish();
	}
}
