-- onemap4 schema (PostgreSQL), applied at start by spring.sql.init
SELECT 1;

-- 005_share: service directory (services, catalogues, nodes, groups, hot tags, collections)

-- 005_share: data tree, data catalogues, metadata, metadata templates
CREATE TABLE IF NOT EXISTS tb_share_data_catalog (
    f_id         VARCHAR(64) PRIMARY KEY,
    f_pid        VARCHAR(64),
    f_name       VARCHAR(255),
    f_isdefault  INTEGER DEFAULT 0,
    f_createtime TIMESTAMP
);
CREATE TABLE IF NOT EXISTS tb_share_data_catalog_role (
    f_id        VARCHAR(64) PRIMARY KEY,
    f_catalogid VARCHAR(64),
    f_roleid    VARCHAR(64),
    f_selectid  TEXT,
    f_idtype    INTEGER,
    f_isshow    INTEGER
);
CREATE TABLE IF NOT EXISTS tb_share_data_tree (
    f_id            VARCHAR(64) PRIMARY KEY,
    f_name          VARCHAR(255),
    f_pid           VARCHAR(64),
    f_level         INTEGER,
    f_datacatalogid VARCHAR(64),
    f_tableid       VARCHAR(255),
    f_tablename     VARCHAR(255),
    f_serviceid     VARCHAR(64),
    f_type          INTEGER,
    f_jsoninfo      JSON,
    f_createtime    TIMESTAMP,
    f_viewnum       INTEGER DEFAULT 0,
    f_todayviewnum  INTEGER DEFAULT 0
);
CREATE TABLE IF NOT EXISTS tb_share_metadata (
    f_id            VARCHAR(64) PRIMARY KEY,
    pid             VARCHAR(64),
    f_name          VARCHAR(255),
    f_level         INTEGER,
    f_type          VARCHAR(64),
    f_defaultvalues TEXT,
    f_isnull        INTEGER,
    f_createtime    TIMESTAMP
);
CREATE TABLE IF NOT EXISTS tb_share_metadata_template (
    f_id         VARCHAR(64) PRIMARY KEY,
    f_pid        VARCHAR(64),
    f_name       VARCHAR(255),
    f_metadataid VARCHAR(64),
    f_sort       INTEGER,
    f_createtime TIMESTAMP
);

-- 005_share: service applications and their review

-- 004_monitor: access statistics and access roll
CREATE TABLE IF NOT EXISTS tb_share_access_statistics (
    f_id varchar(64) PRIMARY KEY,
    f_resourceid varchar(64),
    f_resourcetype integer,
    f_accessid varchar(64),
    f_accesstype integer,
    f_precision integer,
    f_accesscount bigint NOT NULL DEFAULT 0,
    f_exception bigint NOT NULL DEFAULT 0,
    f_costtime double precision NOT NULL DEFAULT 0,
    f_accesstime timestamp,
    f_params text
);

CREATE TABLE IF NOT EXISTS tb_share_access_roll (
    f_id varchar(64) PRIMARY KEY,
    f_authorizerid varchar(64),
    f_resourceid varchar(64),
    f_createtime timestamp
);
