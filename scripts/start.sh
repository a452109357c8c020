#!/usr/bin/env bash
# Starts the stand-in game server and the MIDlet in MicroEmulator's window (under Xvfb where there is no display).
# Usage: bash scripts/start.sh [port]     (the HTTP address lookup answers on port+1)
set -euo pipefail
cd "$(dirname "$0")/.."
port=${1:-19149}
mvn -B -q -DskipTests package
mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
cp="target/classes:$(cat target/classpath.txt)"
java -cp "$cp" server.GameServer "$port" "$((port + 1))" &
server=$!
trap 'kill $server 2>/dev/null' EXIT
# The MIDlet reads its server address from its own setting, record store vtTLIP.
java -cp "$cp" scripts/SeedAddress.java "127.0.0.1:$port"
# No sound card: Java Sound gets ALSA's null device, so that the MIDlet's sound players can be created.
if ! grep -qs '^ *[0-9]' /proc/asound/cards; then
  export ALSA_CONFIG_PATH="$PWD/scripts/null-sound.conf"
fi
if [ -z "${DISPLAY:-}" ]; then
  Xvfb :99 -screen 0 800x600x24 >/dev/null 2>&1 &
  export DISPLAY=:99
  sleep 1
fi
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$((port + 1))" -cp "$cp" \
  org.microemu.app.Main game.selnoVo.TerrainMidlet
