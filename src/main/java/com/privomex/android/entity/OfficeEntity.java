/*
 * Stores one Realm record per id with String fields, including a saveTimeMillimis used for
 * ordering. Through compareTo, sorting a list of these puts the newest saveTimeMillimis first.
 */
package com.privomex.android.entity;

import android.support.annotation.NonNull;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class OfficeEntity extends RealmObject implements Comparable<OfficeEntity> {
    private String name;
    private String age;
    @PrimaryKey
    private String id;
    private String cwid;
    private String cwname;
    private String livekey;
    private String username;
    /**
     * Kept as a String, but compareTo parses it as a long, so it must hold only digits. Null or
     * any other text makes compareTo throw NumberFormatException.
     */
    private String saveTimeMillimis;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCwid() {
        return cwid;
    }

    public void setCwid(String cwid) {
        this.cwid = cwid;
    }

    public String getLivekey() {
        return livekey;
    }

    public void setLivekey(String livekey) {
        this.livekey = livekey;
    }

    public String getCwname() {
        return cwname;
    }

    public void setCwname(String cwname) {
        this.cwname = cwname;
    }

    public String getSaveTimeMillimis() {
        return saveTimeMillimis;
    }

    public void setSaveTimeMillimis(String saveTimeMillimis) {
        this.saveTimeMillimis = saveTimeMillimis;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    // newest first
    @Override
    public int compareTo(@NonNull OfficeEntity o) {
        // The other object's time comes first, which reverses the order. With this at 100 and o at
        // 200, Long.compare(200, 100) returns 1, so this sorts after o and the later time comes
        // first.
        return Long.compare(Long.parseLong(o.getSaveTimeMillimis()), Long.parseLong(this.saveTimeMillimis));
    }
}
