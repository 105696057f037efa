-- System database of the report server (schema "repertoire"): users, groups, file systems,
-- output targets and their access control, MIME types, target parameters, row/column data
-- filters and search settings. Created at the current version (8.8), so no upgrade script runs.
-- ${encrypt(x)} gives the stored hash of password x, ${elixir.samples} the samples folder.

CREATE SCHEMA repertoire;

CREATE TABLE repertoire.version (
    id INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1),
    major INTEGER NOT NULL,
    minor INTEGER NOT NULL,
    installed TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    CONSTRAINT pk_version PRIMARY KEY (id)
);

CREATE TABLE repertoire.users (
    id INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1),
    name VARCHAR(32) NOT NULL,
    pass VARCHAR(255),
    enabled SMALLINT NOT NULL DEFAULT 1,
    reset SMALLINT NOT NULL DEFAULT 0,
    resetpassword SMALLINT NOT NULL DEFAULT 0,
    changed BIGINT NOT NULL DEFAULT 0,
    previouspasswords VARCHAR(4000),
    CONSTRAINT pk_users PRIMARY KEY (id),
    CONSTRAINT uq_users_1 UNIQUE (name)
);

CREATE TABLE repertoire.groups (
    id INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1),
    name VARCHAR(64) NOT NULL,
    CONSTRAINT pk_groups PRIMARY KEY (id),
    CONSTRAINT uq_groups_1 UNIQUE (name)
);

CREATE TABLE repertoire.usergroups (
    userid INTEGER NOT NULL,
    groupid INTEGER NOT NULL,
    CONSTRAINT pk_usergroups PRIMARY KEY (userid, groupid),
    CONSTRAINT fk_usergroups_1 FOREIGN KEY (userid) REFERENCES repertoire.users (id) ON DELETE CASCADE,
    CONSTRAINT fk_usergroups_2 FOREIGN KEY (groupid) REFERENCES repertoire.groups (id) ON DELETE CASCADE
);

CREATE TABLE repertoire.filesystems (
    id INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1),
    type VARCHAR(32) NOT NULL,
    display VARCHAR(128) NOT NULL,
    path VARCHAR(2048),
    enabled SMALLINT NOT NULL DEFAULT 1,
    CONSTRAINT pk_filesystems PRIMARY KEY (id),
    CONSTRAINT uq_filesystems_1 UNIQUE (display)
);

CREATE TABLE repertoire.filesystemgroups (
    fsid INTEGER NOT NULL,
    groupid INTEGER NOT NULL,
    CONSTRAINT pk_filesystemgroups PRIMARY KEY (fsid, groupid),
    CONSTRAINT fk_filesystemgroups_1 FOREIGN KEY (fsid) REFERENCES repertoire.filesystems (id) ON DELETE CASCADE,
    CONSTRAINT fk_filesystemgroups_2 FOREIGN KEY (groupid) REFERENCES repertoire.groups (id) ON DELETE CASCADE
);

CREATE TABLE repertoire.targets (
    id INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1),
    name VARCHAR(128) NOT NULL,
    class VARCHAR(255) NOT NULL,
    configuration CLOB(16M),
    enabled SMALLINT NOT NULL DEFAULT 1,
    notes VARCHAR(4000),
    CONSTRAINT pk_targets PRIMARY KEY (id)
);

CREATE TABLE repertoire.target_access_control (
    type CHAR(1) NOT NULL,
    id VARCHAR(128) NOT NULL,
    target VARCHAR(128) NOT NULL,
    enabled SMALLINT NOT NULL DEFAULT 1,
    CONSTRAINT pk_target_access_control PRIMARY KEY (type, id, target)
);

CREATE TABLE repertoire.mime_types (
    name VARCHAR(255) NOT NULL,
    enabled SMALLINT NOT NULL DEFAULT 1,
    CONSTRAINT pk_mime_types PRIMARY KEY (name)
);

CREATE TABLE repertoire.target_parameters (
    id INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1),
    name VARCHAR(128) NOT NULL,
    value VARCHAR(4000),
    enabled SMALLINT NOT NULL DEFAULT 1,
    CONSTRAINT pk_target_parameters PRIMARY KEY (id)
);

CREATE TABLE repertoire.datarowcolfilter (
    id INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1),
    dspath VARCHAR(2048) NOT NULL,
    username VARCHAR(128) NOT NULL,
    rowfilter VARCHAR(4000),
    colfilter VARCHAR(4000),
    CONSTRAINT pk_datarowcolfilter PRIMARY KEY (id)
);

CREATE TABLE repertoire.schedule_index (
    id BIGINT NOT NULL,
    name VARCHAR(64) NOT NULL,
    type VARCHAR(16) NOT NULL,
    cron VARCHAR(128),
    enabled SMALLINT NOT NULL DEFAULT 0,
    CONSTRAINT pk_schedule_index PRIMARY KEY (id)
);

CREATE TABLE repertoire.search (
    enabled_search SMALLINT NOT NULL DEFAULT 1,
    last_index TIMESTAMP
);

-- built-in users and groups: admin is user 1 and group 1; group 2 ("*") holds every user;
-- scheduler (user 2) is the identity a JMS trigger message without a user runs its job as: it
-- cannot log in (disabled, and "*" is no password's stored form)
INSERT INTO repertoire.users (name, pass, enabled, reset, resetpassword, changed)
    VALUES ('admin', '${encrypt(sa)}', 1, 0, 0, 0);
INSERT INTO repertoire.users (name, pass, enabled, reset, resetpassword, changed)
    VALUES ('scheduler', '*', 0, 0, 0, 0);
INSERT INTO repertoire.groups (name) VALUES ('admin');
INSERT INTO repertoire.groups (name) VALUES ('*');
INSERT INTO repertoire.usergroups (userid, groupid) VALUES (1, 1);
INSERT INTO repertoire.usergroups (userid, groupid) VALUES (1, 2);
INSERT INTO repertoire.usergroups (userid, groupid) VALUES (2, 2);

-- the samples folder, for every user
INSERT INTO repertoire.filesystems (type, display, path, enabled)
    VALUES ('local', 'samples', '${elixir.samples}', 1);
INSERT INTO repertoire.filesystemgroups (fsid, groupid) VALUES (1, 2);

-- output formats offered for rendering
INSERT INTO repertoire.mime_types (name, enabled) VALUES ('application/pdf', 1);
INSERT INTO repertoire.mime_types (name, enabled) VALUES ('text/html', 1);
INSERT INTO repertoire.mime_types (name, enabled) VALUES ('text/plain', 1);
INSERT INTO repertoire.mime_types (name, enabled) VALUES ('text/csv', 1);
INSERT INTO repertoire.mime_types (name, enabled) VALUES ('text/xml', 1);
INSERT INTO repertoire.mime_types (name, enabled) VALUES ('application/vnd.ms-excel', 1);
INSERT INTO repertoire.mime_types (name, enabled) VALUES ('application/vnd.openxmlformats-officedocument.spreadsheetml.sheet', 1);
INSERT INTO repertoire.mime_types (name, enabled) VALUES ('application/vnd.openxmlformats-officedocument.wordprocessingml.document', 1);
INSERT INTO repertoire.mime_types (name, enabled) VALUES ('application/vnd.openxmlformats-officedocument.presentationml.presentation', 1);
INSERT INTO repertoire.mime_types (name, enabled) VALUES ('image/png', 1);
INSERT INTO repertoire.mime_types (name, enabled) VALUES ('application/x-glint', 1);

-- search index schedules (off until enabled) and the search switch
INSERT INTO repertoire.schedule_index (id, name, type, cron, enabled)
    VALUES (1, 'FullIndex', 'full', '0 0 2 ? * SUN', 0);
INSERT INTO repertoire.schedule_index (id, name, type, cron, enabled)
    VALUES (2, 'IncrementalIndex', 'incremental', '0 0 * * * ?', 0);
INSERT INTO repertoire.search (enabled_search, last_index) VALUES (1, NULL);

INSERT INTO repertoire.version (major, minor) VALUES (8, 8);
