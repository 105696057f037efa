-- Content store tables, created by a store whose database has no NODE table yet.
-- Same layout as config/db/dbfs.sql of the server.
CREATE SCHEMA elx;

CREATE TABLE elx.version (
    id INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1),
    major INTEGER NOT NULL,
    minor INTEGER NOT NULL,
    installed TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    PRIMARY KEY (id)
);

CREATE TABLE elx.node (
    id BIGINT NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1),
    name VARCHAR(255) NOT NULL,
    parentid BIGINT,
    accesscontrol INTEGER NOT NULL DEFAULT 0,
    ownerid BIGINT NOT NULL DEFAULT -1,
    groupid BIGINT NOT NULL DEFAULT -1,
    contentid BIGINT,
    created TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,
    modified TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,
    PRIMARY KEY (id),
    FOREIGN KEY (parentid) REFERENCES elx.node (id) ON DELETE CASCADE
);

CREATE INDEX elx.node_parent ON elx.node (parentid, name);

CREATE TABLE elx.content (
    id BIGINT NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1),
    nodeid BIGINT NOT NULL,
    datasize BIGINT NOT NULL DEFAULT 0,
    data BLOB(2G),
    PRIMARY KEY (id),
    FOREIGN KEY (nodeid) REFERENCES elx.node (id) ON DELETE CASCADE
);

CREATE TABLE elx.attribute (
    id BIGINT NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1),
    nodeid BIGINT NOT NULL,
    name VARCHAR(255) NOT NULL,
    attrtype INTEGER NOT NULL,
    attrvalue VARCHAR(4000),
    PRIMARY KEY (id),
    UNIQUE (nodeid, name),
    FOREIGN KEY (nodeid) REFERENCES elx.node (id) ON DELETE CASCADE
);

INSERT INTO elx.version (major, minor) VALUES (1, 0);
