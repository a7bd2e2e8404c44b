#!/usr/bin/env bash
# Brings up the HireMe stand-in backend (see server.js) on http://localhost:1337/parse: installs
# PostgreSQL + PostGIS (Debian packages) and the npm packages when missing, starts PostgreSQL, creates
# the role/database, starts parse-server in the background (log: server.log) and waits until it
# answers. Exits 0 at once when the server already answers. Safe to run again.
set -euo pipefail
cd "$(dirname "$0")"
HEALTH=http://localhost:1337/parse/health
up() { curl -fsS -m 2 "$HEALTH" >/dev/null 2>&1; }
command -v curl >/dev/null && up && exit 0

export DEBIAN_FRONTEND=noninteractive
missing=()
command -v curl >/dev/null || missing+=(curl)
command -v pg_ctlcluster >/dev/null || missing+=(postgresql)
if ((${#missing[@]})); then
  apt-get update -qq && apt-get install -y -qq "${missing[@]}" >/dev/null
fi
PGV=$(ls /usr/lib/postgresql | sort -V | tail -1)
if [ ! -f "/usr/share/postgresql/$PGV/extension/postgis.control" ]; then
  apt-get install -y -qq "postgresql-$PGV-postgis-3" >/dev/null \
    || { apt-get update -qq && apt-get install -y -qq "postgresql-$PGV-postgis-3" >/dev/null; }
fi

pg_lsclusters -h | grep -q "^$PGV main" || pg_createcluster "$PGV" main >/dev/null
pg_lsclusters -h | grep -q "^$PGV main .* online" || pg_ctlcluster "$PGV" main start
sql() { runuser -u postgres -- psql -qtAX "$@"; }
for _ in $(seq 30); do sql -c 'select 1' >/dev/null 2>&1 && break; sleep 1; done
[ "$(sql -c "select 1 from pg_roles where rolname='hireme'")" = 1 ] \
  || sql -c "create role hireme login password 'hireme'"
[ "$(sql -c "select 1 from pg_database where datname='hireme'")" = 1 ] \
  || runuser -u postgres -- createdb -O hireme hireme
sql -d hireme -c 'set client_min_messages to warning' -c 'create extension if not exists postgis'

if [ ! -d node_modules/parse-server ]; then
  if [ -f package-lock.json ]; then npm ci --no-audit --no-fund --loglevel=error >/dev/null; else npm install --no-audit --no-fund --loglevel=error >/dev/null; fi
fi

setsid nohup node server.js >>server.log 2>&1 </dev/null &
pid=$!
for _ in $(seq 120); do
  up && { echo "parse-server is up at http://localhost:1337/parse (pid $pid, log $(pwd)/server.log)"; exit 0; }
  kill -0 "$pid" 2>/dev/null || break
  sleep 0.5
done
echo "parse-server did not come up; last lines of server.log:" >&2
tail -n 30 server.log >&2
exit 1
