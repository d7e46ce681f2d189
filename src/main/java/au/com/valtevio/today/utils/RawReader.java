/*
 * Loads JSON lookup tables from bundled raw resources, or from copies IOManager has stored, and
 * answers lookups by id or name against them. Each lookup method parses its table on first use and
 * keeps it in a static field, so later calls in the process reuse the same object. The filter
 * table comes only from the raw resource, while node fields, vocabularies and tid names prefer the
 * stored copy. Lookups log and swallow JSON errors, returning null (or an empty string for
 * getTnameByVidAndTid) when a key is missing. Asset files can also be read as text, and a
 * comparator sorts on an "order" field.
 */
package au.com.valtevio.today.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import au.com.valtevio.today.CityEnum;
import au.com.valtevio.today.R;
import au.com.valtevio.today.datastore.IOManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RawReader {
	private static final String TAG = "RawReader";
	public final static int LIFE_FILTER_JSON_FILE_ID = R.raw.life_filter;
	public final static int LIFE_NODE_FIELDS_JSON_FILE_ID = R.raw.life_node_fields;
	// 读取Vocabulary 的json文件
	public static final int LIFE_VOCABULARY_FILE_ID = R.raw.vocabulary;
	public static final int LIFE_CATEGORY_MACHINE_NAME_FILE_ID = R.raw.life_category_machine_name;
	public static final int LIFE_TERM_TID_NAME = R.raw.tid_name;


	/**
	 * The filter, node-field, vocabulary and tid-name tables below stay null until their lookup
	 * method first parses them; a failed parse leaves the field null, so the next call tries
	 * again.
	 */
	private static JSONObject LIFE_FILTER_JSON = null;
	private static JSONObject LIFE_NODE_FIELDS = null;
	private static JSONObject RESUME_NODE_FIELDS = null;
	private static JSONObject VOCABULARY = null;
	private static JSONObject LIFE_CATEGORY_MACHINE_NAME = null;
	private static JSONObject LIFE_TID_NAME = null;



	// 读取 raw 资源文件内容
	public static String readRawResource(Resources resources, int fileId) {
		// An unknown fileId makes openRawResource throw Resources.NotFoundException here, before
		// the try, so it reaches the caller.
		InputStream inputStream = resources.openRawResource(fileId);
		Writer writer = new StringWriter();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
			String line = reader.readLine();
			// Lines are appended with no separator, so line breaks are dropped; JSON still parses
			// the same, but multi-line text comes back joined. On a read error the text gathered
			// so far is returned.
			while (line != null) {
				writer.write(line);
				line = reader.readLine();
			}
		} catch (Exception e) {
			LogUtils.logi(TAG, "readRawResource 读取失败 1 e", e.getMessage());
		} finally {
			try {
				inputStream.close();
			} catch (Exception e) {
				LogUtils.logi(TAG, "readRawResource 读取失败 2 e", e.getMessage());
			}
		}
		return writer.toString();
	}

	// 获取分类下面的过滤筛选
	public static JSONArray getFilterByTid(Resources resources, int tid) {
		JSONArray filterJsonArray = null;
		// Unlike the other tables, filters are read only from the bundled resource, never from
		// IOManager.
		if (LIFE_FILTER_JSON == null) {
			try {
				LIFE_FILTER_JSON = new JSONObject(readRawResource(resources, R.raw.life_filter));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (LIFE_FILTER_JSON != null) {
			try {
				// Keys are tids as strings, e.g. tid 12 looks up "12"; a missing key throws
				// JSONException, which is caught below, so null is returned.
				filterJsonArray = LIFE_FILTER_JSON.getJSONArray("" + tid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return filterJsonArray;
	}

	public static JSONObject getNodeFieldByName(Context ctx, String name) {
		JSONObject fieldsJsonObject = null;
		if (LIFE_NODE_FIELDS == null) {
			try {
				// A copy stored by IOManager wins over the bundled resource when it is non-null
				// and prints as non-empty text.
				JSONObject lifeNodeFields = IOManager.getInstance(ctx).readData("life_node_fields.txt");
				if (lifeNodeFields != null && !lifeNodeFields.toString().isEmpty()) {
					setLifeNodeFields(lifeNodeFields);
				} else {
					setLifeNodeFields(new JSONObject(RawReader.readRawResource(ctx.getResources(), R.raw.life_node_fields)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (LIFE_NODE_FIELDS != null) {
			try {
				// Reads through the synchronized getter; a name that is not in the table yields
				// null.
				fieldsJsonObject = getLifeNodeFields().getJSONObject(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return fieldsJsonObject;
	}

	/**
	 * These setters and getters are synchronized on the class, so a table assigned on one thread
	 * is seen by readers on another.
	 */
	synchronized static           void setLifeNodeFields(JSONObject jsonObject) {
		LIFE_NODE_FIELDS = jsonObject;
	}

	synchronized static JSONObject getLifeNodeFields() {
		return LIFE_NODE_FIELDS;
	}


	synchronized static void     setResumeNodeFields(JSONObject jsonObject) {
		RESUME_NODE_FIELDS = jsonObject;
	}

	synchronized static JSONObject getResumeNodeFields() {
		return RESUME_NODE_FIELDS;
	}

	/**
	 * Vocabularies keyed by city hold one nested object per city tid; this picks the one for
	 * CityTid. It returns null if vocabularyJson is null or has no such key.
	 */
	public static JSONObject getVocabularyByCityID(JSONObject vocabularyJson, int CityTid) {
		JSONObject vocabularyJsonObject = null;
		if (vocabularyJson != null) {
			try {
				vocabularyJsonObject = vocabularyJson.getJSONObject("" + CityTid);
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e(TAG, "JSONException:kkkckck " + e.getMessage());
			}
		}
		return vocabularyJsonObject;
	}

	public static JSONObject getVocabularyByVid(Context ctx, int vid) {
		JSONObject vocabularyJsonObject = null;
		// Same load order as getNodeFieldByName: the stored vocabulary.txt first, the bundled
		// resource otherwise.
		if (VOCABULARY == null) {
			try {

				JSONObject vocabulary = IOManager.getInstance(ctx).readData("vocabulary.txt");
				if (vocabulary != null && !vocabulary.toString().isEmpty()) {
					setVOCABULARY(vocabulary);
				} else {
					setVOCABULARY(new JSONObject(RawReader.readRawResource(ctx.getResources(), R.raw.vocabulary)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (VOCABULARY != null) {
			try {
				vocabularyJsonObject = getVOCABULARY().getJSONObject("" + vid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return vocabularyJsonObject;
	}

	synchronized static void setVOCABULARY(JSONObject jsonObject) {
		VOCABULARY = jsonObject;
	}

	synchronized static JSONObject getVOCABULARY() {
		return VOCABULARY;
	}

	/**
	 * Two-level lookup: the node type's field table from getNodeFieldByName, then the entry for
	 * filedname inside it; null at either level returns null.
	 */
	public static JSONObject getFieldJsonObject2(Context ctx, String nodeType, String filedname) {
		JSONObject fieldsJsonObject = null;
		JSONObject filedsJson    = RawReader.getNodeFieldByName(ctx, nodeType);
		if (filedsJson != null && filedname != null) {
			try {
				fieldsJsonObject = filedsJson.getJSONObject(filedname);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return fieldsJsonObject;
	}


	/**
	 * Reverse lookup from a term name to its tid. It scans the vocabulary's entries and returns
	 * the first key whose value equals the trimmed name, e.g. {"101":"A","102":"B"} with key " B "
	 * returns "102". No match returns null.
	 */
	public static String getTidByValue(Context ctx, int vid, String key) {
		String tid       = null;
		JSONObject vocabularyJsonObject = null;
		// Vocabulary 55 is nested by city, so its terms are taken from the current city's
		// sub-object.
		if (vid == 55) {
			JSONObject suburb;
			suburb = getVocabularyByVid(ctx, 55);
			vocabularyJsonObject = getVocabularyByCityID(suburb, CityEnum.CURRENT_CITY_TID);
		} else {
			vocabularyJsonObject = getVocabularyByVid(ctx, vid);
		}
		if (vocabularyJsonObject != null && key != null) {
			String trim = key.trim();
			Iterator<String> vocabularyIt = vocabularyJsonObject.keys();
			while (vocabularyIt.hasNext()) {
				// The catch covers one entry only, so a bad entry is skipped and the scan goes on.
				try {
					String tidKeyStr = vocabularyIt.next();
					String nameValueStr = vocabularyJsonObject.getString(tidKeyStr);
					if (trim.equals(nameValueStr)) {
						tid = tidKeyStr;
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return tid;
	}

	/**
	 * Finds the name for tid by walking the keys and comparing each with the tid as text. It
	 * returns "" rather than null when the vocabulary or the key is missing.
	 */
	public static String getTnameByVidAndTid(Context ctx, int vid, int tid) {
		String tName = "";

		JSONObject vocabularyJsonObject = getVocabularyByVid(ctx, vid);

		if (vocabularyJsonObject != null) {
			Iterator<String> vocabularyIt = vocabularyJsonObject.keys();
			while (vocabularyIt.hasNext()) {
				try {
					String tidKeyStr = vocabularyIt.next();
					if (tidKeyStr.equals("" + tid)) {
						tName = vocabularyJsonObject.getString(tidKeyStr);
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return tName;
	}

	/**
	 * Orders JSONObjects ascending by their integer "order" field, e.g. 2 before 5. If either side
	 * lacks a readable "order", the pair counts as equal (0).
	 */
	public static class SortBasedOnMessageId implements Comparator<JSONObject> {
		@Override
		public int compare(JSONObject lhs, JSONObject rhs) {
			int result = 0;
			try {
				if (lhs.getInt("order") > rhs.getInt("order")) return 1;
				else if (lhs.getInt("order") < rhs.getInt("order")) return -1;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}
	}

	/**
	 * Tid-to-name lookup over the whole tid_name table, loaded the same way as the vocabularies;
	 * returns null when the tid is absent.
	 */
	public static String getTnameByTid(Context ctx, int tid) {
		String tName = null;
		if (LIFE_TID_NAME == null) {
			try {
				JSONObject tidName = IOManager.getInstance(ctx).readData("tid_name.txt");
				if (tidName != null && !tidName.toString().isEmpty()) {
					setLifeTidName(tidName);
				} else {
					setLifeTidName(new JSONObject(RawReader.readRawResource(ctx.getResources(), R.raw.tid_name)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (LIFE_TID_NAME != null) {
			try {
				tName = getLifeTidName().getString("" + tid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return tName;

	}

	synchronized static void setLifeTidName(JSONObject jsonObject) {
		LIFE_TID_NAME = jsonObject;
	}

	synchronized static JSONObject getLifeTidName() {
		return LIFE_TID_NAME;
	}


	/**
	 * Returns the named asset's text with line breaks dropped, or "" if the asset cannot be
	 * opened.
	 */
	public static String readAssertResource(Context context, String strAssertFileName) {
		AssetManager assetManager = context.getAssets();

		String strResponse = "";
		try {
			InputStream ims = assetManager.open(strAssertFileName);
			strResponse = getStringFromInputStream(ims);
		} catch (Exception e) {
			LogUtils.logi(TAG, "readAssertResource 读取失败 e", e.getMessage());
		}
		return strResponse;
	}

	// convert InputStream to String
	private static String getStringFromInputStream(InputStream inputStream){
		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();
		try {
			br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			LogUtils.logi(TAG, "getStringFromInputStream 读取失败 1 e", e.getMessage());
		} finally {
			if (br != null) {
				try {
					// Closing the reader also closes the wrapped asset stream.
					br.close();
				} catch (Exception e) {
					LogUtils.logi(TAG, "getStringFromInputStream 读取失败 2 e", e.getMessage());
				}
			}
		}
		return sb.toString();
	}
}
