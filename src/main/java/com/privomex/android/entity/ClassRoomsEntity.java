package com.privomex.android.entity;

import io.realm.RealmObject;

/**
 * Realm-persisted school search word, one per row; the search screen lists them as its history.
 */
public class ClassRoomsEntity extends RealmObject {
    private String searchKey;

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }
}
