/*
 * Holds the SDK settings a host app supplies: header, background and pump-confirmation images (as
 * resource ids or drawables), analytics flags and trackers, enabled actions, company code, app id,
 * server address and the app version. Instances are created only through the nested Builder. Its
 * setters write straight into one config object. build() fills in the version and checks the
 * required image ids.
 */
package com.norsarel.conveniencego;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

import com.norsarel.conveniencego.Congo.Action;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CongoConfig {

	private Context context;
	/**
	 * Holds one entry for every Action value once the constructor has run, so a lookup for any
	 * action returns a non-null Boolean.
	 */
	private Map<Congo.Action, Boolean> actions = new HashMap<Action, Boolean>();
	private int backgroundRid;
	private int headerRid;
	private int pumpConfirmationRid;
	private Drawable backgroundDrawable;
	private Drawable headerDrawable;
	private Drawable pumpConfirmationDrawable;
	private boolean userProfileRequired;
	private boolean GAEnabled;
	/**
	 * Stays null unless the matching Builder setter is called; calling the setter with no trackers
	 * gives an empty list instead.
	 */
	private List<String> GAProdTrackers;
	private List<String> GALabTrackers;
	/**
	 * Set only inside Builder.build(), to the package versionName or to "0" if that lookup fails.
	 */
	private String appVersion;
    private String companyCode;
    private String appID;
	private String serverAddress;

	/**
	 * Private so that only Builder can create a config. Only the application context is kept, so
	 * the config does not hold on to a short-lived context such as an Activity.
	 */
	private CongoConfig(Context context) {
		// All actions default to true; setActions with a non-empty list enables only the listed ones.
		for (Action action : Action.values()) {
			this.actions.put(action, true);
		}

            this.context = context.getApplicationContext();
	}

	public Context getContext() {
		return context;
	}

	public boolean isUserProfileRequired() {
		return userProfileRequired;
	}

	public boolean isGAEnabled() {
		return GAEnabled;
	}

	public List<String> getGAProdTrackers() {
		return GAProdTrackers;
	}

	public List<String> getGALabTrackers() {
		return GALabTrackers;
	}

	public int getBackgroundRid() {
		return backgroundRid;
	}

	public int getHeaderRid() {
		return headerRid;
	}

	public int getPumpConfirmationRid() {
		return pumpConfirmationRid;
	}

	public Drawable getBackgroundDrawable() {
		return backgroundDrawable;
	}

	public Drawable getHeaderDrawable() {
		return headerDrawable;
	}

	public Drawable getPumpConfirmationDrawable() {
		return pumpConfirmationDrawable;
	}

	/**
	 * Returns the live map, so a caller that changes it changes this config.
	 */
	public Map<Congo.Action, Boolean> getActions() {
		return actions;
	}

	public String getAppVersion() {
		return appVersion;
	}

    public String getCompanyCode() {
        return companyCode;
    }

    public String getAppID(){return this.appID;}

	/**
	 * The store server's address (scheme, host and port) the host set, or null for the SDK's own.
	 */
	public String getServerAddress() {
		return serverAddress;
	}

	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("CongoConfig[ ")
				.append("userProfileRequired: ").append(userProfileRequired).append(", ")
				.append("GAEnabled: ").append(GAEnabled).append(", ")
				.append("headerid: ").append(headerRid).append(", ")
				.append("backgroundid: ").append(backgroundRid).append(", ")
				.append("pumpConfirmation: ").append(pumpConfirmationRid).append(", ")
				.append("AppVersion: ").append(appVersion);

		for (Action action : this.actions.keySet()) {
			strBuilder.append(", ").append(action.name()).append(":").append(this.actions.get(action));
		}

		strBuilder.append("]");

		return strBuilder.toString();

	}

	/**
	 * Creates a single CongoConfig in its constructor and mutates it in each setter. build()
	 * returns that same object, so calling a setter after build() also changes the config already
	 * handed out.
	 */
	public static class Builder {

		private Context context;
		private CongoConfig congoConfig;

        /**
         * appID must not be null, because build() calls equals on it.
         */
        public Builder(Context context, String companyCode, String appID) {
			this.context = context.getApplicationContext();
			this.congoConfig = new CongoConfig(this.context);
            this.congoConfig.companyCode = companyCode;
            this.congoConfig.appID = appID;
		}

		public Builder setBackgroundResource(int background) {
			// Stores the id only after it resolves to a drawable; a null result raises a
			// RuntimeException instead.
			if (this.context.getResources().getDrawable(background) != null) {
				this.congoConfig.backgroundRid = background;
			} else {
				throw new RuntimeException("Invalid resource id for background image");
			}
			return this;
		}

		public Builder setHeaderResource(int header) {
			if (this.context.getResources().getDrawable(header) != null) {
				this.congoConfig.headerRid = header;
			} else {
				throw new RuntimeException("Invalid resource id for header image");
			}
			return this;
		}

		public Builder setPumpConfirmationResource(int pumpConfirmation) {
			if (this.context.getResources().getDrawable(pumpConfirmation) != null) {
				this.congoConfig.pumpConfirmationRid = pumpConfirmation;
			} else {
				throw new RuntimeException("Invalid resource id for header image");
			}
			return this;
		}

		public Builder setBackgroundDrawable(Drawable background) {
			// A null drawable is rejected with a RuntimeException and leaves any earlier value in
			// place.
			if (background != null) {
				this.congoConfig.backgroundDrawable = background;
			} else {
				throw new RuntimeException("Invalid drawable for background image");
			}
			return this;
		}

		public Builder setHeaderDrawable(Drawable header) {
			if (header != null) {
				this.congoConfig.headerDrawable = header;
			} else {
				throw new RuntimeException("Invalid drawable for header image");
			}
			return this;
		}

		public Builder setPumpConfirmationDrawable(Drawable pumpConfirmation) {
			if (pumpConfirmation != null) {
				this.congoConfig.pumpConfirmationDrawable = pumpConfirmation;
			} else {
				throw new RuntimeException("Invalid drawable for header image");
			}
			return this;
		}

		public Builder setUserProfileRequired(boolean useProfile) {
			this.congoConfig.userProfileRequired = useProfile;
			return this;
		}

		public Builder setServerAddress(String serverAddress) {
			this.congoConfig.serverAddress = serverAddress;
			return this;
		}

		public Builder setEnableGA(boolean enableGA) {
			this.congoConfig.GAEnabled = enableGA;
			return this;
		}

		public Builder setGAProductionTrackers(String... trackers) {
			// A null or empty argument gives an immutable empty list, so getGAProdTrackers is
			// non-null after this call.
			if (trackers != null && trackers.length > 0) {
				this.congoConfig.GAProdTrackers = Arrays.asList(trackers); 
			} else {
				this.congoConfig.GAProdTrackers = Collections.emptyList();
			}
			return this;
		}

		public Builder setGALabTrackers(String... trackers) {
			if (trackers != null && trackers.length > 0) {
				this.congoConfig.GALabTrackers = Arrays.asList(trackers); 
			} else {
				this.congoConfig.GALabTrackers = Collections.emptyList();
			}
			return this;
		}

		public Builder setActions(Action... actions) {
			// Clears every action and then marks only the listed ones: setActions(a) leaves a true
			// and all other actions false. A null or empty call keeps the current map, which is
			// all true by default.
			if (actions != null && actions.length > 0) {
				for (Action action : Action.values()) {
					this.congoConfig.actions.put(action, false);
				}
				for (Action action : actions) {
					this.congoConfig.actions.put(action, true);
				}	
			}
			return this;
		}


		public CongoConfig build() {
			try {
				// Any failure here, not only a missing package, falls back to the version "0".
				PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				congoConfig.appVersion = pInfo.versionName;
			} catch (Exception e) {
				congoConfig.appVersion = "0";
			}

            // For every appID except "CONGO", the background and header resource ids must be set.
            // A zero id means its setter was never called, and the drawable setters do not satisfy
            // this check. For example, appID "X" with only setBackgroundDrawable called throws
            // "Background resource id is required".
            if(!this.congoConfig.appID.equals("CONGO")) {
                if (congoConfig.backgroundRid == 0) {
                    throw new RuntimeException("Background resource id is required");
                }

                if (congoConfig.headerRid == 0) {
                    throw new RuntimeException("Header resource id is required");
                }
            }

			return congoConfig;
		}
	}

}
