/*
 * Builds user information from the profile held by CongoContext instead of reading stored rows.
 * findAll replaces the shared userInfos list with one entry whose internal id is 1, carrying the
 * profile's email and auto-email flag. findById searches that same list, so it can only find an
 * entry after findAll has run.
 */
package com.norsarel.conveniencego.profile.model.dao;

import com.norsarel.conveniencego.CongoUserProfileImpl;
import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.model.profile.UserInformation;

import java.util.ArrayList;
import java.util.List;

public class UserInformationProfileDAO   extends CongoProfileGenericDAO  implements UserInformationDAO {

	
	 /**
	  * Replaced on every findAll call; findById reads whatever list the last findAll left, which
	  * is empty before the first call.
	  */
	 List<UserInformation> userInfos = new ArrayList<>();

	public UserInformation save(UserInformation entity) {
		return null;
	}

	public void delete(UserInformation entity) {
		
		
	}

	public UserInformation update(UserInformation entity) {

		return null;
	}

	public List<UserInformation> findAll() {
		UserInformation uinfo = null;
		CongoUserProfileImpl p = CongoContext.getInstance().getCongoProfile();
		userInfos = new ArrayList<UserInformation>();
		uinfo = new UserInformation();
		uinfo.setInternalId(1L);
		uinfo.setAutoEmail(p.isAutoEmail());
        uinfo.setEmail(p.getUserEmail());
        userInfos.add(uinfo);
        return userInfos;
		
	}

	/**
	 * Returns the first entry whose internal id matches, or null when nothing matches or findAll
	 * has not been called yet.
	 */
	public UserInformation findById(Integer id) {
		UserInformation returnObj = null;
		for (UserInformation uinfo:userInfos){
			if (uinfo.getInternalId() == id){
				returnObj = uinfo;
				break;
			}
		}
		
		return returnObj;
	}

	@Override
	public String getCompany() {
		return CongoContext.getInstance().getCompanyCode();
	}

}
