package com.huawei.hms.videoeditor.sdk.store.database;

import android.content.Context;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.sdk.store.database.dao.DaoMaster;
import com.huawei.hms.videoeditor.sdk.store.database.dao.DaoSession;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's SQLite database (drafts and downloaded materials) through greenDAO; opened on first
 * use with the SDK's context.
 */
public final class DBManager {
    private static final String TAG = "DBManager";

    private static final String DB_NAME = "hve_editor.db";

    private static final DBManager INSTANCE = new DBManager();

    private DaoSession mDaoSession;

    private Context mSessionContext;

    private DBManager() {
    }

    public static DBManager getInstance() {
        return INSTANCE;
    }

    /**
     * The session on the database of the SDK's current context (reopened when the context is
     * replaced).
     */
    private synchronized DaoSession session() {
        Context context = HVEEditorLibraryApplication.getContext();
        if (mDaoSession == null || mSessionContext != context) {
            if (mDaoSession != null) {
                mDaoSession.getDatabase().close();
            }
            DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context, DB_NAME);
            mDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
            mSessionContext = context;
        }
        return mDaoSession;
    }

    /**
     * Inserts the entity, replacing a row with the same key; returns the row id, -1 on failure.
     */
    public synchronized Long insertOrReplace(Object entity) {
        try {
            return session().insertOrReplace(entity);
        } catch (RuntimeException e) {
            SmartLog.e(TAG, "insertOrReplace failed: " + e.getMessage());
            return -1L;
        }
    }

    public synchronized void delete(Object entity) {
        session().delete(entity);
    }

    /**
     * Deletes the downloaded material with this content id.
     */
    public synchronized void delete(String contentId) {
        session().getMaterialsCutContentBeanDao().deleteByKey(contentId);
    }

    public synchronized <T> List<T> queryAll(Class<T> entityClass) {
        return session().loadAll(entityClass);
    }

    /**
     * The rows matching all conditions (all rows when there are none).
     */
    public synchronized <T> List<T> queryByCondition(Class<T> entityClass, List<WhereCondition> conditions) {
        QueryBuilder<T> builder = session().queryBuilder(entityClass);
        if (conditions != null && !conditions.isEmpty()) {
            List<WhereCondition> more = new ArrayList<>(conditions.subList(1, conditions.size()));
            builder.where(conditions.get(0), more.toArray(new WhereCondition[0]));
        }
        return builder.list();
    }
}
