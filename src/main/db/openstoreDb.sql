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
    ('NetworkID', 1, '1', 'java.lang.Integer', 0);
