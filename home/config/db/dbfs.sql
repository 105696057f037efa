-- Content store of the DB-backed repository file systems (schema "elx"): a tree of nodes, each
-- with an access control word, owner and group, optional content (bytes) and named attributes.
-- The named statements in com/alvator/content/config/db/sqlmap.Derby.10.properties use these
-- tables.

CREATE SCHEMA elx;

CREATE TABLE elx.version (
    id INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1),
    major INTEGER NOT NULL,
    minor INTEGER NOT NULL,
    installed TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    CONSTRAINT pk_version PRIMARY KEY (id)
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
    CONSTRAINT pk_node PRIMARY KEY (id),
    CONSTRAINT fk_node_1 FOREIGN KEY (parentid) REFERENCES elx.node (id) ON DELETE CASCADE
);

CREATE INDEX elx.node_parent ON elx.node (parentid, name);

CREATE TABLE elx.content (
    id BIGINT NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1),
    nodeid BIGINT NOT NULL,
    datasize BIGINT NOT NULL DEFAULT 0,
    data BLOB(2G),
    CONSTRAINT pk_content PRIMARY KEY (id),
    CONSTRAINT fk_content_1 FOREIGN KEY (nodeid) REFERENCES elx.node (id) ON DELETE CASCADE
);

CREATE TABLE elx.attribute (
    id BIGINT NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1),
    nodeid BIGINT NOT NULL,
    name VARCHAR(255) NOT NULL,
    attrtype INTEGER NOT NULL,
    attrvalue VARCHAR(4000),
    CONSTRAINT pk_attribute PRIMARY KEY (id),
    CONSTRAINT uq_attribute_1 UNIQUE (nodeid, name),
    CONSTRAINT fk_attribute_2 FOREIGN KEY (nodeid) REFERENCES elx.node (id) ON DELETE CASCADE
);

INSERT INTO elx.version (major, minor) VALUES (1, 0);
