-- Source of the prepackaged settings database assets/databases/openstoreDb.db (read by
-- utils/persistance/DbHelper through SQLiteAssetHelper). The build runs it through sqlite3.
-- value is the Gson (UpperCamelCase) JSON of the setting, type its Java class, is_array marks a list.
-- brand 0 holds the settings common to all brands; the rest are read under DefaultBrandId.
PRAGMA user_version = 1;
CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE Settings (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, brand_id INTEGER NOT NULL,
    value TEXT, type TEXT NOT NULL, is_array INTEGER NOT NULL DEFAULT 0);
CREATE TABLE Versions (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, version INTEGER NOT NULL);

INSERT INTO Settings (name, brand_id, value, type, is_array) VALUES
    ('DefaultBrandId', 0, '1', 'java.lang.Integer', 0),
    ('WebUrl', 1, '"http://127.0.0.1:8089"', 'java.lang.String', 0),
    ('HelpDeskUrl', 1, '"http://127.0.0.1:8089"', 'java.lang.String', 0),
    ('NetworkID', 1, '1', 'java.lang.Integer', 0);

-- Settings read before the Init response is stored: GBApplication.onCreate (AppSettings.resetAppSettings,
-- Analytics, StaleDataController), PreInitController, InitController.isWebInitializationNeeded, and InitScreen
-- (its layout and the drawer StandardActivity builds for it); the start-up error dialog's texts for an Init that
-- fails. Init's MobileAppConfigurations sends them again with the rest (stubs/server-data/startup.json).
-- TranslationsDictionary (read by StyledLabel.getText until the first Init succeeds) and SlideTemplateIds are
-- only here: no configuration DataType yields their classes.
INSERT INTO Settings (name, brand_id, value, type, is_array) VALUES
    ('Yes', 1, '{"Text":"Yes"}', 'com.solbetor.finder.entities.styledviewdata.StyledLabel', 0),
    ('No', 1, '{"Text":"No"}', 'com.solbetor.finder.entities.styledviewdata.StyledLabel', 0),
    ('TryAgain', 1, '{"Text":"Try Again"}', 'com.solbetor.finder.entities.styledviewdata.StyledLabel', 0),
    ('InitFailed', 1, '{"Text":"The app could not connect to the server. Would you like to continue with limited functionality?"}', 'com.solbetor.finder.entities.styledviewdata.StyledLabel', 0),
    ('InitActivityIndicator', 1, '{"BackGroundColor":{"Normal":-15374912,"Pressed":-15374912}}', 'com.solbetor.finder.entities.styledviewdata.StyledView', 0),
    ('Init', 1, '{"BackGroundColor":{"Normal":-1,"Pressed":-1}}', 'com.solbetor.finder.entities.styledviewdata.StyledView', 0),
    ('DrawerSeparator', 1, '{"BackGroundColor":{"Normal":-2236963,"Pressed":-2236963}}', 'com.solbetor.finder.entities.styledviewdata.StyledView', 0),
    ('ShowBirthdate', 1, 'false', 'java.lang.Boolean', 0),
    ('BeaconsEnabled', 1, 'false', 'java.lang.Boolean', 0),
    ('MaxSleepTime', 1, '1800.0', 'java.lang.Double', 0),
    ('HomeScreenType', 1, '{"Value":1}', 'com.solbetor.finder.entities.styledviewdata.SFEnum', 0),
    ('DefaultDistanceUnit', 1, '{"Value":1}', 'com.solbetor.finder.entities.styledviewdata.SFEnum', 0),
    ('AnalyticsClientEventsEnabled', 1, 'false', 'java.lang.Boolean', 0),
    ('AnalyticsGlobalEventsEnabled', 1, 'false', 'java.lang.Boolean', 0),
    ('AnalyticsClientSamplingRate', 1, '0.0', 'java.lang.Double', 0),
    ('AnalyticsGlobalSamplingRate', 1, '0.0', 'java.lang.Double', 0),
    ('Global.Global.SignificantDistanceChangeTimerIntervalInSecs', 1, '60', 'java.lang.Integer', 0),
    ('Global.Global.SignificantDistanceChangeMinimumInKM', 1, '0.5', 'java.lang.Float', 0),
    ('DrawerButtonOrder', 1, '[{"Value":18},{"Value":1},{"Value":7},{"Value":3},{"Value":5},{"Value":17},{"Value":13},{"Value":19},{"Value":2},{"Value":11}]', 'com.solbetor.finder.entities.styledviewdata.SFEnum', 1),
    ('HasDrawer', 1, 'true', 'java.lang.Boolean', 0),
    ('HasDrawerSearchBar', 1, 'false', 'java.lang.Boolean', 0),
    ('SidebarSeparatorHeight', 1, '1', 'java.lang.Integer', 0),
    ('TranslationsDictionary', 1, '{"en":{}}', 'com.solbetor.finder.entities.translations.TranslationDictionary', 0),
    ('SlideTemplateIds', 1, '[]', 'com.solbetor.finder.entities.slides.SlideStyleCacheVersion', 1);

-- Settings read before the Init response is stored by the birthdate screen of a first start whose settings
-- ask for it (PreInitController), by the screens of limited functionality after a failed start (About,
-- Support) and by the beacons detector that PreInit starts. Init's configurations send them again
-- (stubs/server-data/settings.json and startup.json).
INSERT INTO Settings (name, brand_id, value, type, is_array) VALUES
    ('HomeLogoYPadding', 1, '8', 'java.lang.Integer', 0),
    ('MainScreenRepeatLogoBackground', 1, 'false', 'java.lang.Boolean', 0),
    ('HasSolbetorIcon', 1, 'false', 'java.lang.Boolean', 0),
    ('BeaconsForegroundActive', 1, '4000', 'java.lang.Integer', 0),
    ('BeaconsForegroundDelay', 1, '2000', 'java.lang.Integer', 0),
    ('BeaconsBackgroundActive', 1, '4000', 'java.lang.Integer', 0),
    ('BeaconsBackgroundDelay', 1, '30000', 'java.lang.Integer', 0),
    ('GlobalActivityIndicator', 1, '{"BackGroundColor":{"Normal":-15374912,"Pressed":-15374912}}', 'com.solbetor.finder.entities.styledviewdata.StyledView', 0),
    ('MinBirthdayYear', 1, '13', 'java.lang.Integer', 0),
    ('BirthdateScreenscreenlayoutBirthdateScreen.Scrollybirthday_screen_topbirthdate_instructions', 1, '{"Text":"Please enter your date of birth."}', 'com.solbetor.finder.entities.styledviewdata.StyledLabel', 0),
    ('BirthdateScreenscreenlayoutBirthdateScreen.Scrollybirthday_screen_tophoriz2okbutton', 1, '{"Text":"OK"}', 'com.solbetor.finder.entities.styledviewdata.StyledLabel', 0),
    ('BirthdateScreenscreenlayoutBirthdateScreen.Scrollybirthday_screen_tophoriz2cancelbutton', 1, '{"Text":"Cancel"}', 'com.solbetor.finder.entities.styledviewdata.StyledLabel', 0),
    ('birthdatescreen|birthdate_not_valid_date_toast', 1, '{"Text":"That date is not valid."}', 'com.solbetor.finder.entities.styledviewdata.StyledLabel', 0),
    ('AboutScreenscreenlayoutAboutScreen.Scrollyabout_topContact', 1, '{"Text":"Contact Us"}', 'com.solbetor.finder.entities.styledviewdata.StyledLabel', 0),
    ('SupportScreenscreenlayoutSupportScreen.Scrollysupport_superemailemail', 1, '{"Text":"Email"}', 'com.solbetor.finder.entities.styledviewdata.StyledLabel', 0),
    ('SupportScreenscreenlayoutSupportScreen.Scrollysupport_supercommentscomments', 1, '{"Text":"Comments"}', 'com.solbetor.finder.entities.styledviewdata.StyledLabel', 0),
    ('SupportScreenscreenlayoutSupportScreen.Scrollysupport_superSubmit', 1, '{"Text":"Submit"}', 'com.solbetor.finder.entities.styledviewdata.StyledLabel', 0),
    ('OkString', 1, '{"Text":"OK"}', 'com.solbetor.finder.entities.styledviewdata.StyledLabel', 0),
    ('FeedbackNoCommentError', 1, '{"Text":"Please enter your comment."}', 'com.solbetor.finder.entities.styledviewdata.StyledLabel', 0),
    ('FeedbackNoEmailError', 1, '{"Text":"Please enter your email address so we can answer you."}', 'com.solbetor.finder.entities.styledviewdata.StyledLabel', 0),
    ('FeedbackBadEmailError', 1, '{"Text":"Please enter a valid email address."}', 'com.solbetor.finder.entities.styledviewdata.StyledLabel', 0),
    ('supportscreen|feedback_succesful', 1, '{"Text":"Thank you, our help desk will answer you soon."}', 'com.solbetor.finder.entities.styledviewdata.StyledLabel', 0);
