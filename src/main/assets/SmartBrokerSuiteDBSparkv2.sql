PRAGMA page_size = 512;
CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE Reg_Key_Configure (Contact_Mgmt TEXT, Contact TEXT, Client TEXT, Corporate TEXT, Interaction TEXT, Brokerage TEXT, Events TEXT, Research TEXT, Url TEXT);
CREATE TABLE User (GroupName TEXT, UserName TEXT, Password TEXT, Domain TEXT, IMEI TEXT);
CREATE TABLE TokenTable (Token TEXT, Version TEXT, UserIDBig TEXT, GroupName TEXT, UserName TEXT);
CREATE TABLE BigVersionDetailTable (Username TEXT, Domain TEXT);
