/*
 * Static entry point for the SDK. register wipes earlier state through unregister, then runs
 * RegisterCongo on a background thread. That thread initialises the shared CongoContext singleton
 * with the application context, copies company code, app id, images and analytics trackers from
 * the CongoConfig, and posts the outcome to the main looper of the config's context. The query
 * methods and the Action intents all read that same CongoContext, so they depend on registration
 * having filled it in. Query failures are caught and returned as a Failed response, or as a null
 * stream for content, rather than thrown.
 */
package com.norsarel.conveniencego;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;

import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.model.Company;
import com.norsarel.conveniencego.congo.model.profile.CongoCard;
import com.norsarel.conveniencego.congo.model.profile.RewardCard;
import com.norsarel.conveniencego.congo.model.profile.UserInformation;
import com.norsarel.conveniencego.model.ImagesManager;
import com.norsarel.conveniencego.pap.activities.CongoPAPActivity;
import com.norsarel.conveniencego.pap.activities.PastPurchases;
import com.norsarel.conveniencego.payatpos.activities.PayAtPOSActivity;
import com.norsarel.conveniencego.profile.activities.CongoProfileActivity;
import com.norsarel.conveniencego.profile.model.dao.DAOFactory;
import com.norsarel.conveniencego.profile.model.dao.RewardDAO;
import com.norsarel.conveniencego.profile.model.dao.UserInformationDAO;
import com.norsarel.conveniencego.responses.CongoEmailAddressResponse;
import com.norsarel.conveniencego.responses.CongoLoyaltyAccountsResponse;
import com.norsarel.conveniencego.responses.CongoResponseStatus;
import com.norsarel.conveniencego.responses.CongoSDKRegistrationResponse;
import com.norsarel.conveniencego.util.CryptoUtil;
import com.norsarel.conveniencego.util.Version;
import com.norsarel.conveniencego.util.VersionString;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/*
 * Use this class to register / unregister the SDK
 */
public class Congo {

    private static final String TAG = "Congo";

    /**
     * Private so the class is used only through its static members.
     */
    private Congo () {

    }

    /*
     * Register the Application ID and configure the SDK
     * <p>
     *
     * @param {@link CongoConfig}              ncrCongo configuration object
     *
     * @param {@link RegisterResponse}         callback when registration is complete
     */
    public static void register (CongoConfig congoConfig, RegisterResponse callback) {
        // Flush any residual data
        unregister();

        // Registration runs on a background thread; the callback is posted to the main looper
        Handler handler = new Handler(congoConfig.getContext().getMainLooper());
        // register returns as soon as the thread starts, so callers must wait for the callback
        // before calling the query methods.
        new RegisterCongo(congoConfig,callback,handler).start();
    }

    /*
     * Unregister from the SDK and flush any residual SDK state
     */
    public static void unregister () {
        // register calls this before its background thread fills the context again, so unregister
        // and the rebuild always happen in that order.
        CongoContext.destroy();
    }


    /*
     * Get the loyalty cards as a list
     * <p>
     *
     * @return {@link CongoLoyaltyAccountsResponse}
     */
    public static CongoLoyaltyAccountsResponse getLoyaltyCards() {

        CongoContext congoContext = CongoContext.getInstance();
        CongoLoyaltyAccountsResponse status;
        try {
            // The DAO is built from the Context that RegisterCongo stored in CongoContext.
            RewardDAO rewardDAO = DAOFactory.getRewardDAO(congoContext.getContext());
            List<RewardCard> rcards = rewardDAO.findAll();
            // Card numbers stored encrypted under the device's ANDROID_ID are decrypted in place;
            // any failure surfaces as a Failed response with no cards.
            if (rewardDAO.isCardNumberEncrypted()) {
                for (RewardCard c : rcards) {
                    c.setCardNumber(dencrypt(congoContext.getContext(),c.getCardNumber()));
                }
            }
            // The RewardCard list is copied into a List<CongoCard> because Java generics are
            // invariant, even though each RewardCard is usable as a CongoCard.
            List<CongoCard> cards = new ArrayList<CongoCard>();
            cards.addAll(rcards);
            status = new CongoLoyaltyAccountsResponse(CongoResponseStatus.CongoResponse.Success, cards);
        }
        catch(Exception e) {
            e.printStackTrace();
            // The card list is null on this path, so callers must check the status before reading
            // cards.
            status = new CongoLoyaltyAccountsResponse(CongoResponseStatus.CongoResponse.Failed,null);
        }
        return status;
    }

    /**
     * Returns the email of the first stored user row. An empty table, or any exception, gives a
     * Failed response with a null email.
     */
    public static CongoEmailAddressResponse getEmailAddress() {
        CongoContext congoContext = CongoContext.getInstance();
        CongoEmailAddressResponse status;
        try {
            UserInformationDAO userDAO = DAOFactory.getUserInformationDAO(congoContext.getContext());
            List<UserInformation> userList = userDAO.findAll();
            if (userList.size() > 0) {
                status = new CongoEmailAddressResponse(CongoResponseStatus.CongoResponse.Success, userList.get(0).getEmail());
                return status;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        status = new CongoEmailAddressResponse(CongoResponseStatus.CongoResponse.Failed, null);
        return status;
    }

    /**
     * Each call returns a new CongoUserProfileImpl; no instance is shared between calls.
     */
    public static CongoUserProfile createCongoUserProfile() {
        CongoUserProfile congoUserProfile = new CongoUserProfileImpl();
        return congoUserProfile;
    }
    /**
     * fetch company content from the Congo service
     *
     * @param contentKey key of the content to fetch
     */
    public static InputStream getCompanyContent(String contentKey){
        InputStream stream = null;
        try {
            CongoContext congoContext = CongoContext.getInstance();
            // Sends the company code that load stored during registration, together with the SDK
            // version string and sequence number from VersionString. Any exception leaves the
            // stream null.
            stream = congoContext.getService().getContent(congoContext.getCompanyCode(), contentKey, VersionString.getVersionString(),
                    VersionString.getSequenceNumber());
        } catch (Exception e) {
            e.printStackTrace();

        }
        return stream;
    }

    /**
     * Decrypts one stored card number. Exceptions are swallowed, so a failure returns the
     * variable's initial value instead of throwing into getLoyaltyCards.
     */
    private static String dencrypt(Context context,String str) {
        String decrypted = "";
        try {
            // The key is this device's Settings.Secure.ANDROID_ID, so a value decrypts only with
            // the ID that was used to encrypt it.
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            decrypted = CryptoUtil.decrypt(id, str);
        } catch (Exception e) {

        }
        return decrypted;
    }

    public static String getSDKVersion() {
        String version = "1.0.0";
        try {
            // Parsed from a fixed string on every call; if parse or formatting throws, the "1.0.0"
            // set above is returned.
            Version v = Version.parse("2.2.5.2");
            version = v.getFormattedVersion();
        } catch (Exception e) {

        }
        return version;
    }

    public static String getBuildNumber() {
        String buildversion = "0";
        try {
            Version v = Version.parse("2.2.5.2");
            // Reads the build component of the same fixed version string, and falls back to "0" on
            // any exception.
            buildversion = v.getBuild();
        } catch (Exception e) {

        }
        return buildversion;
    }

    /**
     * For each register call with a non-null callback, RegisterCongo posts exactly one of these
     * two methods to the main looper.
     */
    public interface RegisterResponse {
        void success (CongoSDKRegistrationResponse status);
        void failure (CongoSDKRegistrationResponse status);
    }

    /**
     * Each constant pairs one SDK activity class with the action string put on its launch intent.
     */
    public static enum Action {
        PAP( CongoPAPActivity.class
                , "com.norsarel.conveniencego.action.pap.START"
        ),
        PAR( PayAtPOSActivity.class
                , "com.norsarel.conveniencego.action.par.START"
        ),
        PREVIOUS_PURCHASES( PastPurchases.class
                , "com.norsarel.conveniencego.action.pastpurchases.START"
        ),
        PROFILE( CongoProfileActivity.class
                , "com.norsarel.conveniencego.action.profile.START"
        )
        ;

        private Class<?> activityClass;
        private String action;

        Action (Class<?> activityClass, String action) {
            this.activityClass = activityClass;
            this.action = action;
        }

        /**
         * Builds an explicit intent for the paired activity, using the Context stored in
         * CongoContext at registration, and sets the action string on it.
         */
        public Intent getIntent () {
            CongoContext congoContext = CongoContext.getInstance();
            Intent i = new Intent(congoContext.getContext(), activityClass);
            i.setAction(action);
            return i;
        }

        public String getAction () {
            return this.action;
        }
    }

    /**
     * Background thread that performs one registration; it holds the config, the callback and the
     * main-looper handler passed in from register.
     */
    private static class RegisterCongo extends Thread {
        private CongoConfig config;
        private RegisterResponse callback;
        private Handler handler;

        public RegisterCongo(CongoConfig config, RegisterResponse callback, Handler handler) {
            this.config = config;
            this.callback = callback;
            this.handler = handler;
        }

        @Override
        public void run() {

            CongoContext congoContext = CongoContext.getInstance();
            // Stores the application-wide context, not whatever Context the config carries,
            // because the singleton outlives individual screens.
            congoContext.init(config.getContext().getApplicationContext());

            // Registration is complete
            congoContext.setRegisteredSDK(true);
            // The registered flag is set before load copies the config. Between these steps,
            // isRegisteredSDK is already true while company, app id and images are not yet set.
            congoContext.setCongoConfig(config);
            // If load throws, the exception leaves run, and no callback is posted.
            boolean isSuccess = load(config);
            if (isSuccess) {
                if (callback != null) {
                    final CongoSDKRegistrationResponse status = new CongoSDKRegistrationResponse(CongoResponseStatus.CongoResponse.Success);

                    // The callback is posted through the main-looper handler so the success method
                    // runs on the UI thread.
                    handler.post(new Runnable() {
                        public void run () {
                            callback.success(status);
                        }
                    });
                }
            }
            else {
                if (callback != null) {
                    final CongoSDKRegistrationResponse status = new CongoSDKRegistrationResponse(CongoResponseStatus.CongoResponse.SDKNotRegistered);

                    handler.post(new Runnable() {
                        public void run () {
                            callback.failure(status);
                        }
                    });
                }

            }
        }

        /**
         * Copies the config's company, app identity, image resources and analytics trackers into
         * the CongoContext singleton. It returns true once every value is set.
         */
        private static boolean load(CongoConfig congoConfig) {

            CongoContext congoContext = CongoContext.getInstance();
            congoContext.setCompanyCode(congoConfig.getCompanyCode());
            congoContext.setCompany(new Company(congoConfig.getCompanyCode()));
            congoContext.setAppId(congoConfig.getAppID());
            congoContext.setAppVersion(congoConfig.getAppVersion());
            ImagesManager manager = congoContext.getImagesManager();
            // Default and current ids are both set from the same config value for background and
            // header, so the current value starts equal to its default.
            manager.setBackgroundDefaultResourceId(congoConfig.getBackgroundRid());
            manager.setBackgroundResourceId(congoConfig.getBackgroundRid());
            manager.setHeaderDefaultResourceId(congoConfig.getHeaderRid());
            manager.setHeaderResourceId(congoConfig.getHeaderRid());
            // The start screen takes the pump-confirmation resource and drawable from the config.
            manager.setStartScreenResourceId(congoConfig.getPumpConfirmationRid());
            manager.setBackgroundDrawable(congoConfig.getBackgroundDrawable());
            manager.setHeaderDrawable(congoConfig.getHeaderDrawable());
            manager.setStartScreenDrawable(congoConfig.getPumpConfirmationDrawable());

            if(congoConfig.isGAEnabled()) {
                // Trackers are appended with addAll, and only when GA is enabled in the config.
                congoContext.getLabGATrackerApp().addAll(congoConfig.getGALabTrackers());
                congoContext.getReleaseGATrackerApp().addAll(congoConfig.getGAProdTrackers());
            }
            return true;
        }
    }
}
