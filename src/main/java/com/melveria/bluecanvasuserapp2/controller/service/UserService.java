/*
 * Reads and writes the user's local state through SharedPreferences objects the caller passes in;
 * it keeps no state of its own. Every setter ends with commit(), which writes to disk before
 * returning and so blocks the calling thread. The getters supply defaults, so an empty file reads
 * as first start, userId 0, vipYn "N" and loginAuth "user". The push service reads it from
 * "BlueCanvasUserInfo", the same file InstagramService writes to.
 */
package com.melveria.bluecanvasuserapp2.controller.service;

import android.content.SharedPreferences;

import com.melveria.bluecanvasuserapp2.model.vo.UserInfoVo;

public class UserService {
  /////////////////////////////////////////////////////////////////////////////////
  // 사용자 정보 셋팅
  /////////////////////////////////////////////////////////////////////////////////
  public void setIsFirstStart(SharedPreferences.Editor editor, boolean checkYn){
    // getIsFirstStart defaults to true, so it reads true until false is stored here.
    editor.putBoolean("isFirst", checkYn);
    editor.commit();
  }

  public void setHotKeySetting(SharedPreferences.Editor editor, String location){
    editor.putString("hotKeyLocation", location);
    editor.commit();
  }

  /**
   * setMyUserData writes the same "deviceCount" key, so whichever runs last wins.
   */
  public void setDeviceCountSetting(SharedPreferences.Editor editor, String setDeviceCount){
    editor.putString("deviceCount", setDeviceCount);
    editor.commit();
  }

  public void setIsFirstRegi(SharedPreferences.Editor editor, boolean regiYn){
    editor.putBoolean("isFirstRegi", regiYn);
    editor.commit();
  }

  public void setIsFirstRegiAftr(SharedPreferences.Editor editor, boolean regiYn){
    editor.putBoolean("isFirstRegiAftr", regiYn);
    editor.commit();
  }

  /**
   * The password comes from the argument, not from vo. lastLoginType takes the joinType argument,
   * while "joinType" takes vo's value. A getter that returns null removes its key, because
   * putString with null acts as remove, so getMyUserInfo then reads the default.
   */
  public void setMyUserData(SharedPreferences.Editor editor, UserInfoVo vo, String joinType, String password){
    editor.putInt("userId", vo.getUserId());
    editor.putString("email", vo.getEmail());
    editor.putString("password", password);
    editor.putString("newPassword", vo.getNewPassword());
    editor.putString("nickname", vo.getNickname());
    editor.putString("deviceCount", vo.getDeviceCount());
    editor.putString("profileImgName", vo.getProfileImgName());
    editor.putString("profileImgPath", vo.getProfileImgPath());
    editor.putString("joinType", vo.getJoinType());
    editor.putString("lastLoginType", joinType);
    editor.putInt("maxDeviceCnt", vo.getMaxDeviceCnt());
    editor.putInt("maxCollectionCnt", vo.getMaxCollectionCnt());
    editor.putInt("collect", vo.getCollect());
    editor.putString("useEndDate", vo.getUseEndDate());
    editor.putString("gcmRegId", vo.getGcmRegId());
    editor.putString("userGrade", vo.getUserGrade());
    editor.putString("streamingKind", vo.getStreamingKind());
    editor.putString("vipYn", vo.getVipYn());
    editor.putString("loginAuth", vo.loginAuth);
    editor.commit();

  }

  /**
   * Writes the same keys as the overload above except "password" and "lastLoginType", which keep
   * their values from the last call that set them.
   */
  public void setMyUserData(SharedPreferences.Editor editor, UserInfoVo vo){
    editor.putInt("userId", vo.getUserId());
    editor.putString("email", vo.getEmail());
    editor.putString("newPassword", vo.getNewPassword());
    editor.putString("nickname", vo.getNickname());

    editor.putString("deviceCount", vo.getDeviceCount());
    editor.putString("profileImgName", vo.getProfileImgName());
    editor.putString("profileImgPath", vo.getProfileImgPath());
    editor.putString("joinType", vo.getJoinType());
    editor.putInt("maxDeviceCnt", vo.getMaxDeviceCnt());
    editor.putInt("maxCollectionCnt", vo.getMaxCollectionCnt());
    editor.putInt("collect", vo.getCollect());
    editor.putString("useEndDate", vo.getUseEndDate());
    editor.putString("gcmRegId", vo.getGcmRegId());
    editor.putString("userGrade", vo.getUserGrade());
    editor.putString("streamingKind", vo.getStreamingKind());
    editor.putString("vipYn", vo.getVipYn());
    editor.putString("loginAuth", vo.loginAuth);
    editor.commit();

  }


  public void setMyUserDataPassword(SharedPreferences.Editor editor, String setPassword){
    editor.putString("password", setPassword);
    editor.commit();
  }

  public void setMyUserNickname(SharedPreferences.Editor editor, String setNickName){
    editor.putString("nickname", setNickName);
    editor.commit();
  }


  /**
   * Keys carry the device number as a prefix: deviceNo 2 gives "2SpearkerName" and
   * "2SpearkerADDR", so each device keeps its own pair.
   */
  public void setDeviceBluetoothSpearker(SharedPreferences.Editor editor, int deviceNo, String bluetoothName, String bluetoothADDR){
    editor.putString(deviceNo+"SpearkerName", bluetoothName);
    editor.putString(deviceNo+"SpearkerADDR", bluetoothADDR);
    editor.commit();
  }



  /////////////////////////////////////////////////////////////////////////////////
  // 사용자 정보 확인
  /////////////////////////////////////////////////////////////////////////////////

  public boolean getIsFirstStart(SharedPreferences pref){
    return pref.getBoolean("isFirst",true);
  }


  public boolean getIsFirstRegi(SharedPreferences pref){
    return pref.getBoolean("isFirstRegi",true);
  }

  public boolean getIsFirstRegiAftr(SharedPreferences pref){
    return pref.getBoolean("isFirstRegiAftr",true);
  }

  /**
   * Builds a new UserInfoVo on each call, with no caching. userId 0 is the "none stored" case the
   * push service tests for. useEndDate and gcmRegId default to "0", not "".
   */
  public UserInfoVo getMyUserInfo(SharedPreferences pref){

    UserInfoVo vo = new UserInfoVo();

    vo.setUserId(pref.getInt("userId", 0));
    vo.setEmail(pref.getString("email", ""));
    vo.setPassword(pref.getString("password", ""));
    vo.setNickname(pref.getString("nickname", ""));

    vo.setDeviceCount(pref.getString("deviceCount", ""));
    vo.setProfileImgName(pref.getString("profileImgName", ""));
    vo.setProfileImgPath(pref.getString("profileImgPath", ""));
    vo.setJoinType(pref.getString("joinType", ""));
    vo.setLastLoginType(pref.getString("lastLoginType", ""));

    vo.setMaxDeviceCnt(pref.getInt("maxDeviceCnt", 0));
    vo.setMaxCollectionCnt(pref.getInt("maxCollectionCnt", 0));	 // 컬렉션 갯수
    vo.setCollect(pref.getInt("collect", 0));

    vo.setUseEndDate(pref.getString("useEndDate", "0"));	 // 사용 만료 날짜
    vo.setGcmRegId(pref.getString("gcmRegId", "0"));	// 푸쉬 아이디
    vo.setUserGrade(pref.getString("userGrade", ""));
    vo.setStreamingKind(pref.getString("streamingKind", ""));
    vo.setVipYn(pref.getString("vipYn", "N"));
    // loginAuth is set as a field, with no setter.
    vo.loginAuth = pref.getString("loginAuth", "user");

    return vo;
  }


  /**
   * Removes every key in the editor's file. For "BlueCanvasUserInfo" that includes the insta_ keys
   * InstagramService writes.
   */
  public void clearAllData(SharedPreferences.Editor editor){
    editor.clear();
    editor.commit();
  }




}
