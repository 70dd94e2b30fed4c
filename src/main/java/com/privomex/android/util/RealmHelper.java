/*
 * Wraps one Realm instance, opened from the default configuration when the helper is built, and
 * offers lookups, inserts, deletes and an update for classroom and office records. Every write
 * runs inside its own begin and commit transaction, and every list query returns detached copies
 * that stay usable after close. The owner must call close, and like any Realm the helper can only
 * be used on the thread that created it.
 */
package com.privomex.android.util;

import android.content.Context;

import com.privomex.android.entity.ClassRoomsEntity;
import com.privomex.android.entity.OfficeEntity;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

/**
 * Realm database access helper class
 */
public class RealmHelper {

    public static final String DB_NAME = "ebh_Realm.realm"; //database名称


    private Realm mRealm;

    public RealmHelper(Context context) {
        mRealm = Realm.getDefaultInstance();
    }

    public Realm getRealm(){
        return mRealm;
    }

    public void close() {
        if (mRealm != null) {
            mRealm.close();
        }
    }

    /**
     * ClassRoomsEntity
     */
    public boolean isClassRoomsEntityExist(String key) {
        ClassRoomsEntity classRoomsEntity = mRealm.where(ClassRoomsEntity.class).equalTo("searchKey", key).findFirst();

        return (null != classRoomsEntity);
    }


    public void addClassRoomsEntity(ClassRoomsEntity classRoomsEntity) {
        mRealm.beginTransaction();
        // copyToRealm needs the open transaction above; Realm throws if it is called outside one.
        mRealm.copyToRealm(classRoomsEntity);
        mRealm.commitTransaction();
    }

    public void deleteClassRoomsEntity(String key) {
        // A matching row must exist: findFirst returns null when none does, and deleteFromRealm is
        // then called on that null.
        ClassRoomsEntity classRoomsEntity = mRealm.where(ClassRoomsEntity.class).equalTo("searchKey", key).findFirst();

        mRealm.beginTransaction();
        classRoomsEntity.deleteFromRealm();
        mRealm.commitTransaction();
    }

    public List<ClassRoomsEntity> queryAllClassRoomsEntity() {
        RealmResults<ClassRoomsEntity> classRoomsEntities = mRealm.where(ClassRoomsEntity.class).findAll();

        // copyFromRealm detaches the rows, so later edits to the returned list are not written
        // back to the database.
        return mRealm.copyFromRealm(classRoomsEntities);
    }

    /**
     * OfficeEntity
     */
    public boolean isOfficeExist(String id) {
        OfficeEntity historyEntity = mRealm.where(OfficeEntity.class).equalTo("id", id).findFirst();

        return (null != historyEntity);
    }

    public boolean isOfficeExistByName(String name) {
        OfficeEntity historyEntity = mRealm.where(OfficeEntity.class).equalTo("name", name).findFirst();

        return (null != historyEntity);
    }

    public void addOffice(OfficeEntity historyEntity) {
        mRealm.beginTransaction();
        mRealm.copyToRealm(historyEntity);
        mRealm.commitTransaction();
    }

    public void deleteOffice(String id) {
        OfficeEntity historyEntity = mRealm.where(OfficeEntity.class).equalTo("id", id).findFirst();

        mRealm.beginTransaction();
        historyEntity.deleteFromRealm();
        mRealm.commitTransaction();
    }

    public void updateOffice(String id, String name) {
        // As in deleteOffice, the id must match a row. The setter changes the stored row because
        // it runs between begin and commit.
        OfficeEntity historyEntity = mRealm.where(OfficeEntity.class).equalTo("id", id).findFirst();
        mRealm.beginTransaction();
        historyEntity.setName(name);
        mRealm.commitTransaction();
    }

    public List<OfficeEntity> queryAllOffice() {
        // Sorted by id in ascending order, Realm's default direction.
        RealmResults<OfficeEntity> historyEntities = mRealm.where(OfficeEntity.class).findAll().sort("id");

        return mRealm.copyFromRealm(historyEntities);
    }

    public List<OfficeEntity> queryOfficeByCwname(String cwname) {
        RealmResults<OfficeEntity> historyEntities = mRealm.where(OfficeEntity.class).equalTo("cwname", cwname).findAll();

        return mRealm.copyFromRealm(historyEntities);
    }
}
