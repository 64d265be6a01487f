/*
 * Empty nickname model; saving goes through ModifyUserInfoModel in the presenter.
 */
package com.welvivel.zidan.userinfo.modify.nickname;

public class NickNameModel implements NickNameContract.Model {
}
