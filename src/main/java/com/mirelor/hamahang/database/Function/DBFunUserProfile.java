/*
 * Stores the signed-in user in the default Realm as a DBUserModel row and reads the first row back
 * as a User. Writes convert the User with RealmObjectConvertor and upsert it through JSON inside a
 * transaction. The two add methods give an OfflineTrack the next free id, append it to the stored
 * user's track list and write the user back. deleteUserProfile clears the table asynchronously.
 */
package com.mirelor.hamahang.database.Function;

import com.google.gson.Gson;
import com.mirelor.hamahang.database.Tables.DBOfflineTrack;
import com.mirelor.hamahang.database.Tables.DBUserModel;
import com.mirelor.hamahang.entities.OfflineTrack;
import com.mirelor.hamahang.entities.User;

import io.realm.Realm;

public class DBFunUserProfile {
    /**
     * Null when no user row exists or reading it fails.
     */
    public String getLoginToken() {
        User user = this.getUserData();
        return user == null ? null : user.getLoginToken();
    }

    public void setUserData(User user) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        Gson gson = new Gson();
        DBUserModel dbUserModel = new DBUserModel();
        new RealmObjectConvertor().userToRealm(user,dbUserModel);
        realm.createOrUpdateObjectFromJson(DBUserModel.class, gson.toJson(dbUserModel));
        realm.commitTransaction();
    }

    /**
     * Opens and closes its own Realm instance; any exception is swallowed and yields null, as does
     * an empty table.
     */
    public User getUserData() {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            DBUserModel dbUserModel = realm.where(DBUserModel.class).findFirst();

            if (dbUserModel != null) {
                RealmObjectConvertor realmObjectConvertor = new RealmObjectConvertor();
                return realmObjectConvertor.userFromRealm(dbUserModel);
            }
        } catch (Exception e) {

        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return null;
    }

    public void addToStartTracks(OfflineTrack newOfflineTrack) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        Gson gson = new Gson();

        User user = this.getUserData();

        // The next id is one above the highest stored DBOfflineTrack id, or 1 when there is none;
        // for example, a maximum of 7 gives 8.
        Number currentIdNum = realm.where(DBOfflineTrack.class).max("id");
        int nextId;
        if(currentIdNum == null) {
            nextId = 1;
        } else {
            nextId = currentIdNum.intValue() + 1;
        }
        newOfflineTrack.setId(nextId);

        // Without a stored user the id is still set on the argument but nothing is saved, and the
        // empty transaction is committed.
        if (user != null) {
            user.getTrackList().add(newOfflineTrack);

            DBUserModel dbUserModel = new DBUserModel();
            new RealmObjectConvertor().userToRealm(user, dbUserModel);
            realm.createOrUpdateObjectFromJson(DBUserModel.class, gson.toJson(user));
        }
        realm.commitTransaction();
    }


    /**
     * Same steps as addToStartTracks; the listening tracker calls it to keep a play whose server
     * report failed.
     */
    public void addToPlayCountList(OfflineTrack newOfflineTrack) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        Gson gson = new Gson();

        User user = this.getUserData();

        Number currentIdNum = realm.where(DBOfflineTrack.class).max("id");
        int nextId;
        if (currentIdNum == null)
            nextId = 1;
        else
            nextId = currentIdNum.intValue() + 1;
        newOfflineTrack.setId(nextId);

        if (user != null) {
            user.getTrackList().add(newOfflineTrack);

            DBUserModel dbUserModel = new DBUserModel();
            new RealmObjectConvertor().userToRealm(user, dbUserModel);
            realm.createOrUpdateObjectFromJson(DBUserModel.class, gson.toJson(user));
        }
        realm.commitTransaction();
    }

    public void deleteUserProfile() {
        Realm realm = Realm.getDefaultInstance();
        // Runs on a background thread, so the row may still exist when this method returns.
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.delete(DBUserModel.class);
            }
        });

    }


}
