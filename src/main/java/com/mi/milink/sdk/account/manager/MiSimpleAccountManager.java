/*
 * Holds the single current account for a MiLink channel and turns account changes into client
 * action events posted on that channel's EventBus. An integer mode (standard, anonymous or
 * channel) picks which IAccount object is current. switchAccountTypeMode replaces that object, so
 * any reference taken earlier from getCurrentAccount goes stale after a mode switch. The init and
 * login methods fill the account, then post either a login request or a connection-check request;
 * logoff and userLogoff post their own events. Flags for login progress, push registration upload
 * and passport state are kept here for other code to read and set.
 */
package com.mi.milink.sdk.account.manager;

import android.text.TextUtils;

import com.mi.milink.sdk.account.AnonymousAccount;
import com.mi.milink.sdk.account.IAccount;
import com.mi.milink.sdk.account.MiAccount;
import com.mi.milink.sdk.base.os.timer.AlarmClockService;
import com.mi.milink.sdk.config.HeartBeatManager;
import com.mi.milink.sdk.debug.MiLinkLog;
import com.mi.milink.sdk.event.MiLinkEvent;
import com.rendavio.rodlopoa.StringDecoder;

import org.greenrobot.eventbus.EventBus;

/**
 * 单账号的简单的账号管理
 *
 */
public class MiSimpleAccountManager
{
    /**
     * Mode values stored in mCurrentAccountType; getBusinessEncByMode maps each one to a byte.
     */
    public final static int ACCOUNT_TYPE_STANDARD = 0;

    public final static int ACCOUNT_TYPE_ANONYMOUS = 1;

    public final static int ACCOUNT_TYPE_CHANNEL = 2;

    /**
     * Static and shared by all instances: every constructor call sets it to true, and nothing in
     * this class resets it.
     */
    public static boolean hasInit = false;

    private String       TAG                     = MiSimpleAccountManager.class.getSimpleName();

    private int          mCurrentAccountType     = ACCOUNT_TYPE_STANDARD;

    /**
     * Bus that receives every ClientActionEvent this class posts.
     */
    private EventBus channelEventBus;

    /**
     * Stored by the constructor but not read anywhere in this class.
     */
    int appId;

    /**
     * 当前账号信息
     */
    private IAccount mCurrentAccount;

    /**
     * 是否允许匿名模式
     */
    private boolean      mAllowAnonymousMode     = false;

    /**
     * 是否在login中
     */
    private boolean      mIsLogining             = false;

    /**
     * Xiaomi push的注册id
     */
    private volatile String       mMiPush_RegId           = null;

    /**
     * 是否是上传过mMiPush_RegId
     */
    private boolean      mIsUploadRegIdToServer  = false;

    /**
     * 是否是加载完passport的相应参数
     */
    private boolean      mPassportInit           = false;

    /**
     * 构造函数.
     */
    public MiSimpleAccountManager(EventBus eventBus, int appId)
    {
        MiLinkLog.v(TAG, StringDecoder.decode(""));
        this.channelEventBus = eventBus;
        this.appId = appId;
        // Starts in standard mode with the shared MiAccount instance, while later switches to
        // standard mode create a new MiAccount instead.
        mCurrentAccount = MiAccount.getInstance();
        MiSimpleAccountManager.hasInit = true;
    }

    /**
     * 切换账号类型
     *
     * @param accountType 账号类型
     */
    private void switchAccountTypeMode(int accountType)
    {
        MiLinkLog.d(TAG, StringDecoder.decode("") + accountType);
        // Each known type sets the mode and replaces the current account with a fresh object, and
        // channel mode also uses AnonymousAccount. An unknown value leaves both the mode and the
        // account unchanged.
        switch (accountType)
        {
            case ACCOUNT_TYPE_ANONYMOUS:
            {
                mCurrentAccountType = ACCOUNT_TYPE_ANONYMOUS;
                mCurrentAccount = new AnonymousAccount();
            }
            break;

            case ACCOUNT_TYPE_STANDARD:
            {
                mCurrentAccountType = ACCOUNT_TYPE_STANDARD;
                mCurrentAccount = new MiAccount();
            }
            break;

            case ACCOUNT_TYPE_CHANNEL:
            {
                mCurrentAccountType = ACCOUNT_TYPE_CHANNEL;
                mCurrentAccount = new AnonymousAccount();
            }
            break;

        }
    }

    /**
     * 日志中隐藏敏感信息
     */
    private static String maskSecret(String value)
    {
        // Any non-null value, even an empty one, becomes the same fixed mask, so logs show only
        // whether a secret was present.
        return value == null ? null : "***";
    }

    public boolean appHasLogined()
    {
        // The app counts as logged in only when the current account holds a non-empty service
        // token.
        return !TextUtils.isEmpty(mCurrentAccount.getServiceToken());
    }

    public byte getBusinessEncByMode()
    {
        // Any mode value outside the three constants falls through to 0x00.
        switch (mCurrentAccountType)
        {
            case ACCOUNT_TYPE_STANDARD:
                return 0x02;
            case ACCOUNT_TYPE_ANONYMOUS:
                return 0x08;
            case ACCOUNT_TYPE_CHANNEL:
                return 0x0A;
            default:
                return 0x00;
        }
    }

    /**
     * 获取当前的账号，不可以保存这个账号为静态的
     *
     * @return 当前账号
     */
    public IAccount getCurrentAccount()
    {
        return mCurrentAccount;
    }

    public int getCurrentAccountType()
    {
        return mCurrentAccountType;
    }

    public String getMiPushRegId()
    {
        return mMiPush_RegId;
    }

    public boolean getPassportInit()
    {
        MiLinkLog.w(TAG, StringDecoder.decode("") + mPassportInit);
        return mPassportInit;
    }

    public String getUserId()
    {
        return mCurrentAccount.getUserId();
    }

    public boolean hasUploadRegIdToServer()
    {
        return mIsUploadRegIdToServer;
    }

    /**
     * 使用匿名账号
     */
    public void initUseAnonymousMode()
    {
        MiLinkLog.v(TAG, StringDecoder.decode(""));
        mAllowAnonymousMode = true;
        switchAccountTypeMode(ACCOUNT_TYPE_ANONYMOUS);
        // Runs on the fresh AnonymousAccount made by the switch. The user id and B2 token read
        // next choose the event: if either is empty, a full login is requested; otherwise only a
        // connection check is requested.
        mCurrentAccount.generateServiceTokenAndSSecurity();
        String userId = mCurrentAccount.getUserId();
        String b2token = mCurrentAccount.getB2Token();
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(b2token))
        {
            //需要重新登录
            channelEventBus.post(new MiLinkEvent.ClientActionEvent(MiLinkEvent.ClientActionEvent.EventType.ClientRequestLogin));
        }
        else
        {
            channelEventBus.post(new MiLinkEvent.ClientActionEvent(MiLinkEvent.ClientActionEvent.EventType.ClientRequestCheckConnection));
        }
    }

    public void initUserChannelMode()
    {
        MiLinkLog.v(TAG, StringDecoder.decode(""));
        // Same flow as initUseAnonymousMode, but it turns anonymous mode off, so a later logoff
        // keeps the channel account instead of switching to anonymous.
        mAllowAnonymousMode = false;
        switchAccountTypeMode(ACCOUNT_TYPE_CHANNEL);
        mCurrentAccount.generateServiceTokenAndSSecurity();
        String userId = mCurrentAccount.getUserId();
        String b2token = mCurrentAccount.getB2Token();
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(b2token))
        {
            //需要重新登录
            channelEventBus.post(new MiLinkEvent.ClientActionEvent(MiLinkEvent.ClientActionEvent.EventType.ClientRequestLogin));
        }
        else
        {
            channelEventBus.post(new MiLinkEvent.ClientActionEvent(MiLinkEvent.ClientActionEvent.EventType.ClientRequestCheckConnection));
        }
    }

    public boolean isAllowAnonymousMode()
    {
        return mAllowAnonymousMode;
    }

    public boolean isAnonymousModeCurrent()
    {
        return (mCurrentAccountType == ACCOUNT_TYPE_ANONYMOUS);
    }

    public boolean isChannelModCurrent()
    {
        return (mCurrentAccountType == ACCOUNT_TYPE_CHANNEL);
    }

    /**
     * Synchronized on this manager, like setIsLogining, so a value written by one thread is seen
     * by others.
     */
    public synchronized boolean isLogining()
    {
        return mIsLogining;
    }

    /**
     * 构建账号并登录
     */
    public synchronized void login(String userId, String serviceToken, String sSecurity, byte[] fastLoginData, boolean passportInit)
    {
        // Both secrets are masked, and fastLoginData is logged only by its length, or -1 when it
        // is null.
        String loginInfo = String.format(StringDecoder.decode(""),
                maskSecret(serviceToken), maskSecret(sSecurity), fastLoginData != null ? fastLoginData.length : -1);
        MiLinkLog.w(TAG, loginInfo + StringDecoder.decode("") + passportInit);
        // The switch happens before the argument check, so even a call that is rejected for empty
        // arguments replaces the current account with a new MiAccount.
        switchAccountTypeMode(ACCOUNT_TYPE_STANDARD);
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(serviceToken) || TextUtils.isEmpty(sSecurity))
        {
            MiLinkLog.v(TAG, StringDecoder.decode(""));
            return;
        }

        String currentUserId = mCurrentAccount.getUserId();
        // A different non-empty stored user only posts the not-same-user event. The method goes
        // on, and because the match check below then fails, the new credentials are stored and a
        // login is requested.
        if (!TextUtils.isEmpty(currentUserId) && !currentUserId.equals(userId))
        {
            //不是同一个账号登录
            channelEventBus.post(new MiLinkEvent.ClientActionEvent(MiLinkEvent.ClientActionEvent.EventType.ClientNotSameUserLogin));
        }

        String currentServiceToken = mCurrentAccount.getServiceToken();
        String currentSSecurity = mCurrentAccount.getSSecurity();
        String currentB2Token = mCurrentAccount.getB2Token();
        MiLinkLog.d(TAG, StringDecoder.decode("") + maskSecret(currentB2Token));
        // Fast path: same user, same token and secret, and a B2 token already present. Only the
        // fast-login data is refreshed, and a connection check is posted instead of a full login.
        if (!TextUtils.isEmpty(currentUserId) && currentUserId.equals(userId)
                && currentServiceToken.equals(serviceToken) && currentSSecurity.equals(sSecurity) && !TextUtils.isEmpty(currentB2Token))
        {
            MiLinkLog.d(TAG, StringDecoder.decode(""));
            mCurrentAccount.setFastLoginExtra(fastLoginData);  //需要每次设置新的
            mCurrentAccount.dataChange();
            channelEventBus.post(new MiLinkEvent.ClientActionEvent(MiLinkEvent.ClientActionEvent.EventType.ClientRequestCheckConnection));
        }
        else
        {
            mCurrentAccount.setUserId(userId);
            mCurrentAccount.setServiceToken(serviceToken);
            mCurrentAccount.setSSecurity(sSecurity);
            mCurrentAccount.setFastLoginExtra(fastLoginData);
            // Once mPassportInit is true it stays true here; for example, a call with
            // passportInit=false after one with true leaves it true. Only setPassportInit can
            // clear it.
            if (!mPassportInit)
            {
                mPassportInit = passportInit;
            }
            mCurrentAccount.dataChange();
            channelEventBus.post(new MiLinkEvent.ClientActionEvent(MiLinkEvent.ClientActionEvent.EventType.ClientRequestLogin));
        }
    }

    /**
     * 用户登出
     */
    public void logoff()
    {
        // Clears the in-progress flag before the account is logged off and the heartbeat config is
        // saved.
        mIsLogining = false;
        mCurrentAccount.logoff();
        HeartBeatManager.getInstance().saveConfig();
        if (mAllowAnonymousMode)
        {
            // Keeps the mode from before the switch, because only a logoff from standard mode
            // requests a new login; for example, going from channel to anonymous posts nothing.
            int lastAccounType = mCurrentAccountType;
            switchAccountTypeMode(ACCOUNT_TYPE_ANONYMOUS);
            if (lastAccounType == ACCOUNT_TYPE_STANDARD)
            {
                //从标准账号登出后需要再次自动登录
                channelEventBus.post(new MiLinkEvent.ClientActionEvent(MiLinkEvent.ClientActionEvent.EventType.ClientRequestLogin));
            }
        }
    }

    public void logoffMiLink()
    {
        mIsLogining = false;
        // Unlike logoff, this keeps the mode and the account object and does not save the
        // heartbeat config.
        mCurrentAccount.logoffMiLink();
    }

    public boolean milinkHasLogined()
    {
        // MiLink login is judged only by a non-empty B2 token, separately from appHasLogined.
        return !TextUtils.isEmpty(mCurrentAccount.getB2Token());
    }

    public void setAnonymousModeSwitch(boolean opened)
    {
        mAllowAnonymousMode = opened;
    }

    public void setHasUploadRegIdToServer(boolean hasUpload)
    {
        mIsUploadRegIdToServer = hasUpload;
    }

    public synchronized void setIsLogining(boolean isLogining)
    {
        mIsLogining = isLogining;
    }

    /**
     * 设置小米推送的注册Id
     *
     * @param regId 小米推送的注册ID.
     */
    public synchronized void setMipushRegId(String regId)
    {
        MiLinkLog.v(TAG, StringDecoder.decode("") + regId);
        // An empty or unchanged id is ignored. Only a new id resets the upload flag, so
        // hasUploadRegIdToServer returns false until setHasUploadRegIdToServer(true) is called.
        if (!TextUtils.isEmpty(regId) && !regId.equals(mMiPush_RegId))
        {
            mMiPush_RegId = regId;
            mIsUploadRegIdToServer = false;
        }
    }

    /**
     * 设置本地passport的模块状态
     */
    public void setPassportInit(boolean passportInit)
    {
        MiLinkLog.w(TAG, StringDecoder.decode("") + passportInit);
        mPassportInit = passportInit;
    }

    public void setUserId(String userId)
    {
        // Writes to the current account object only, so the value is lost when the next mode
        // switch replaces that object.
        mCurrentAccount.setUserId(userId);
    }


    /**
     * 来自用户的登出
     */
    public void userLogoff()
    {
        // The alarm is stopped before the logoff event is posted, and the account itself is not
        // cleared here.
        AlarmClockService.stop();
        channelEventBus.post(new MiLinkEvent.ClientActionEvent(MiLinkEvent.ClientActionEvent.EventType.ClientRequestLogoff));
    }
}
