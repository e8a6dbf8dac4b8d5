#!/usr/bin/env bash
# Starts the stand-in server (stubs/) on the port that game.jad's Server-Address names, then the
# game in MicroEmulator; under Xvfb where there is no display. Build first: mvn -q -DskipTests package
set -e
cd "$(dirname "$0")"
port=$(sed -n 's/^Server-Address: *[^:]*:\([0-9]*\).*/\1/p' game.jad)
java -cp target/stub-classes stub.StandInServer "$port" stubs/world.txt &
server=$!
trap 'kill $server' EXIT
sleep 1
run=(java -cp target/microemulator-2.0.4.jar:target/classes org.microemu.app.Main --propertiesjad game.jad app.cycle.Game)
if [ -z "${DISPLAY:-}" ]; then run=(xvfb-run -a -s "-screen 0 800x600x24" "${run[@]}"); fi
"${run[@]}"
