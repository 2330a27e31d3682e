#!/usr/bin/env bash
# Starts the program as its users run it: the replacement server of stubs/ (unless it already
# answers), then MainFrame in the working folder run/ (made from drametia/src/main/dist on the
# first start). Arguments go to the program (boot parameters such as -QH SOFTWARE).
# QUAKE_PORT (server port), QUAKE_RUN (working folder) and QUAKE_CLASSES (classes before the built
# ones) let a developer run a second copy beside the first.
set -euo pipefail
cd "$(dirname "$0")"
top=$PWD
port=${QUAKE_PORT:-18080}
run=${QUAKE_RUN:-run}
classes="${QUAKE_CLASSES:+$QUAKE_CLASSES:}$top/drametia/target/classes"
if [ ! -f drametia/target/quake-1.0.jar ] || [ ! -f stubs/target/native/libQuakeRegUtil.so ]; then
  mvn -q -B install -DskipTests
fi
if [ ! -s drametia/target/classpath.txt ]; then
  mvn -q -B -pl drametia dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
fi
# startImages (the first-run start screen, deleted by the program once it has run) only on the
# first start; the other files of dist/ whenever they are missing.
first=; [ -f "$run"/config/SystemConfig.properties ] || first=1
mkdir -p "$run"
for f in drametia/src/main/dist/*; do
  [ -n "$first" ] || [ "${f##*/}" != startImages ] || continue
  cp -rn "$f" "$run"/
done
sed -i "s#^SERVER=.*#SERVER=http://127.0.0.1:$port#" "$run"/config/SystemConfig.properties
# The updater stand-in, where no updater is (the program itself swaps in UpdateControlNew.exe).
[ -e "$run"/UpdateCtrl/UpdateControl.exe ] || install -D stubs/updater/UpdateControl.sh "$run"/UpdateCtrl/UpdateControl.exe
server=
if ! (exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null; then
  java -cp "$classes:$top/stubs/target/classes" quakestub.server.ReplacementServer $port stubs/server-data > "$run"/server.log 2>&1 &
  server=$!
  for _ in $(seq 50); do (exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null && break; sleep 0.2; done
fi
cd "$run"
status=0
java --add-opens java.base/java.net=ALL-UNNAMED --add-opens java.base/java.lang=ALL-UNNAMED \
  -Djava.library.path="$top/stubs/target/native" -Dquake.registry=registry.ini \
  -cp "$classes:$(cat "$top/drametia/target/classpath.txt")" \
  com.drametia.quake.ui.main.MainFrame "$@" || status=$?
[ -z "$server" ] || kill "$server"
exit $status
