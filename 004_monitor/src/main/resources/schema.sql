-- onemap4 schema (PostgreSQL), applied at start by spring.sql.init
SELECT 1;

-- 005_share: service directory (services, catalogues, nodes, groups, hot tags, collections)
CREATE TABLE IF NOT EXISTS tb_share_service_data (
    f_id varchar(64) PRIMARY KEY,
    f_name varchar(255),
    f_type integer,
    f_groupid varchar(255),
    f_url varchar(2000),
    f_method varchar(32),
    f_desc text,
    f_secret integer,
    f_count integer DEFAULT 0,
    f_createtime timestamp,
    f_updatetime timestamp,
    f_year varchar(32),
    f_xzq varchar(32),
    f_xzqname varchar(255),
    f_xmin double precision,
    f_xmax double precision,
    f_ymin double precision,
    f_ymax double precision,
    f_tableid varchar(255),
    f_tablename varchar(255),
    f_produceunit varchar(255),
    f_producetime varchar(64),
    f_dataservicetype varchar(64)
);
CREATE TABLE IF NOT EXISTS tb_share_service_analysis (
    f_id varchar(64) PRIMARY KEY,
    f_name varchar(255),
    f_type integer,
    f_groupid varchar(255),
    f_url varchar(2000),
    f_method varchar(32),
    f_desc text,
    f_secret integer,
    f_count integer DEFAULT 0,
    f_createtime timestamp,
    f_updatetime timestamp
);
CREATE TABLE IF NOT EXISTS tb_share_service (
    f_id varchar(64) PRIMARY KEY,
    f_name varchar(255),
    f_type integer,
    f_groupid varchar(255),
    f_url varchar(2000),
    f_method varchar(32),
    f_desc text,
    f_secret integer,
    f_count integer DEFAULT 0,
    f_createtime timestamp,
    f_updatetime timestamp
);
CREATE TABLE IF NOT EXISTS tb_share_service_params (
    f_id varchar(64) PRIMARY KEY,
    f_serviceid varchar(64)
);
CREATE TABLE IF NOT EXISTS tb_share_service_group (
    f_id varchar(64) PRIMARY KEY,
    f_name varchar(255),
    f_type integer,
    f_iconimage text,
    f_contentimage text,
    f_createtime timestamp
);
CREATE TABLE IF NOT EXISTS tb_share_service_catalog (
    f_id varchar(64) PRIMARY KEY,
    f_name varchar(255),
    f_type integer,
    f_isdefault integer DEFAULT 0,
    f_createtime timestamp
);
CREATE TABLE IF NOT EXISTS tb_share_service_catalog_node (
    f_id varchar(64) PRIMARY KEY,
    f_name varchar(255),
    f_pid varchar(64),
    f_catalogid varchar(64),
    f_type integer,
    f_serviceid varchar(64),
    f_sort integer DEFAULT 0
);
CREATE TABLE IF NOT EXISTS tb_share_service_catalog_role (
    f_id varchar(64) PRIMARY KEY,
    f_catalogid varchar(64),
    f_roleid varchar(64),
    f_selectid text,
    f_idtype integer,
    f_isshow integer DEFAULT 0,
    f_type integer,
    f_isrole integer DEFAULT 0
);
CREATE TABLE IF NOT EXISTS tb_share_service_hottag (
    f_id varchar(64) PRIMARY KEY,
    f_name varchar(255),
    f_type integer,
    f_weight integer DEFAULT 0,
    f_userid varchar(64),
    f_username varchar(255),
    f_createtime timestamp
);
CREATE TABLE IF NOT EXISTS tb_share_service_user_collection (
    f_id varchar(64) PRIMARY KEY,
    f_userid varchar(64),
    f_type integer,
    f_serviceid varchar(64),
    f_status integer,
    f_createtime timestamp
);
CREATE TABLE IF NOT EXISTS tb_share_service_token (
    f_id varchar(64) PRIMARY KEY,
    f_token varchar(255),
    f_serviceid varchar(64),
    f_applyid varchar(64),
    f_url varchar(2000),
    f_createtime timestamp
);
CREATE TABLE IF NOT EXISTS tb_share_service_apply (
    f_id varchar(64) PRIMARY KEY,
    f_type smallint,
    f_name text,
    f_userid varchar(64),
    f_username varchar(255),
    f_department varchar(255),
    f_leadername varchar(255),
    f_address varchar(500),
    f_tel varchar(64),
    f_email varchar(255),
    f_desc text,
    f_serviceids text,
    f_servicenames text,
    f_servicegroupnames text,
    f_checkstatus integer,
    f_serviceendtime timestamp,
    f_xzqlimit text,
    f_xzqlimitname text,
    f_hasread integer DEFAULT 0,
    f_downloadstatus integer DEFAULT 0,
    f_createtime timestamp
);
CREATE TABLE IF NOT EXISTS tb_share_service_check (
    f_id varchar(64) PRIMARY KEY,
    f_applyid varchar(64),
    f_type smallint,
    f_checkstatus integer,
    f_checkcomments text,
    f_checkpersonid varchar(64),
    f_serviceendtime timestamp,
    f_gettype integer,
    f_authorizeway integer,
    f_authorizertype integer,
    f_frequency text,
    f_ipscope text,
    f_xzqlimit text,
    f_xzqlimitname text,
    f_createtime timestamp
);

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
CREATE TABLE IF NOT EXISTS tb_share_service_user (
    f_id varchar(64) PRIMARY KEY,
    f_applyid varchar(64),
    f_userid varchar(64),
    f_isreceive integer DEFAULT 0,
    f_receivedate timestamp
);
CREATE TABLE IF NOT EXISTS tb_share_service_copy (
    f_id varchar(64) PRIMARY KEY,
    f_applyid varchar(64),
    f_copyusername varchar(255),
    f_copyunitname varchar(255),
    f_copydate timestamp
);
CREATE TABLE IF NOT EXISTS tb_share_service_vector_extract (
    f_id varchar(64) PRIMARY KEY,
    f_applyid varchar(64),
    f_taskid varchar(64),
    f_range integer,
    f_extent text,
    f_clip integer,
    f_orgtype integer,
    f_format varchar(32),
    f_xzqgroup varchar(64),
    f_serviceids text,
    f_tableids text,
    f_tablenames text,
    f_fields text,
    f_filters text,
    f_applyinfo text,
    f_datatype integer,
    f_applyrange text
);
CREATE TABLE IF NOT EXISTS tb_share_task (
    f_id varchar(64) PRIMARY KEY,
    f_jobid integer,
    f_handler varchar(500),
    f_param text,
    f_status integer,
    f_progress integer,
    f_starttime timestamp,
    f_endtime timestamp,
    f_createtime timestamp
);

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
