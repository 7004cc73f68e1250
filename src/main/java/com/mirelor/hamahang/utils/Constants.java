/*
 * Holds the constants shared across the app: intent action and extra keys, content type codes held
 * as numeric strings, list view types, navigation drawer positions, player commands, states and
 * repeat modes, and payment actions, gateways and operator codes. Apart from pageType, every
 * member is a compile-time constant that callers compare against.
 */
package com.mirelor.hamahang.utils;

public class Constants {

    /**
     * Intent extra key under which push notification data is passed.
     */
    public final static String PUSH_NOTIFICATION = "PushNotificationParameter";

    /**
     * Action strings for the audio player service; a sender and its receiver must use the same
     * string for a command to match.
     */
    public final static String ACTION_TOGGLE_PAUSE = "audio_player_service_toggle_pause";

    public final static String ACTION_STOP = "audio_player_service_stop";

    public final static String ACTION_NEXT = "audio_player_service_next";

    public final static String ACTION_PREVIOUS = "audio_player_service_previous";

    /**
     * Extra keys carry a package-style prefix so they stay apart from extras added by other code.
     */
    public static final String EXTRA_GOTO_PLAYLIST = "com.mirelor.gotoplaylist";

    public static final String EXTRA_PLAYLISTID = "com.mirelor.playlistid";

    public static final String EXTRA_PLAYLISTID_DESCRIPTION = "com.mirelor.playlistDescription";

    public static final String EXTRA_TRACKID = "com.mirelor.trackid";

    public static final String EXTRA_ALBUMID = "com.mirelor.albumid";

    public static final String EXTRA_POPULAR_RECENT = "com.mirelor.popOrrecent";

    public static final String EXTRA_TAB_TYPE = "com.mirelor.albumType";

    public static final String EXTRA_TYPE = "com.mirelor.type";

    /**
     * Content type codes are strings, so they must be compared with equals(), and "10" does not
     * match the int 10.
     */
    public static final String ALL_TYPE = "0";

    public static final String ALABUM_TYPE = "1";

    public static final String SINGLE_TYPE = "2";

    public static final String PODCAST_TYPE = "3";

    public static final String NEWEST_TYPE = "4";

    public static final String ALBUMSSINGLE_TYPE = "5";

    public static final String SERVERPLAYLIST_TYPE = "6";

    public static final String NEWS_TYPE = "7";

    public static final String VIDEOS_TYPE = "8";

    public static final String USERPLAYLIS_TYPE = "9";

    public static final String ARTIST_TYPE = "10";

    public static final String PUBLISHER_TYPE = "13";

    public static final String CONDUCTORE_TYPE = "14";

    public static final String ALBUMTRACK_TYPE = "12";

    public static final String BAND_TYPE = "11";

    public static final String OFFLINELIST_TYPE = "14";

    public static final String EXTRA_ARTISTID = "com.mirelor.artistid";

    public static final String EXTRA_QUERY = "com.mirelor.query";

    /**
     * View type ids for list adapters; the three values are distinct so each row kind can be told
     * apart.
     */
    public static final int HEADER_TYPE = 150;

    public static final int PLAY_LIST_TYPE = 200;

    public static final int SEE_ALSO_TYPE = 100;

    public static final String EXTRA_OFFLINE = "com.mirelor.offline";

    /**
     * Unlike the other members this is neither final nor a constant, so any code can change it at
     * runtime and every reader sees the change.
     */
    public static String pageType = "2";

    /**
     * Repeat modes run 0, 1 and 2 together with REPEATMODE_TRACK and REPEATMODE_PLAYLIST below.
     */
    public static final int REPEATMODE_NONE = 0;

    public static final int PLAY_EVENT = 1;

    /**
     * Intent codes are numeric strings like the content type codes and are compared as strings.
     */
    public static final String EDITPROFILE_INTENT = "15";

    public static final String UPDATE_INTENT = "16";

    public static final String Message_INTENT = "17";

    public static final String SETTING_INTENT = "22";

    public static final String Credibility = "19";

    public static final String COLLECTION_INTENT = "20";

    public static final String PAYMENT_INTENT = "23";

    public static final int Iran = 1;

    public static final int International = 2;

    /**
     * Drawer item positions are consecutive indexes 0 to 7, so adding or reordering items means
     * renumbering the ones after them.
     */
    public static final int HomeItemPosition = 0;

    public static final int RadioItemPosition = 1;

    public static final int MyMusicsItemPosition = 2;

    public static final int NotificationItemPosition = 3;

    public static final int KaraokeItemPosition = 4;

    public static final int LipsyncItemPosition = 5;

    public static final int SettingItemPosition = 6;

    public static final int RightelItemPosition = 7;


    /**
     * Player command codes are plain ints, read by whatever code switches on them.
     */
    public static final int REQUEST_PLAYLIST = 8;

    public static final int SEEK_POSITION = 2;

    public static final int STOP_IF_OFFLINE = 12;

    public static final int PAUSE_TRACK = 10;

    public static final int RESUME_TRACK = 11;

    public static final int STOP_TRACK = 13;

    public static final int PLAY_TRACK = 9;

    public static final int PLAY_TOGGLE = 1;

    public static final int PAUSE_EVENT = 2;

    public static final int LIKE_TOGGLE = 3;

    public static final int PLAY_PREVIUS = 4;

    public static final int PLAY_NEXT = 5;

    public static final int PLAY_SHUFFLE = 6;

    public static final int REPEAT_TOGGLE = 7;

    /**
     * Playback states 0 to 2, separate from the command codes above.
     */
    public static final int STATUS_PLAY = 0;

    public static final int STATUS_PAUSE = 1;

    public static final int STATUS_STOPED = 2;

    public static final int REPEATMODE_TRACK = 1;

    public static final int REPEATMODE_PLAYLIST = 2;


    /***********************
     * payGateWays
     ***********************************************************/

    public static final int Buy = 1;

    /**
     * Payment action codes; Buy is 1, and the values jump from 3 to 6.
     */
    public static final int Info = 2;

    public static final int Renew = 3;

    public static final int Gift = 6;

    /**
     * active subscription plans
     */
    public static final String One_month_subscripctionPlanId = "19";

    /**
     * Gateway and operator ids are ints in one shared numbering.
     */
    public static final int InternetGateWay = 1;

    public static final int PostPaidGateWay = 2;

    public static final int PrePaidGateWay = 3;

    public static final int VoucherGateWay = 4;

    public static final int HamrahAvval = 4;

    public static final int USSDGateWay = 5;

    public static final int CharkhooneGateWay = 7;

    public static final int Rightel = 8;

    public static final int IrancellGateWay = 9;

    public static final int RightelGateWay = 14;

    public static final int Irancell = 16;
}
