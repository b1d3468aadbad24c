-- onemap4 schema (PostgreSQL), applied at start by spring.sql.init
SELECT 1;
