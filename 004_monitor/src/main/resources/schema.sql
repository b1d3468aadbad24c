-- onemap4 schema (PostgreSQL), applied at start by spring.sql.init
SELECT 1;

-- 005_share: service directory (services, catalogues, nodes, groups, hot tags, collections)

-- 005_share: data tree, data catalogues, metadata, metadata templates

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
