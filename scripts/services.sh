#!/usr/bin/env bash
# Installs (when missing) and starts on loopback what onemap4 needs: PostgreSQL, Redis,
# Elasticsearch 7.17.28 and the UIS sign-in stand-in (stubs/). Run as root; idempotent.
set -euo pipefail
cd "$(dirname "$0")/.."

ES_VERSION=7.17.28
ES_PORT=9200
UIS_PORT=18081
WORK=/opt/onemap4-services

missing=()
command -v pg_ctlcluster >/dev/null || missing+=(postgresql)
command -v redis-server >/dev/null || missing+=(redis-server)
command -v unzip >/dev/null || missing+=(unzip)
command -v curl >/dev/null || missing+=(curl)
if [ ${#missing[@]} -gt 0 ]; then
    apt-get update -q
    DEBIAN_FRONTEND=noninteractive apt-get install -y -q "${missing[@]}"
fi
mkdir -p "$WORK"

# PostgreSQL: database and user onemap4
PG_VERSION=$(ls /usr/lib/postgresql | sort -n | tail -1)
[ -d "/etc/postgresql/$PG_VERSION/main" ] || pg_createcluster "$PG_VERSION" main
pg_ctlcluster "$PG_VERSION" main status >/dev/null 2>&1 || pg_ctlcluster "$PG_VERSION" main start
runuser -u postgres -- psql -tAc "SELECT 1 FROM pg_roles WHERE rolname='onemap4'" | grep -q 1 \
    || runuser -u postgres -- psql -c "CREATE USER onemap4 PASSWORD 'onemap4'"
runuser -u postgres -- psql -tAc "SELECT 1 FROM pg_database WHERE datname='onemap4'" | grep -q 1 \
    || runuser -u postgres -- psql -c "CREATE DATABASE onemap4 OWNER onemap4"

# Redis
redis-cli -h 127.0.0.1 ping >/dev/null 2>&1 || redis-server --bind 127.0.0.1 --port 6379 --dir "$WORK" --daemonize yes

# Elasticsearch, from Maven Central, run as an ordinary user
id onemap4es >/dev/null 2>&1 || useradd --system --create-home onemap4es
ES_HOME="$WORK/elasticsearch-$ES_VERSION"
if [ ! -d "$ES_HOME" ]; then
    mvn -B -q dependency:copy -Dartifact=org.elasticsearch.distribution.integ-test-zip:elasticsearch:$ES_VERSION:zip \
        -DoutputDirectory="$WORK"
    unzip -q "$WORK/elasticsearch-$ES_VERSION.zip" -d "$WORK"
    chown -R onemap4es "$ES_HOME"
fi
if ! curl -s "http://127.0.0.1:$ES_PORT" >/dev/null; then
    runuser -u onemap4es -- env ES_JAVA_HOME="$(dirname "$(dirname "$(readlink -f "$(command -v java)")")")" \
        ES_JAVA_OPTS="-Xms256m -Xmx512m" "$ES_HOME/bin/elasticsearch" -d \
        -E discovery.type=single-node -E http.port=$ES_PORT -E network.host=127.0.0.1 \
        < /dev/null > "$WORK/elasticsearch-start.log" 2>&1
    for _ in $(seq 120); do curl -s "http://127.0.0.1:$ES_PORT" >/dev/null && break; sleep 1; done
    curl -s "http://127.0.0.1:$ES_PORT/_cluster/health?wait_for_status=yellow&timeout=60s" >/dev/null
fi

# UIS sign-in stand-in
if ! curl -s -o /dev/null "http://127.0.0.1:$UIS_PORT/"; then
    nohup java stubs/src/main/java/com/garralin/uis/standin/UisStandInServer.java stubs/uis-users.tsv $UIS_PORT \
        > "$WORK/uis-standin.log" 2>&1 &
    for _ in $(seq 30); do curl -s -o /dev/null "http://127.0.0.1:$UIS_PORT/" && break; sleep 1; done
fi
echo "services up: PostgreSQL, Redis, Elasticsearch :$ES_PORT, UIS stand-in :$UIS_PORT"
