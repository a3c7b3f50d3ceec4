/*
 * Keeps the single user profile in memory, reading it from the store on first use or creating and
 * saving a new one with auto email off and an empty email. Each setter writes the change to the
 * DAO at once and keeps the object the DAO returns.
 */
package com.norsarel.conveniencego.profile.managers;

import android.content.Context;

import com.norsarel.conveniencego.congo.model.profile.UserInformation;
import com.norsarel.conveniencego.profile.model.dao.DAOFactory;
import com.norsarel.conveniencego.profile.model.dao.UserInformationDAO;

import java.util.List;

public class UserInformationManager {

    private static UserInformationManager instance;

    private Context context;
    private UserInformationDAO profileDAO;
    private UserInformation profile;

    @SuppressWarnings("unused")
    private boolean profileExistsinDB;

    private UserInformationManager(Context context) {
        this.context = context;
        profileDAO = DAOFactory.getUserInformationDAO(context);
        // Loading runs in the constructor, so the first getInstance call reads or creates the
        // stored row.
        loadProfile();
    }

    public static UserInformationManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserInformationManager(context);
        }
        return instance;
    }

    private void loadProfile() {
        List<UserInformation> profiles = profileDAO.findAll();
        if (!profiles.isEmpty()) {
            // Only the first stored profile is used when several exist.
            this.profile = profiles.get(0);
            this.profileExistsinDB = true;
        }
        else {
            this.profile = new UserInformation();
            this.profile.setAutoEmail(false);
            this.profile.setEmail("");
            // Keeps the object returned by save rather than the one built above.
            this.profile = profileDAO.save(this.profile);
        }
    }

    public UserInformation getProfile() {
        return profile;
    }

    public void saveEmail(String email) {
        profile.setEmail(email);
        // Replaces profile with the object returned by update, so callers that kept an earlier
        // getProfile result may hold a different object.
        profile = profileDAO.update(profile);
    }

    public void saveAutoEmail(boolean autoEmail) {
        profile.setAutoEmail(autoEmail);

        profile = profileDAO.update(profile);
    }
}
