/*
 * Builds one DAO per table for a session from the master's shared config map. For each DAO the
 * constructor clones the config, so the identity scope set up by initIdentityScope belongs to this
 * session alone. It then creates the DAO and registers it against its entity class, so the
 * session's generic entity calls route to it. clear empties all three caches.
 */
package au.com.valtevio.today.datastore;

import android.database.sqlite.SQLiteDatabase;

import au.com.valtevio.today.beans.life.LifeBean;
import au.com.valtevio.today.beans.life.LifePublishRecordBean;
import au.com.valtevio.today.beans.news.NewsDetailBean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {
	public final static String TAG = "DaoSession";

	private final DaoConfig newsDetailDaoConfig;
	private final DaoConfig lifeDetailConfig;
	private final DaoConfig lifePublishHistoryConfig;

	private final NewsDetailDao newsDetailDao;
	private final LifeDetailDao lifeDetailDao;
	private final LifePublishHistoryDao lifePublishHistoryDao;

	public DaoSession(SQLiteDatabase db, IdentityScopeType type,
			Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
		super(db);
		// Cloning before initIdentityScope keeps this session's cache off the shared config. The
		// DAO class must have been registered in DaoMaster, or get returns null and clone throws
		// NullPointerException.
		newsDetailDaoConfig = daoConfigMap.get(NewsDetailDao.class).clone();
		newsDetailDaoConfig.initIdentityScope(type);

		newsDetailDao = new NewsDetailDao(newsDetailDaoConfig, this);
		// Maps NewsDetailBean to this DAO, so session-level calls given that bean type use it. The
		// other two registrations do the same for LifeBean and LifePublishRecordBean.
		registerDao(NewsDetailBean.class, newsDetailDao);

		lifeDetailConfig = daoConfigMap.get(LifeDetailDao.class).clone();
		lifeDetailConfig.initIdentityScope(type);
		lifeDetailDao = new LifeDetailDao(lifeDetailConfig, this);
		registerDao(LifeBean.class, lifeDetailDao);
		
		lifePublishHistoryConfig = daoConfigMap.get(LifePublishHistoryDao.class).clone();
		lifePublishHistoryConfig.initIdentityScope(type);
		lifePublishHistoryDao = new LifePublishHistoryDao(lifePublishHistoryConfig, this);
		registerDao(LifePublishRecordBean.class, lifePublishHistoryDao);
		
	}

	/**
	 * Clearing drops the cached entities, so later loads read from the database again instead of
	 * returning instances loaded earlier.
	 */
	public void clear() {
		newsDetailDaoConfig.getIdentityScope().clear();
		lifeDetailConfig.getIdentityScope().clear();
		lifePublishHistoryConfig.getIdentityScope().clear();
	}

	public NewsDetailDao getNewsDetailDao() {
		return newsDetailDao;
	}

	public LifeDetailDao getLifeDetailDao() {
		return lifeDetailDao;
	}

	public LifePublishHistoryDao getLifePublishHistoryDao() {
		return lifePublishHistoryDao;
	}

}
