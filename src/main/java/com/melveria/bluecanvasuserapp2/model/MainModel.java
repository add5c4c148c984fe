package com.melveria.bluecanvasuserapp2.model;

import android.content.SharedPreferences;

import com.melveria.bluecanvasuserapp2.model.vo.BrandListVo;
import com.melveria.bluecanvasuserapp2.model.vo.CategoryFilterVo;
import com.melveria.bluecanvasuserapp2.model.vo.CategoryThemeVo;
import com.melveria.bluecanvasuserapp2.model.vo.CollectionVo;
import com.melveria.bluecanvasuserapp2.model.vo.ContentVo;
import com.melveria.bluecanvasuserapp2.model.vo.CouponVo;
import com.melveria.bluecanvasuserapp2.model.vo.UserInfoVo;
import com.melveria.bluecanvasuserapp2.model.vo.bluetooth.DeviceVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @ Class name : MainModel
 * @ Class info : App-wide data shared by all screens (single instance).
 */
public class MainModel {

    private static MainModel instance;

    // Preferences (opened by BaseActivity.init)
    public SharedPreferences pref;                   // "BlueCanvasUserInfo"
    public SharedPreferences.Editor editor;
    public SharedPreferences tutorialPref;           // "TutorialInfo"
    public SharedPreferences.Editor tutorialEditor;
    public SharedPreferences deviceSizePref;         // "DeviceSizeInfo"
    public SharedPreferences.Editor deviceSizeEditor;

    // Logged-in user
    public UserInfoVo myUserInfo;

    // SNS login values (email, nickname, joinRoute, ...) posted when an SNS sign-up is completed
    public HashMap<String, String> snsLoginInfo = new HashMap<String, String>();

    // Screen size: width in px, height = width / 3
    public int deviceWidth;
    public int deviceHeight;

    // Tutorial flags
    public boolean isFirstStart;
    public boolean isFirstRegi;
    public boolean isFirstRegiAftr;

    // Lists loaded from the server
    public List<CollectionVo> myCollectionList;             // null until loaded (callers test for null before loading)
    public List<ContentVo> myContentsList = new ArrayList<ContentVo>();
    public List<ContentVo> shopContentsList = new ArrayList<ContentVo>();
    public List<ContentVo> brandContentsList = new ArrayList<ContentVo>();
    public List<ContentVo> selectedContentsList = new ArrayList<ContentVo>();
    public List<DeviceVo> myDeivceList = new ArrayList<DeviceVo>();
    public ArrayList<BrandListVo> brandList = new ArrayList<BrandListVo>();

    // Shop categories: null until loaded (callers test for null before loading)
    public ArrayList<CategoryFilterVo> categoryList;
    public ArrayList<CategoryThemeVo> categorythemeList;

    // Items chosen on one screen and read by the next one
    public DeviceVo selectedDeviceVo;
    public ContentVo selectedContentVo;
    public CollectionVo selectedCollectionVo;
    public BrandListVo selectedBrandVo;
    public CouponVo selectedCouponVo;

    // Collection id the copied contents came from (-1: none)
    public int preMyCollectionIdOfCopyContent = -1;

    private MainModel() {
    }

    public static synchronized MainModel getInstance() {
        if (instance == null) {
            instance = new MainModel();
        }
        return instance;
    }
}
