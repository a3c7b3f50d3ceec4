/*
 * User information DAO contract keyed by Integer. It restates the generic CRUD methods with
 * concrete types and adds the company code that an implementation is bound to.
 */
package com.norsarel.conveniencego.profile.model.dao;

import com.norsarel.conveniencego.congo.model.profile.UserInformation;

import java.util.List;

public interface UserInformationDAO extends GenericDAO<UserInformation, Integer> {

    UserInformation save(UserInformation userInformation);

    void delete(UserInformation userInformation);

    UserInformation update(UserInformation userInformation);

    List<UserInformation> findAll();

    UserInformation findById(Integer id);

    String getCompany();

}
