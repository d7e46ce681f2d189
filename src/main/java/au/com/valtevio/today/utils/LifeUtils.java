/*
 * Helpers for the life listings: they parse server JSON into beans, build query strings and
 * summaries, merge paged lists and open the detail screen. List-merge helpers remove duplicates by
 * a bean key. genListUrlOtherParams turns menu selections from MenuItemAdapter.POSITION_BEAN_MAP
 * into a fixed run of args parameters. Chat contacts are kept as Gson JSON in the
 * "chat_id_list_name" preferences under a key per logged-in user, and apply states under one
 * shared key in "apply_state_list_name". Each chat read or write builds that key through
 * getChatMessageListItemId, which opens a login dialog when no user is logged in.
 */
package au.com.valtevio.today.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.SparseArray;

import au.com.valtevio.today.Constant;
import au.com.valtevio.today.LoginUser;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserLoginConfirmDialog;
import au.com.valtevio.today.activity.life.LifeContentActivity;
import au.com.valtevio.today.adapters.cascadingmenu.MenuItemAdapter;
import au.com.valtevio.today.beans.cascadingmenu.MenuItem;
import au.com.valtevio.today.beans.cascadingmenu.PositionBean;
import au.com.valtevio.today.beans.life.ApplyBean;
import au.com.valtevio.today.beans.life.ChatBean;
import au.com.valtevio.today.beans.life.HistoryBean;
import au.com.valtevio.today.beans.life.LifeBean;
import au.com.valtevio.today.beans.life.LifeListBookBean;
import au.com.valtevio.today.beans.life.LifeListBusiBean;
import au.com.valtevio.today.beans.life.LifeListCarsBean;
import au.com.valtevio.today.beans.life.LifeListDatingBean;
import au.com.valtevio.today.beans.life.LifeListForRentSearchBean;
import au.com.valtevio.today.beans.life.LifeListJobSearchBean;
import au.com.valtevio.today.beans.life.LifeListMarketBean;
import au.com.valtevio.today.beans.life.LifeListRentSearchBean;
import au.com.valtevio.today.beans.life.LifePublishRecordBean;
import au.com.valtevio.today.beans.life.YellowListBean;
import au.com.valtevio.today.interfaces._IdInterface;
import au.com.valtevio.today.queue.MapQueue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class LifeUtils {
	private static final String TAG = "LifeUtils";

	/**
	 * Builds one LifeBean per array element, with type fixed to "1". Any element missing nid,
	 * node_title, updatetime, email, pic1 or pic2 throws inside the try and is skipped. A null
	 * response gives an empty list.
	 */
	public static List<LifeBean> parseLifeHotListJsonData(JSONArray response, int currentCityTid) {
		List<LifeBean> lifeBeanList = new ArrayList<LifeBean>();

		if (response != null) {
			for (int i = 0; i < response.length(); i++) {
				try {
					JSONObject life = (JSONObject) response.get(i);
					LifeBean lifeBean = new LifeBean();
					lifeBean.setType("1");
					lifeBean.setNid(life.getInt("nid"));
					lifeBean.setTitle(NewsUtils
							.ToDBC(life.getString("node_title")));
					lifeBean.setCreated(life.getString("updatetime"));
					lifeBean.setEmail(life.getString("email"));
					String pic1 = life.getString("pic1");
					// pic1 and pic2 hold HTML, and Jsoup pulls out the img tags. Each src
					// overwrites the last, so with two images the second src is kept, and with
					// none the picture field is left unset.
					if(pic1!=null){
                        Elements images = Jsoup.parse(pic1, "utf-8").select("img");
                        for (Element element : images) {
                            String src = element.attr("src");
                            lifeBean.setPic1(src);
                        }
					}
					String pic2 = life.getString("pic2");
					if(pic2!=null){
                        Elements images = Jsoup.parse(pic2, "utf-8").select("img");
                        for (Element element : images) {
                            String src = element.attr("src");
                            lifeBean.setPic2(src);
                        }
					}
					lifeBeanList.add(lifeBean);
				} catch (JSONException e) {
					Log.i("jianggm",
							"LifeUtils, parseRecruitInfoListJsonData e = "
									+ e.getMessage());
				} catch (Exception e) {
					Log.i("jianggm",
							"LifeUtils, parseRecruitInfoListJsonData e = "
									+ e.getMessage());
				}
			}
		}

		return lifeBeanList;

	}

	/**
	 * Merges two pages of HistoryBean, keyed by get_id. Each key is inserted at most once, and the
	 * first list is scanned before the last. With first [a, b] and last [b', c] where b and b'
	 * share an id, the result holds a, b and c, and b is the first list's bean. If either list is
	 * null, the result is empty, not the other list.
	 */
	public static List<HistoryBean> mergeLifeBeanList(List<HistoryBean> firstList, List<HistoryBean> lastList) {
		List<HistoryBean> twoList = new ArrayList<HistoryBean>();

		if (firstList == null || lastList == null) {
			return twoList;
		}

		MapQueue<String, HistoryBean> mapQueue = new MapQueue<String, HistoryBean>();
		for (int i = 0; i < firstList.size(); i++) {
			HistoryBean bean = firstList.get(i);
			if (!mapQueue.containsKey(bean.get_id())) {
				mapQueue.putLast(bean.get_id(), bean);
			}
		}

		for (int i = 0; i < lastList.size(); i++) {
			HistoryBean bean = lastList.get(i);
			if (!mapQueue.containsKey(bean.get_id())) {
				mapQueue.putLast(bean.get_id(), bean);
			}
		}

		twoList = mapQueue.getValueList();

		return twoList;
	}

	/**
	 * Same merge rule as mergeLifeBeanList but keyed by getCid. The debug logs trace which comment
	 * ids came from each list.
	 */
	public static List<LifeBean> mergeLifeCommentBeanList(List<LifeBean> firstList, List<LifeBean> lastList) {
		List<LifeBean> twoList = new ArrayList<LifeBean>();

		if (firstList == null || lastList == null) {
			return twoList;
		}

		MapQueue<String, LifeBean> mapQueue = new MapQueue<String, LifeBean>();
		for (int i = 0; i < firstList.size(); i++) {
			LifeBean bean = firstList.get(i);
			if (!mapQueue.containsKey(bean.getCid())) {
				Log.d(TAG, "first CID: " + bean.getCid());
				mapQueue.putLast(bean.getCid(), bean);
			}
		}

		Log.d(TAG, "mapQueue: " + mapQueue.toString());

		for (int i = 0; i < lastList.size(); i++) {
			LifeBean bean = lastList.get(i);
			if (!mapQueue.containsKey(bean.getCid())) {
				Log.d(TAG, "last CID: " + bean.getCid());
				mapQueue.putLast(bean.getCid(), bean);
			}
		}

		twoList = mapQueue.getValueList();

		return twoList;
	}

	/**
	 * Same merge rule keyed by the Integer getNid, so two records with equal nid collapse to the
	 * one from firstList.
	 */
	public static List<LifePublishRecordBean> mergeLifePublishRecordBeanList(List<LifePublishRecordBean> firstList, List<LifePublishRecordBean> lastList) {
		List<LifePublishRecordBean> twoList = new ArrayList<LifePublishRecordBean>();

		if (firstList == null || lastList == null) {
			return twoList;
		}

		MapQueue<Integer, LifePublishRecordBean> mapQueue = new MapQueue<Integer, LifePublishRecordBean>();
		for (int i = 0; i < firstList.size(); i++) {
			LifePublishRecordBean bean = firstList.get(i);
			if (!mapQueue.containsKey(bean.getNid())) {
				mapQueue.putLast(bean.getNid(), bean);
			}
		}

		for (int i = 0; i < lastList.size(); i++) {
			LifePublishRecordBean bean = lastList.get(i);
			if (!mapQueue.containsKey(bean.getNid())) {
				mapQueue.putLast(bean.getNid(), bean);
			}
		}

		twoList = mapQueue.getValueList();

		return twoList;
	}

	/**
	 * Returns "" when menuItems is null. Otherwise it first collects the selected child tid for
	 * each menu item under its argIndex, then emits exactly 21 pairs, args[0] through args[20].
	 * For example, city 3 and a tid other than BOOK and 175 give
	 * "&args[0]=3&args[1]=<tid>&args[2]=…", and any index with no collected value becomes "all".
	 */
	public static String genListUrlOtherParams(ArrayList<MenuItem> menuItems, int currentCityTid, int tid) {
		String otherParams = "";
		int minIndex = 0;
		int maxIndex = 20;
		SparseArray<String> myParamArray;
		if (menuItems != null) {
			myParamArray = new SparseArray<String>();
			boolean isSuburbDisposed = false;
			for (MenuItem menuItem : menuItems) {
				String machineName = menuItem.getMachineName();
				Log.e("machineName+LifeUtils", String.valueOf(machineName));
				if (machineName != null && !"".equals(machineName)) {
					try {
						// A missing entry means the user picked nothing for this menu, so the else
						// branch stores "all". A present entry gives the child's index, and
						// getChildMenuItems().get throws if it is out of range; the catch only
						// prints it, so that argIndex stays unset and later emits "all".
						PositionBean positionBean = MenuItemAdapter.POSITION_BEAN_MAP.get(machineName);

						if (positionBean != null) {
							MenuItem childMenuItem = menuItem.getChildMenuItems().get(
								positionBean.getPosition());

							if (childMenuItem != null) {
								// Several menu items can carry the "suburb" machine name. The flag
								// lets only the first one that has a selected child write its
								// argIndex, so later suburb levels cannot overwrite it.
								if("suburb".equals(machineName)) {
									//子集的第一个才是我们最终选择的结果
									if (!isSuburbDisposed) {
										myParamArray.put(menuItem.getArgIndex(), childMenuItem.getTid());
										isSuburbDisposed = true;
									}
								}else{
									myParamArray.put(menuItem.getArgIndex(), childMenuItem.getTid());
								}
							}
						} else {
							myParamArray.put(menuItem.getArgIndex(), "all");
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// args[0] is the city, args[1] the category, the rest come from the menu selection or "all"
			for (int i = minIndex; i <= maxIndex; i++) {
			    if (i == 0) {
					if (tid == TidUtils.BOOK || tid == 175) {
						otherParams += "&args[" + i + "]=" + "all";
					} else {
						otherParams += "&args[" + i + "]=" + currentCityTid;
						Log.e("LifeUtils350", otherParams);
					}
				} else if (i == 1) {
					otherParams += "&args[" + i + "]=" + tid;
				} else {
					// For other tids, index 5 uses the menu's value when present, like the general
					// branch below.
					if (i==5) {
						if (tid == TidUtils.BOOK || tid == 175) {
							otherParams += "&args[" + i + "]=" + "all";
						} else {
							try {
								if (myParamArray.get(5) != null) {
									otherParams += "&args[" + i + "]=" + myParamArray.get(5);
									Log.e("LifeUtils650", otherParams);
								} else {
									otherParams += "&args[" + i + "]=" + "all";
									Log.e("LifeUtils367", otherParams);
								}
							} catch (Exception e) {
								otherParams += "&args[" + i + "]=" + "all";
							}
						}
					} else if (i==6) {
						otherParams += "&args[" + i + "]=" + "all";
					} else if(i==18) {
						otherParams += "&args[" + i + "]=" + "all";
					} else{
						try {
							if (myParamArray.get(i) != null) {
								otherParams += "&args[" + i + "]=" + myParamArray.get(i);
							} else {
								otherParams += "&args[" + i + "]=" + "all";
							}
						} catch (Exception e) {
							otherParams += "&args[" + i + "]=" + "all";
						}
					}
				}
			}
		}

		return otherParams;
	}

	/**
	 * Jsoup strips HTML down to visible text, which is then cut to at most length characters. With
	 * length 50, an 80-character text returns its first 50 characters and a 30-character text
	 * returns whole. Null content or a parse failure returns "".
	 */
	public static String getSummaryByLength(String content, int length) {
		String ret = "";

		if (content != null) {

			try {
				Document body = Jsoup.parse(content, "utf-8");
				String s = body.text();
				if (s.length() > length) {
					ret = s.substring(0, length);
				} else {
					ret = s;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

	/**
	 * Picks the JSON field that holds the summary text for a category. RENT and FORRENT read
	 * "body", JOBINFO "field_job_requirement", and 168 and 200 "field_selfdescription". Every
	 * other tid, listed or not, falls through to the default "field_companyprofile".
	 */
	public static String getSummaryFieldNameByTid(int tid) {
		String ret = "field_companyprofile";

		switch (tid) {
			case TidUtils.RENT: //租房fields
			case TidUtils.FORRENT: //求租fields
				ret = "body";
				break;
			case TidUtils.JOBINFO://招聘fields
				ret = "field_job_requirement";
				break;
			case 168:
			case 200:
				ret = "field_selfdescription";
				break;
			case 170:
			case TidUtils.MARKET: //交易市场
			case TidUtils.CARS: //汽车买卖
			case TidUtils.BOOK: //教科书
			case 175:
			case TidUtils.DATING: //同城交友
			case 178:
			case 179:
			case 180:
			case 181:
			case 182:
			case 183:
			case 184:
			case 185:
			case 186:
			case 187:
			case 188:
			case 189:
			case 191:
			case 192:
			case 193:
			case 195:
            case 196:
            case 197:
            case 198:
            case 199:
            case TidUtils.BUSINESS: //生意转让
            case 942:
            case 2123:
            case 6138:
			default:
				ret = "field_companyprofile";
		}

		return ret;
	}

	/**
	 * Reads lifeJsonObject[field].und[0].value, with the field from getSummaryFieldNameByTid, and
	 * cuts it to 50 characters of plain text. Any missing level throws and is caught, so the
	 * result is "".
	 */
	public static String getSummaryInJson(JSONObject lifeJsonObject, int tid) {
		String ret = "";

		if (lifeJsonObject != null) {
			try {
				String fieldName = getSummaryFieldNameByTid(tid);
				ret = getSummaryByLength(
						lifeJsonObject.getJSONObject(fieldName).getJSONArray(
								"und").getJSONObject(0).getString("value"), 50);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

	/**
	 * The "[]" default makes Gson return an empty list when nothing is stored for this user. If no
	 * user is logged in, the key lookup also shows the login dialog.
	 */
	public static List<ChatBean> getChatContacts(Context context) {
		SharedPreferences sp = context.getSharedPreferences("chat_id_list_name", Context.MODE_PRIVATE);
		String chatBeanListStr = sp.getString(getChatMessageListItemId(context), "[]");

		Type type = new TypeToken<List<ChatBean>>() {
		}.getType();
		return new Gson().fromJson(chatBeanListStr, type);
	}

	/**
	 * Prepends chatBean and saves only when its member uid is not in the list yet. If it is
	 * already present, nothing is written.
	 */
	public static void saveChatContacts(Context context, List<ChatBean>
			chatBeanList, ChatBean chatBean) {
		if (chatBeanList == null || chatBean == null) {
			return;
		}

		// The unread count is cleared on the caller's bean even when the bean turns out to be a
		// duplicate and is not saved.
		chatBean.setUnReadNum(0);
		if(!hasAddBean(chatBeanList, chatBean.getMemberUid())) {
			chatBeanList.add(0, chatBean);
			String chatBeanListStr = new Gson().toJson(chatBeanList);

			SharedPreferences.Editor editor = context.getSharedPreferences("chat_id_list_name", Context.MODE_PRIVATE).edit();
			// The getChatMessageListItemId call shows the login dialog when no user is logged in.
			String chatMessageId = getChatMessageListItemId(context);
			editor.putString(chatMessageId, chatBeanListStr).apply();
			Log.i("jianggm", "LifeUtils, saveChatContacts after save size = " + chatBeanList.size()
					+ ", chatBeanList = " + chatBeanListStr + ", message id = " + chatMessageId);
		}
	}

	/**
	 * Unlike saveChatContacts, this always writes the list. The ChatBean overload of hasAddBean
	 * swaps an existing entry for chatBean in place, and a new uid is prepended at index 0.
	 */
	public static void savePrivateLetterFragemntChatContacts(Context context, List<ChatBean> chatBeanList, ChatBean chatBean) {
		if (chatBeanList == null || chatBean == null) {
			return;
		}

		if(!hasAddBean(chatBeanList, chatBean)) {
			chatBeanList.add(0, chatBean);
		}

		String chatBeanListStr = new Gson().toJson(chatBeanList);

		SharedPreferences.Editor editor = context.getSharedPreferences("chat_id_list_name", Context.MODE_PRIVATE).edit();
		String chatMessageId = getChatMessageListItemId(context);
		editor.putString(chatMessageId, chatBeanListStr).apply();
		Log.i("jianggm", "LifeUtils, saveChatContacts after save size = " + chatBeanList.size()
				+ ", chatBeanList = " + chatBeanListStr + ", message id = " + chatMessageId);
	}

	/**
	 * Removes only the first entry whose member uid equals uid, then rewrites the stored list even
	 * if nothing matched.
	 */
	public static void deleteChatContacts(Context context, List<ChatBean>
			chatBeanList, String uid) {
		if (chatBeanList == null || uid == null) {
			return;
		}

		boolean del = false;
		int index = 0;
		for (int i = 0; i < chatBeanList.size(); i++) {
			if (chatBeanList.get(i).getMemberUid().equals(uid)) {
				del = true;
				index = i;
				break;
			}
		}

		if (del) {
			chatBeanList.remove(index);
		}

		String chatBeanListStr = new Gson().toJson(chatBeanList);

		SharedPreferences.Editor editor = context.getSharedPreferences
				("chat_id_list_name", Context.MODE_PRIVATE).edit();
		String chatMessageId = getChatMessageListItemId(context);
		editor.putString(chatMessageId, chatBeanListStr).apply();
		Log.i("jianggm", "LifeUtils, deleteChatContacts after delete size = " + chatBeanList.size()
				+ ", chatBeanList = " + chatBeanListStr + ", message id = " + chatMessageId);
	}

	/**
	 * Reads the stored list and returns the first contact with this uid. An empty uid or
	 * ChatUtils.NO_LOGIN_UID returns null without touching preferences or showing the login
	 * dialog.
	 */
	public static ChatBean queryChatContacts(Context context, String uid) {

		if (BaseUtils.isEmptyStr(uid) || uid.equals(ChatUtils.NO_LOGIN_UID)) {
			return null;
		}

		List<ChatBean> chatBeanList = getChatContacts(context);

		for (int i = 0; i < chatBeanList.size(); i++) {
			if (chatBeanList.get(i).getMemberUid().equals(uid)) {
				return chatBeanList.get(i);
			}
		}

		return null;
	}

	/**
	 * Read-only check by member uid. A null list or uid counts as not present.
	 */
	public static boolean hasAddBean(List<ChatBean> chatBeanList, String uid) {
		if (chatBeanList == null || uid == null) {
			return false;
		}

		Log.i("jianggm", "LifeUtils, hasAddBean chatBeanList size = " + chatBeanList.size());
		for (int i = 0; i < chatBeanList.size(); i++) {
			if (chatBeanList.get(i).getMemberUid().equals(uid)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Has a side effect: on a uid match it replaces that list element with chatBean before
	 * returning true. A null bean uid returns false at once.
	 */
	public static boolean hasAddBean(List<ChatBean> chatBeanList, ChatBean chatBean) {
		if (chatBeanList == null || chatBean == null || chatBean.getMemberUid() == null) {
			return false;
		}

		Log.i("jianggm", "LifeUtils, hasAddBean chatBeanList size = " + chatBeanList.size());
		for (int i = 0; i < chatBeanList.size(); i++) {
			if (chatBeanList.get(i).getMemberUid().equals(chatBean.getMemberUid())) {
				chatBeanList.set(i, chatBean);
				return true;
			}
		}

		return false;
	}

	/**
	 * A logged-in user gets "chat_message_list_item_id&" plus their uid, so each account has its
	 * own contact list. Otherwise the bare key is returned and a login confirm dialog is shown on
	 * the given context, which must be able to host a dialog.
	 */
	private static String getChatMessageListItemId(Context context) {
		String chatMessageId;
		if (BaseUtils.isUserLogin(context)) {
			chatMessageId = "chat_message_list_item_id&" + LoginUser.LOGIN_USER_BEAN.getUid();
		} else {
			chatMessageId = "chat_message_list_item_id";
			new UserLoginConfirmDialog(context, R.style.MediaTodayDialog).show();
		}

		return chatMessageId;
	}

	/**
	 * Unlike chat contacts, the apply list uses one fixed key, Constant.APPLY_LIST_ID, so it is
	 * not split per user.
	 */
	public static List<ApplyBean> getApplyList(Context context) {
		SharedPreferences sp = context.getSharedPreferences("apply_state_list_name", Context.MODE_PRIVATE);
		String chatBeanListStr = sp.getString(Constant.APPLY_LIST_ID, "[]");

		Type type = new TypeToken<List<ApplyBean>>() {
		}.getType();
		return new Gson().fromJson(chatBeanListStr, type);
	}

	/**
	 * Prepends applyBean only when no entry has the same nid, then always rewrites the whole list.
	 */
	public static void saveApplyState(Context context, List<ApplyBean> applyBeansList, ApplyBean applyBean) {
		if (applyBeansList == null || applyBean == null) {
			return;
		}

		if(!hasApplyBean(applyBeansList, applyBean)) {
			applyBeansList.add(0, applyBean);
		}

		String chatBeanListStr = new Gson().toJson(applyBeansList);

		SharedPreferences.Editor editor = context.getSharedPreferences
				("apply_state_list_name", Context.MODE_PRIVATE).edit();
		editor.putString(Constant.APPLY_LIST_ID, chatBeanListStr).apply();
		Log.i("jianggm", "LifeUtils, saveApplyState after save size = " + applyBeansList.size()
				+ ", applyBeanList = " + chatBeanListStr);
	}

	/**
	 * Matches entries by nid only, so two ApplyBeans with equal nid count as the same apply.
	 */
	public static boolean hasApplyBean(List<ApplyBean> applyBeansList, ApplyBean applyBean) {
		if (applyBeansList == null || applyBean == null) {
			return false;
		}

		Log.i("jianggm", "LifeUtils, hasApplyBean applyBeansList size = " + applyBeansList.size());
		for (int i = 0; i < applyBeansList.size(); i++) {
			if (applyBeansList.get(i).getNid() == applyBean.getNid()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Starts LifeContentActivity with the given values as extras. The detail screen reads tid,
	 * tname, _id, life_type and life_position_flag.
	 */
	public static void openLifeInfo(Activity activity, String _id, int tid, String tname, String lifetype, String position_flag) {
		Intent intent = new Intent(activity, LifeContentActivity.class);
		intent.putExtra("tid", tid);
		intent.putExtra("tname", tname);
		intent.putExtra("_id", _id);
		intent.putExtra("life_type", lifetype);
		intent.putExtra("life_position_flag",position_flag);
		BaseUtils.startActivity(activity, intent);
	}

	/**
	 * Maps the bean's class to tid, life_type and the display name. Beans of any unlisted class
	 * fall back to the RENT values set at the top.
	 */
	public static void openLifeInfo(Activity activity, _IdInterface itembean, String position_flag) {
		int tid = TidUtils.RENT;
		String lifetype="rent";
		String tname="房屋出租";
		if (itembean instanceof LifeListRentSearchBean) {
			tid = TidUtils.RENT;
			lifetype="rent";
			tname="房屋出租";
		} else if (itembean instanceof LifeListForRentSearchBean) {
			tid = TidUtils.FORRENT;
			lifetype="forrent";
			tname="房屋求租";
		} else if (itembean instanceof LifeListJobSearchBean) {
			tid = TidUtils.JOBINFO;
			lifetype="jobinfo";
			tname="招聘信息";
		} else if (itembean instanceof LifeListBusiBean) {
			tid = TidUtils.BUSINESS;
			lifetype="business";
			tname="生意转让";
		} else if (itembean instanceof LifeListMarketBean) {
			tid = TidUtils.MARKET;
			lifetype="market";
			tname="交易市场";
		} else if (itembean instanceof LifeListCarsBean) {
			tid = TidUtils.CARS;
			lifetype="cars";
			tname="汽车买卖";
		} else if (itembean instanceof LifeListBookBean) {
			tid = TidUtils.BOOK;
			lifetype="book";
			tname="教科书";
		} else if (itembean instanceof LifeListDatingBean) {
			tid = TidUtils.DATING;
			lifetype="dating";
			tname="同城交友";
		}

        // Yellow page beans take their tid from getClassify and keep the default tname. They go
        // through openYelLifeInfo, which sends no life_type. If getClassify throws, the error is
        // only logged and no screen opens.
        if (!(itembean instanceof YellowListBean)) {
            Intent intent = new Intent(activity, LifeContentActivity.class);
            intent.putExtra("tid", tid);
            intent.putExtra("tname", tname);
            intent.putExtra("_id", itembean.get_iid());
            intent.putExtra("life_type",lifetype);
            intent.putExtra("life_position_flag", position_flag);
            BaseUtils.startActivity(activity, intent);
        }else if(itembean instanceof YellowListBean) {
			try {
				tid = ((YellowListBean) itembean).getClassify();
				openYelLifeInfo(activity, itembean.get_iid(), tid, tname, position_flag);
			}catch (Exception e){
				LogUtils.logi(TAG,"tid not found");
			}
        }
	}

	/**
	 * Same extras as openLifeInfo, but without life_type and with from_yellow_page set to true.
	 */
	public static void openYelLifeInfo(Activity activity, String _id, int tid, String tname, String position_flag) {
		Intent intent = new Intent(activity, LifeContentActivity.class);
		intent.putExtra("tid", tid);
		intent.putExtra("tname", tname);
		intent.putExtra("_id", _id);
		intent.putExtra("life_position_flag",position_flag);
		intent.putExtra("from_yellow_page",true);
		BaseUtils.startActivity(activity, intent);
	}

}
