/*
 * Wraps the app's REST API in one shared client object that holds the login token, device identity
 * and application context. getInstance creates the object once and, on every later call, reloads
 * the token and device values, so a caller should go through it before each batch of requests.
 * Most endpoint methods start from prepareIon, which adds the identifying headers and a loginToken
 * form field, then add their own form fields and hand a Gson TypeToken and the caller's callback
 * to Ion. GetUrlResult offers a separate blocking path over HttpURLConnection, and isOnline and
 * isOnDataConnection report network state.
 */
package com.mirelor.hamahang.Network;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mirelor.hamahang.entities.ActivationResult;
import com.mirelor.hamahang.entities.AlbumDetails;
import com.mirelor.hamahang.entities.Artist;
import com.mirelor.hamahang.entities.ArtistGridModel;
import com.mirelor.hamahang.entities.CharityOrganization;
import com.mirelor.hamahang.entities.DownloadCredit;
import com.mirelor.hamahang.entities.ForceUpdateResult;
import com.mirelor.hamahang.entities.HomeData;
import com.mirelor.hamahang.entities.HomeItem;
import com.mirelor.hamahang.entities.HomeNewList;
import com.mirelor.hamahang.entities.LikeResult;
import com.mirelor.hamahang.entities.New;
import com.mirelor.hamahang.entities.OperationResult;
import com.mirelor.hamahang.entities.Playlist;
import com.mirelor.hamahang.entities.PlaylistDetails;
import com.mirelor.hamahang.entities.ProfileResult;
import com.mirelor.hamahang.entities.PushNotificationParameter;
import com.mirelor.hamahang.entities.RadioConductor;
import com.mirelor.hamahang.entities.RegisterGuestResult;
import com.mirelor.hamahang.entities.RegisterationResult;
import com.mirelor.hamahang.entities.Track;
import com.mirelor.hamahang.entities.payment.BazarPaymentResult;
import com.mirelor.hamahang.entities.payment.PaymentList;
import com.mirelor.hamahang.entities.search.SearchItem;
import com.mirelor.hamahang.entities.search.SearchRequest;
import com.mirelor.hamahang.entities.singing.HomeSingingItem;
import com.mirelor.hamahang.entities.singing.SingingEntity;
import com.mirelor.hamahang.utils.PaymentObject;
import com.mirelor.hamahang.utils.PaymentResult;
import com.mirelor.hamahang.utils.SharedPreference;
import com.mirelor.hamahang.utils.StringUtils;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class Server
{
    /**
     * The single shared instance used by both getInstance overloads; it keeps only an application
     * context, so it does not hold on to an Activity.
     */
    static Server server;
    public Context context;
    /**
     * The API root is read from the hamahang.api system property, falling back to the built-in
     * default. It must stay declared above every URL field below, because Java rejects a forward
     * reference to it from those field initializers.
     */
    private final String BaseUrl = System.getProperty("hamahang.api", "https://api.music-service.example/hamahang/v4/api");

    /**
     * Each endpoint URL is fixed once per instance as BaseUrl plus a path, so changing the system
     * property after the singleton exists has no effect on it.
     */
    private final String ForceUpdateUrl = BaseUrl + "/Home/LastAppVersion";
    /**
     * BazarPaymentUrl and foreignPaymentUrl resolve to the same path.
     */
    private final String BazarPaymentUrl = BaseUrl+"/Payment/ForeignPayment";

    private final String CharityOrganizationsUrl = BaseUrl + "/Payment/GetCharityOrganizations";
    private final String HomeDataUrl = BaseUrl + "/home/index";
    private final String RegisterNewUserUrl = BaseUrl + "/account/register";
    private final String LoginTokenGeneratingUrl = BaseUrl + "/account/activate";
    private final String ProfileInformationUrl = BaseUrl + "/account/profile";
    private final String PersonalDetailsUrl = BaseUrl + "/Home/PersonDetails";
    private final String RegisterGuestUrl = BaseUrl + "/Account/RegisterGuest";
    private final String EditProfileUrl = BaseUrl + "/account/editprofile";
    private final String ExitProfile = BaseUrl + "/account/LogOut";

    private final String IsPersonExistUrl = BaseUrl + "/account/IsPersonExist";
    private final String getloginTokenUrl = BaseUrl + "/account/Login";
    private final String changePasswordUrl = BaseUrl + "/account/ChangePassword";
    private final String editEmailUrl = BaseUrl + "/account/EditEmail";
    private final String editCellNumberUrl = BaseUrl + "/account/EditCellNumber";
    private final String resetPasswordUrl = BaseUrl + "/account/ResetPassword";

    private final String LoadScrollData = BaseUrl + "/home/list";
    /**
     * LoadArtistScrollData and ArtistListURL resolve to the same /artists path; GetArtistList and
     * GetScrollFragmentArtistData both post here.
     */
    private final String LoadArtistScrollData = BaseUrl + "/artists";
    private final String LoadHomeNewsScrollData = BaseUrl + "/news/list";
    private final String TrackDetailsUrl = BaseUrl + "/track/details";

    private final String ToggleTrackLikeUrl = BaseUrl + "/track/like";

    private final String SearchURL = BaseUrl + "/search";
    /**
     * GetRadioPlaylist and GetRadioConductor both post to this one URL and parse the reply as
     * different types.
     */
    private final String RadioURL = BaseUrl + "/radio";

    private final String PlaylistUpdateUrl = BaseUrl + "/playlist/update";
    private final String PlaylistDeleteUrl = BaseUrl + "/playlist/delete";
    private final String PlaylistRemoveTrack = BaseUrl + "/playlist/removeTrack";
    private final String PlaylistNewUrl = BaseUrl + "/playlist/new";
    private final String PlaylistTracksUrl = BaseUrl + "/playlist";
    private final String UserPlaylistsUrl = BaseUrl + "/user/playlist";
    private final String AddToPlaylistsUrl = BaseUrl + "/playlist/addtrack";

    private final String StartPlayUrl = BaseUrl + "/track/startplay";
    private final String PostPlayCountUrl = BaseUrl + "/track/playedtracks";
    private final String PostDownloadedtracks = BaseUrl + "/track/downloadedtracks";

    private final String PopularListUrl = BaseUrl + "/home/popular";
    private final String NewsListUrl = BaseUrl + "/home/news";

    private final String DownloadCreditUrl = BaseUrl + "/account/hassynccredit";
    private final String FirstPlayUrl = BaseUrl + "/account/Credibility";

    private final String OverwriteTracks = BaseUrl + "/playlist/overwritetracks";

    private final String GetPlanGatewayList = BaseUrl + "/account/PlanGatewayList";
    private final String GetBankUrl = BaseUrl + "/payment";
    private final String foreignPaymentUrl = BaseUrl + "/Payment/ForeignPayment";
    private final String GetBankResult = BaseUrl + "/paymentstate";
    private final String EnterVoucher = BaseUrl + "/payment/Voucher";

    private final String SyncOffline = BaseUrl + "/track/OffileSync";

    private final String ArtistListURL = BaseUrl + "/artists";
    private final String ArtistDetailURL = BaseUrl + "/artist/details";

    private final String GetNewsDetails = BaseUrl + "/news/details";

    private final String GetNotificationListUrl = BaseUrl + "/account/GetNotifications";

    private final String GetKaraokeLipsyncListUrl = BaseUrl + "/Karaoke/index";
    private final String GetKaraokeLipsyncDetailsUrl = BaseUrl + "/Karaoke/details";

    private final String SubscribeFireBaseDeviceTokenUrl = BaseUrl + "/account/UpdateAndRegisterDeviceToken";

    /**
     * Sent on every prepareIon request twice, as a header and as the loginToken form field;
     * getInstance reloads it from SharedPreference or replaces it with the caller's token.
     */
    private String LoginToken;
    private String _deviceToken;
    private String _device;
    private String _version;

    /**
     * Read from SharedPreference and sent as the X-Ham-Ahang-Referral header.
     */
    private String isHuaweiUser;

    /**
     * Remains 0, and is sent as "0", until a later getInstance(Context) call reads the stored
     * person id.
     */
    private long personId;

    /**
     * Used for the Charset request header and for URL-encoding form fields in getQuery.
     */
    private final String charset = "UTF-8";
    /**
     * Sent on each prepareIon request as the device-type header; it is separate from the
     * DeviceType values callers pass as form fields.
     */
    private String _deviceType = "2";

    private final String TAG = "Server";
    /**
     * Loads the token, referral value and device token from SharedPreference but not the person
     * id. Only getInstance calls it, with an application context.
     */
    private Server(Context context)
    {
        super();
        this.isHuaweiUser = null;
        disableConnectionReuseIfNecessary();
        this.context = context;
        SharedPreference sharedPreference = new SharedPreference();
        LoginToken = sharedPreference.getLoginTokenValue(context);
        this.isHuaweiUser = sharedPreference.getHuaweiUser(context);
        this._deviceToken = sharedPreference.getFirebase_Token(context);
    }

    /**
     * Unlike the other constructor, this one reads nothing from SharedPreference, so the device
     * token and referral headers stay null until getInstance(Context) runs.
     */
    private Server(Context context,String loginToken)
    {
        super();
        this.isHuaweiUser = null;
        disableConnectionReuseIfNecessary();
        this.context = context;
        LoginToken = loginToken;
    }

    public String getLoginToken()
    {
        return LoginToken;
    }

    /**
     * Creates the singleton on first call. Later calls re-read the token, person id, device token
     * and referral value from SharedPreference, so values saved there since the last call appear
     * on the next request.
     */
    public static Server getInstance(Context context)
    {
        if (server == null)
        {
            server = new Server(context.getApplicationContext());
        } else
        {
            Server.server.context = context.getApplicationContext();
            SharedPreference sharedPreference = new SharedPreference();
            Server.server.LoginToken = sharedPreference.getLoginTokenValue(context.getApplicationContext());
            Server.server.personId = sharedPreference.getPersonId(context.getApplicationContext());
            Server.server._deviceToken = sharedPreference.getFirebase_Token(context.getApplicationContext());
            Server.server.isHuaweiUser = sharedPreference.getHuaweiUser(context);
        }
        return server;
    }

    /**
     * On later calls only the context and token change; the person id and device token keep
     * whatever an earlier getInstance(Context) loaded.
     */
    public static Server getInstance(Context context, String loginToken)
    {
        if (server == null)
        {
            server = new Server(context.getApplicationContext(), loginToken);
        } else
        {
            Server.server.context = context.getApplicationContext();
            Server.server.LoginToken = loginToken;
        }
        return server;
    }

    /**
     * Caches the first result. Because contains is case-sensitive, a manufacturer "maker" with
     * model "maker-one" yields "maker-one", while model "one" yields "maker one".
     */
    public String GetDeviceString()
    {
        if (_device != null) return _device;
        if (android.os.Build.MODEL.contains(android.os.Build.MANUFACTURER))
        {
            _device = android.os.Build.MODEL;
        } else
        {
            _device = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
        }
        return _device;
    }

    /**
     * The "ERROR" placeholder is cached too, so after a NameNotFoundException the lookup is not
     * retried for the life of the instance.
     */
    public String GetVersion()
    {
        if (_version != null) return _version;
        _version = "ERROR";
        try
        {
            _version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return _version;
    }

    /**
     * Returns the SDK level as text, the same value as GetOsVersion; the empty string is only a
     * fallback if the conversion throws.
     */
    public String getOsVersion()
    {
        try
        {
            return String.valueOf(android.os.Build.VERSION.SDK_INT);
        } catch (Exception ex)
        {
            return "";
        }
    }

    public String GetOsVersion()
    {
        return String.valueOf(android.os.Build.VERSION.SDK_INT);
    }

    public String getPackageName()
    {
        return context.getPackageName();
    }

    /**
     * Returns the platform ANDROID_ID; it is sent as the device-id header on every prepareIon
     * request.
     */
    public String getDeviceId()
    {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns the fixed text "112". GetHomeData, GetPlanGatewayList, generateLoginToken and
     * postDownloadedtracks send the same literal as AppVersion, so all five need to change
     * together.
     */
    public String getBuildNumber()
    {
        int buildNumber = 112;
        return String.valueOf(buildNumber);
    }

    /**
     * Builds the base Ion request shared by most endpoint methods. The headers identify the app,
     * device and user, and the loginToken form field gives each request a form body. Every value
     * is read when the request is built, so updates that getInstance makes take effect on the next
     * call.
     */
    private Builders.Any.U prepareIon(String url)
    {
        return Ion.with(context)
                .load(url)
                .setHeader("X-Ham-Ahang-Login-Token", LoginToken)
                .setHeader("X-Ham-Ahang-App_Version", GetVersion())
                .setHeader("X-Ham-Ahang-Package-Name", getPackageName())
                .setHeader("X-Ham-Ahang-Build-Number", getBuildNumber())
                .setHeader("X-Ham-Ahang-Device-Id", getDeviceId())
                .setHeader("X-Ham-Ahang-Device-Model", GetDeviceString())
                .setHeader("X-Ham-Ahang-Device-Type", _deviceType)
                .setHeader("X-Ham-Ahang-Device-Token" , _deviceToken)
                .setHeader("X-Ham-Ahang-OS-Version" , Build.VERSION.RELEASE)
                .setHeader("X-Ham-Ahang-PersonId" , String.valueOf(personId))
                .setHeader("X-Ham-Ahang-Account-Type" , "64")
                .setHeader("X-Ham-Ahang-Referral" , isHuaweiUser)
                .setBodyParameter("loginToken" , LoginToken);
    }


    /**
     * Sends only the prepareIon headers and token; the device token travels in the
     * X-Ham-Ahang-Device-Token header that getInstance loaded.
     */
    public void subscribeFireBaseDeviceToken(FutureCallback<OperationResult<Boolean>> callback)
    {
        TypeToken<OperationResult<Boolean>> type = new TypeToken<OperationResult<Boolean>>()
        {
        };
        prepareIon(SubscribeFireBaseDeviceTokenUrl).as(type).setCallback(callback);
    }

    public void getBazarPaymentCredit (String loginToken, String gateway,
                                       String planId, String transId, String success
                                   , FutureCallback<OperationResult<BazarPaymentResult>> callback)
    {
        // The anonymous TypeToken subclass keeps the full generic type at run time so Gson can
        // parse the nested OperationResult; a plain class literal would lose the type arguments.
        TypeToken<OperationResult<BazarPaymentResult>> type = new TypeToken<OperationResult<BazarPaymentResult>>()
        {

        };
        // Posts to the same path as CharkhonehPayment, but with the key "gateway" and a success
        // value that is already text.
        prepareIon(BazarPaymentUrl)
                .setBodyParameter("loginToken", loginToken + "")
                .setBodyParameter("gateway", gateway + "")
                .setBodyParameter("planId", planId + "")
                .setBodyParameter("tansId", transId + "")
                .setBodyParameter("success", success + "")
                .as(type)
                .setCallback(callback);

    }

    /**
     * The int type is sent as its decimal text; the reply is parsed as a list of HomeSingingItem.
     */
    public void getKaraokeLipsyncList(int type, FutureCallback<OperationResult<List<HomeSingingItem>>> callback)
    {
        TypeToken<OperationResult<List<HomeSingingItem>>> typeHomeKaraoke = new TypeToken<OperationResult<List<HomeSingingItem>>>() {};

        prepareIon(GetKaraokeLipsyncListUrl)
                .setBodyParameter("type", type + "")
                .as(typeHomeKaraoke)
                .setCallback(callback);
    }

    /**
     * Pages are selected by pageNumber and itemPerPage, both sent as decimal text; the server
     * decides how pages are numbered.
     */
    public void getNotificationList(int pageNumber, int itemPerPage , FutureCallback<OperationResult<List<PushNotificationParameter>>> callback)
    {
        TypeToken<OperationResult<List<PushNotificationParameter>>> typeNotificationList = new TypeToken<OperationResult<List<PushNotificationParameter>>>() {};

        prepareIon(GetNotificationListUrl)
                .setBodyParameter("pageNumber", pageNumber + "")
                .setBodyParameter("itemPerPage", itemPerPage + "")
                .as(typeNotificationList)
                .setCallback(callback);
    }

    public void getKaraokeLipsyncDetails(long karaokeId, FutureCallback<OperationResult<SingingEntity>> callback)
    {
        TypeToken<OperationResult<SingingEntity>> type = new TypeToken<OperationResult<SingingEntity>>() {
        };

        prepareIon(GetKaraokeLipsyncDetailsUrl)
                .setBodyParameter("karaokeId", karaokeId + "")
                .as(type)
                .setCallback(callback);
    }

    /**
     * Appending "" turns each argument into text; a null String becomes the four letters null
     * rather than a missing field. The other methods that append "" behave the same way.
     */
    public void editCellNumber(String cellNumber, String validationCode, FutureCallback<OperationResult<Boolean>> callback)
    {
        TypeToken<OperationResult<Boolean>> type = new TypeToken<OperationResult<Boolean>>()
        {
        };

        prepareIon(editCellNumberUrl)
                .setBodyParameter("CellNumber", cellNumber + "")
                .setBodyParameter("ValidationCode", validationCode + "")
                .as(type)
                .setCallback(callback);
    }

    /**
     * Uses the raw OperationResult type, so the payload is not parsed into a typed value.
     */
    public void editEmail(String email, String validationCode, FutureCallback<OperationResult> callback)
    {
        TypeToken<OperationResult> typeEdit = new TypeToken<OperationResult>()
        {
        };

        prepareIon(editEmailUrl)
                .setBodyParameter("Email", email + "")
                .setBodyParameter("ValidationCode", validationCode + "")
                .as(typeEdit)
                .setCallback(callback);
    }

    /**
     * Sends both cellNumber and email, so a caller that knows only one still sends the other, as
     * "null" if it is null.
     */
    public void isPersonExist(String cellNumber, String email, FutureCallback<OperationResult> callback)
    {
        TypeToken<OperationResult> typeIsPersonExist = new TypeToken<OperationResult>()
        {
        };

        prepareIon(IsPersonExistUrl)
                .setBodyParameter("CellNumber", cellNumber + "")
                .setBodyParameter("Email", email + "")
                .as(typeIsPersonExist)
                .setCallback(callback);
    }

    /**
     * personId arrives as a String here and is sent as the PersonId form field, apart from the
     * X-Ham-Ahang-PersonId header that prepareIon adds.
     */
    public void resetPassword(String personId, String validationCode, String cellNumber, String email, FutureCallback<OperationResult> callback)
    {
        TypeToken<OperationResult> type = new TypeToken<OperationResult>()
        {
        };
        prepareIon(resetPasswordUrl)
                .setBodyParameter("PersonId", personId + "")
                .setBodyParameter("ValidationCode", validationCode + "")
                .setBodyParameter("CellNumber", cellNumber + "")
                .setBodyParameter("Email", email + "")
                .as(type)
                .setCallback(callback);
    }

    /**
     * Posts to getloginTokenUrl. The ActivationResult only reaches the callback: this class does
     * not store any token from it, so later requests carry a new token only after it is saved or
     * passed to getInstance(context, token).
     */
    public void generateLoginToken(String activationCode, String deviceId, String deviceModel, String deviceType
                        , String osVersion, String personId, String validationCode, String cellNumber, String email
        , FutureCallback<OperationResult<ActivationResult>> callback)
    {
        TypeToken<OperationResult<ActivationResult>> typeToken = new TypeToken<OperationResult<ActivationResult>>()
        {
        };
        prepareIon(getloginTokenUrl)
                .setBodyParameter("AppVersion", "112")
                .setBodyParameter("ActivationCode", activationCode + "")
                .setBodyParameter("DeviceID", deviceId + "")
                .setBodyParameter("DeviceModel", deviceModel + "")
                .setBodyParameter("DeviceType", deviceType + "")
                .setBodyParameter("OsVersion", osVersion + "")
                .setBodyParameter("PersonId", personId + "")
                .setBodyParameter("ValidationCode", validationCode + "")
                .setBodyParameter("CellNumber", cellNumber + "")
                .setBodyParameter("Email", email + "")
                .as(typeToken)
                .setCallback(callback);

    }

    /**
     * Passwords go as plain form fields in the request body; no hashing happens here.
     */
    public void changePassword(String oldPassword, String newPassword, FutureCallback<OperationResult> callback)
    {
        TypeToken<OperationResult> type = new TypeToken<OperationResult>()
        {
        };
        prepareIon(changePasswordUrl)
                .setBodyParameter("OldPassword", oldPassword + "")
                .setBodyParameter("NewPassword", newPassword + "")
                .as(type)
                .setCallback(callback);
    }

    /**
     * isFemale is sent as "true" or "false", and deviceType as its decimal text.
     */
    public void GetRegistrationCode(String cellNumber,
                                    String email, String fullName,
                                    boolean isFemale, String deviceId,
                                    String deviceModel, int deviceType, String deviceToken,
                                    FutureCallback<OperationResult<RegisterationResult>> callback)
    {

        TypeToken<OperationResult<RegisterationResult>> typeRegisterationResult = new TypeToken<OperationResult<RegisterationResult>>()
        {
        };

        prepareIon(RegisterNewUserUrl)
                .setBodyParameter("CellNumber", cellNumber + "")
                .setBodyParameter("Email", email + "")
                .setBodyParameter("FullName", fullName + "")
                .setBodyParameter("IsFemale", isFemale + "")
                .setBodyParameter("DeviceID", deviceId + "")
                .setBodyParameter("DeviceModel", deviceModel + "")
                .setBodyParameter("DeviceType", deviceType + "")
                .setBodyParameter("DeviceToken", deviceToken + "")
                .as(typeRegisterationResult)
                .setCallback(callback);
    }

    /**
     * Sends only the common prepareIon headers and token; no extra fields.
     */
    public void GetCharityOrganizations(FutureCallback<OperationResult<List<CharityOrganization>>> callback)
    {
        TypeToken<OperationResult<List<CharityOrganization>>> typeCharityOrganization = new TypeToken<OperationResult<List<CharityOrganization>>>(){};

        prepareIon(CharityOrganizationsUrl).
                as(typeCharityOrganization).
                setCallback(callback);
    }

    /**
     * The method and the GetBankResult field share a name; Java keeps fields and methods apart, so
     * prepareIon(GetBankResult) reads the URL field. GetPlanGatewayList, GetNewsDetails and
     * ExitProfile work the same way.
     */
    public void GetBankResult(int paymentId, FutureCallback<OperationResult<PaymentResult>> callback)
    {
        TypeToken<OperationResult<PaymentResult>> typePaymentResult = new TypeToken<OperationResult<PaymentResult>>()
        {
        };
        prepareIon(GetBankResult)
                .setBodyParameter("paymentId", paymentId + "")
                .as(typePaymentResult)
                .setCallback(callback);
    }

    /**
     * The reply is parsed straight into PaymentList, not wrapped in OperationResult like the other
     * calls.
     */
    public void GetPlanGatewayList(FutureCallback<PaymentList> callback)
    {
        TypeToken<PaymentList> paymentListCreditType = new TypeToken<PaymentList>()
        {
        };

        prepareIon(GetPlanGatewayList)
                .setBodyParameter("AppVersion", "112")
                .as(paymentListCreditType)
                .setCallback(callback);
    }

    /**
     * gateway, planId and charityId go as decimal text. voucherCode and deviceType are passed
     * without appending "", so whatever Ion does with a null value applies to them.
     */
    public void Payment(int gateway
            , int planId
            , int charityId
            , String voucherCode
            , String deviceType
            , FutureCallback<OperationResult<PaymentObject>> callback)
    {
        TypeToken<OperationResult<PaymentObject>> typePaymentObject = new TypeToken<OperationResult<PaymentObject>>()
        {
        };
        prepareIon(GetBankUrl)
                .setBodyParameter("gateway", gateway + "")
                .setBodyParameter("planId", planId + "")
                .setBodyParameter("CharityId", charityId + "")
                .setBodyParameter("Code", voucherCode)
                .setBodyParameter("DeviceId", deviceType)
                .as(typePaymentObject)
                .setCallback(callback);

    }


    /**
     * String.valueOf turns a null tansId into "null" and success into "true" or "false".
     */
    public void CharkhonehPayment
            (int gateway, int planId
                    , String tansId
                    , boolean success
                    , FutureCallback<OperationResult<PaymentResult>> callback)
    {
        TypeToken<OperationResult<PaymentResult>> typePaymentResult = new TypeToken<OperationResult<PaymentResult>>()
        {
        };
        prepareIon(foreignPaymentUrl)
                .setBodyParameter("getway", String.valueOf(gateway))
                .setBodyParameter("planId", String.valueOf(planId))
                .setBodyParameter("tansId", String.valueOf(tansId))
                .setBodyParameter("success", String.valueOf(success))
                .as(typePaymentResult)
                .setCallback(callback);

    }

    public void GetProfileInformation(FutureCallback<OperationResult<ProfileResult>> callback)
    {
        TypeToken<OperationResult<ProfileResult>> typeProfileResult = new TypeToken<OperationResult<ProfileResult>>()
        {
        };

        prepareIon(ProfileInformationUrl).
                as(typeProfileResult).
                setCallback(callback);
    }

    /**
     * Reads the person-details endpoint but expects only a Boolean in the envelope.
     */
    public void GetPersonDetails(FutureCallback<OperationResult<Boolean>> callback)
    {

        TypeToken<OperationResult<Boolean>> typeboolean = new TypeToken<OperationResult<Boolean>>()
        {
        };
        prepareIon(PersonalDetailsUrl).
                as(typeboolean).
                setCallback(callback);
    }

    /**
     * Carries the stored token like every prepareIon call.
     */
    public void GetRegisterGuest(FutureCallback<OperationResult<RegisterGuestResult>> callback)
    {
        TypeToken<OperationResult<RegisterGuestResult>> typeRegisterGuest = new TypeToken<OperationResult<RegisterGuestResult>>()
        {
        };
        prepareIon(RegisterGuestUrl).
                as(typeRegisterGuest).
                setCallback(callback);
    }

    /**
     * birthDate is sent exactly as the caller formats it; no date parsing happens here.
     */
    public void EditProfile(String fullName
                            , boolean isFemale
                            , String city
                            , String birthDate
                            , FutureCallback<OperationResult> callback)
    {

        TypeToken<OperationResult> typeEdit = new TypeToken<OperationResult>()
        {
        };
        prepareIon(EditProfileUrl)
                .setBodyParameter("FullName", fullName + "")
                .setBodyParameter("IsFemale", isFemale + "")
                .setBodyParameter("City", city + "")
                .setBodyParameter("BirthDate", birthDate + "")
                .as(typeEdit)
                .setCallback(callback);

    }

    /**
     * The field ExitProfile and this method share a name; prepareIon(ExitProfile) reads the URL
     * field. Only the server-side session is ended; the locally stored token is left untouched.
     */
    public void ExitProfile(FutureCallback<OperationResult> callback)
    {
        TypeToken<OperationResult> typeExit = new TypeToken<OperationResult>()
        {
        };
        prepareIon(ExitProfile).
                as(typeExit).
                setCallback(callback);
    }

    /**
     * flag is sent as "true" or "false"; CheckDownloadCredit and checkFirstPlay both parse the
     * reply as DownloadCredit, from different endpoints.
     */
    public void CheckDownloadCredit(boolean flag, FutureCallback<OperationResult<DownloadCredit>> callback)
    {
        TypeToken<OperationResult<DownloadCredit>> typeDownloadCredit = new TypeToken<OperationResult<DownloadCredit>>()
        {
        };
        prepareIon(DownloadCreditUrl)
                .setBodyParameter("flag", flag + "")
                .as(typeDownloadCredit)
                .setCallback(callback);

    }

    /**
     * A Boolean object is used, so a null flag is sent as the text "null".
     */
    public void checkFirstPlay(Boolean flag, FutureCallback<OperationResult<DownloadCredit>> callback)
    {
        TypeToken<OperationResult<DownloadCredit>> firstPlayCreditType = new TypeToken<OperationResult<DownloadCredit>>()
        {
        };
        prepareIon(FirstPlayUrl)
                .setBodyParameter("flag", flag+   "")
                .as(firstPlayCreditType)
                .setCallback(callback);
    }
    /**
     * packageName comes from the caller; the X-Ham-Ahang-Package-Name header sent alongside it
     * always uses the running app's package.
     */
    public void GetHomeData(String packageName, FutureCallback<OperationResult<HomeData>> callback)
    {
        TypeToken<OperationResult<HomeData>> typeHomeData = new TypeToken<OperationResult<HomeData>>()
        {
        };
        prepareIon(HomeDataUrl)
                .setBodyParameter("PackageName", packageName + "")
                .setBodyParameter("AppVersion", "112")
                .as(typeHomeData)
                .setCallback(callback);

    }

    /**
     * Parses a ForceUpdateResult; this method only reports it and takes no action on it.
     */
    public void forceUpdate (String packageName, FutureCallback<OperationResult<ForceUpdateResult>> callback)
    {

        TypeToken<OperationResult<ForceUpdateResult>> typeForceUpdateResult = new TypeToken<OperationResult<ForceUpdateResult>>() {};
        prepareIon(ForceUpdateUrl)
                .setBodyParameter("PackageName" , packageName + "")
                .as(typeForceUpdateResult)
                .setCallback(callback);
    }

    /**
     * Posts to /artists with only the common headers and token; no filter value goes into this
     * request.
     */
    public void GetArtistList(String filter
            , FutureCallback<OperationResult<List<ArtistGridModel>>> callback)
    {

        TypeToken<OperationResult<List<ArtistGridModel>>> type = new TypeToken<OperationResult<List<ArtistGridModel>>>()
        {
        };
        prepareIon(LoadArtistScrollData).
                        as(type).
                        setCallback(callback);

    }

    /**
     * artistId is a long and is sent as decimal text, for example 42 becomes "42".
     */
    public void GetArtistDetail(long artistId, FutureCallback<OperationResult<Artist>> callback)
    {
        TypeToken<OperationResult<Artist>> type = new TypeToken<OperationResult<Artist>>()
        {
        };
        prepareIon(ArtistDetailURL)
                .setBodyParameter("artistId", artistId + "")
                .as(type)
                .setCallback(callback);
    }

    /**
     * listId chooses the home list and pageNumber the page within it; both go as decimal text.
     */
    public void GetScrollFragmentData(int pageNumber, int listId, FutureCallback<OperationResult<List<HomeItem>>> callback)
    {
        TypeToken<OperationResult<List<HomeItem>>> typeScrollFragmentData = new TypeToken<OperationResult<List<HomeItem>>>()
        {
        };
        prepareIon(LoadScrollData)
                .setBodyParameter("pageNumber", pageNumber + "")
                .setBodyParameter("listId", listId + "")
                .as(typeScrollFragmentData)
                .setCallback(callback);
    }

    /**
     * Same /artists URL as GetArtistList, but adds pageNumber and parses a list of HomeItem
     * instead of ArtistGridModel.
     */
    public void GetScrollFragmentArtistData(int pageNumber, FutureCallback<OperationResult<List<HomeItem>>> callback)
    {
        TypeToken<OperationResult<List<HomeItem>>> typeScrollFragmentData = new TypeToken<OperationResult<List<HomeItem>>>()
        {
        };
        prepareIon(LoadArtistScrollData)
                .setBodyParameter("pageNumber", pageNumber + "")
                .as(typeScrollFragmentData)
                .setCallback(callback);
    }

    /**
     * Unlike GetScrollFragmentData, the reply is a single HomeNewList object, not a list.
     */
    public void GetScrollFragmentHomeData(int pageNumber, FutureCallback<OperationResult<HomeNewList>> callback)
    {
        TypeToken<OperationResult<HomeNewList>> typeScrollFragmentNewData = new TypeToken<OperationResult<HomeNewList>>()
        {
        };
        prepareIon(LoadHomeNewsScrollData)
                .setBodyParameter("pageNumber", pageNumber + "")
                .as(typeScrollFragmentNewData)
                .setCallback(callback);
    }

    /**
     * Reuses the HomeData envelope type that GetHomeData and GetPopulateList also use.
     */
    public void GetNewsList(FutureCallback<OperationResult<HomeData>> callback)
    {
        TypeToken<OperationResult<HomeData>> type = new TypeToken<OperationResult<HomeData>>() {
        };
        prepareIon(NewsListUrl).as(type).setCallback(callback);
    }

    /**
     * The id goes under the key NewsId, with a capital N, unlike the camel-case keys of most other
     * calls.
     */
    public void GetNewsDetails(long newsId, FutureCallback<OperationResult<New>> callback)
    {
        TypeToken<OperationResult<New>> type = new TypeToken<OperationResult<New>>() {
        };
        prepareIon(GetNewsDetails)
                .setBodyParameter("NewsId", newsId + "")
                .as(type)
                .setCallback(callback);
    }

    public void GetPopulateList(FutureCallback<OperationResult<HomeData>> callback)
    {
        TypeToken<OperationResult<HomeData>> typePopulate = new TypeToken<OperationResult<HomeData>>() {
        };
        prepareIon(PopularListUrl).as(typePopulate).setCallback(callback);
    }

    /**
     * Both albumId and trackId are sent, and the reply is the album's details as AlbumDetails.
     */
    public void GetTrackDetails(long albumId, long trackId, FutureCallback<OperationResult<AlbumDetails>> callback)
    {
        TypeToken<OperationResult<AlbumDetails>> type = new TypeToken<OperationResult<AlbumDetails>>()
        {
        };

        prepareIon(TrackDetailsUrl)
                .setBodyParameter("albumId", albumId + "")
                .setBodyParameter("trackId", trackId + "")
                .as(type).setCallback(callback);

    }

    /**
     * Shares RadioURL with GetRadioConductor; the same reply body is read here as a list of Track.
     */
    public void GetRadioPlaylist(FutureCallback<OperationResult<List<Track>>> callback)
    {
        TypeToken<OperationResult<List<Track>>> typeRadio = new TypeToken<OperationResult<List<Track>>>()
        {
        };

        prepareIon(RadioURL).as(typeRadio).setCallback(callback);
    }

    /**
     * Reads the RadioURL reply as a list of RadioConductor, so a reply shape that fits Track may
     * not fit here.
     */
    public void GetRadioConductor(FutureCallback<OperationResult<List<RadioConductor>>> callback)
    {
        TypeToken<OperationResult<List<RadioConductor>>> typeConductor = new TypeToken<OperationResult<List<RadioConductor>>>()
        {
        };

        prepareIon(RadioURL).
                as(typeConductor).
                setCallback(callback);
    }

    /**
     * Sends the same request whether the track is liked or not; the resulting state comes back in
     * LikeResult.
     */
    public void ToggleTrackLike(long trackId, FutureCallback<OperationResult<LikeResult>> callback)
    {
        TypeToken<OperationResult<LikeResult>> type = new TypeToken<OperationResult<LikeResult>>()
        {
        };

        prepareIon(ToggleTrackLikeUrl)
                .setBodyParameter("trackId", trackId + "")
                .as(type)
                .setCallback(callback);
    }

    /**
     * Built directly on Ion instead of prepareIon, so none of the identifying headers or the
     * loginToken field are sent; the SearchRequest object is serialised by Ion's Gson support as a
     * JSON body.
     */
    public void Search(SearchRequest request, FutureCallback<OperationResult<List<SearchItem>>> callback)
    {
        TypeToken<OperationResult<List<SearchItem>>> type = new TypeToken<OperationResult<List<SearchItem>>>()
        {
        };

        Ion.with(context)
                .load(SearchURL)
                .setJsonPojoBody(request)
                .as(type)
                .setCallback(callback);
    }

    /**
     * listName is sent without appending "", unlike listId.
     */
    public void UpdatePlaylist(long listId, String listName, FutureCallback<OperationResult<Playlist>> callback)
    {
        TypeToken<OperationResult<Playlist>> typePlaylistUpdated = new TypeToken<OperationResult<Playlist>>()
        {
        };
        prepareIon(PlaylistUpdateUrl)
                .setBodyParameter("listId", listId + "")
                .setBodyParameter("listName", listName)
                .as(typePlaylistUpdated)
                .setCallback(callback);
    }

    /**
     * trackId is a String here and is sent unchanged.
     */
    public void NewPlayList(String listName, String description, String trackId, FutureCallback<OperationResult<Playlist>> callback)
    {
        TypeToken<OperationResult<Playlist>> operationResultRegisterPlayList = new TypeToken<OperationResult<Playlist>>() {
        };
        prepareIon(PlaylistNewUrl)
                .setBodyParameter("listName", listName)
                .setBodyParameter("description", description)
                .setBodyParameter("trackId", trackId)
                .as(operationResultRegisterPlayList)
                .setCallback(callback);
    }

    /**
     * Built directly on Ion, so only the loginToken and strListIds fields go out with no headers;
     * the single listId is sent as text under strListIds.
     */
    public void DeletePlayList(long listId, FutureCallback<OperationResult<Boolean>> callback)
    {
        TypeToken<OperationResult<Boolean>> typeDeletePlayResult = new TypeToken<OperationResult<Boolean>>() {
        };
        Ion.with(context)
                .load(PlaylistDeleteUrl)
                .setBodyParameter("loginToken", LoginToken)
                .setBodyParameter("strListIds", listId+ "")
                .as(typeDeletePlayResult)
                .setCallback(callback);

    }

    /**
     * strListIds is passed through unchanged, so its separator and order are whatever the caller
     * builds.
     */
    public void OverWriteTracks(long listId, String strListIds, FutureCallback<OperationResult<Boolean>> callback)
    {
        TypeToken<OperationResult<Boolean>> typeOverWrite = new TypeToken<OperationResult<Boolean>>()
        {
        };
        prepareIon(OverwriteTracks)
                .setBodyParameter("listId", listId + "")
                .setBodyParameter("strListIds", strListIds)
                .as(typeOverWrite)
                .setCallback(callback);
    }

    /**
     * ids is a pre-joined String of track ids, sent unchanged with the playlist id.
     */
    public void deletPlaylistTracks(long listId, String ids, FutureCallback<OperationResult<Boolean>> callback)
    {
        TypeToken<OperationResult<Boolean>> typePlaylistRemoveTrackResult = new TypeToken<OperationResult<Boolean>>()
        {
        };
        prepareIon(PlaylistRemoveTrack)
                .setBodyParameter("listId", listId + "")
                .setBodyParameter("ids",ids)
                .as(typePlaylistRemoveTrackResult)
                .setCallback(callback);
    }

    /**
     * Posts to the bare /playlist path with the list id and parses PlaylistDetails.
     */
    public void GetPlayListTracks(long listId, FutureCallback<OperationResult<PlaylistDetails>> callback)
    {
        TypeToken<OperationResult<PlaylistDetails>> typePlaylistTracksResult = new TypeToken<OperationResult<PlaylistDetails>>() {
        };
        prepareIon(PlaylistTracksUrl)
                .setBodyParameter("listId", listId + "")
                .as(typePlaylistTracksResult)
                .setCallback(callback);
    }

    /**
     * No extra fields: the server picks the user from the token and headers.
     */
    public void GetUserPlaylists(FutureCallback<OperationResult<List<Playlist>>> callback)
    {
        TypeToken<OperationResult<List<Playlist>>> typePlaylistPlayList = new TypeToken<OperationResult<List<Playlist>>>() {
        };
        prepareIon(UserPlaylistsUrl).as(typePlaylistPlayList).setCallback(callback);
    }

    /**
     * trackId and listId are both longs sent as decimal text.
     */
    public void AddToPlaylist(long trackId, long listId, FutureCallback<OperationResult<Boolean>> callback)
    {
        TypeToken<OperationResult<Boolean>> typeDoerResult = new TypeToken<OperationResult<Boolean>>() {};
        prepareIon(AddToPlaylistsUrl)
                .setBodyParameter("trackId", trackId + "")
                .setBodyParameter("listId", listId + "")
                .as(typeDoerResult)
                .setCallback(callback);
    }

    /**
     * The id, date-time and isRadio strings are sent exactly as given; the caller builds any
     * joined lists.
     */
    public void startPlay(String dateTimes , String listIds , String isRadio, FutureCallback<OperationResult<Boolean>> callback)
    {
        TypeToken<OperationResult<Boolean>> typeDoerResult = new TypeToken<OperationResult<Boolean>>() {};
        prepareIon(StartPlayUrl)
                .setBodyParameter("strListIds", listIds)
                .setBodyParameter("strDateTimes", dateTimes)
                .setBodyParameter("isRadio", isRadio)
                .as(typeDoerResult)
                .setCallback(callback);
    }

    /**
     * Adds strPlayDateTimes beside strDateTimes; all four strings pass through unchanged.
     */
    public void postPlayCount(String dateTimes , String playDateTimes, String listIds ,  String isRadio, FutureCallback<OperationResult<Boolean>> callback)
    {
        TypeToken<OperationResult<Boolean>> typeDoerResult = new TypeToken<OperationResult<Boolean>>() {};

        prepareIon(PostPlayCountUrl)
                .setBodyParameter("strListIds", listIds)
                .setBodyParameter("strDateTimes", dateTimes)
                .setBodyParameter("strPlayDateTimes", playDateTimes)
                .setBodyParameter("isRadio", isRadio)
                .as(typeDoerResult)
                .setCallback(callback);
    }
    /**
     * Also sends the literal AppVersion "112", and expects a list of Track back rather than a
     * Boolean.
     */
    public void postDownloadedtracks(String dateTimes , String listIds, String listVersions, FutureCallback<OperationResult<List<Track>>> callback)
    {
        TypeToken<OperationResult<List<Track>>> typePlaylistDownloadTrackResult = new TypeToken<OperationResult<List<Track>>>() {};
        prepareIon(PostDownloadedtracks)
                .setBodyParameter("strDateTimes", dateTimes)
                .setBodyParameter("strListIds", listIds)
                .setBodyParameter("strListVersions", listVersions)
                .setBodyParameter("AppVersion", "112")
                .as(typePlaylistDownloadTrackResult)
                .setCallback(callback);
    }

    /**
     * Delegates with a null body, so only the form parameters, if any, are written.
     */
    public String GetUrlResult(String address
            ,String method
            , HashMap<String, String> params) throws Exception
    {
        return GetUrlResult(address,method,params,null);
    }

    /**
     * Passes null credentials, so no Authorization header is set.
     */
    public String GetUrlResult(String address
            ,String method
            , HashMap<String, String> params, Object body) throws Exception
    {
        return GetUrlResult(address,method,params, body, null, null);
    }

    /**
     * Runs synchronously, so it must not be called on the main thread, which Android rejects for
     * network I/O. Exceptions are not caught here; they reach the caller after the stream and
     * connection are closed.
     */
    public String GetUrlResult(String address
            ,String method
            , HashMap<String, String> params, Object body
            , String username, String password) throws Exception {
        InputStream is = null;
        String result = "";
        HttpURLConnection connection = null;
        try {
            URL url = new URL(address);
            connection = (HttpURLConnection) url.openConnection();
            // Both the connect and read timeouts are 25 seconds, after which a
            // SocketTimeoutException is thrown to the caller.
            connection.setReadTimeout(25000);
            connection.setConnectTimeout(25000);
            connection.setRequestMethod(method);
            // Basic credentials are "user:password" in Base64; for example "u:p" becomes "dTpw".
            // NO_WRAP keeps a long value on one line, since a line break inside a header value
            // would break the header.
            if (StringUtils.isNotBlank(username)) {
                String authString = username + ":" + password;
                byte[] authEncBytes = Base64.encode(authString.getBytes(), Base64.NO_WRAP);
                String authStringEnc = new String(authEncBytes);
                connection.setRequestProperty("Authorization", "Basic " + authStringEnc);
            }
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", this.charset);
            // Form encoding is the default and is replaced by application/json only when a body
            // object is given.
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            if(body != null) {
                OutputStream os;
                BufferedWriter writer;
                connection.setRequestProperty("Content-Type", "application/json");
                os = connection.getOutputStream();
                writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                // The body is serialised with a new Gson instance and written as UTF-8.
                writer.write((new Gson()).toJson(body));
                writer.flush();
                writer.close();
                os.close();
            }
            // Writes the URL-encoded params built by getQuery to the request body; a null or empty
            // map writes nothing here.
            if (params != null && params.size() > 0) {
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, this.charset));
                writer.write(getQuery(params));
                writer.flush();
                writer.close();
                os.close();
            }
            // getResponseCode sends the request and waits for the status. For an error status,
            // HttpURLConnection's getInputStream throws an IOException, so the caller gets an
            // exception rather than the error body.
            int responseCode = connection.getResponseCode();
            Log.d("REST RESPONSE", "The response code for " + address + " is: " + responseCode);
            is = connection.getInputStream();
            result = readStream(is);
            Log.d("json", result);
        } finally {
            // Runs on success and on failure, so the stream and connection are released even when
            // an exception leaves the method.
            if (is != null)
                is.close();
            if (connection != null)
                connection.disconnect();
        }

        return result;
    }

    /**
     * Joins the lines without their line breaks, which keeps JSON intact but merges multi-line
     * text. An IOException mid-read is printed and rethrown unchecked, so partial text is never
     * returned. Decoding
     * uses the platform default charset, which is UTF-8 on Android.
     */
    private String readStream(InputStream is)
    {
        String str = "";
        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new InputStreamReader(is));
            for (String line = null; (line = reader.readLine()) != null; ) str += line;
        } catch (IOException e)
        {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally
        {
            if (reader != null)
                try
                {
                    reader.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
        }
        return str;
    }

    private void disableConnectionReuseIfNecessary()
    {
        // Turns off HTTP keep-alive on API levels below Froyo.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
        {
            // The property is process-wide, so it affects every HttpURLConnection in the app, not
            // only this class.
            System.setProperty("http.keepAlive", "false");
        }
    }

    /**
     * Builds "k1=v1&k2=v2" with each key and value URL-encoded: {"a":"x y"} gives "a=x+y". Pairs
     * follow HashMap iteration order, which is unspecified, and a null value makes URLEncoder
     * throw a NullPointerException.
     */
    private String getQuery(HashMap<String, String> params) throws UnsupportedEncodingException
    {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (String key : params.keySet())
        {
            if (first)
                first = false;
            else
                result.append("&");
            result.append(URLEncoder.encode(key, this.charset));
            result.append("=");
            result.append(URLEncoder.encode(params.get(key), this.charset));
        }
        return result.toString();
    }

    /**
     * getActiveNetworkInfo returns null with no active network, which gives false; a network that
     * is still connecting already counts as online.
     */
    public boolean isOnline()
    {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Uses the context argument rather than the stored one, and returns true only when the mobile
     * network is connected.
     */
    public boolean isOnDataConnection(Context context)
    {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetwork = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mDataNetwork = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        boolean isWiFi = mNetwork.isConnected();
        boolean isMobile = mDataNetwork != null && mDataNetwork.isConnected();

        return isMobile;
    }

    /**
     * query is passed through unchanged as a single form field.
     */
    public void SyncOfflineData(String query, FutureCallback<OperationResult<Boolean>> callback)
    {
        TypeToken<OperationResult<Boolean>> typeOfflineSyncResult = new TypeToken<OperationResult<Boolean>>() {};
        prepareIon(SyncOffline)
                .setBodyParameter("query", query)
                .as(typeOfflineSyncResult)
                .setCallback(callback);
    }
}
