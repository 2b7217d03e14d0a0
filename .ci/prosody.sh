#!/usr/bin/env bash
# Installs Debian's prosody if missing, starts it on 127.0.0.1:5222 with .ci/prosody/prosody.cfg.lua
# and registers the accounts the XMPP tests log in with. Safe to run again while it is up.
set -euo pipefail
cd "$(dirname "$0")/.."
CFG="$PWD/.ci/prosody/prosody.cfg.lua"
if ! command -v prosody >/dev/null; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq prosody >/dev/null
fi
mkdir -p /tmp/hytalk-prosody/data
up() { (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; }
if ! up; then
  nohup prosody --config "$CFG" >/tmp/hytalk-prosody/stdout.log 2>&1 &
  for _ in $(seq 1 50); do up && break; sleep 0.2; done
  up || { echo "prosody did not start"; cat /tmp/hytalk-prosody/*.log /tmp/hytalk-prosody/*.err 2>/dev/null; exit 1; }
fi
# the accounts the tests log in with (password = name, see the config)
for user in 1001 1002; do
  prosodyctl --config "$CFG" register "$user" 127.0.0.1 "$user" >/dev/null
done
echo "prosody up on 127.0.0.1:5222"
