-- onemap4 schema (PostgreSQL), applied at start by spring.sql.init
SELECT 1;

-- 005_share: service directory (services, catalogues, nodes, groups, hot tags, collections)

-- 005_share: data tree, data catalogues, metadata, metadata templates

-- 005_share: service applications and their review

-- 004_monitor: access statistics and access roll
