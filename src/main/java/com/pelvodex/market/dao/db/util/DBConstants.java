package com.pelvodex.market.dao.db.util;

/**
 * Shared table and column names for the pelvodex database. Database code should refer to these
 * constants rather than repeat the string literals.
 */
public interface DBConstants {
    String DB_NAME = "pelvodex";
    int DB_VERSION = 196; //当前的数据库版本号。
    String TABLE_INSTALL_RECORDS = "install_records"; //安装的记录表。
    String TABLE_INCREMENTAL_RECORDS="incremental_records"; //增量更新
    String TABLE_NOT_UPDATE = "not_update"; //忽略更新的表。
    String TABLE_DOWNLOAD_RECORDS = "download_records"; //下载的记录表
    String TABLE_IMAGE_CACHE = "image_cache"; //保存图片路径的表。
    String KEY_ID = "_id";
    String KEY_APP_ID = "app_id";
    String KEY_LOGO = "logo";
    String KEY_TITLE = "title";
    String KEY_PNAME = "pname";
    String KEY_VNAME = "vname";
    String KEY_VCODE = "vcode";
    String KEY_STATE = "state";
    String KEY_LINK = "link";
    String KEY_HIDE = "hide";
    String KEY_SIZE = "size";
    String KEY_TIMES = "updateTimes"; //下载次数
    String KEY_DOWN_SIZE = "down_size"; //下载的大小
    String KEY_UPDATE_VNAME = "update_vname"; //更新下载的apk版本号
    /**
     * Holds DATA_TYPE_APK or DATA_TYPE_MPK. Both are the strings "1" and "2", not integers, so
     * compare them with string equality.
     */
    String KEY_DATA_TYPE = "data_type"; //记录的数据类型，是mpk还是apk
    String DATA_TYPE_APK = "1"; //表示数据类型为apk
    String DATA_TYPE_MPK = "2"; //表示数据类型为mpk
    String KEY_ABSOLUTE_MD5="absoluteMd5"; //绝对md5值
    String KEY_SIGN_ID="signid"; //签名检测id
    String KEY_SIGN_MARK="signMark"; //签名标示
    String KEY_SIGN_CHECK_URL="checkurl"; //签名检测url
    /**
     * Only 0 and 1 are allowed here, as the existing note says.
     */
    String KEY_TIP_STATE = "tip_state"; // mpk文件安装时语音提示是否播放过（取值只能为0和1）。
    String KEY_NEWSID = "news_id";
    String KEY_ABSOLUTE_PATH="absolutePath";
    String KEY_FINISH = "finish";
    String KEY_GOLDEN_EGGS = "golden_eggs";
    String KEY_GOLDEN_EGGS_DID = "did";
    String KEY_GOLDEN_EGGS_LINK = "golden_eggs_link";
    String KEY_GOLDEN_EGGS_STATE = "golden_eggs_state";
    String KEY_IMAGEDATA = "imagedata";
    String KEY_SUMIT_STATE = "submit_state";
    String KEY_DOWN_STATE = "down_state";
    String KEY_INCREMENTAL_SIZE="incremental_size";  //增量更新大小
    String KEY_INCREMENTAL_FILE_MD5="incremental_file_md5"; //增量更新文件md5值
    String KEY_INCREMENTAL_SOURCEAPK_PATH="incremental_sourceapk_path";//增量文件原apk路径
    String KEY_INCREMENTAL_HISTORY_DOWNLOAD="incremental_history_download";//增量更新历史下载进度
    String KEY_INCREMENTAL_NEWAPK_MD5="incremental_newapk_md5";//增量更新后新的apkMd5值
    String KEY_INCREMENTAL_HISTORY_APK_MD5="incremental_history_apk_md5";//增量更新前的旧apk的md5值
}
